package com.melbetec.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

/** Runs the stand-in server for a test class, with its data seeded anew for each test. */
public abstract class ServerTest {
    protected static StandInServer server;
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(new File("."));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void seedAndOpen() throws Exception {
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the main thread run until the condition holds, as the app's callbacks arrive on it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the main thread and the background tasks settle for a while. */
    public static void settle() throws Exception {
        final long end = System.currentTimeMillis() + 1500;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
