package com.zennemex.base.global;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

/**
 * This class take care of initializing global resources. To use it, simply
 * return it in the AndroidManifest.xml file.
 * <p>
 * <pre>
 *
 * <application
 *      android:name="com.example.global.GlobalApplicationExample"
 *      android:allowBackup="true"
 *      android:icon="@drawable/ic_launcher"
 *      android:label="@string/app_name"
 *      android:theme="@style/AppTheme" >
 * <activity
 * android:name=".MainActivity"
 * android:label="@string/app_name" >
 * <intent-filter>
 * <action android:name="android.intent.action.MAIN" />
 * <category android:name="android.intent.category.LAUNCHER" />
 * </intent-filter>
 * </activity>
 * </application>
 *
 * </pre>
 */
// Step 1: Create an inherit class from GlobalApplication.
public abstract class GlobalApplication extends Application {

    /**
     * Set once in onCreate and read through static getters, so it stays null until the Application
     * has been created.
     */
    protected static Context appContext;

    protected static Handler mainHandler;

    protected static int mainThreadId;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Created on the thread running onCreate, which is the main thread, so posts to this
        // handler run on the UI thread.
        mainHandler = new Handler();
        // Thread id of the thread running onCreate, kept for later comparison with the calling
        // thread's id.
        mainThreadId = android.os.Process.myTid();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }
}
