package com.melbetec.crm.todo.ui.daily;

import android.content.Intent;
import android.os.Bundle;

import com.nortalor.logiutility.util.AndroidUtils;
import com.melbetec.crm.base.ui.LogiFragment;
import com.melbetec.crm.base.ui.LogiToolFragmentActivity;
import com.melbetec.crm.visit.ui.plan.VisitCallMapFragment;
import com.melbetec.crm.visit.ui.plan.VisitPlanMapFragment;
import com.melbetec.crm.visit.ui.schedule.VisitScheduleCustInfoFragment;
import com.melbetec.hybrid.kwcow.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TodoDailyActivity extends LogiToolFragmentActivity implements TodoDailyFragment.ButtonClickListener
                                                                         , TodoAdminCallFragment.SaveCallBack
                                                                         , TodoDailyActivityAddFragment.OnAddActivityListener
                                                                         , VisitCallMapFragment.OnAddActivityListener
                                                                         , TodoQualityCallFragment.SaveQualityCallBack {
    // 일일업무 보고서

    public static final int RESULT_ACTIVITY = 60928;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setMainView(R.layout.activity_todo_daily);
        slidingPaneNone();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Drops any detail fragment restored into the right pane.
        removeAllFragment();
    }

    @Override
    public void onClickEventListener(String empId, String strDt, int eventId, int index, int sub_row_position, Map<String, Object> data) {
        // Writes the positions into the caller's own map, so the map handed on as CALL_INFO or
        // CUST_INFO carries MAIN_POSITION and SUB_ROW_POSITION.
        data.put("MAIN_POSITION", index);
        data.put("SUB_ROW_POSITION", sub_row_position);
        switch (eventId){
            case TodoDailyFragment.EVENT_GPS:
                System.out.println("***********GPS************");
                showCallMap(empId,data);
                break;
            case TodoDailyFragment.EVENT_CLIENT_INFO:
                System.out.println("***********고객정보************");
                showCustInfo(data);
                break;
            case TodoDailyFragment.EVENT_MAIN_CALL_INFO:
                System.out.println("***********방문정보************");
                showQualityCall(empId, data);
                break;
            case TodoDailyFragment.EVENT_SUB_CALL_INFO:
                System.out.println("***********방문정보2************");
                showAdminCall(empId, data);
                break;
            // Only logs; no screen is opened for this event.
            case TodoDailyFragment.EVENT_ADD_ACTIVITY:
                System.out.println("***********추가************");

                break;

        }

    }

    public void showCallMap(String empId, Map<String, Object> custInfo) {
        // Every show method except showCustInfo sets this tag to false before opening the detail.
        findViewById(R.id.ll_side_left).setTag(false);

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.txt_gps_call_en));
        bundle.putSerializable("CUST_INFO", (Serializable) custInfo);

        removeAllFragmentAfterInsideFragment(VisitCallMapFragment.class.getName(), bundle);

    }

    /**
     * List-based overload; events other than the two handled here are ignored.
     */
    @Override
    public void onClickEventListener(String empId, String strDt, int eventId, int index, int sub_row_position, List<Map<String, Object>> data) {
        switch (eventId) {
            case TodoDailyFragment.EVENT_ADD_DAILY_PLAN:
                showAddAvtivityList();
                break;
            case TodoDailyFragment.EVENT_MAP:
                showMap(empId, data);
                break;
        }
    }

    private void showCustInfo(Map<String, Object> data){
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.txt_client_info));
        bundle.putSerializable("CUST_DATA", (Serializable) data);

        removeAllFragmentAfterInsideFragment(VisitScheduleCustInfoFragment.class.getName(), bundle);

    }

    public void showMap(String empId, List<Map<String, Object>> custList) {
        findViewById(R.id.ll_side_left).setTag(false);

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.txt_gps_call_en));
        bundle.putSerializable("CUST_LIST", (Serializable) custList);

        removeAllFragmentAfterInsideFragment(VisitPlanMapFragment.class.getName(), bundle);

    }

    public void showQualityCall(String empId, Map<String, Object> custInfo) {
        System.out.println("custInfo : " + custInfo.toString());

        findViewById(R.id.ll_side_left).setTag(false);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.txt_quality_call_eng));
        bundle.putString("EMP_ID", empId);
        bundle.putSerializable("CALL_INFO", (Serializable) custInfo);

        removeAllFragmentAfterInsideFragment(TodoQualityCallFragment.class.getName(), bundle);
    }

    public void showAdminCall(String empId, Map<String, Object> custInfo) {
        findViewById(R.id.ll_side_left).setTag(false);

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.txt_admin_call_eng));
        bundle.putString("EMP_ID", empId);
        // The cast throws ClassCastException if the map is not Serializable.
        bundle.putSerializable("CALL_INFO", (Serializable) custInfo);


        removeAllFragmentAfterInsideFragment(TodoAdminCallFragment.class.getName(), bundle);
    }

    public void showAddAvtivityList(){

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.txt_add_daily_activity));

        findViewById(R.id.ll_side_left).setTag(false);

        removeAllFragmentAfterInsideFragment(TodoDailyActivityAddFragment.class.getName(), bundle);
    }
        private void removeAllFragmentAfterInsideFragment(String name, Bundle bundle) {
        System.out.println("******************removeAllFragmentAfterInsideFragment : " + name);
        if (AndroidUtils.isTablet(this)) {
            if (AndroidUtils.isLandscape(this)) {
                // 태블릿 가로모드일때만 실행
                removeAllFragment();
                insideFragment(name, R.id.ll_side_right, bundle);
            } else {
                // 태블릿 세로모드
                startActivity(name, bundle);
            }
        } else {
            // 폰형 
            startActivity(name, bundle);
        }
    }

    private void startActivity(String name, Bundle bundle) {
        System.out.println("******************startActivity : " + name);
        Intent intent = new Intent(TodoDailyActivity.this, TodoPopupActivity.class);
        // The popup receives the fragment class name under FRAGMENT_NAME alongside the bundle's
        // other extras.
        bundle.putString("FRAGMENT_NAME", name);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_ACTIVITY);
    }

    private void removeAllFragment() {
        System.out.println("******************remove All Fragment");
        // Only the fragment currently in the right pane is looked up, and it is removed by its
        // class name.
        LogiFragment logiFragment = (LogiFragment) getSupportFragmentManager().findFragmentById(R.id.ll_side_right);

        if(logiFragment!=null) {
            System.out.println("** remove fragment : " + logiFragment.getClass().getName());
            removeFragment(logiFragment.getClass().getName());
        }
    }

    // 관리자 콜 이동
    @Override
    public void onSaveListener(int status) {

        removeAllFragment();
        TodoDailyFragment dailyFragment = (TodoDailyFragment) getSupportFragmentManager().findFragmentById(R.id.ll_side_left);
        dailyFragment.searchDailyInfo();
    }

    // 추가활동 저장시
    @Override
    public void onAddActivitySaveListener() {

        removeAllFragment();
        TodoDailyFragment dailyFragment = (TodoDailyFragment) getSupportFragmentManager().findFragmentById(R.id.ll_side_left);
        dailyFragment.searchDailyInfo();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        System.out.println("public********************************************" + this.getClass().getSimpleName());
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        // A null intent skips the refresh; resultCode is not checked, so any non-null result for
        // RESULT_ACTIVITY refreshes the list.
        if(intent!=null){
            System.out.println("protected void onActivityResult(int requestCode, int resultCode, Intent data) : " + requestCode);

            if (requestCode == RESULT_ACTIVITY) {
                System.out.println("requestCode == RESULT_ACTIVITY");

                onAddActivityCloseListener();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAddActivityCloseListener() {
        // Shared by popup results and by fragments that close themselves, so every path ends with
        // an empty right pane and a fresh daily search.
        removeAllFragment();
        TodoDailyFragment dailyFragment = (TodoDailyFragment) getSupportFragmentManager().findFragmentById(R.id.ll_side_left);

        dailyFragment.searchDailyInfo();
    }
}
