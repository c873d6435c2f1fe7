package com.zennemex.netty;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.zennemex.base.prefs.SpUtils;
import com.zennemex.netty.database.HistoryDao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter tests: background and main-thread work run in place, external storage is mounted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RxSyncTest {

    /** Errors that no consumer took: on a device each one crashes the app. */
    private final List<Throwable> undelivered = new ArrayList<>();

    @Before
    public void runInPlace() {
        // Errors that reach no consumer are collected here instead of being rethrown, so reset can
        // fail the test on them.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        // With trampoline, a presenter call finishes all its work before it returns, so the view
        // calls can be checked right after it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Exports and saved images are written to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The settings and the database are kept in static fields; each test has its own application. */
    @Before
    public void forgetSingletons() {
        // Null the fields so that the next use builds them for this test's application rather than
        // keeping a previous one.
        ReflectionHelpers.setStaticField(SpUtils.class, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(HistoryDao.class, "instance", null);
    }

    @After
    public void reset() {
        // The plugins are reset before the assertion, so a failing check doesn't leave the
        // trampoline set for other tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        assertEquals(new ArrayList<Throwable>(), undelivered);
    }
}
