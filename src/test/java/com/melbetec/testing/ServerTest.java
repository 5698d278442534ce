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
import java.time.Duration;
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

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> shells =
            new java.util.ArrayList<org.robolectric.android.controller.ActivityController<?>>();

    /** Starts the shell; it is destroyed after the test, which stops its page-load timer. */
    protected com.melbetec.hybrid.main.ui.MainActivity openShell(android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<com.melbetec.hybrid.main.ui.MainActivity> shell =
                Robolectric.buildActivity(com.melbetec.hybrid.main.ui.MainActivity.class, intent).setup();
        shells.add(shell);
        return shell.get();
    }

    @org.junit.After
    public void closeShells() {
        for (org.robolectric.android.controller.ActivityController<?> shell : shells) {
            shell.pause().stop().destroy();
        }
    }

    @Before
    public void seedAndOpen() throws Exception {
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Logs in to the stand-in as the web page does, and gives the session it sets. */
    public static String webLogin(String userId) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + server.port() + "/melbetec/login").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.getOutputStream().write(("coakey=CO_LOGIN_T_001&USER_ID=" + userId).getBytes("UTF-8"));
        String cookie = http.getHeaderField("Set-Cookie");
        http.disconnect();
        return cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
    }

    /** Lets the main thread run until the condition holds, as the app's callbacks arrive on it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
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
