package com.melbetec.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.hybrid.common.AutoCommonCodeDownload;
import com.melbetec.hybrid.main.ui.MainActivity;
import com.nortalor.logiutility.util.AndroidUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    private final List<ActivityController<?>> shells =
            new ArrayList<ActivityController<?>>();

    /** Starts the shell; it is destroyed after the test, which stops its page-load timer. */
    protected MainActivity openShell(Intent intent) {
        ActivityController<MainActivity> shell =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        shells.add(shell);
        return shell.get();
    }

    /** Lets the answers still on their way reach this test's screens, then closes the shells. */
    @After
    public void finishAndCloseShells() throws Exception {
        settle(500);
        for (ActivityController<?> shell : shells) {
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

    /** Logs in as the shell does after the page's login: session, user preferences, code table. */
    protected void signIn(String userId) throws Exception {
        final boolean[] done = {false, false};
        LogiClient login = new LogiClient(activity);
        login.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                AndroidUtils.setLoginInfo(activity, "USER_INFO", response.getMapData());
                done[0] = true;
            }
        });
        LogiRequest request = new LogiRequest();
        request.addCOA("CO_LOGIN_T_001");
        request.addSendValue("USER_ID", userId);
        login.login(request);
        AutoCommonCodeDownload codes = new AutoCommonCodeDownload(activity);
        codes.setOnCommonCodeDownloadListener(new AutoCommonCodeDownload.OnCommonCodeDownloadListener() {
            @Override
            public void onDownloadAfter() {
                done[1] = true;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        codes.download();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[1];
            }
        });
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
        settle(1500);
    }

    private static void settle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
