package com.melbetec.crm.todo.ui.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.nortalor.logiutility.dto.CodeDto;
import com.nortalor.logiutility.util.MessageUtils;
import com.nortalor.logiutility.widget.BeoSpinner;
import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.crm.aosp.recycler.DividerItemDecorationZero;
import com.melbetec.crm.base.ui.LogiFragment;
import com.melbetec.crm.todo.adapter.TodoAddCustAdapter;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.common.User;
import com.melbetec.hybrid.common.dept.BeoDeptView;
import com.melbetec.hybrid.kwcow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TodoDailyActivityAddFragment extends LogiFragment {

    /**
     * Host activity set in onAttach; it is told only after a save request returns rows.
     */
    private OnAddActivityListener listener;
    //view
    private BeoDeptView viewDept;
    private BeoSpinner spnGubun;
    private EditText edtSearchText;
    private Button btnSearch;
    private CheckBox chkPlan;
    private Button btnSave;

    private RecyclerView listView;
    private TodoAddCustAdapter adapter;

    /**
     * Backing list handed by reference to the adapter; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps reading the same object.
     */
    private List<Map<String, Object>> clientListData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_activity_add, container, false);
        initView(view);
        regEvent();
        return view;
    }

    private void initView(View view){
        // The department picker is a child fragment declared in the layout, so it is looked up
        // through the child fragment manager; it must exist before regEvent attaches its listener.
        viewDept = (BeoDeptView)getChildFragmentManager().findFragmentById(R.id.fragment_dept);
        // The result code set here is the request code that onActivityResult matches when a
        // department selection comes back.
        viewDept.setResultCode(BeoDeptView.RESULT_DEPTH_TWO);
        // When the permission check returns true the picker is hidden, but it is still read for
        // IN_DEPT_EMP in every query.
        if(CoUtils.getEmpPermision(getContext())){
            hideFragment(viewDept);
        }
        spnGubun = (BeoSpinner)view.findViewById(R.id.spn_gubun);
        edtSearchText = (EditText)view.findViewById(R.id.edt_search_text);
        btnSearch = (Button)view.findViewById(R.id.btn_search);
        chkPlan = (CheckBox)view.findViewById(R.id.cb_plan);
        btnSave = (Button)view.findViewById(R.id.btn_save);
        listView = (RecyclerView)view.findViewById(R.id.listview);

        // Search type options, with codes "1" and "2", whose selected code is sent as
        // IN_SEARCH_FLAG.
        List<CodeDto> list = new ArrayList<>();
        list.add(new CodeDto(getString(R.string.txt_cust), "1"));
        list.add(new CodeDto(getString(R.string.txt_client), "2"));
        spnGubun.initSpinner(list);

        // The adapter is created once and reused if the view is rebuilt, so it keeps wrapping the
        // same clientListData.
        if(adapter == null)
            adapter = new TodoAddCustAdapter(getContext(), clientListData);
        listView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);

        listView.addItemDecoration(new DividerItemDecorationZero());
    }

    /**
     * All triggers below call the same query with the filter values read at that moment; each call
     * sends its own request.
     */
    private void regEvent(){
        viewDept.setOnClickDeptViewListener(new BeoDeptView.OnClickDeptViewListener() {
            @Override
            public void OnChangeDeptView(String empId, String deptCode, Map<String, Object> empData) {
                getClientList();
            }
        });

        //검색
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClientList();
            }
        });
        //체크
        chkPlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getClientList();
            }
        });
        //저장
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read from the adapter at click time; an empty selection is
                // rejected in addVisitActivityList.
                addVisitActivityList(adapter.getSelectedList());
            }
        });
    }

    /**
     * ====================================== LIFE CYCLE ====================================
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * ====================================== VIEW ACTION ====================================
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker's request code is handled; the chosen employee
        // map arrives in the "SELECT" extra and is pushed back into the picker.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BeoDeptView.RESULT_DEPTH_TWO) {
                Map<String, Object> empData = (Map<String, Object>) data.getSerializableExtra("SELECT");
                viewDept.setDeptInfo(empData, true);
            }
        }
    }

    /**
     * ====================================== Call SERVER ====================================
     */
    private void getClientList(){
        // Rows are cleared and the list redrawn before the request, so a missing or empty reply
        // leaves the list empty instead of showing the previous search.
        clientListData.clear();

        adapter.notifyDataSetChanged();

        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();

        request.addCOA("TODO_DAILYREPORT_R_006");
        // IN_EMP_ID is the logged-in user, while IN_DEPT_EMP is the employee chosen in the picker;
        // the plan date comes from User.getServerDate.
        request.addSendValue("IN_EMP_ID", User.getUserEMPID(getContext()));
        request.addSendValue("IN_DEPT_EMP", viewDept.getUserEMPID());
        request.addSendValue("IN_PLAN_DT",  User.getServerDate(getContext()));
        request.addSendValue("IN_PLAN_CHECK", chkPlan.isChecked()?"Y":"N");
        request.addSendValue("IN_SEARCH_FLAG", spnGubun.getSpinnerValue());
        request.addSendValue("IN_SEARCH_NM", edtSearchText.getText().toString());

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                if(response.getListData() == null || response.getListData().size() <= 0)
                    return;

                // A reply replaces the rows, so two searches in flight do not show a customer twice.
                clientListData.clear();
                clientListData.addAll(response.getListData());
                adapter.notifyDataSetChangedList();
            }
        });
        client.execute(request);
    }

    private void addVisitActivityList(final List<Map<String, Object>> serviceDataList){
        // With nothing selected a toast is shown and no request is sent.
        if(serviceDataList.size() == 0){
            MessageUtils.viewToastMessage(getContext(), getString(R.string.err_no_select_cust));
            return;
        }

        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();

        // One COA carries a full set of values per selected row; for example two selected
        // customers add IN_EMP_ID, IN_PLAN_DT, IN_SFA_CUST_CD, IN_CUST_SEQ and IN_CLIENT_CD twice
        // each, in selection order.
        request.addCOA("TODO_DAILYREPORT_T_002");
        for (Map<String, Object> data: serviceDataList) {
            request.addSendValue("IN_EMP_ID", User.getUserEMPID(getContext())); //user 정보
            request.addSendValue("IN_PLAN_DT",  User.getServerDate(getContext()));
            // Each selected row must carry SFA_CUST_CD, CUST_SEQ and CLIENT_CD; their string forms
            // are sent.
            request.addSendValue("IN_SFA_CUST_CD", data.get("SFA_CUST_CD").toString());
            request.addSendValue("IN_CUST_SEQ", data.get("CUST_SEQ").toString());
            request.addSendValue("IN_CLIENT_CD", data.get("CLIENT_CD").toString());
        }

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                // A missing or empty reply is treated as not saved, and the host is not notified.
                if( response.getListData() == null || response.getListData().size() <= 0)
                    return;

                if( listener != null)
                    listener.onAddActivitySaveListener();
            }
        });
        client.execute(request);
    }

    /**
     * ====================================== INNER INTERFACE ====================================
     */
    public interface OnAddActivityListener{
        /**
         * Called by the fragment once the save request returns rows.
         */
        public void onAddActivitySaveListener();
    }

    /**
     * ====================================== OVERRIDE METHOD ====================================
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to an activity that does not implement the interface throws ClassCastException
        // naming the required nested type.
        if (context instanceof OnAddActivityListener)
            listener = (OnAddActivityListener) context;
        else
            throw new ClassCastException(context.toString() + " must implement " + getClass().getSimpleName() + "."+OnAddActivityListener.class.getSimpleName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
