/*
 * Static helpers for Android app plumbing. They reach the application context, main Handler and
 * main thread id that GlobalApplication returns, read package version data, and drive the soft
 * keyboard, clipboard and package installer. isMainThread and runOnUiThread build on the stored
 * thread id and Handler, so they are only as correct as those values.
 */
package com.zennemex.base.prefs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zennemex.base.global.GlobalApplication;

import java.io.File;

public class AppUtils {
    /**
     * 获取全局的Context
     */
    public static Context getContext() {
        return GlobalApplication.getAppContext();
    }

    /**
     * 获取mainHandlder , 比如 runOnUiThread
     */
    public static Handler getMainHandler(){
       return GlobalApplication.getMainHandler();
    }

    /**
     * 获取主线程ID
     */
    public static int getMainThreadId() {
        return GlobalApplication.getMainThreadId();
    }

    /**
     * 获取当前版本名称
     */
    public static String getVersionName(Context context) {
        // Starts as "" so a failure caught below also yields an empty string.
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;

            // A missing or empty versionName becomes "".
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    /**
     * 获取当前版本号
     */
    public static int getVersionCode(Context context) {
        // -1 signals that the version code could not be read, for example when the package lookup
        // throws.
        int code = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            code = packInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return code;
    }



    /**
     * 获取设备Id
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Reading the device id needs the phone-state permission at runtime; the annotation only
        // silences the lint check.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }


    /**
     * 打开软键盘
     *
     * @param editText 输入框
     */
    public static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }


    /**
     * 关闭软键盘
     *
     * @param editText 输入框
     */
    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 触摸EditText以外关闭软键盘
     *
     * @param ev
     */
    public static void hideSoftInputOnTouchOutside(MotionEvent ev, View view, Activity act) {
        try {
            // 只处理输入框
            if (view != null && view instanceof EditText) {

                // The box comes from the view's window position plus its size: at (10, 200) with
                // size 300x50 it spans x 10..310 and y 200..250.
                int[] location = {0, 0};
                view.getLocationInWindow(location);
                int left = location[0],
                        top = location[1],
                        right = left + view.getWidth(),
                        bottom = top + view.getHeight();


                // A touch outside the box hides the keyboard. A null view or a view that is not an
                // EditText is ignored, and any exception is printed and swallowed.
                if (ev.getRawX() < left
                        || ev.getRawX() > right
                        || ev.getY() < top
                        || ev.getRawY() > bottom) {
                    // 隐藏输入法
                    IBinder token = view.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取外部存储的路径
     * 返回外部存储的路径，可能为null
     */
    public static File getExternalStorageDir() {
        // Returns null unless external storage is mounted, so callers must check for null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }


    /**
     * 调到系统设置的安装界面
     * @param context
     * @param uri   安装包的Uri
     */
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive");//类型
        // NEW_TASK lets the installer start from a non-Activity context such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//增加新栈
        context.startActivity(intent);
    }


    /**
     * 设置系统剪切板
     * @param context
     * @param data
     */
    public static void copyToClipboard(Context context, String data) {
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("clip", data);
        // Replaces whatever the clipboard held before.
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 判断当前线程是否为主线程
     * @return true是主线程，否则为子线程
     */
    public static boolean isMainThread() {
        // Compares the calling thread's Process.myTid() with getMainThreadId(), so the stored id
        // must also be a Process.myTid() value.
        int tid = android.os.Process.myTid();
        return tid == getMainThreadId();
    }


    /**
     * 如果当前线程是在主线程执行则立即执行task，
     * 如果是子线程则会添加到主线程的消息队列，
     * 等待处理。
     *
     */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs before this method returns; otherwise it is queued on
        // the main Handler and runs later.
        if (isMainThread()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    /**
     * This needs the same phone-state permission as getDeviceId.
     */
    public static String getDefaultDeviceId() {
        // Works like getDeviceId but always uses the application context.
        Context context = GlobalApplication.getAppContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

}
