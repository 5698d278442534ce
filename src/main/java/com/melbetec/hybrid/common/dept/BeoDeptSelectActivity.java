/*
 * Lists organization rows fetched from the server and either returns the tapped row to the caller
 * or logs in as the tapped employee. The "select" extra picks the mode. Bridge mode loads an
 * employee list with CO_LOGIN_R_002; tapping an employee runs CO_LOGIN_T_001, stores the login
 * data and opens MainActivity. Corps mode loads SY_ORGTREE_R_002 filtered by flag1 and flag2, and
 * returns the tapped row as the "SELECT" extra with RESULT_OK. Both lists pass through
 * makeGubunData and then parseList before reaching the shared adapter, which the search box
 * filters; option, selectedOption, flag1 and flag2 survive recreation through the saved-state
 * bundle.
 */
package com.melbetec.hybrid.common.dept;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nortalor.logiutility.util.AndroidUtils;
import com.nortalor.logiutility.util.MessageUtils;
import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.crm.aosp.recycler.DividerItemDecoration;
import com.melbetec.crm.base.ui.LogiToolFragmentActivity;
import com.melbetec.hybrid.common.AutoCommonCodeDownload;
import com.melbetec.hybrid.common.DBHelper;
import com.melbetec.hybrid.common.User;
import com.melbetec.hybrid.common.dept.adapter.CorpListAdapter;
import com.melbetec.hybrid.common.interfaces.OnItemClickListener;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.main.ui.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeoDeptSelectActivity extends LogiToolFragmentActivity {

    private RecyclerView listView;
    private EditText serchText;
    /**
     * Created once in initView and shared by both response callbacks, the click handler and the
     * search watcher.
     */
    private CorpListAdapter adapter;
    // Corp list INTENT
    private String option = DeptDefine.OPTION_ALL_SELECT;
    // Corp Select , Bridge Select
    private String selectedOption = DeptDefine.OPTION_ALL_SELECT;
    // 계열사 조회 조건
    private String flag1 = "";
    // 부서조회 조건
    private String flag2 = "";

    /**
     * initView must run before regEvent, because regEvent attaches listeners to the adapter and
     * search field that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.native_corp_list_activity);

        slidingPaneNone();

        initView();
        regEvent();

        if (savedInstanceState == null) {

            getArgumentData(getIntent().getExtras());

        } else {

            getSaveInstance(savedInstanceState);

        }
    }


    /**
     * The key check reads the launch intent's extras while the values come from b. Any select
     * value other than bridge or corps, or a missing key, leaves the list empty. Corps mode copies
     * gubun and both flags into the fields before querying, so the click rules and
     * onSaveInstanceState see the same values.
     */
    private void getArgumentData(Bundle b) {
        if (getIntent().getExtras() != null && getIntent().getExtras()
                .containsKey(DeptDefine.OPTION_SELECT_TYPE)) {

            selectedOption = b.getString(DeptDefine.OPTION_SELECT_TYPE);

            if (selectedOption.equals(DeptDefine.SELECT_TYPE_BRIDGE)) {

                getAdminLoginList();

            } else if (selectedOption.equals(DeptDefine.SELECT_TYPE_CORPS)) {

                option = b.getString(DeptDefine.OPTION_SELECT_GUBUN);
                flag1 = b.getString(DeptDefine.OPTION_FLAG1);
                flag2 = b.getString(DeptDefine.OPTION_FLAG2);

                getCorpList(flag1, flag2);
            }
        }
    }

    /**
     * Reads the four keys that onSaveInstanceState writes.
     */
    private void getSaveInstance(Bundle b) {
        // Corp list INTENT
        option = b.getString(DeptDefine.OPTION_SELECT_GUBUN);
        // Corp Select , Bridge Select
        selectedOption = b.getString(DeptDefine.OPTION_SELECT_TYPE);

        flag1 = b.getString(DeptDefine.OPTION_FLAG1);
        flag2 = b.getString(DeptDefine.OPTION_FLAG2);

        // An empty adapter reruns the query for the restored mode, and a filled one is only
        // redrawn.
        if (adapter.getOrgItemCount() == 0) {
            getArgumentData(b);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The rows go through makeGubunData with gubun "emp", which returns them unchanged, so only
     * parseList trims them by dropping DEPT_LVL 1 rows. An empty result shows err_no_list, and any
     * exception while building the list is shown as a toast with its text.
     */
    private void getAdminLoginList() {

        final LogiClient client = new LogiClient(this);
        LogiRequest request = new LogiRequest();

        request.addCOA("CO_LOGIN_R_002");
        request.addSendValue("IN_EMP_ID", "SUPER");

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                try {
                    if (response.getListData().size() > 0) {
                        if (adapter != null) {
                            adapter.setCopsList(parseList(makeGubunData(DeptDefine.OPTION_SELECT_DATA_EMP,
                                    response.getListData())));
                            adapter.notifyDataSetChanged();

                        }
                    } else {
                        MessageUtils.viewToastMessage(BeoDeptSelectActivity.this,
                                getString(R.string.err_no_list));
                    }
                } catch (Exception e) {
                    MessageUtils.viewToastMessage(BeoDeptSelectActivity.this,
                            e.toString());
                    e.printStackTrace();
                }
            }
        });

        client.execute(request);
    }

    /**
     * An empty flag becomes "ALL", and every flag is uppercased, so "sale" is sent as "SALE" and
     * "" as "ALL". IN_YYYYMM is the first six characters of the stored server date.
     */
    private void getCorpList(String flag1, String flag2) {

        final LogiClient client = new LogiClient(this);
        LogiRequest request = new LogiRequest();

        request.addCOA("SY_ORGTREE_R_002");
        request.addSendValue("IN_FLAG1", // 계열사 조회 조건
                (flag1.equals("") ? DeptDefine.OPTION_FLAG1_ALL : flag1).toUpperCase());
        request.addSendValue("IN_FLAG2", // 부서 조회 조건
                (flag2.equals("") ? DeptDefine.OPTION_FLAG2_ALL : flag2).toUpperCase());
        request.addSendValue("IN_EMP_ID", User.getUserEMPID(BeoDeptSelectActivity.this)); // 조회 대상 사원번호
        request.addSendValue("IN_WK_PERMISSOIN",
                User.getPermision(BeoDeptSelectActivity.this));
        // 메뉴별 권한을 전송
        request.addSendValue("IN_YYYYMM", User.getServerDate(BeoDeptSelectActivity.this)
                .substring(0, 6));

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                try {
                    if (response.getListData().size() > 0) {

                        if (adapter != null) {
                            // The picker's gubun filters the rows: for "dept" makeGubunData drops
                            // the employees, for all and emp parseList alone trims the response.
                            adapter.setCopsList(parseList(makeGubunData(option,
                                    response.getListData())));
                            adapter.notifyDataSetChanged();

                        }
                    } else {

                        MessageUtils.viewToastMessage(BeoDeptSelectActivity.this, getString(R.string.err_no_list));

                    }
                } catch (Exception e) {
                    MessageUtils.viewToastMessage(BeoDeptSelectActivity.this, e.toString());

                    e.printStackTrace();

                }
            }
        });

        client.execute(request);
    }

    /**
     * The adapter is created only when it is still null, so an existing instance is reattached
     * rather than replaced.
     */
    private void initView() {

        listView = (RecyclerView) findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new CorpListAdapter();
        }

        listView.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL);
        listView.addItemDecoration(divider);

        serchText = (EditText) findViewById(R.id.serchText);
    }

    private void regEvent() {
        adapter.setOnItemClickListener(new OnItemClickListener() {

            // In bridge mode only employee rows (DEPT_LVL "99") may be picked. In corps mode gubun
            // "" and "dept" return any tapped row, "emp" has its own check below, and any other
            // gubun ignores the tap.
            @Override public void OnItemClickListener(int index, Map<String, Object> map) {

                // Event Type : 브릿지로그인, 부서선택 (Search box)
                if (selectedOption.equals(DeptDefine.SELECT_TYPE_BRIDGE)) { // Bridge Login

                    // DEPT_LVL : 1 - 계열사, 99-부서, 사원
                    if (!map.get("DEPT_LVL").toString().equals(DeptDefine.OPTION_SELECT_DEPT_LEVEL_EMP)) {

                        MessageUtils.viewToastMessage(BeoDeptSelectActivity.this, "부서는 선택할 수 없습니다.");

                        return;
                    }

                    // An employee row carries the employee id in DEPT_CD, and checkLogin sends it
                    // as both user id and employee id.
                    checkLogin(map.get("DEPT_CD").toString());

                } else if (selectedOption.equals(DeptDefine.SELECT_TYPE_CORPS)) { // Corp Select

                    if (option.equals(DeptDefine.OPTION_ALL_SELECT)) {

                        sendItem(map);
                    } else if (option.equals(DeptDefine.OPTION_SELECT_DATA_EMP)) { // Employee Level(Final)

                        // With gubun "emp", a row whose DEPT_LVL is not 99 is accepted only when
                        // flag2 equals "SALE". With the default flag2 "ALL", a department tap is
                        // rejected.
                        if (!map.get("DEPT_LVL").toString().equals(DeptDefine.OPTION_SELECT_DEPT_LEVEL_EMP)
                                && !flag2.equals(DeptDefine.OPTION_FLAG2_DEPT)) {

                            MessageUtils.viewToastMessage(BeoDeptSelectActivity.this, "부서는 선택할 수 없습니다.");

                            return;

                        }

                        sendItem(map);
                    } else if (option.equals(DeptDefine.OPTION_SELECT_DATA_DEPT)) { // Department Level(Final)

                        sendItem(map);
                    }
                }
            }
        });

        serchText.addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {

                // The whole current text is read on every edit and the adapter refilters its rows
                // from it; the redraw after filter makes the change visible.
                String searchString = serchText.getText().toString();

                adapter.filter(searchString);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 구분이 전체/사원이 아닌 경우 DEPT_LVL 99 항목을 제외한 목록을 만든다.
     */
    private List<Map<String, Object>> makeGubunData(String option, List<Map<String, Object>> dataList) {

        // For "" and "emp" the same list instance comes back with no copy. Otherwise kept rows are
        // copied into new HashMaps, so parseList's later puts do not touch the response maps.
        if (option.equals(DeptDefine.OPTION_ALL_SELECT)
                || option.equals(DeptDefine.OPTION_SELECT_DATA_EMP)) {
            return dataList;
        }

        List<Map<String, Object>> listTemp = new ArrayList<>();

        for (Map<String, Object> map : dataList) {
            if (!map.get("DEPT_LVL").toString().equals(DeptDefine.OPTION_SELECT_DEPT_LEVEL_EMP)) {
                listTemp.add(new HashMap<>(map));
            }
        }
        return listTemp;

    }

    /**
     * Drops DEPT_LVL "1" rows and then writes CUSTOM_DISPLAY_NM into each kept map in place. The
     * prefix is DEPTNMS, else DEPT_CD_P_NM, else empty: DEPTNMS "Sales" with DEPT_NM "Team A"
     * gives "Sales Team A", and neither key gives " Team A". Each row needs DEPT_LVL and DEPT_NM,
     * because a null value throws, and the callers' catch turns that into a toast.
     */
    private List<Map<String, Object>> parseList(List<Map<String, Object>> dataList) {

        List<Map<String, Object>> listTemp = new ArrayList<>();

        // DEPT_LVL의 값이 1(그룹) 인 항목은 목록에서 제외
        for (Map<String, Object> map : dataList) {
            if (map.get("DEPT_LVL").toString().equals("1")) {
                continue;
            }
            listTemp.add(map);
        }

        // Corp name + Dept Name
        for (int i = 0; i < listTemp.size(); i++) {
            String nameText = "";

            if (listTemp.get(i).containsKey("DEPTNMS")) {
                nameText = listTemp.get(i).get("DEPTNMS").toString();
            } else if (listTemp.get(i).containsKey("DEPT_CD_P_NM")) {
                nameText = listTemp.get(i).get("DEPT_CD_P_NM").toString();
            }

            listTemp.get(i)
                    .put("CUSTOM_DISPLAY_NM", nameText + " " + listTemp.get(i).get("DEPT_NM").toString());
        }

        return listTemp;
    }

    /**
     * An empty result shows err_bridge_login_no_data and stays on the list.
     */
    private void checkLogin(final String empId) {
        final LogiClient client = new LogiClient(this);

        LogiRequest request = new LogiRequest();

        request.addCOA("CO_LOGIN_T_001");
        request.addSendValue("IN_USER_ID", empId);
        request.addSendValue("IN_EMP_ID", empId);

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                try {
                    if (response.getListData().size() > 0) {

                        setLoginData(response, empId);

                    } else {
                        MessageUtils.viewToastMessage(BeoDeptSelectActivity.this,
                                getString(R.string.err_bridge_login_no_data));
                    }
                } catch (Exception e) {
                    MessageUtils.viewToastMessage(BeoDeptSelectActivity.this, e.toString());

                    e.printStackTrace();

                }
            }
        });

        client.execute(request);
    }

    /**
     * When a different, non-empty employee id was stored, DBHelper data is deleted before the new
     * login data is written.
     */
    private void setLoginData(LogiResponse mapResData, String empId) {
        String oldEmpId = User.getUserEMPID(BeoDeptSelectActivity.this);

        if (oldEmpId.length() > 0 && !oldEmpId.equals(empId)) {
            DBHelper db = new DBHelper(this);
            db.deleteData();
        }

        // 부서 사원 1명일 경우 해당 사원으로 로그인 정보 셋팅해서 MAIN 호출
        if (mapResData.getListData().size() == 1) {
            // Login ID save by Preference
            AndroidUtils.setSharedPreferences(this, "USER_INFO", "LOGINID", empId);

            // Update User Info To Application
            setLoginInfo(mapResData.getMapData());

            // String.valueOf turns a missing CODE_DOWN into "null", which is not "Y", so
            // MainActivity opens without a download.
            if (String.valueOf(mapResData.getData("CODE_DOWN")).equals("Y")) {
                download();
            } else {
                startMainActivity();
            }
        } else { // 부서 사원 2명 이상 일 경우 CROP 조회모드로 MAIN 호출

            // 최초 사원데이터 로그인 정보 셋팅
            setLoginInfo(mapResData.getMapData());

            // 사원목록 저장
            app.getOrganizationManager().setOrgList(mapResData.getListData());

            // 권한이 1 이 아닌 첫 사원 정보로 로그인 정보 설정
            for (Map<String, Object> item : mapResData.getListData()) {
                // Rows whose WORK_PERMISSION is "1" are skipped. If every row is "1", the login
                // info set from getMapData stays. This branch saves no LOGINID preference and runs
                // no code download.
                if (!String.valueOf(item.get("WORK_PERMISSION")).equals("1")) {
                    setLoginInfo(item);
                    break;
                }
            }

            startMainActivity();
        }
    }

    private void setLoginInfo(Map<String, Object> data) {
        AndroidUtils.setLoginInfo(this, "USER_INFO", data);
    }

    /**
     * MainActivity is started only from the listener after the download finishes, not right after
     * download() returns.
     */
    private void download() {
        AutoCommonCodeDownload autoDownload = new AutoCommonCodeDownload(
                BeoDeptSelectActivity.this);
        autoDownload.setOnCommonCodeDownloadListener(
                new AutoCommonCodeDownload.OnCommonCodeDownloadListener() {
                    @Override public void onDownloadAfter() {
                        startMainActivity();
                    }
                });
        autoDownload.download();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and removes the
     * activities above it. finish() then drops this picker.
     */
    private void startMainActivity() {

        Intent intent = new Intent(BeoDeptSelectActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The launching intent is reused as the result, so the caller gets its own select, gubun and
     * flag extras back next to SELECT. The cast requires the row map to be Serializable.
     */
    private void sendItem(Map<String, Object> map) {
        Intent i = getIntent();
        i.putExtra("SELECT", (Serializable) map);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Keys must match the ones getSaveInstance reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(DeptDefine.OPTION_SELECT_GUBUN, option);
        outState.putString(DeptDefine.OPTION_SELECT_TYPE, selectedOption);
        outState.putString(DeptDefine.OPTION_FLAG1, flag1);
        outState.putString(DeptDefine.OPTION_FLAG2, flag2);

        super.onSaveInstanceState(outState);
    }

}
