package com.melbetec.crm.todo.ui.daily;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalor.logiutility.util.MessageUtils;
import com.nortalor.logiutility.util.Utils;
import com.nortalor.logiutility.widget.BeoEditText;
import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.crm.aosp.recycler.DividerItemDecorationZero;
import com.melbetec.crm.base.ui.LogiFragment;
import com.melbetec.crm.todo.adapter.TodoDailyAdapter;
import com.melbetec.crm.todo.ui.dialog.CustActAction;
import com.melbetec.crm.todo.ui.dialog.VisitOrderDialogFragment;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.common.dept.BeoDeptView;
import com.melbetec.hybrid.common.interfaces.OnRowClickEventListener;
import com.melbetec.hybrid.kwcow.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoDailyFragment extends LogiFragment{

    /**
     * Event codes the host receives as actionMode. EVENT_CLIENT_INFO is intercepted here to open
     * the action menu; EVENT_ADD_DAILY_PLAN and EVENT_MAP are sent by this fragment's own buttons.
     */
    public static final int EVENT_GPS = 44032;  //ACTION MODE
    public static final int EVENT_CLIENT_INFO = 44033;  //ACTION MODE
    public static final int EVENT_MAIN_CALL_INFO = 44034;
    public static final int EVENT_SUB_CALL_INFO = 44035;
    public static final int EVENT_ADD_ACTIVITY = 44036;  //ACTION MODE

    public static final int EVENT_ADD_DAILY_PLAN = 44288;
    public static final int EVENT_MAP = 44289;

    private final int RESULT_DEPTH = 35;

    private BeoDeptView viewDept;
    private View viewDate;
    private BeoEditText edtDate;
    private TextView btnAdd;
    private TextView btnMap;
    private TextView btnManagerOrder;
    private RecyclerView listView;
    private TodoDailyAdapter adapter;

    private ButtonClickListener listener;

    /**
     * Holds LIST_DATA, the last merged plan list; written after each completed detail query and
     * copied into the saved state.
     */
    private Bundle bundleData = new Bundle();
    private boolean isDateLock = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // ROTATE is read back into isDateLock on restore; merging bundleData carries LIST_DATA
        // across recreation.
        outState.putBoolean("ROTATE", true);
        outState.putAll(bundleData);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily, container, false);

        initView(view);
        // Must run after initView, since it uses edtDate and the adapter; it chooses between a
        // fresh query and restoring saved rows.
        saveData( savedInstanceState);
        regEvent();

        return view ;
    }

    private void initView(View view){
        viewDept = (BeoDeptView)getChildFragmentManager().findFragmentById(R.id.view_dept);
        // RESULT_DEPTH_ONE is also the request code checked in onActivityResult.
        viewDept.setResultCode(BeoDeptView.RESULT_DEPTH_ONE);
        if(CoUtils.getEmpPermision(getContext()))
            hideFragment(viewDept);

        viewDate = view.findViewById(R.id.view_date);
        edtDate = (BeoEditText)viewDate.findViewById(R.id.et_dt);
        btnAdd = (TextView)view.findViewById(R.id.btn_add_cust);
        btnManagerOrder = (TextView)view.findViewById(R.id.btn_manager_order);
        btnMap = (TextView)view.findViewById(R.id.btn_map);
        listView = (RecyclerView)view.findViewById(R.id.listview);

        // The date field is disabled; its text is set in saveData and read as yyyyMMdd for every
        // query and forwarded event.
        edtDate.setEnabled(false);

        // The adapter is created once and reused if the view is rebuilt.
        if(adapter == null)
            adapter = new TodoDailyAdapter(getContext());
        listView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);

        listView.addItemDecoration(new DividerItemDecorationZero());
    }

    private void saveData( Bundle savedInstanceState){
        // This date text is shown on first creation and is the base for the allowed date range.
        String today = Utils.getCurrentTime(4);
        // A null bundle means first creation: show today and query the server. Otherwise the saved
        // bundle becomes bundleData and its LIST_DATA is shown without a request; if no search had
        // completed before saving, LIST_DATA is absent and the adapter gets null.
        if(savedInstanceState == null){
            edtDate.setText(today);
            searchDailyInfo();
        }else{
            isDateLock = savedInstanceState.getBoolean("ROTATE");
            bundleData = savedInstanceState;
            adapter.setListItem((List<Map<String, Object>>) bundleData.getSerializable("LIST_DATA"));
            adapter.notifyDataSetChanged();
        }

        // Applied on both paths, so a restored fragment also gets bounds computed from the current
        // date, with null as the second bound.
        edtDate.setMinMaxDate(Utils.getBeoEditMinMaxDate(today, 3, 0), null);
    }

    private void regEvent(){
        //조직도 데이터 변경.
        viewDept.setOnClickDeptViewListener(new BeoDeptView.OnClickDeptViewListener() {
            // A department change reloads the plan for the newly selected employee on the same
            // date.
            @Override
            public void OnChangeDeptView(String empId, String deptCode, Map<String, Object> empData) {
                searchDailyInfo();
            }
        });
        //일일업무계획 추가
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole current list with position and infoPosition of -1, which
                // selects the List overload of the host callback.
                if(listener != null)
                    listener.onClickEventListener(viewDept.getUserEMPID(), edtDate.getTextValue("yyyyMMdd"), EVENT_ADD_DAILY_PLAN, -1, -1, adapter.getListData());
            }
        });
        //상격자 지시사항
        btnManagerOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchManagerOrder();
            }
        });
        //지도
        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onClickEventListener(viewDept.getUserEMPID(), edtDate.getTextValue("yyyyMMdd"), EVENT_MAP, -1, -1, adapter.getListData());

            }
        });

        // Row events are forwarded with the current employee and date; the three callbacks differ
        // in whether a detail position is included and whether EVENT_CLIENT_INFO is intercepted.
        adapter.setOnRowClickEventListener(new OnRowClickEventListener() {
            @Override
            public void onRowClickEventListener(int eventType, int position, Map<String, Object> rowData) {
                if(listener != null) {
                    listener.onClickEventListener(viewDept.getUserEMPID(), edtDate.getTextValue("yyyyMMdd"), eventType, position, -1, rowData );
                }
            }

            @Override
            public void onRowClickEventListener(int eventType, int position, int infoPosition, Map<String, Object> infoData) {
                if(listener != null) {
                    // SEQ is written into the passed map before forwarding: infoPosition 0 gives
                    // SEQ 1, 2 gives 3, and -1 also gives 1.
                    infoData.put("SEQ", infoPosition == -1 ? 1 : infoPosition + 1);
                    listener.onClickEventListener(viewDept.getUserEMPID(), edtDate.getTextValue("yyyyMMdd"), eventType, position, infoPosition, infoData );
                }
            }

            @Override
            public void onRowCustInfoClickEventListener(View mainView, int eventType, int position, Map<String, Object> infoData) {
                // EVENT_CLIENT_INFO opens the action menu anchored to the tapped view instead of
                // reaching the host; every other code is forwarded with infoPosition -1.
                if (eventType == EVENT_CLIENT_INFO) {
                    showCustActionView(mainView, infoData, eventType, position);
                } else {
                    if (listener != null) {
                        listener.onClickEventListener(viewDept.getUserEMPID(), edtDate.getTextValue("yyyyMMdd"), eventType, position, -1, infoData);
                    }
                }
            }
        });
    }
    //고객 액션 메뉴 (첫 항목: 이벤트 전달, 두 번째: 삭제)
    private void showCustActionView(View mainView, final Map<String, Object> infoData, final int eventId, final int position){
        CustActAction custMenuAction = new CustActAction(getActivity(), mainView);
        // The row must contain PLAN_YN; its text is handed to the menu.
        custMenuAction.setPlanYN(infoData.get("PLAN_YN").toString());
        custMenuAction.setOnActionClickListener(new CustActAction.OnActionClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on views other than the two action ids do nothing.
                switch (view.getId()) {
                    case R.id.txv_act_01:
                        if(listener != null)
                            listener.onClickEventListener(viewDept.getUserEMPID(), edtDate.getTextValue("yyyyMMdd"), eventId, position, -1, infoData );
                        break;
                    case  R.id.txv_act_02:
                        qaDeleteToDoPlan(infoData);
                        break;
                }
            }
        });
        custMenuAction.showAsDropDownOnCenter(mainView);
    }
    //삭제 처리
    private void qaDeleteToDoPlan(final Map<String, Object> data){
        // Deletion runs only from the positive button; the negative listener is null, so declining
        // just closes the dialog.
        MessageUtils.kor_YesNoMessage(getContext(), getString(R.string.txt_alram),
                getString(R.string.msg_qa_delete_todo_plan), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteToDoPlan( data);
                    }
                }, null);
    }

    private void deleteToDoPlan( Map<String, Object> data) {
        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();

        // Deletes by the plan's SALES_PLAN_NO, sending the employee selected in the picker.
        request.addCOA("TODO_DAILYREPORT_D_001");
        request.addSendValue("EMP_ID", viewDept.getUserEMPID());
        request.addSendValue("IN_SALES_PLAN_NO", data.get("SALES_PLAN_NO").toString());

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                // The user may have left the screen before the answer arrived.
                if (!isAdded() || response.getListData() == null)
                    return;

                // Any non-null list counts as success, even an empty one; confirming the message
                // reloads the plan for the same employee and date.
                MessageUtils.viewMessageReturn(getContext(),
                        getString(R.string.txt_alram),
                        getString(R.string.msg_delete),
                        getString(R.string.txt_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                searchDailyVisitInfo();
                            }
                        });
            }
        });
        client.execute(request);
    }

    //데이타 검색
    public void searchDailyInfo(){
        // Public reload entry; it only starts the first request of the two-step chain.
        searchDailyVisitInfo();
    }
    //일일계획
    private void searchDailyVisitInfo(){
        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();

        request.addCOA("TODO_DAILYREPORT_R_001");
        request.addSendValue("EMP_ID", viewDept.getUserEMPID());
        request.addSendValue("PLAN_DT", edtDate.getTextValue("yyyyMMdd"));
        request.addSendValue("IN_JOB_ID", "M-TODO");

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                // A missing list leaves the current rows on screen, an empty list clears the
                // adapter, and any rows start the detail query; the adapter is updated only when
                // that second reply arrives.
                if(response.getListData() == null)
                    return;
                else{
                    System.out.println(response.getListData().toString());
                    if(response.getListData().size() > 0)
                        searchSubDailyInfo(response.getListData());
                    else {
                        adapter.setListItem(null);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        client.execute(request);
    }
    //일일 방문내역
    private void searchSubDailyInfo( final List<Map<String, Object>> mainList){
        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();
        //객실 방문내역
        for (Map mainInfo: mainList) {
            request.addCOA("TODO_DAILYREPORT_R_002");
            request.addSendValue("IN_SALES_PLAN_NO", mainInfo.get("SALES_PLAN_NO").toString());
        }

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                int mainIdx = 0;
                System.out.println("*************************Coa Count : " + response.getCoaCount());
                // mainIdx advances for every COA, so a COA without list data leaves its plan row
                // without sub-rows and later results stay on their own plan rows.
                for(int idx = 0; idx < response.getCoaCount(); idx ++){
                    System.out.println("select coa : " + idx );
                    response.selectCOA(idx);
                    if(response == null || response.getListData() == null) {
                        mainIdx = mainIdx + 1;
                        continue;
                    }

                    List<Map<String, Object>> payloadList = new ArrayList<>();
                    for (Map<String, Object> infoData:response.getListData()) {
                        // Each detail row is tagged with the COA it came from, the same key the
                        // placeholder row carries.
                        infoData.put("COA", "TODO_DAILYREPORT_R_002");
                        payloadList.add(infoData);
                    }
                    //객실 방무내역 없을 경우 추가
                    if(payloadList.size() <= 1)
                        payloadList.add(getDummyAdminCall());

                    // Stops merging if the reply has more COAs than plan rows.
                    if(mainList.size() <= mainIdx)
                        break;

                    mainList.get(mainIdx).put("SUB_ROW", payloadList);
                    mainIdx = mainIdx + 1;
                }
                System.out.println("*************************Coa murge end : " + response.getCoaCount());
                // The merged list is stored for saved state and shown; a plan row whose COA had no
                // list gets no SUB_ROW key.
                bundleData.putSerializable("LIST_DATA", (Serializable) mainList);
                adapter.setListItem(mainList);
                adapter.notifyDataSetChanged();
            }
        });
        client.execute(request);
    }
    //지사 방문내역 없을 경우 더미
    private Map<String, Object> getDummyAdminCall(){
        // A new map is built per call, so plan rows never share a placeholder; DUMMY holds the
        // string "true".
        Map<String, Object> dumyMap = new HashMap<>();
        dumyMap.put("COA", "TODO_DAILYREPORT_R_009");
        dumyMap.put("CAMPAIGN_GROUP","CA");
        dumyMap.put("DUMMY","true");
        return dumyMap;
    }
    //상격자 지시사항
    private void searchManagerOrder(){
        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();

        request.addCOA("PLAN_VISITAPPROVAL_R_002");
        request.addSendValue("EMP_ID", viewDept.getUserEMPID());
        request.addSendValue("PLAN_DT", edtDate.getTextValue("yyyyMMdd"));

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                // Nothing is shown when the fragment is detached or the reply is empty; otherwise
                // only the first row is used.
                if (!isAdded() || response.getListData() == null || response.getListData().size() <= 0)
                    return;
                else{
                    String comments = response.getListData().get(0).get("COMMENTS").toString();
                    // An empty COMMENTS string means there is no order, so a toast replaces the
                    // dialog; the row must contain COMMENTS.
                    if(comments.equals(""))
                        MessageUtils.viewToastMessage(getContext(), getString(R.string.err_no_manager_order));
                    else
                        showManagerOrder( response.getListData().get(0));
                }
            }
        });
        client.execute(request);
    }

    private void showManagerOrder(final Map<String, Object> data){
        VisitOrderDialogFragment visitOrderView = new VisitOrderDialogFragment();

        Bundle bundle = new Bundle();
        // The whole first reply row is passed to the dialog as its ORDER argument.
        bundle.putSerializable("ORDER", (Serializable)data);
        visitOrderView.setArguments(bundle);

        visitOrderView.show(getSupportFragmentManager(), "dialog_layout");
    }
    /**
     * ====================================== INNER INTERFACE ====================================
     */
    public interface ButtonClickListener{
        /**
         * The List overload is used by the add and map buttons with both positions -1; the Map
         * overload carries a single plan row or detail map.
         */
        void onClickEventListener(String empId, String strDt, int actionMode, int position, int infoPosition, List<Map<String, Object>> mapData);
        void onClickEventListener(String empId, String strDt, int actionMode, int position, int infoPosition, Map<String, Object> rowData);
    }

    /**
     * ====================================== OVERRIDE METHOD ====================================
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to an activity that does not implement ButtonClickListener throws
        // ClassCastException.
        if (context instanceof ButtonClickListener)
            listener = (ButtonClickListener) context;
        else
            throw new ClassCastException(context.toString() + " must implement " + getClass().getSimpleName() + ".ButtonClickListener");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Handles the picker's selection result; the employee map in the SELECT extra updates
            // the picker, whose change listener then reloads the plan.
            if (requestCode == BeoDeptView.RESULT_DEPTH_ONE) {
                Map<String, Object> empData = (Map<String, Object>) data.getSerializableExtra("SELECT");
                viewDept.setDeptInfo(empData, true);
            }
        }
    }


}
