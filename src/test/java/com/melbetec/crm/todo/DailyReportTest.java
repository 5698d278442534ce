/*
 * Robolectric tests that drive the daily to-do timeline screen: signing in, loading the day's
 * plans, opening detail screens from the timeline, and answering the dialogs, toasts and maps
 * those screens show. Each test signs in and opens the timeline with openDaily, which keeps the
 * activity and its controller in fields. awaitPopup then records the next popup intent and its
 * controller in two more fields, which detail and awaitClosedAndReloaded read, so those helpers
 * only work after it. Conditions wait through await, and row lays the list out again on every call
 * so holders exist for the asked position. Several tests hold the server object's monitor so that
 * a request's answer arrives only after the screen that sent it is recreated or destroyed.
 */
package com.melbetec.crm.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetec.crm.todo.ui.daily.TodoDailyActivity;
import com.melbetec.crm.todo.ui.daily.TodoPopupActivity;
import com.melbetec.hybrid.common.dept.BeoDeptSelectActivity;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DailyReportTest extends ServerTest {

    /**
     * The timeline activity under test; managersInstructionsShowInTheirDialogOrTheirToast replaces
     * it with a second activity without updating dailyScreen.
     */
    private TodoDailyActivity daily;
    /**
     * Controller of the same activity, kept so tests can recreate it or run its pause, stop and
     * destroy steps.
     */
    private ActivityController<TodoDailyActivity> dailyScreen;

    /** Opens the daily screen as the drawer's native?daily item does, and waits for its timeline. */
    private RecyclerView openDaily(String userId, int plans) throws Exception {
        // Sign-in comes first so the timeline requests that user's plans.
        signIn(userId);
        dailyScreen = Robolectric.buildActivity(TodoDailyActivity.class).setup();
        daily = dailyScreen.get();
        // Returns the list only once it holds the expected number of plans.
        return awaitTimeline(plans);
    }

    /**
     * Waits until the adapter holds exactly plans items. For a count above zero it also needs at
     * least one laid-out child, so the rows are attached before a test reads them. With 3 plans, a
     * list that has 3 items but no children yet keeps waiting; with 0 plans the count alone is
     * enough.
     */
    private RecyclerView awaitTimeline(final int plans) throws Exception {
        final RecyclerView list = (RecyclerView) daily.findViewById(R.id.listview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The parentheses matter: without them an empty list with plans == 0 would still
                // wait for a child row that never comes.
                return list.getAdapter().getItemCount() == plans && (plans == 0 || list.getChildCount() > 0);
            }
        });
        return list;
    }

    /**
     * Measures and lays out the list at 1080 by 5000 pixels before the lookup.
     * findViewHolderForAdapterPosition only returns holders that are laid out, and 5000 pixels
     * leaves room for every row of a three-plan day. A position outside the layout gives null and
     * throws here.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void click(View view) {
        view.performClick();
        // Idling the main looper runs the work the click posted, such as a popup, dialog or
        // fragment change, before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button, such as DialogInterface.BUTTON_POSITIVE, on the most recently created
     * alert dialog, then idles the main looper. It fails if no dialog has been created.
     */
    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timelineShowsTodaysPlansWithTheirActivities() throws Exception {
        // Today's three plans for this user; row 0 is the first and row 2 the third.
        RecyclerView list = openDaily("kim", 3);
        View first = row(list, 0);
        assertEquals("한빛의원", text(first, R.id.tv_client_name));
        assertEquals("정원장", text(first, R.id.tv_cust_name));
        assertEquals("GPS", text(first, R.id.view_timeline_text));
        // The third plan's timeline label and its visit span, which is printed as start time,
        // tilde and end time on three lines.
        assertEquals("성공", text(row(list, 2), R.id.view_timeline_text));
        assertEquals("14:00\n~\n14:30", text(row(list, 2), R.id.tv_visit_time));
        LinearLayout subRows = (LinearLayout) first.findViewById(R.id.ll_sub_row);
        // The first plan carries two sub-rows of activities, and the first of them names the
        // campaign.
        assertEquals(2, subRows.getChildCount());
        assertEquals("케이정 신제품 디테일", text(subRows.getChildAt(0), R.id.tv_main_activity_name));

        // Checks that binding a holder clears the sub-rows it showed before. Plan 1 loses its
        // SUB_ROW entry, and the holder that shows plan 0 is then bound to position 1. Its
        // ll_sub_row, which had 2 children, must end up with 0.
        RecyclerView.Adapter adapter = list.getAdapter();
        ((com.melbetec.crm.todo.adapter.TodoDailyAdapter) adapter).getListData().get(1).remove("SUB_ROW");
        adapter.bindViewHolder(list.findViewHolderForAdapterPosition(0), 1); // the holder recycled for a plan without sub-rows
        assertEquals(0, subRows.getChildCount());
    }

    @Test
    public void pickingAnEmployeeReloadsTheTimeline() throws Exception {
        // This user starts with no plans, so the timeline waits only for an empty adapter.
        openDaily("park", 0);
        // The department view sits in a child fragment of the left side pane's fragment.
        Fragment dept = daily.getSupportFragmentManager().findFragmentById(R.id.ll_side_left)
                .getChildFragmentManager().findFragmentById(R.id.view_dept);
        click(dept.getView());
        // Clicking it starts the employee picker for a result, and the intent is taken from the
        // shadow.
        Intent pick = shadowOf(daily).getNextStartedActivityForResult().intent;
        assertEquals(BeoDeptSelectActivity.class.getName(), pick.getComponent().getClassName());

        BeoDeptSelectActivity picker = pickKim(pick);
        assertTrue(picker.isFinishing());

        // Hands the picker's result intent back to the timeline as RESULT_OK; the timeline must
        // then load the chosen employee's three plans.
        shadowOf(daily).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        RecyclerView kims = awaitTimeline(3);
        assertEquals("한빛의원", text(row(kims, 0), R.id.tv_client_name));
        // The plans now belong to another employee, so the quality call opened from them must hide
        // its save button.
        View othersCall = openQualityCall(kims);
        assertEquals("only the plan's owner may save", View.GONE, othersCall.findViewById(R.id.btn_save_call).getVisibility());
    }

    /** Opens the employee picker on the intent, and picks 김영업 by the search. */
    private BeoDeptSelectActivity pickKim(Intent intent) throws Exception {
        // The picker is built from the given intent, so its select type decides what happens after
        // a pick.
        final BeoDeptSelectActivity picker = Robolectric.buildActivity(BeoDeptSelectActivity.class, intent).setup().get();
        final RecyclerView people = (RecyclerView) picker.findViewById(R.id.listview);
        // The people list fills asynchronously; the search is typed only after at least one row
        // exists.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return people.getAdapter() != null && people.getAdapter().getItemCount() > 0;
            }
        });
        ((EditText) picker.findViewById(R.id.serchText)).setText("ㄱㅇ");
        // The search text must narrow the list to a single person, and that row is clicked.
        assertEquals(1, people.getAdapter().getItemCount());
        click(row(people, 0));
        return picker;
    }

    @Test
    public void bridgeLoginSignsInAsThePickedEmployeeAfterTheCodes() throws Exception {
        // The picker in this test is opened directly on the signed-in session's activity, not from
        // the timeline.
        signIn("park");
        // An empty code list is written before the bridge login; the assertion on S16 below checks
        // the code table after the login.
        new com.melbetec.hybrid.common.DBHelper(activity).addCode(new java.util.ArrayList<java.util.Map<String, Object>>());
        // With the bridge select type, picking a person logs in as that person instead of
        // returning a result.
        final BeoDeptSelectActivity picker = pickKim(new Intent(activity, BeoDeptSelectActivity.class)
                .putExtra(com.melbetec.hybrid.common.dept.DeptDefine.OPTION_SELECT_TYPE, com.melbetec.hybrid.common.dept.DeptDefine.SELECT_TYPE_BRIDGE));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // After the bridge login the picker starts the main screen, stores the picked employee's
        // id, and the code table holds two S16 entries.
        assertEquals(com.melbetec.hybrid.main.ui.MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", com.melbetec.hybrid.common.User.getUserEMPID(picker));
        assertEquals(2, new com.melbetec.hybrid.common.DBHelper(picker).searchInfoList("S16").size());
    }

    @Test
    public void managersInstructionsShowInTheirDialogOrTheirToast() throws Exception {
        // This user has a manager's instruction, which opens in a dialog fragment tagged
        // dialog_layout.
        openDaily("kim", 3);
        click(daily.findViewById(R.id.btn_manager_order));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return daily.getSupportFragmentManager().findFragmentByTag("dialog_layout") != null;
            }
        });
        DialogFragment order = (DialogFragment) daily.getSupportFragmentManager().findFragmentByTag("dialog_layout");
        assertTrue(text(order.getDialog().getWindow().getDecorView(), R.id.tv_comment).contains("케이정 신제품 자료"));

        // A second user with one plan and no instruction; the same button must show the
        // err_no_manager_order toast instead of a dialog.
        signIn("lee");
        // Only daily is reassigned here; dailyScreen still refers to the first activity.
        daily = Robolectric.buildActivity(TodoDailyActivity.class).setup().get();
        awaitTimeline(1);
        click(daily.findViewById(R.id.btn_manager_order));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return daily.getString(R.string.err_no_manager_order).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void deletingAPlanAfterTheQuestionReloadsWithoutIt() throws Exception {
        RecyclerView list = openDaily("kim", 3);
        // Row 1's client-info view opens a popup menu, and its second entry is the delete action.
        click(row(list, 1).findViewById(R.id.view_client_info));
        View menu = shadowOf(daily.getApplication()).getLatestPopupWindow().getContentView();
        click(menu.findViewById(R.id.txv_act_02));
        // The first positive answer is followed by a second dialog carrying msg_delete, which is
        // waited for before it is confirmed.
        answer(DialogInterface.BUTTON_POSITIVE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null
                        && daily.getString(R.string.msg_delete).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        });
        answer(DialogInterface.BUTTON_POSITIVE);
        // With the middle plan gone, two plans remain, and what was position 2 is now position 1.
        assertEquals("새봄병원", text(row(awaitTimeline(2), 1), R.id.tv_client_name));
    }

    /** A detail screen the timeline opens, as the phone layout opens it: in the popup. */
    private TodoPopupActivity awaitPopup() throws Exception {
        // A one-slot array, because the anonymous Callable cannot assign a local variable.
        final Intent[] open = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call to getNextStartedActivityForResult removes the intent it returns, so
                // polling takes the first popup started after this method began waiting.
                org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(daily).getNextStartedActivityForResult();
                open[0] = next == null ? null : next.intent;
                return open[0] != null;
            }
        });
        // Both fields are set here and read later by detail, awaitClosedAndReloaded and the
        // rotation tests.
        popupIntent = open[0];
        assertEquals(TodoPopupActivity.class.getName(), popupIntent.getComponent().getClassName());
        popup = Robolectric.buildActivity(TodoPopupActivity.class, popupIntent).setup();
        return popup.get();
    }

    /**
     * Intent of the popup opened last, passed back to the timeline with its result.
     */
    private Intent popupIntent;
    /**
     * Controller of the popup opened last; tests recreate or destroy it through this field.
     */
    private ActivityController<TodoPopupActivity> popup;

    /**
     * Returns the fragment in the popup's right pane, cast without checks to whatever type the
     * caller assigns it to.
     */
    private <T extends Fragment> T detail() {
        return (T) popup.get().getSupportFragmentManager().findFragmentById(R.id.ll_side_right);
    }

    /** The popup closes with its result, and the timeline reloads as the app's result handler says. */
    private RecyclerView awaitClosedAndReloaded(int plans) throws Exception {
        // Waits for the popup to finish, forwards its result intent to the timeline as RESULT_OK,
        // then waits for the timeline to hold plans items.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup.get().isFinishing();
            }
        });
        shadowOf(daily).receiveResult(popupIntent, Activity.RESULT_OK, shadowOf(popup.get()).getResultIntent());
        return awaitTimeline(plans);
    }

    /**
     * Matches only a dialog that is still showing, so a dismissed dialog with the same message
     * does not end the wait.
     */
    private void awaitDialog(final String message) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                        && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        });
    }

    @Test
    public void clientInfoShowsHeaderVisitsAndMonthlyChart() throws Exception {
        RecyclerView list = openDaily("kim", 3);
        // The first entry of the client-info menu opens the client's details in the popup.
        click(row(list, 0).findViewById(R.id.view_client_info));
        click(shadowOf(daily.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txv_act_01));
        final View info = awaitPopup().findViewById(R.id.ll_side_right);
        // Both the header name and the visit list arrive asynchronously, so the test waits for
        // both.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(info, R.id.tv_cust_client_name).length() > 0
                        && ((LinearLayout) info.findViewById(R.id.ll_during_cust_visit_list)).getChildCount() > 0;
            }
        });
        // The header joins the customer name and the client name with a spaced hyphen.
        assertEquals("정원장 - 한빛의원", text(info, R.id.tv_cust_client_name));
        LinearLayout visits = (LinearLayout) info.findViewById(R.id.ll_during_cust_visit_list);
        View recent = visits.getChildAt(0);
        // Each visit row starts with its detail collapsed, and a click on its header expands it.
        assertEquals(View.GONE, recent.findViewById(R.id.tv_detail).getVisibility());
        click(recent.findViewById(R.id.ll_row_header));
        assertEquals(View.VISIBLE, recent.findViewById(R.id.tv_detail).getVisibility());
        com.github.mikephil.charting.charts.BarChart chart =
                (com.github.mikephil.charting.charts.BarChart) info.findViewById(R.id.chart);
        assertTrue(chart.getData().getXValCount() > 0);
        // The chart is drawn twice, once with value labels and once with them turned off, and the
        // first drawing must draw more text, one label above each bar.
        int texts = drawnTexts(chart);
        chart.getData().setDrawValues(false);
        assertTrue("each bar's value is drawn above it", texts > drawnTexts(chart));
    }

    /**
     * Lays the view out at 1080 by 800, draws it onto a bitmap canvas, and returns how many text
     * draw calls the shadow canvas recorded.
     */
    private static int drawnTexts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 800);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 800, android.graphics.Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getTextHistoryCount();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "large-land")
    public void clientInfoTurnedBeforeItsAnswerKeepsTheScreen() throws Exception {
        RecyclerView list = openDaily("kim", 3);
        click(row(list, 0).findViewById(R.id.view_client_info));
        // Holding the monitor keeps the client-info request unanswered until the activity has been
        // recreated, so the answer reaches a fragment that the rotation removed.
        synchronized (server) { // the stand-in answers no COA while the test holds it
            click(shadowOf(daily.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txv_act_01));
            dailyScreen.recreate();
        }
        settle(); // the answers reach the client info that the turn removed
        daily = dailyScreen.get();
        // The recreated timeline must still load and show its three plans.
        assertEquals("한빛의원", text(row(awaitTimeline(3), 0), R.id.tv_client_name));

        // Hosts the client-info fragment directly, with no arguments, and saves its state; the
        // test fails if saving throws.
        ActivityController<android.support.v4.app.FragmentActivity> host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.melbetec.crm.visit.ui.schedule.VisitScheduleCustInfoFragment()).commitNow();
        host.saveInstanceState(new android.os.Bundle()); // one without arguments
    }

    /**
     * Feeds a GPS fix at the given coordinates, stamped with the current time, to the location
     * manager, then idles the looper so listeners receive it.
     */
    private void fix(double lat, double lng) {
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) daily.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsCheckInAsksOutsideTheBoundaryAndSavesInside() throws Exception {
        // daily is not opened yet in this test, so the permission is granted on the application of
        // activity.
        shadowOf(daily == null ? activity.getApplication() : daily.getApplication())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.shadows.ShadowLocationManager locations = shadowOf(
                (android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE));
        // Both providers are enabled before the timeline opens, so the check-in screen can get a
        // fix.
        locations.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        RecyclerView list = openDaily("kim", 3);
        // The GPS cell of the first plan opens the check-in map in the popup.
        click(row(list, 0).findViewById(R.id.ll_gps));
        TodoPopupActivity screen = awaitPopup();
        settle();
        Fragment map = detail().getChildFragmentManager().findFragmentById(R.id.google_map);
        com.google.android.gms.maps.GoogleMap googleMap = mapOf(map);
        // The map draws one circle of radius 200 around the plan, whose latitude the camera is
        // centred on.
        assertEquals(1, googleMap.getCircles().size());
        assertEquals(200, googleMap.getCircles().get(0).getRadius(), 0.1);
        assertEquals(37.5663, googleMap.getCameraPosition().target.latitude, 1e-6);

        // This fix is 0.0137 degrees of latitude north of the centre, about 1.5 km, well outside
        // the 200-metre circle. The call must therefore first ask msg_qa_call_fail, and only after
        // a yes report the visit.
        fix(37.5800, 126.9900);
        click(screen.findViewById(R.id.btn_call));
        awaitDialog(screen.getString(R.string.msg_qa_call_fail));
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitDialog("방문이 확인되었습니다.");
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the outside check-in, the first plan's GPS cell is drawn from
        // border_button_red_fill.
        final RecyclerView outside = awaitClosedAndReloaded(3);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(row(outside, 0).findViewById(R.id.ll_gps).getBackground()).getCreatedFromResId() == R.drawable.border_button_red_fill;
            }
        });
        click(row(outside, 0).findViewById(R.id.ll_gps));
        screen = awaitPopup();
        settle();

        // This fix is 0.0001 degrees of latitude from the centre, about 11 m, inside the circle.
        // The visit is confirmed without the question, and the timeline label becomes the success
        // text.
        fix(37.5664, 126.9780);
        click(screen.findViewById(R.id.btn_call));
        awaitDialog("방문이 확인되었습니다.");
        answer(DialogInterface.BUTTON_POSITIVE);
        final RecyclerView reloaded = awaitClosedAndReloaded(3);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "성공".equals(text(row(reloaded, 0), R.id.view_timeline_text));
            }
        });
    }

    /**
     * Asks the support map fragment for its map and waits until the ready callback has stored it
     * in the one-slot array.
     */
    private static com.google.android.gms.maps.GoogleMap mapOf(Fragment mapFragment) throws Exception {
        final com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) mapFragment).getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map[0] != null;
            }
        });
        return map[0];
    }

    @Test
    public void routeMapNumbersThePlansAndDrawsTheOptimumCourse() throws Exception {
        openDaily("kim", 3);
        click(daily.findViewById(R.id.btn_map));
        TodoPopupActivity screen = awaitPopup();
        // The map comes from the child fragment of the popup's detail pane.
        final com.google.android.gms.maps.GoogleMap googleMap = mapOf(detail().getChildFragmentManager().findFragmentById(R.id.google_map));
        // Two layout passes are dispatched by hand before the markers are counted, and the count
        // must still be one marker per plan.
        screen.findViewById(R.id.ll_map).getViewTreeObserver().dispatchOnGlobalLayout();
        screen.findViewById(R.id.ll_map).getViewTreeObserver().dispatchOnGlobalLayout();
        settle();
        assertEquals(3, googleMap.getMarkers().size());
        // The optimum-course button must add one polyline through all three plan points.
        click(screen.findViewById(R.id.btn_find_optimum_course));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return googleMap.getPolylines().size() == 1;
            }
        });
        assertEquals(3, googleMap.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void routeMapLaidOutBeforeItsMapLeavesOutAPlanWithoutCoordinates() throws Exception {
        signIn("kim");
        java.util.ArrayList<java.util.HashMap<String, Object>> plans = new java.util.ArrayList<java.util.HashMap<String, Object>>();
        // Each pair holds GPS_X then GPS_Y, so longitude comes first; the middle plan has empty
        // coordinates.
        String[][] places = {{"126.9779", "37.5663"}, {"", ""}, {"126.9707", "37.5547"}};
        for (String[] place : places) {
            java.util.HashMap<String, Object> plan = new java.util.HashMap<String, Object>();
            plan.put("GPS_X", place[0]);
            plan.put("GPS_Y", place[1]);
            plan.put("CUST_NAME", "정원장");
            plan.put("CLIENT_NAME", "한빛의원");
            plans.add(plan);
        }
        // The popup is built directly with the route-map fragment and the three plans, so the
        // timeline is not involved.
        popup = Robolectric.buildActivity(TodoPopupActivity.class, new Intent(activity, TodoPopupActivity.class)
                .putExtra("FRAGMENT_NAME", com.melbetec.crm.visit.ui.plan.VisitPlanMapFragment.class.getName())
                .putExtra("TITLE", "").putExtra("CUST_LIST", plans)).create();
        // The posted layout pass runs on the main looper once it idles during start, resume or
        // visible, before the map is ready.
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() { // a layout pass before the map arrives, as is usual on a device
                popup.get().findViewById(R.id.ll_map).getViewTreeObserver().dispatchOnGlobalLayout();
            }
        });
        popup.start().resume().visible();
        final com.google.android.gms.maps.GoogleMap googleMap = mapOf(detail().getChildFragmentManager().findFragmentById(R.id.google_map));
        // The plan with empty coordinates gets no marker: 3 plans give 2 markers, and the course
        // polyline has 2 points.
        assertEquals(2, googleMap.getMarkers().size());
        click(popup.get().findViewById(R.id.btn_find_optimum_course));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return googleMap.getPolylines().size() == 1;
            }
        });
        assertEquals(2, googleMap.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void routeOfOnePlanGivesItsMessage() throws Exception {
        // With a single plan, the optimum course cannot be computed, and
        // err_visitplan_is_min_count_two is shown as a toast.
        openDaily("lee", 1);
        click(daily.findViewById(R.id.btn_map));
        TodoPopupActivity screen = awaitPopup();
        click(screen.findViewById(R.id.btn_find_optimum_course));
        assertEquals(screen.getString(R.string.err_visitplan_is_min_count_two), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Casts the view with that id to the app's spinner widget.
     */
    private static com.nortalor.logiutility.widget.BeoSpinner spinner(View parent, int id) {
        return (com.nortalor.logiutility.widget.BeoSpinner) parent.findViewById(id);
    }

    /** Opens the quality call of the first plan's campaign row and waits for its lists. */
    private View openQualityCall(RecyclerView list) throws Exception {
        // The first sub-row of the first plan is the campaign row that opens the quality call.
        click(((LinearLayout) row(list, 0).findViewById(R.id.ll_sub_row)).getChildAt(0).findViewById(R.id.list_item));
        final View screen = awaitPopup().findViewById(R.id.ll_side_right);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A product count above 1 means the product list has loaded.
                return spinner(screen, R.id.spn_product).getCount() > 1;
            }
        });
        // settle runs what the loaded lists started before the caller reads the screen.
        settle();
        return screen;
    }

    /** Picks the product, its activity and the materials of a quality or bridge call. */
    private void choose(View call, String product, String productActivity, String materials) throws Exception {
        // settle() between the product and the other two spinners lets whatever the product change
        // started finish before the product activity and materials are set.
        spinner(call, R.id.spn_product).setSpinnerValue(product);
        settle();
        spinner(call, R.id.spn_product_activity).setSpinnerValue(productActivity);
        spinner(call, R.id.spn_materials).setSpinnerValue(materials);
    }

    /**
     * Saves through the confirm dialog and the saved dialog, then waits for the popup to close and
     * for the timeline to reload its three plans.
     */
    private RecyclerView saveQualityCall(View screen) throws Exception {
        click(screen.findViewById(R.id.btn_save_call));
        awaitDialog(daily.getString(R.string.msg_want_to_save_the));
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitDialog("저장되었습니다.");
        answer(DialogInterface.BUTTON_POSITIVE);
        return awaitClosedAndReloaded(3);
    }

    /** Waits until the first plan's sub-row shows the text in the view. */
    private void awaitSubRowText(final RecyclerView list, final int sub, final int id, final String expected) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getChildAt returns null while the sub-row is missing, which keeps the wait going
                // rather than throwing.
                View subRow = ((LinearLayout) row(list, 0).findViewById(R.id.ll_sub_row)).getChildAt(sub);
                return subRow != null && expected.equals(text(subRow, id));
            }
        });
    }

    @Test
    public void qualityCallSavesWithBridgeRowsAndCancels() throws Exception {
        RecyclerView list = openDaily("kim", 3);
        View screen = openQualityCall(list);
        View quality = screen.findViewById(R.id.view_quality_call);
        // Saving before a product is chosen stops with the err_not_choice_product toast.
        click(screen.findViewById(R.id.btn_save_call));
        assertEquals(daily.getString(R.string.err_not_choice_product), ShadowToast.getTextOfLatestToast());

        choose(quality, "I01", "01", "02");
        ((EditText) quality.findViewById(R.id.edt_memo)).setText("샘플 전달");
        // An added bridge row without a product blocks the save, and the toast names the row by
        // its number.
        click(screen.findViewById(R.id.btn_add_bridge));
        click(screen.findViewById(R.id.btn_save_call));
        assertEquals("1번째 브릿지 콜: 제품을 선택하세요.", ShadowToast.getTextOfLatestToast());
        choose(((LinearLayout) screen.findViewById(R.id.ll_bridge_body)).getChildAt(0), "I02", "02", "01");
        list = saveQualityCall(screen);

        // Reopening must restore the saved product, memo and one bridge row.
        screen = openQualityCall(list);
        quality = screen.findViewById(R.id.view_quality_call);
        assertEquals("I01", spinner(quality, R.id.spn_product).getSpinnerValue());
        assertEquals("샘플 전달", ((EditText) quality.findViewById(R.id.edt_memo)).getText().toString());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.ll_bridge_body)).getChildCount());

        // Deleting cancels the call after a yes, and the reopened call starts with an empty
        // product.
        click(screen.findViewById(R.id.btn_delete_call));
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitDialog("취소되었습니다.");
        answer(DialogInterface.BUTTON_POSITIVE);
        list = awaitClosedAndReloaded(3);
        screen = openQualityCall(list);
        quality = screen.findViewById(R.id.view_quality_call);
        assertEquals("", spinner(quality, R.id.spn_product).getSpinnerValue());
        // The call is saved again without bridge rows, and the campaign's sub-row then shows its
        // product text.
        choose(quality, "I01", "01", "02");
        list = saveQualityCall(screen);
        awaitSubRowText(list, 0, R.id.tv_main_activity_info_item, "케이정");
        assertEquals("the loaded bridge row is not sent again", 1,
                ((LinearLayout) openQualityCall(list).findViewById(R.id.ll_bridge_body)).getChildCount());
    }

    @Test
    public void bridgeRowsKeepDistinctPlacesAfterADelete() throws Exception {
        View screen = openQualityCall(openDaily("kim", 3));
        LinearLayout bridges = (LinearLayout) screen.findViewById(R.id.ll_bridge_body);
        // After three adds, the rows are numbered 1, 2 and 3. Deleting the first leaves 2 and 3,
        // and the next add is numbered 4, not 3. Deleting that 4 leaves two rows, titled 2 and 3.
        // Numbers are not reused or renumbered.
        for (int i = 0; i < 3; i++) {
            click(screen.findViewById(R.id.btn_add_bridge));
        }
        click(bridges.getChildAt(0).findViewById(R.id.btn_delete));
        click(screen.findViewById(R.id.btn_add_bridge));
        assertEquals("4", text(bridges.getChildAt(2), R.id.tv_bridge_title).substring(0, 1));
        click(bridges.getChildAt(2).findViewById(R.id.btn_delete));
        assertEquals(2, bridges.getChildCount());
        assertEquals("2", text(bridges.getChildAt(0), R.id.tv_bridge_title).substring(0, 1));
        assertEquals("3", text(bridges.getChildAt(1), R.id.tv_bridge_title).substring(0, 1));
    }

    @Test
    public void qualityCallSurvivesRotation() throws Exception {
        View screen = openQualityCall(openDaily("kim", 3));
        // Recreating the popup must keep the header and the save button of the rebuilt quality
        // call.
        popup.recreate();
        settle();
        View restored = popup.get().findViewById(R.id.ll_side_right);
        assertTrue(text(restored, R.id.tv_header_title).contains("정원장"));
        assertEquals(View.VISIBLE, restored.findViewById(R.id.btn_save_call).getVisibility());
    }

    @Test
    public void adminCallSavesTheActivityAndKeepsItsOwnerAfterRotation() throws Exception {
        RecyclerView list = openDaily("kim", 3);
        // The second sub-row of the first plan opens the admin call.
        click(((LinearLayout) row(list, 0).findViewById(R.id.ll_sub_row)).getChildAt(1).findViewById(R.id.ll_more_detail));
        final View screen = awaitPopup().findViewById(R.id.ll_side_right);
        settle();
        // Saving with no activity chosen stops with msg_plz_select_activity.
        click(screen.findViewById(R.id.btn_save));
        assertEquals(daily.getString(R.string.msg_plz_select_activity), ShadowToast.getTextOfLatestToast());

        // After recreation the save button must still be visible, because the call still belongs
        // to the signed-in user.
        popup.recreate();
        settle();
        View restored = popup.get().findViewById(R.id.ll_side_right);
        assertEquals(View.VISIBLE, restored.findViewById(R.id.btn_save).getVisibility());
        spinner(restored, R.id.spn_activity).setSpinnerValue("02");
        click(restored.findViewById(R.id.btn_save));
        awaitDialog("저장되었습니다.");
        answer(DialogInterface.BUTTON_POSITIVE);
        list = awaitClosedAndReloaded(3);
        // Activity 02 is shown on the sub-row as its label in parentheses, and reopening the call
        // reads 02 back.
        awaitSubRowText(list, 1, R.id.tv_activity_select, "(수금)");
        click(((LinearLayout) row(list, 0).findViewById(R.id.ll_sub_row)).getChildAt(1).findViewById(R.id.ll_more_detail));
        assertEquals("02", spinner(awaitPopup().findViewById(R.id.ll_side_right), R.id.spn_activity).getSpinnerValue());
    }

    @Test
    public void adminCallAsksToWaitForItsCampaignAndIsLeftBeforeTheSavesAnswer() throws Exception {
        RecyclerView list = openDaily("kim", 3);
        View screen;
        // While the monitor is held, the admin call's campaign data has not arrived, so saving
        // gives err_no_call_data. The count of 2 toasts covers everything shown in this test up to
        // the cancel answer.
        synchronized (server) { // the stand-in answers no COA while the test holds it
            click(((LinearLayout) row(list, 0).findViewById(R.id.ll_sub_row)).getChildAt(1).findViewById(R.id.ll_more_detail));
            screen = awaitPopup().findViewById(R.id.ll_side_right);
            spinner(screen, R.id.spn_activity).setSpinnerValue("02");
            click(screen.findViewById(R.id.btn_save));
            assertEquals(daily.getString(R.string.err_no_call_data), ShadowToast.getTextOfLatestToast());
            click(screen.findViewById(R.id.btn_cancel_call));
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(2, ShadowToast.shownToastCount());
        }
        // Releasing the monitor and settling lets the held answers arrive before the second round.
        settle();
        synchronized (server) {
            // The save is sent and the popup is destroyed before its answer can arrive.
            click(screen.findViewById(R.id.btn_save));
            popup.pause().stop().destroy();
        }
        settle(); // the save's answer reaches the screen that was left
    }

    @Test
    public void answersReachingScreensLeftBeforeThemAreDropped() throws Exception {
        // Four screens are each left before their answer arrives: a quality call save, a product
        // change with a cancel, a GPS check-in, and a plan delete with a manager-instruction
        // request from the timeline. Each settle delivers the held answers, and the test fails if
        // any of them throws.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        RecyclerView list = openDaily("kim", 3);
        View screen = openQualityCall(list);
        choose(screen.findViewById(R.id.view_quality_call), "I01", "01", "02");
        click(screen.findViewById(R.id.btn_save_call));
        synchronized (server) { // the stand-in answers no COA while the test holds it
            // The positive answer sends the save, and the popup is destroyed before its answer.
            answer(DialogInterface.BUTTON_POSITIVE);
            popup.pause().stop().destroy();
        }
        settle();
        screen = openQualityCall(list);
        synchronized (server) {
            spinner(screen.findViewById(R.id.view_quality_call), R.id.spn_product).setSpinnerValue("I03");
            settle();
            click(screen.findViewById(R.id.btn_delete_call)); // the product's key messages and the cancel
            answer(DialogInterface.BUTTON_POSITIVE);
            popup.pause().stop().destroy();
        }
        settle();
        // The fix lies inside the first plan's circle, so the check-in call goes straight to the
        // server.
        click(row(list, 0).findViewById(R.id.ll_gps));
        TodoPopupActivity map = awaitPopup();
        settle();
        fix(37.5664, 126.9780);
        synchronized (server) {
            click(map.findViewById(R.id.btn_call));
            popup.pause().stop().destroy();
        }
        settle();
        click(row(list, 1).findViewById(R.id.view_client_info));
        click(shadowOf(daily.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txv_act_02));
        synchronized (server) {
            answer(DialogInterface.BUTTON_POSITIVE);
            click(daily.findViewById(R.id.btn_manager_order));
            // Here the timeline itself is destroyed while both its delete and its instruction
            // request are pending.
            dailyScreen.pause().stop().destroy();
        }
        settle();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "large-land")
    public void tabletInLandscapeShowsDetailsInTheRightPane() throws Exception {
        // With the large-land qualifier, details open in the timeline's right pane, not in a popup
        // activity.
        RecyclerView list = openDaily("kim", 3);
        click(row(list, 0).findViewById(R.id.view_client_info));
        click(shadowOf(daily.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txv_act_01));
        // No activity is started; instead the client-info fragment fills ll_side_right.
        assertEquals(null, shadowOf(daily).getNextStartedActivityForResult());
        final Fragment right = daily.getSupportFragmentManager().findFragmentById(R.id.ll_side_right);
        assertEquals(com.melbetec.crm.visit.ui.schedule.VisitScheduleCustInfoFragment.class, right.getClass());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(right.getView(), R.id.tv_cust_client_name).length() > 0;
            }
        });

        // Opening the admin call replaces the client info in the same pane.
        click(((LinearLayout) row(list, 0).findViewById(R.id.ll_sub_row)).getChildAt(1).findViewById(R.id.ll_more_detail));
        assertEquals(com.melbetec.crm.todo.ui.daily.TodoAdminCallFragment.class,
                daily.getSupportFragmentManager().findFragmentById(R.id.ll_side_right).getClass());

        // The quality call is opened and the screen is turned to portrait before its answers
        // arrive, so they reach a fragment that the recreation removed.
        click(((LinearLayout) row(list, 0).findViewById(R.id.ll_sub_row)).getChildAt(0).findViewById(R.id.list_item));
        org.robolectric.RuntimeEnvironment.setQualifiers("+port");
        dailyScreen.recreate();
        settle(); // the quality call's answers reach it after the turn removed it
    }
}
