/*
 * Checks the app's start: the launcher intent opens VersionCheckActivity, which asks for four
 * permissions. Once they are answered, it starts the next activity and finishes itself. That next
 * activity is the main shell, or an installer intent when the installed version is behind. Other
 * tests cover the shell's base address from the CONNECT preferences and its warnings for
 * non-release addresses, an update download served without a length, and the back-key exit dialog.
 * NATIVE graphics mode lets the first test render the real shell into a PNG.
 */
package com.melbetec.hybrid.main.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.utill.AppUpdateUtil;
import com.melbetec.testing.ServerTest;
import com.nortalor.logiutility.util.AndroidUtils;

import org.apache.cordova.ShellAccess;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ServerTest {

    /**
     * Order matters: the requested array is compared element by element against this list.
     */
    private static final String[] ASKED = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /** The launcher's start up to the activity the version check opens next. */
    private Intent startFromLauncher() throws Exception {
        // Denying first makes the check activity request all four permissions during setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ASKED);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final VersionCheckActivity check = Robolectric.buildActivity(VersionCheckActivity.class, launcher).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(check).getLastRequestedPermission();
        assertArrayEquals(ASKED, asked.requestedPermissions);
        // Discards anything started during setup, so the polling below only sees the activity
        // started after the permission answer.
        shadowOf(check).getNextStartedActivity();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // 0 is PERMISSION_GRANTED for each of the four permissions, in the order of ASKED.
        check.onRequestPermissionsResult(asked.requestCode, ASKED, new int[]{0, 0, 0, 0});
        // A one-element array lets the anonymous Callable hand the intent back, since captured
        // locals cannot be reassigned.
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(check).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // The intent's text is the failure message, showing what was started if the check activity
        // did not finish.
        assertTrue(next[0].toString(), check.isFinishing());
        return next[0];
    }

    private static String loadedUrl(MainActivity shell) {
        return shadowOf((WebView) ShellAccess.appView(shell).getView()).getLastLoadedUrl();
    }

    @Test
    public void launcherOpensVersionCheckThenTheShell() throws Exception {
        Intent next = startFromLauncher();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity shell = openShell(next);
        // With no saved address, the shell loads the default base URL and keeps the drawer locked
        // closed until a menu is created.
        assertEquals("http://ops.example:6080/order/", loadedUrl(shell));
        DrawerLayout drawer = (DrawerLayout) shell.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));

        System.out.println("shell: " + shell.getClass().getName() + " showing " + loadedUrl(shell));
        View root = shell.getWindow().getDecorView();
        // The decor view is laid out at a fixed 1080x1920 so it has a size to draw at. The PNG
        // quality argument does not matter for a lossless format.
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/shell.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/shell.png");
    }

    @Test
    public void permissionsRefusedForGoodStillOpenTheShell() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ASKED);
        final VersionCheckActivity check = Robolectric.buildActivity(VersionCheckActivity.class).setup().get();
        // -1 is PERMISSION_DENIED for all four. The check still finishes and opens the shell, so
        // refused permissions do not block the start.
        check.onRequestPermissionsResult(shadowOf(check).getLastRequestedPermission().requestCode, ASKED, new int[]{-1, -1, -1, -1});
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return check.isFinishing();
            }
        });
        assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedAddressIsLoadedAndNonReleaseAddressesWarned() {
        // A saved CONNECT_IP replaces the default base URL. A known development address gets a
        // notice naming that address.
        AndroidUtils.setSharedPreferences(activity, "CONNECT", "CONNECT_IP", "http://dev.example:30080/order/");
        MainActivity shell = openShell(null);
        assertEquals("http://dev.example:30080/order/", loadedUrl(shell));
        assertEquals("[http://dev.example:30080/order/] 개발서버 접속",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An address outside the known list, here a private network one, gets the non-release
        // warning instead.
        AndroidUtils.setSharedPreferences(activity, "CONNECT", "CONNECT_IP", "http://192.168.0.7/order/");
        openShell(null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("배포 URL이 아닙니다"));
    }

    @Test
    public void dueUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Lowering the installed versionName makes the version check treat an update as due. The
        // check then hands off an installer view intent instead of the shell.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        Intent install = startFromLauncher();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("kd_cow.apk", apk.getName());
        // The saved file must match the server's file byte for byte, so a truncated or partial
        // download fails here.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/kd_cow.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void updateAnsweredWithoutALengthIsNotInstalled() throws Exception {
        // Uploads an empty file under the name kd_cow.apk so the download below is answered
        // without a usable length.
        HttpURLConnection upload = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/melbetec/file/upload_melbetec").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        // Multipart body with boundary b: one part named apk whose content between the blank
        // header line and the closing boundary is empty.
        upload.getOutputStream().write("--b\r\nContent-Disposition: form-data; name=\"apk\"; filename=\"kd_cow.apk\"\r\n\r\n\r\n--b--\r\n".getBytes("UTF-8"));
        // The \A delimiter makes Scanner return the whole response as one token. The id is read
        // from data[0].FILE_ID.
        String id = new JSONObject(new Scanner(upload.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONArray("data").getJSONObject(0).getString("FILE_ID");
        final boolean[] installed = {false};
        // installed is a one-element array so the listener can set it. It must still be false
        // after settle, meaning the download-end listener was never called.
        AppUpdateUtil update = new AppUpdateUtil(activity);
        update.setOnDownloadEndListener(new AppUpdateUtil.OnDownloadEndListener() {
            @Override
            public void onDownloaded() {
                installed[0] = true;
            }
        });
        update.downloadFile("http://127.0.0.1:" + server.port() + "/melbetec/file/download_melbetec?FILE_ID=" + id);
        settle();
        assertFalse(installed[0]);
    }

    @Test
    public void backKeyAsksAndYesClosesTheApp() {
        MainActivity shell = openShell(null);
        // The first back press only asks msg_finish. The negative button leaves the shell running,
        // and only the positive button on a second ask finishes it.
        shell.onBackPressed();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shell.getString(R.string.msg_finish), shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shell.isFinishing());
        shell.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shell.isFinishing());
    }
}
