/*
 * Checks the two native drawer views under Robolectric. For NativeHomeView it covers the header
 * text, the listener for each button, and the logout that ends the process. For NativeMenuView it
 * covers building groups from a JSON menu and loading the tapped item into the Cordova WebView.
 * The logout test installs a SecurityManager that turns System.exit into an exception, and
 * restores the previous manager afterwards.
 */
package com.melbetec.crm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melbetec.crm.common.callback.OnHomeMenuSelectedListener;
import com.melbetec.crm.common.view.NativeHomeView;
import com.melbetec.crm.common.view.NativeMenuView;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.main.ui.MainActivity;
import com.melbetec.testing.ServerTest;
import com.nortalor.logiutility.util.AndroidUtils;

import org.apache.cordova.ShellAccess;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeDrawerTest extends ServerTest {

    /** Turns the app's System.exit into an exception the test can see. */
    private static class ExitRefused extends SecurityException {
        /**
         * The status passed to System.exit, which the test expects to be 0.
         */
        final int status;

        ExitRefused(int status) {
            this.status = status;
        }
    }

    @Test
    public void homeHeaderShowsTheUserTellsItsButtonsAndLogsOutToTheEnd() throws Exception {
        // The header reads these "USER_INFO" preferences, and with WORK_PERMISSION "3" the
        // ll_change button is visible, as asserted below.
        AndroidUtils.setSharedPreferences(activity, "USER_INFO", "COSM_JI_NM", "서울지점");
        AndroidUtils.setSharedPreferences(activity, "USER_INFO", "EMP_NAME", "김영업");
        AndroidUtils.setSharedPreferences(activity, "USER_INFO", "WORK_PERMISSION", "3");
        NativeHomeView home = new NativeHomeView(activity);
        assertEquals("서울지점 / 김영업", ((TextView) home.findViewById(R.id.txt_usernm)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_change).getVisibility());

        final List<Integer> told = new ArrayList<Integer>();
        home.setOnHomeMenuSelectedListener(new OnHomeMenuSelectedListener() {
            @Override
            public void onHomeMenuSelected(int viewId) {
                told.add(viewId);
            }
        });
        for (int id : new int[]{R.id.btn_option, R.id.btn_close, R.id.ll_change, R.id.ll_work_in, R.id.ll_work_out}) {
            home.findViewById(id).performClick();
        }
        // Clicks are recorded in order, so the list text proves each button reported its own id
        // exactly once, in click order.
        assertEquals("[" + R.id.btn_option + ", " + R.id.btn_close + ", " + R.id.ll_change + ", " + R.id.ll_work_in + ", " + R.id.ll_work_out + "]", told.toString());

        home.findViewById(R.id.ll_logout).performClick();
        assertEquals(activity.getString(R.string.msg_need_logout), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        SecurityManager before = System.getSecurityManager();
        // checkPermission does nothing, so the manager's own install, its later restore and other
        // guarded calls go through; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitRefused(status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work the positive button posted; reaching the next
            // line means no exit was attempted.
            shadowOf(Looper.getMainLooper()).idle();
            throw new AssertionError("the app did not end");
        } catch (ExitRefused exit) {
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(before);
        }
        // After the old manager is back, settle runs, and the latest toast is expected to carry
        // the same logout message.
        settle();
        assertEquals(activity.getString(R.string.msg_need_logout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeMenuLoadsTheTappedItemIntoItsWebView() throws Exception {
        MainActivity shell = openShell(null);
        NativeMenuView menu = new NativeMenuView(shell);
        final List<String> moved = new ArrayList<String>();
        menu.setOnMenuMoveListener(new NativeMenuView.OnMenuMoveListener() {
            @Override
            public void onMenuMove(String title, String url) {
                moved.add(title);
            }

            @Override
            public void onCloseMenu() {
            }

            @Override
            public void onChangeUrl() {
            }

            @Override
            public void onOpenMenu() {
                moved.add("open");
            }

            @Override
            public void onLockMenu() {
            }
        });
        // The array holds the base URL first, then the rows. The two rows have different MENU_NAME
        // values and give two groups; one FUNCTION_URL is relative and the other absolute.
        menu.reCreateMenu(new JSONArray("['http://ops.example:6080/order/',"
                + "[{MENU_NAME:'영업',ICON:'fa-briefcase',FUNCTION_URL:'/visit/list',SUBMENU_NAME:'방문 목록',SUB_ICON:'fa-list'},"
                + "{MENU_NAME:'고객',ICON:'fa-users',FUNCTION_URL:'http://ops.example:6080/order/cust',SUBMENU_NAME:'거래처',SUB_ICON:'fa-home'}]]"),
                ShellAccess.appView(shell));
        assertEquals(2, menu.getExpandableListAdapter().getGroupCount());
        menu.expandGroup(1);
        // After group 1 is expanded, flat position 2 is its first child, the 거래처 item: group 0's
        // header is 0 and group 1's header is 1. The WebView gets that item's URL wrapped in
        // javascript:location.href, and the listener hears onOpenMenu before onMenuMove with the
        // item's title.
        menu.performItemClick(null, 2, 0);
        assertEquals("javascript:location.href='http://ops.example:6080/order/cust';",
                shadowOf((WebView) ShellAccess.appView(shell).getView()).getLastLoadedUrl());
        assertEquals("[open, 거래처]", moved.toString());
    }
}
