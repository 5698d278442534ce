/*
 * Shows one sub-row activity of a daily plan entry and lets the employee who owns the plan either
 * save a chosen activity or cancel the call on the server. All screen state lives in the planInfo
 * bundle: it starts as the fragment arguments (EMP_ID, CALL_INFO with its SUB_ROW), gains
 * ACTIVITY_LIST from the local database, and gains COA_DATA from an asynchronous server fetch.
 * That same bundle is written out on rotation and read back in saveData. Save and cancel both
 * refuse to run until COA_DATA has arrived. Each reports its outcome to the host activity, which
 * must implement SaveCallBack, once the user confirms the result dialog.
 */
package com.melbetec.crm.todo.ui.daily;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalor.logiutility.util.MessageUtils;
import com.nortalor.logiutility.util.Utils;
import com.nortalor.logiutility.widget.BeoSpinner;
import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.crm.base.ui.LogiFragment;
import com.melbetec.hybrid.common.DBHelper;
import com.melbetec.hybrid.common.User;
import com.melbetec.hybrid.kwcow.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoAdminCallFragment extends LogiFragment {

    /**
     * Status codes passed to SaveCallBack.onSaveListener: 1 after a successful save, -1 after a
     * successful cancel.
     */
    public static final int STATUS_SAVE = 1;
    public static final int STATUS_DELETE = -1;

    private TextView tvTitle;
    private BeoSpinner spnActivity;
    private TextView btnSave, btnCancelCall;
    /**
     * Replaced in saveData by the arguments or the restored bundle, so this empty Bundle is only
     * seen before onCreateView runs.
     */
    private Bundle planInfo = new Bundle();
    /**
     * The SUB_ROW map inside CALL_INFO; a "DUMMY" key in it makes the spinner start empty and
     * hides the cancel button.
     */
    private Map<String, Object> activityInfo = new HashMap<String, Object>();
    private SaveCallBack listener;
    /**
     * Employee whose plan is shown; compared with the signed-in user to decide whether the buttons
     * are shown at all.
     */
    private String empId = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies every planInfo entry, including COA_DATA once it has arrived, so the restore
        // branch of saveData can rebuild the screen from this bundle alone.
        outState.putBoolean("ROTATE", true);
        outState.putAll(planInfo);
        // Written after putAll so the user's current spinner choice overrides the
        // LAST_SELECT_ACTIVITY copied from planInfo.
        outState.putString("LAST_SELECT_ACTIVITY", spnActivity.getSpinnerName());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_admin_call, container, false);
        
        // Order matters: saveData fills planInfo and empId, setData reads them and writes into the
        // views found by initView, and regEvent wires the buttons last.
        saveData(savedInstanceState);
        initView(v);
        setData();
        regEvent();

        return v;
    }

    private void initView(View v) {
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        spnActivity = (BeoSpinner) v.findViewById(R.id.spn_activity);
        btnSave = (TextView) v.findViewById(R.id.btn_save);
        btnCancelCall = (TextView) v.findViewById(R.id.btn_cancel_call);
    }

    private void setData() {
        // CALL_INFO must hold non-null CUST_NAME and CLIENT_NAME, or toString throws; for example
        // "Kim" and "Lee" give the title "Kim/Lee".
        Map CallInfo = (HashMap<String, Object>) planInfo.getSerializable("CALL_INFO");
        tvTitle.setText(String.format("%s/%s"
                                    ,  CallInfo.get("CUST_NAME").toString()
                                    ,  CallInfo.get("CLIENT_NAME").toString()));

        List<Map<String, String>> list = (List<Map<String, String>>) planInfo.getSerializable("ACTIVITY_LIST");
        spnActivity.initSpinner(list, "Y", getString(R.string.txt_choice));

        // 본인일 경우에만 저장 가능
        if (empId.equals(User.getUserEMPID(getContext()))) {
            // For the owner, a DUMMY row keeps only the save button; for anyone else both buttons
            // are hidden and the screen is read-only.
            if (activityInfo.containsKey("DUMMY")) {
                btnCancelCall.setVisibility(View.GONE);
            } else {
                btnCancelCall.setVisibility(View.VISIBLE);
            }
        } else {
            btnSave.setVisibility(View.GONE);
            btnCancelCall.setVisibility(View.GONE);
        }

        // Runs after initSpinner so the name can be matched against the loaded list; the value is
        // SALES_ACT_NM (or "" for a DUMMY row) on first creation, or the spinner name saved before
        // rotation.
        spnActivity.setSpinnerName(planInfo.getString("LAST_SELECT_ACTIVITY"));
    }

    /**
     * On first creation the data comes from the arguments and the campaign data is fetched. On
     * restore the saved bundle is reused as it is, and the campaign data is fetched only when it
     * had not arrived before the state was saved.
     */
    private void saveData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            planInfo = this.getArguments();

            empId   = this.getArguments().getString("EMP_ID");

            /** 일일업무 활동정보*/
            getCallData();

            /** 방문활동 리스트 */
            DBHelper help = new DBHelper(getContext());
            // Activity choices are read from the local database; the cast throws
            // ClassCastException if the returned list is not Serializable.
            planInfo.putSerializable("ACTIVITY_LIST", (Serializable) help.searchInfoList("S16"));

            // ROW activity 정보
            Map<String, Object> callInfo = (Map<String, Object>) planInfo.getSerializable("CALL_INFO");
            // CALL_INFO must contain SUB_ROW, otherwise the containsKey call below throws a
            // NullPointerException.
            activityInfo = (Map<String, Object>) callInfo.get("SUB_ROW");

            if(activityInfo.containsKey("DUMMY")){
                planInfo.putString("LAST_SELECT_ACTIVITY", "");
                planInfo.putString("LAST_SELECT_KEY", "");
            }else{
                // A non-DUMMY row must carry SALES_ACT_NM, which becomes the initial spinner
                // selection.
                planInfo.putString("LAST_SELECT_ACTIVITY", activityInfo.get("SALES_ACT_NM").toString());
                planInfo.putString("LAST_SELECT_KEY", "");
            }

        } else {
            // The saved bundle holds EMP_ID and CALL_INFO because onSaveInstanceState copied all
            // of planInfo into it.
            planInfo = savedInstanceState;
            empId   = planInfo.getString("EMP_ID");
            // A fetch that finished before rotation is not repeated; one that had not finished is
            // started again.
            if (!planInfo.containsKey("COA_DATA")) getCallData();
            Map<String, Object> callInfo = (Map<String, Object>) planInfo.getSerializable("CALL_INFO");
            activityInfo = (Map<String, Object>) callInfo.get("SUB_ROW");
        }
    }

    /**
     * Fires the R_009 lookup for the plan's SALES_PLAN_NO and returns at once; nothing waits for
     * it, so save and cancel must check for COA_DATA themselves.
     */
    private void getCallData(){
        Map<String, Object> param = (HashMap<String, Object>) planInfo.getSerializable("CALL_INFO");
        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();
        request.addCOA("TODO_DAILYREPORT_R_009");
        request.addSendValue("IN_SALES_PLAN_NO", param.get("SALES_PLAN_NO"));
        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {

                // COA_DATA is stored only when rows come back, so an empty reply leaves the key
                // absent and save and cancel show err_no_call_data.
                if(response.getListData() != null && response.getListData().size() > 0){
                    planInfo.putSerializable("COA_DATA", (Serializable) response.getMapData());
                }
            }
        });
        client.execute(request);
    }

    private void regEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSaveAdminCall();
            }
        });

        btnCancelCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCancelAdminCall();
            }
        });
    }

    private void searchManagerOrder() {
        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();
        request.addCOA("MIS_IN_CONT_01_LIST");
        request.addSendValue("ITEM_GRP", Utils.getTrimmedString(""));
        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                if (response.getListData() != null) {
                    int size = response.getListData().size();

                }
            }
        });
        client.execute(request);
    }


    private void checkSaveAdminCall() {
        // An empty spinner value is treated as no activity chosen, and the user gets a toast
        // instead of a request.
        if (spnActivity.getSpinnerValue().equals("")) {
            MessageUtils.viewToastMessage(getContext(), getString(R.string.msg_plz_select_activity));
            return;
        } else {
            saveAdminCall();
        }
    }

    /**
     * One request carries two server operations: T_001 with plan date, plan number, campaign id
     * and number, user and chosen activity, then T_003 with user, SEQ and plan number.
     */
    private void saveAdminCall() {
        Map<String, Object> CallInfo = (HashMap<String, Object>) planInfo.getSerializable("CALL_INFO");
        Map<String, Object> CoaData = (HashMap<String, Object>) planInfo.getSerializable("COA_DATA");
        // COA_DATA arrives in the background, and not at all when R_009 finds no campaign.
        if (CoaData == null) {
            MessageUtils.viewToastMessage(getContext(), getString(R.string.err_no_call_data));
            return;
        }

        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();
        request.addCOA("TODO_DAILYREPORT_T_001");
        request.addSendValue("INPUT_CHANNEL", "M");
        // CALL_INFO must hold PLAN_DT, SALES_PLAN_NO and SEQ, and COA_DATA must hold CAMPAIGN_ID
        // and CAMPAIGN_NO, or toString throws.
        request.addSendValue("IN_PLAN_DT", CallInfo.get("PLAN_DT").toString());
        request.addSendValue("IN_SALES_PLAN_NO", CallInfo.get("SALES_PLAN_NO").toString());
        request.addSendValue("IN_CAMPAIGN_ID", CoaData.get("CAMPAIGN_ID").toString());
        request.addSendValue("IN_CAMPAIGN_NO", CoaData.get("CAMPAIGN_NO").toString());
        // Sends the signed-in user rather than empId; the two match because setData hides the save
        // button when they differ.
        request.addSendValue("IN_EMP_ID", User.getUserEMPID(getContext()));
        request.addSendValue("IN_SALES_ACT", spnActivity.getSpinnerValue());

        request.addCOA("TODO_DAILYREPORT_T_003");
        request.addSendValue("INPUT_CHANNEL", "M");
        request.addSendValue("IN_EMP_ID", User.getUserEMPID(getContext()));
        request.addSendValue("IN_JOB", CallInfo.get("SEQ").toString());
        request.addSendValue("IN_SALES_PLAN_NO", CallInfo.get("SALES_PLAN_NO").toString());

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                // The user may have left the screen before the answer arrived.
                if (!isAdded()) return;
                // An empty reply shows nothing and never notifies the host.
                if (response.getListData() != null && response.getListData().size() > 0) {
                    // Reads the result of the first operation; a blank OUT_MESSAGE such as "  "
                    // trims to "" and falls back to msg_save.
                    response.selectCOA(0);
                    final String msg = Utils.getTrimmedString(response.getListData().get(0).get("OUT_MESSAGE"));
                    final String msg2 = msg.equals("") ? getString(R.string.msg_save) : msg;
                    MessageUtils.viewMessageReturn(getContext()
                                                 , getString(R.string.str_alert)
                                                 , msg2
                                                 , getString(R.string.str_confirm)
                                                 , true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The host is told only after the user presses confirm in the
                                // dialog.
                                if (listener != null) {
                                    listener.onSaveListener(STATUS_SAVE);
                                }
                            }
                    });

                }
            }
        });
        client.execute(request);
    }

    private void checkCancelAdminCall() {
        // cancelAdminCall runs only from the positive button; the negative button has no listener.
        MessageUtils.viewConfirmMessage(
                getContext()
                , getString(R.string.str_alert)
                , getString(R.string.msg_qa_cancel_call)
                , getString(R.string.btn_ok_en)
                , getString(R.string.btn_cancel_en)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelAdminCall();
                    }
                }, null);
    }

    private void cancelAdminCall() {
        Map<String, Object> CallInfo = (HashMap<String, Object>) planInfo.getSerializable("CALL_INFO");
        Map<String, Object> CoaData = (HashMap<String, Object>) planInfo.getSerializable("COA_DATA");
        // COA_DATA arrives in the background, and not at all when R_009 finds no campaign.
        if (CoaData == null) {
            MessageUtils.viewToastMessage(getContext(), getString(R.string.err_no_call_data));
            return;
        }

        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();
        // Cancel sends the plan and campaign keys without any activity, so the spinner choice is
        // not checked here.
        request.addCOA("TODO_DAILYREPORT_T_006");
        request.addSendValue("IN_EMP_ID", User.getUserEMPID(getContext()));
        request.addSendValue("IN_SALES_PLAN_NO", CallInfo.get("SALES_PLAN_NO").toString());
        request.addSendValue("IN_CAMPAIGN_ID", CoaData.get("CAMPAIGN_ID").toString());
        request.addSendValue("IN_CAMPAIGN_NO", CoaData.get("CAMPAIGN_NO").toString());

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                if (!isAdded()) return;
                if (response.getListData() != null && response.getListData().size() > 0) {
                    MessageUtils.viewMessageReturn(getContext()
                            , getString(R.string.str_alert)
                            , getString(R.string.msg_canceled)
                            , getString(R.string.str_confirm)
                            , true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null) {
                                        listener.onSaveListener(STATUS_DELETE);
                                    }
                                }
                    });

                }
            }
        });
        client.execute(request);
    }

    /**
     * Host contract; onAttach forces the hosting activity to implement it.
     */
    public interface SaveCallBack {
        public void onSaveListener(int status);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);


        // Fails at attach time, naming the required interface, instead of failing later when a
        // save completes.
        if (!(activity instanceof SaveCallBack)) {
            throw new ClassCastException(activity.toString() + " must implement " + getClass().getSimpleName() + "." + SaveCallBack.class.getSimpleName());
        }

        listener = (SaveCallBack) activity;
    }
}
