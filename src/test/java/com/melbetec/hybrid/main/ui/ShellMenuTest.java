/*
 * Drives the main shell activity through its Cordova bridge by sending BeoMenuCreatePlugin and
 * BeoMessagePlugin actions with JavaScript-style argument strings, then idling the main looper so
 * the work each action posts to the UI thread has run before the test asserts. MENU carries the
 * arguments onCreateMenu receives: a base page address, a list of menu rows, and the signed-in
 * user's record. Each test gets a fresh shell from openShell. Helpers tap drawer rows and header
 * views and step the drawer animation. Assertions read the drawer lock mode, toasts, the web
 * view's last loaded URL and the stored session and user values.
 */
package com.melbetec.hybrid.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.melbetec.crm.todo.ui.daily.TodoDailyActivity;
import com.melbetec.hybrid.common.DBHelper;
import com.melbetec.hybrid.common.User;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.testing.ServerTest;

import org.apache.cordova.PluginResult;
import org.apache.cordova.ShellAccess;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShellMenuTest extends ServerTest {

    /**
     * Three elements: base URL, menu rows, user record. Both rows share MENU_NAME, so the adapter
     * builds one group with two children. Child 0 is a page path. Child 1 starts with /native and
     * opens a native screen instead of the page. bridge_type is rewritten to 'Y' in one test to
     * switch the header's change button to the bridge login.
     */
    private static final String MENU = "['http://ops.example:6080/order/',"
            + "[{MENU_NAME:'영업',ICON:'fa-briefcase',FUNCTION_URL:'/visit/list',SUBMENU_NAME:'방문 목록',SUB_ICON:'fa-list'},"
            + "{MENU_NAME:'영업',ICON:'fa-briefcase',FUNCTION_URL:'/native?daily',SUBMENU_NAME:'일일 보고',SUB_ICON:'fa-book'}],"
            + "{EMP_NAME:'김영업',USER_ID:'kim',DEPT_NAME:'서울1팀',bridge_type:'N',WORK_PERMISSION:'1',EMP_ID:'1001'}]";

    private MainActivity shell;
    private DrawerLayout drawer;

    @Before
    public void openShell() {
        shell = openShell(null);
        drawer = (DrawerLayout) shell.findViewById(R.id.drawer_layout);
    }

    /**
     * Returns only the final answer the plugin sent, so an action that answers more than once is
     * judged by its last result.
     */
    private PluginResult exec(String plugin, String action, String args) throws Exception {
        ShellAccess.Answers answers = ShellAccess.exec(shell, plugin, action, args);
        // Plugin actions post their UI work to the main thread, and the returned status or view
        // state is only complete once that queue is drained.
        shadowOf(Looper.getMainLooper()).idle();
        return answers.last();
    }

    private String lastPageUrl() {
        return shadowOf((WebView) ShellAccess.appView(shell).getView()).getLastLoadedUrl();
    }

    private void tapMenuItem(int child) {
        // Children are only in the flat list while their group is expanded. Flat position 0 is
        // then the group row, so child n sits at 1 + n; for example, child 1 (the native daily
        // report row) is at position 2.
        MainActivity.menuView.expandGroup(0);
        MainActivity.menuView.performItemClick(null, 1 + child, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide run: it moves a step on each drawn frame. */
    private void drawFrames() {
        // The 10x10 bitmap is only a target to draw into. Drawing the decor view is what advances
        // the drawer's settle animation, and 60 steps of 16 ms give it just under a second of
        // clock time.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            shell.getWindow().getDecorView().draw(canvas);
        }
    }

    private void tapHeader(int id) {
        MainActivity.homeView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createMenuBuildsDrawerAndLogsTheAppInWithThePageSession() throws Exception {
        // The shell picks up the web session from the cookie stored for the base URL, so the
        // cookie must be set before onCreateMenu runs.
        String session = webLogin("kim");
        CookieManager.getInstance().setCookie("http://ops.example:6080/order/", "JSESSIONID=" + session);

        assertEquals(PluginResult.Status.OK.ordinal(), exec("BeoMenuCreatePlugin", "onCreateMenu", MENU).getStatus());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        // The header shows EMP_NAME followed by USER_ID in parentheses, built from the user record
        // in MENU.
        assertEquals("김영업(kim)", ((TextView) MainActivity.homeView.findViewById(R.id.txt_usernm)).getText().toString());
        assertEquals(1, MainActivity.menuView.getExpandableListAdapter().getGroupCount());

        // Tapping the native row before the app's own login has finished only shows the not-ready
        // toast and starts nothing.
        tapMenuItem(1);
        assertEquals(shell.getString(R.string.err_not_complite_native_ready), ShadowToast.getTextOfLatestToast());

        // Waits until the app-side login has stored the S16 rows in the local database, which
        // marks the background login as done.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !new DBHelper(shell).searchInfoList("S16").isEmpty();
            }
        });
        // The session from the page cookie is copied to the SESSION preferences, and EMP_ID from
        // the user record is saved as the user's id.
        assertEquals(session, shell.getSharedPreferences("SESSION", Context.MODE_PRIVATE).getString("JSESSIONID", ""));
        assertEquals("1001", User.getUserEMPID(shell));
        settle();
        tapMenuItem(1);
        Intent daily = shadowOf(shell).getNextStartedActivity();
        assertEquals(TodoDailyActivity.class.getName(), daily.getComponent().getClassName());
        Robolectric.buildActivity(TodoDailyActivity.class, daily).setup();
    }

    @Test
    public void createMenuAnswersWithoutACookieOrWithANamelessOne() throws Exception {
        // With no session cookie the menu is still built and answers OK, but the app login fails
        // and a warning toast is shown.
        assertEquals(PluginResult.Status.OK.ordinal(), exec("BeoMenuCreatePlugin", "onCreateMenu", MENU).getStatus());
        assertEquals("CALL 프로그램 로그인 실패\n일부 기능 사용이 제한됩니다.", ShadowToast.getTextOfLatestToast());

        String session = webLogin("kim");
        CookieManager.getInstance().setCookie("http://ops.example:6080/order/", "JSESSIONID=" + session);
        // A second cookie without a name=value form sits beside JSESSIONID. The saved session
        // still equals the real one, so the nameless entry is passed over.
        CookieManager.getInstance().setCookie("http://ops.example:6080/order/", "ko");
        assertEquals(PluginResult.Status.OK.ordinal(), exec("BeoMenuCreatePlugin", "onCreateMenu", MENU).getStatus());
        assertEquals(session, shell.getSharedPreferences("SESSION", Context.MODE_PRIVATE).getString("JSESSIONID", ""));
    }

    @Test
    public void webItemMovesThePageAndLocksTheHeader() throws Exception {
        exec("BeoMenuCreatePlugin", "onCreateMenu", MENU);
        // deviceready marks the page as ready. Without it, header buttons only show the
        // page-loading toast.
        exec("BeoMenuCreatePlugin", "deviceready", "[]");
        tapMenuItem(0);
        assertEquals("javascript:location.href='http://ops.example:6080/order/visit/list';", lastPageUrl());
        // Starting a navigation locks the header again until the next deviceready, so logout
        // answers with the loading toast.
        tapHeader(R.id.ll_logout);
        assertEquals("페이지 로딩 중입니다.\n잠시후 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerButtonsCallThePageOnceItIsReady() throws Exception {
        exec("BeoMenuCreatePlugin", "onCreateMenu", MENU);
        // Before deviceready, header buttons are locked and only show the toast.
        tapHeader(R.id.ll_work_in);
        assertEquals("페이지 로딩 중입니다.\n잠시후 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());

        exec("BeoMenuCreatePlugin", "deviceready", "[]");
        tapHeader(R.id.ll_logout);
        assertEquals("javascript:logout();", lastPageUrl());
        tapHeader(R.id.ll_work_in);
        assertEquals("javascript:setCommuteGo();", lastPageUrl());
        tapHeader(R.id.ll_work_out);
        assertEquals("javascript:setCommuteLeave();", lastPageUrl());
        // Rebuilding the menu with bridge_type 'Y' makes the change button call the bridge login
        // function on the page.
        exec("BeoMenuCreatePlugin", "onCreateMenu", MENU.replace("bridge_type:'N'", "bridge_type:'Y'"));
        tapHeader(R.id.ll_change);
        assertEquals("javascript:callBridgeLogin();", lastPageUrl());

        // Reload calls the web view's reload once and relocks the header. The logout tap
        // afterwards therefore loads nothing, and the last URL stays the bridge login call.
        tapHeader(R.id.btn_reload);
        assertEquals(1, shadowOf((WebView) ShellAccess.appView(shell).getView()).getReloadInvocations());
        tapHeader(R.id.ll_logout);
        assertEquals("a reload locks the header again", "javascript:callBridgeLogin();", lastPageUrl());
    }

    @Test
    public void openAndCloseMenuMoveTheDrawer() throws Exception {
        exec("BeoMenuCreatePlugin", "onCreateMenu", MENU);
        // onOpenMenu starts the drawer's slide, and drawFrames lets that slide finish before
        // isDrawerOpen is checked.
        exec("BeoMenuCreatePlugin", "onOpenMenu", "[]");
        drawFrames();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        tapHeader(R.id.btn_close);
        drawFrames();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // onCloseMenu empties the menu list and locks the drawer closed. A later onOpenMenu
        // answers ERROR instead of opening it.
        exec("BeoMenuCreatePlugin", "onCloseMenu", "[]");
        assertEquals(0, MainActivity.menuView.getExpandableListAdapter().getGroupCount());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
        assertEquals(PluginResult.Status.ERROR.ordinal(), exec("BeoMenuCreatePlugin", "onOpenMenu", "[]").getStatus());
    }

    @Test
    public void loadingDialogsShowOnTheShellAndClose() throws Exception {
        // The menu plugin's loading dialog stays up until the page reports deviceready, which
        // dismisses it.
        exec("BeoMenuCreatePlugin", "onShowLoading", "[{lock:'true'}]");
        ProgressDialog menuLoading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(menuLoading.isShowing());
        exec("BeoMenuCreatePlugin", "deviceready", "[]");
        assertFalse(menuLoading.isShowing());

        // With lock 'true' the message plugin's dialog cannot be cancelled by the user. It shows
        // the given message and only closes on onLoadingDialogEnd.
        exec("BeoMessagePlugin", "onLoadingDialogStart", "[{lock:'true',message:'저장 중입니다'}]");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("저장 중입니다", shadowOf(loading).getMessage().toString());
        assertFalse(shadowOf(loading).isCancelable());
        exec("BeoMessagePlugin", "onLoadingDialogEnd", "[]");
        assertFalse(loading.isShowing());
    }
}
