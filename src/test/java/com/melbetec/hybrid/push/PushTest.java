/*
 * Robolectric tests for push handling and page downloads, built on ServerTest's per-test setup and
 * shell tracking. The first test opens PushActivity with a push intent, confirms it, and passes
 * the intent it started to openShell, so that PushPlugin's cached extras can be checked. The
 * second fakes the running-task list that PendingActivity reads. The third drives the shell
 * WebView's download listener and then inspects what DownloadManager and the latest toast
 * received.
 */
package com.melbetec.hybrid.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.adobe.phonegap.push.PushPlugin;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.main.ui.MainActivity;
import com.melbetec.hybrid.push.ui.PendingActivity;
import com.melbetec.hybrid.push.ui.PushActivity;
import com.melbetec.testing.ServerTest;

import org.apache.cordova.ShellAccess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTest {

    /**
     * The PUSH extra is a HashMap, so it travels as a Serializable; that is why the shell check
     * reads it back with getSerializable and casts it to HashMap.
     */
    private static Intent push(String title, String message) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("title", title);
        data.put("message", message);
        return new Intent().putExtra("PUSH", data);
    }

    @Test
    public void pushPopupShowsTheMessageAndConfirmHandsItToTheShell() {
        PushActivity popup = Robolectric.buildActivity(PushActivity.class, push("KW COW", "방문 계획이 승인되었습니다.")).setup().get();
        // The title view shows the R.string.txt_alram resource, not the pushed "KW COW", while the
        // second popup below shows its pushed title "공지" unchanged.
        assertEquals(popup.getString(R.string.txt_alram), ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("방문 계획이 승인되었습니다.", ((TextView) popup.findViewById(R.id.tv_message)).getText().toString());

        // Confirm must start MainActivity and finish the popup; the started intent is then opened
        // as a real shell, and ServerTest destroys that shell after the test.
        popup.findViewById(R.id.btn_confirm).performClick();
        Intent shellIntent = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shellIntent.getComponent().getClassName());
        assertTrue(popup.isFinishing());
        openShell(shellIntent);
        // Checks that the message survives from the popup's intent, through the shell, into the
        // extras PushPlugin keeps.
        assertEquals("방문 계획이 승인되었습니다.", ((HashMap<?, ?>) PushPlugin.getCachedExtras().getSerializable("PUSH")).get("message"));

        PushActivity other = Robolectric.buildActivity(PushActivity.class, push("공지", "회의")).setup().get();
        assertEquals("공지", ((TextView) other.findViewById(R.id.tv_title)).getText().toString());
        // Closing with img_close finishes the popup but starts nothing, so no push reaches the
        // shell.
        other.findViewById(R.id.img_close).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void pushTapOpensTheAppWhenItIsNotRunning() {
        // A single fake task based at PendingActivity with one activity stands for an app that is
        // not otherwise running; PendingActivity must then start VersionCheckActivity and finish.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        task.baseActivity = new ComponentName(activity, PendingActivity.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        PendingActivity pending = Robolectric.buildActivity(PendingActivity.class).setup().get();
        Intent start = shadowOf(pending).getNextStartedActivity();
        assertEquals("com.melbetec.hybrid.main.ui.VersionCheckActivity", start.getComponent().getClassName());
        assertTrue(pending.isFinishing());

        // The same task is reused with three activities based at MainActivity, so the next
        // PendingActivity sees a running app and must start nothing, yet still finish.
        task.numActivities = 3;
        task.baseActivity = new ComponentName(activity, MainActivity.class);
        PendingActivity running = Robolectric.buildActivity(PendingActivity.class).setup().get();
        assertNull(shadowOf(running).getNextStartedActivity());
        assertTrue(running.isFinishing());
    }

    @Test
    public void pageDownloadGoesToTheDownloadManagerWithThePageCookies() {
        MainActivity shell = openShell(null);
        // The cookie is scoped to Path=/order and Secure; the https download URL
        // "/order/file/report.pdf" falls under that path, so the request must carry
        // JSESSIONID=abc123.
        CookieManager.getInstance().setCookie("https://ops.example/order/", "JSESSIONID=abc123; Path=/order; Secure");
        WebView page = (WebView) ShellAccess.appView(shell).getView();
        // Calls the page's download listener directly, as the WebView would, with a content
        // disposition naming report.pdf.
        shadowOf(page).getDownloadListener().onDownloadStart("https://ops.example/order/file/report.pdf", "agent",
                "attachment; filename=\"report.pdf\"", "application/pdf", 2048);
        // Runs the work posted to the main thread so that the request and the toast exist before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager downloads = (DownloadManager) shell.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request queued = shadowOf(downloads).getRequest(0);
        ShadowDownloadManager.ShadowRequest request = shadowOf(queued == null ? shadowOf(downloads).getRequest(1) : queued);
        assertTrue(request.getRequestHeaders().toString(), request.getRequestHeaders().toString().contains("JSESSIONID=abc123"));
        // The file name comes from the content disposition and lands under the public Downloads
        // directory.
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/report.pdf"));
        assertEquals(shell.getString(R.string.msg_start_download), ShadowToast.getTextOfLatestToast());
    }
}
