/*
 * Shows one quality call for a sales plan, lets the user pick product, activity, materials and key
 * message for it, add up to ten extra bridge-call rows, and then save or cancel the call on the
 * server. onCreateView reads the call data from the arguments or from a saved state, builds
 * holders over the layout, and then sends one batched request. That request's answer fills the
 * section and product spinners, then the stored quality call and its bridge rows. HeaderHolder
 * wraps the quality-call form, BridgeHolder reuses it for each bridge row, and FooterHolder shows
 * campaign details. Save and cancel report back to the hosting activity through
 * SaveQualityCallBack.
 */
package com.melbetec.crm.todo.ui.daily;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.logiutility.dto.CodeDto;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoQualityCallFragment extends LogiFragment {
    
    /**
     * TYPE_BRIDGE_NEW marks a row added on this screen, which saveQualityCall sends;
     * TYPE_BRIDGE_INFO marks a row built from server data, which it skips.
     */
    public static final int TYPE_QUALITY      = 0;
    public static final int TYPE_BRIDGE_NEW   = 1;
    public static final int TYPE_BRIDGE_INFO  = 2;
    
    /**
     * Status values passed to SaveQualityCallBack.onSaveListener: 1 after a save is confirmed, -1
     * after a cancel is confirmed.
     */
    public static final int STATUS_SAVE   = 1;
    public static final int STATUS_DELETE = -1;

    private TextView tvTitle;
    private TextView btnAddBridge;
    private TextView btnSave;
    private TextView btnCancel;

    private LinearLayout llQualityHeader,llBridgeHeader,llInfoHeader;
    private LinearLayout llQualityBody,llBridgeBody,llInfoBody, llBridgeList;
    private View viewQualityArrow, viewBridgeArrow, viewInfoArrow;

    private HeaderHolder qualityCallView;          //품질콜
    /**
     * Kept in the same order as the child views of llBridgeList, because removeBridgeView removes
     * the same position from both.
     */
    private List<BridgeHolder> bridgeViewList = new ArrayList<>();       //징검다리콜뷰
    private FooterHolder  infoView;   //기본정보

    /**
     * title is shown as "customer/client"; empId is the employee whose record is open, compared
     * with the logged-in user to decide which buttons stay visible.
     */
    private String title = "";
    private String empId = "";

    /**
     * sectionList and itemList start empty and are filled only by the answer to getSectionData.
     * They are not put in the saved state, so they are fetched again each time the view is
     * created.
     */
    private List<CodeDto> sectionList  = new ArrayList<>();
    private List<Map<String,Object>> itemList = new ArrayList<>();
    private List<CodeDto> productActivityList = new ArrayList<>();
    private List<CodeDto> materialList = new ArrayList<>();
    /**
     * callInfo comes from the arguments or saved state. It must hold PLAN_DT, SALES_PLAN_NO, SEQ,
     * CUST_NAME, CLIENT_NAME and a SUB_ROW map with CAMPAIGN_ID and CAMPAIGN_NO, because toString
     * on a missing value throws NullPointerException.
     */
    private Map<String,Object> callInfo = new HashMap<>();
    private Map<String,Object> qualityCallInfo = new HashMap<>();
    private List<Map<String,Object>> bridgeList = new ArrayList<>();
    
    private SaveQualityCallBack listener;

    /**
     * Saves only what getArgumentData needs to rebuild without the database or arguments. The two
     * code lists and callInfo are cast to Serializable, so the objects the database helper
     * returned must implement it, or the cast throws ClassCastException.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        System.out.println("* onSaveInstanceState *****************************************************");
        // "ROTATE" is written, but getArgumentData reads only the other keys.
        outState.putBoolean("ROTATE",true);
        outState.putSerializable("S14", (Serializable) materialList);
        outState.putSerializable("S15", (Serializable) productActivityList);
        outState.putSerializable("CALL_INFO", (Serializable) callInfo);
        outState.putString("TITLE", title);
        outState.putString("EMP_ID", empId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Order matters: the data must be read before initView, because the title and the two code
     * lists feed the holders built there. The request goes out only after the holders exist,
     * because its callback fills their spinners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quality_call, container, false);

        getArgumentData(savedInstanceState);

        initView(view);

        initSpinner();

        regEvent();

        return view;
    }
    
    /**
     * Constructing the two holders here runs HeaderHolder.initData at once. sectionList and
     * itemList are still empty then, so the section and product spinners show only the choice
     * prompt until getSectionData answers.
     */
    private void initView(View view)
    {
        tvTitle          = (TextView)view.findViewById(R.id.tv_header_title);
        llBridgeList     = (LinearLayout)view.findViewById(R.id.ll_bridge_body);
        btnAddBridge     = (TextView)view.findViewById(R.id.btn_add_bridge);
        btnSave          = (TextView)view.findViewById(R.id.btn_save_call);
        btnCancel        = (TextView)view.findViewById(R.id.btn_delete_call);
        qualityCallView  = new HeaderHolder(view.findViewById(R.id.view_quality_call));
        infoView         = new FooterHolder(view.findViewById(R.id.view_basic_info));

        tvTitle.setText(title);
        
        llQualityHeader = (LinearLayout)view.findViewById(R.id.ll_activity_quality_header);
        llBridgeHeader  = (LinearLayout)view.findViewById(R.id.ll_activity_bridge_header);
        llInfoHeader    = (LinearLayout)view.findViewById(R.id.ll_basic_info);

        llQualityBody   = (LinearLayout)view.findViewById(R.id.ll_activity_quality_body);
        llBridgeBody    = (LinearLayout)view.findViewById(R.id.ll_activity_bridge_body);
        llInfoBody      = (LinearLayout)view.findViewById(R.id.ll_activity_basic_info_body);

        viewQualityArrow = view.findViewById(R.id.tv_quality_folding_arrow);
        viewBridgeArrow  = view.findViewById(R.id.tv_bridge_folding_arrow);
        viewInfoArrow    = view.findViewById(R.id.tv_basic_info_folding_arrow);
    }

    /**
     * The spinners built in initView have their lists already; this only starts the network load
     * for sections, products and stored data.
     */
    private void initSpinner()
    {
        getSectionData();
    }
    
    private void regEvent()
    {
        // Each tap inflates a fresh bridge row and appends it to both the layout and
        // bridgeViewList. The limit of 10 counts loaded rows as well as new ones.
        btnAddBridge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bridgeViewList.size() >= 10)
                {
                    return;
                }
                View view = View.inflate(getContext(), R.layout.view_bridge_call_info, null);

                llBridgeList.addView(view);
                // The new row's index follows the last row's, so the first row gets index 0 and the
                // title "1 ...", and an index stays unique after a delete.
                bridgeViewList.add(new BridgeHolder(view,bridgeViewList.isEmpty() ? 0 : bridgeViewList.get(bridgeViewList.size() - 1).INDEX + 1,TYPE_BRIDGE_NEW));
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAfterSave();
            }
        });
        
        // Asks for confirmation first; cancelQualityCall runs only from the dialog's confirm
        // button.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageUtils.viewMessageReturn(getContext(), getString(R.string.str_alert),
                                               getString(R.string.msg_qa_cancel_call),
                                               getString(R.string.str_confirm), true,
                                               new DialogInterface.OnClickListener() {
                                                   public void onClick(DialogInterface dialog, int id) {
                                                       cancelQualityCall();
                                                   }
                                               });
            }
        });
        
        // All three section headers work the same way: a tap flips their body between GONE and
        // VISIBLE and swaps the arrow to up when open and down when closed.
        llQualityHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llQualityBody.getVisibility() == View.GONE) {
                    llQualityBody.setVisibility(View.VISIBLE);
                    viewQualityArrow.setBackgroundResource(R.drawable.fa_angle_up_0085cf);
                } else {
                    llQualityBody.setVisibility(View.GONE);
                    viewQualityArrow.setBackgroundResource(R.drawable.fa_angle_down_0085cf);
                }
            }
        });

        llBridgeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llBridgeBody.getVisibility() == View.GONE) {
                    llBridgeBody.setVisibility(View.VISIBLE);
                    viewBridgeArrow.setBackgroundResource(R.drawable.fa_angle_up_0085cf);
                } else {
                    llBridgeBody.setVisibility(View.GONE);
                    viewBridgeArrow.setBackgroundResource(R.drawable.fa_angle_down_0085cf);
                }
            }
        });

        llInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llInfoBody.getVisibility() == View.GONE)
                {
                    llInfoBody.setVisibility(View.VISIBLE);
                    viewInfoArrow.setBackgroundResource(R.drawable.fa_angle_up_0085cf);
                }else{
                    llInfoBody.setVisibility(View.GONE);
                    viewInfoArrow.setBackgroundResource(R.drawable.fa_angle_down_0085cf);
                }
            }
        });
    }

    /**
     * Finds the row by the tag that BridgeHolder set on its view, such as "BRIDGE_TAG_ID_3". It
     * removes the same position i from the layout and from bridgeViewList, which stays correct
     * only while both were appended in the same order. Removing a row sends no request.
     */
    private void removeBridgeView(String tag, int index)
    {
        for(int i = 0; i < llBridgeList.getChildCount(); i++)
        {
            // Every child of llBridgeList must carry a tag; a child without one makes equals throw
            // NullPointerException.
            if(llBridgeList.getChildAt(i).getTag().equals(tag))
            {
                llBridgeList.removeViewAt(i);
                bridgeViewList.remove(i);
                return;
            }
        }
    }
    
    /**
     * Validates before asking to save. The quality call is checked first and then each bridge row
     * in list order, and the first empty spinner stops the check with a toast. Loaded rows are
     * checked too, though only new rows are sent.
     */
    private void checkAfterSave()
    {
        if(qualityCallView.spnProduct.getSpinnerValue().equals(""))
        {
            MessageUtils.viewToastMessage(getContext(),getString(R.string.err_not_choice_product));
            return;
        }

        if(qualityCallView.spnProductActivity.getSpinnerValue().equals(""))
        {
            MessageUtils.viewToastMessage(getContext(),getString(R.string.err_not_choice_product_activity));
            return;
        }

        if(qualityCallView.spnMaterials.getSpinnerValue().equals(""))
        {
            MessageUtils.viewToastMessage(getContext(),getString(R.string.err_not_choice_materials));
            return;
        }
        
        for(int i = 0; i < bridgeViewList.size(); i++)
        {
            if(bridgeViewList.get(i).spnProduct.getSpinnerValue().equals(""))
            {
                // The row number is its list position plus one, so a missing product in the second
                // row shows "2", then the numbering text, then the product error.
                MessageUtils.viewToastMessage(getContext(),String.format("%d%s%s",i+1,
                                                                                  getString(R.string.err_not_choice_product_numbering),
                                                                                  getString(R.string.err_not_choice_product)));
                return;
            }

            if(bridgeViewList.get(i).spnProductActivity.getSpinnerValue().equals(""))
            {
                MessageUtils.viewToastMessage(getContext(),String.format("%d%s%s",i+1,
                                                                                   getString(R.string.err_not_choice_product_numbering),
                                                                                   getString(R.string.err_not_choice_product_activity)));
                return;
            }

            if(bridgeViewList.get(i).spnMaterials.getSpinnerValue().equals(""))
            {
                MessageUtils.viewToastMessage(getContext(),String.format("%d%s%s",i+1,
                        getString(R.string.err_not_choice_product_numbering),
                                                                                   getString(R.string.err_not_choice_materials)));
                return;
            }
        }
        
        // Saving happens only after the user confirms this dialog.
        MessageUtils.viewMessageReturn(getContext(), getString(R.string.str_alert),
                                                        getString(R.string.msg_want_to_save_the),
                                                        getString(R.string.str_confirm), true,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                saveQualityCall();
                                                            }
                                                        });
    }

    private void saveQualityCall()
    {
        // SUB_ROW supplies the campaign identifiers; the plan date and sales plan number come from
        // callInfo itself.
        Map<String,Object> row = (Map<String, Object>) callInfo.get("SUB_ROW");

        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();

        request.addCOA("TODO_DAILYREPORT_T_001");   //품질콜 저장
        request.addSendValue("INPUT_CHANNEL",         "M");
        request.addSendValue("IN_PLAN_DT",            callInfo.get("PLAN_DT").toString());
        request.addSendValue("IN_SALES_PLAN_NO",      callInfo.get("SALES_PLAN_NO").toString());
        request.addSendValue("IN_CAMPAIGN_ID",        row.get("CAMPAIGN_ID").toString());
        request.addSendValue("IN_CAMPAIGN_NO",        row.get("CAMPAIGN_NO").toString());
        // The logged-in user's id is sent, not empId; setQualityCallInfo hides the save button
        // when these differ.
        request.addSendValue("IN_EMP_ID",             User.getUserEMPID(getContext()));
        request.addSendValue("IN_ITEM_CD",            qualityCallView.spnProduct.getSpinnerValue());
        request.addSendValue("IN_ITEM_ACTIVITY_CD",   qualityCallView.spnProductActivity.getSpinnerValue()); //제품활동
        request.addSendValue("IN_OFFER_DATA_CD",      qualityCallView.spnMaterials.getSpinnerValue());       //제공자료
        request.addSendValue("IN_COMMENTS",           qualityCallView.edtMemo.getText().toString());
        request.addSendValue("IN_APPROACH_CD",        qualityCallView.spnKeyMessage.getSpinnerValue());

        // Only rows added on this screen are sent; rows loaded from the server are saved already.
        for(BridgeHolder holder : bridgeViewList)
        {
            if(holder.TYPE != TYPE_BRIDGE_NEW) continue;
            request.addCOA("TODO_DAILYREPORT_T_003");  //부가정보
            request.addSendValue("INPUT_CHANNEL",         "M");
            request.addSendValue("IN_EMP_ID",             User.getUserEMPID(getContext()));
            request.addSendValue("IN_JOB",                callInfo.get("SEQ").toString());
            request.addSendValue("IN_SALES_PLAN_NO",      callInfo.get("SALES_PLAN_NO").toString());
            request.addSendValue("IN_ITEM_CD",            holder.spnProduct.getSpinnerValue());
            request.addSendValue("IN_ITEM_ACTIVITY_CD",   holder.spnProductActivity.getSpinnerValue());
            request.addSendValue("IN_OFFER_DATA_CD",      holder.spnMaterials.getSpinnerValue());
            request.addSendValue("IN_MEMO",               holder.edtMemo.getText().toString());
            request.addSendValue("IN_APPROACH_CD",        holder.spnKeyMessage.getSpinnerValue());
        }

        // Only the first block's answer is read. Its first row must exist, because get(0) on an
        // empty list throws.
        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                // The user may have left the screen before the answer arrived.
                if(!isAdded()) return;
                response.selectCOA(0);
                String retMsg = Utils.getTrimmedString(response.getListData().get(0).get("OUT_MESSAGE"));

                // A blank OUT_MESSAGE falls back to the standard saved message, so the user always
                // sees a dialog before the host is told.
                if(retMsg.equals(""))
                {
                    retMsg = getString(R.string.msg_save);
                }

                final String msg = retMsg;

                MessageUtils.viewMessageReturn(getContext(), getString(R.string.str_alert), msg,
                                               getString(R.string.str_confirm), true,
                                               new DialogInterface.OnClickListener() {
                                                   public void onClick(DialogInterface dialog, int id) {
                                                       if(listener != null) {
                                                           listener.onSaveListener(STATUS_SAVE);
                                                       }
                                                   }
                                               });
            }
        });

        client.execute(request);
    }
    
    private void cancelQualityCall()
    {
        Map<String,Object> row = (Map<String, Object>) callInfo.get("SUB_ROW");

        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();

        request.addCOA("TODO_DAILYREPORT_T_006");   //품질콜 취소
        request.addSendValue("IN_EMP_ID",          User.getUserEMPID(getContext()));
        request.addSendValue("IN_SALES_PLAN_NO",   callInfo.get("SALES_PLAN_NO").toString());
        request.addSendValue("IN_CAMPAIGN_ID",     row.get("CAMPAIGN_ID").toString());
        request.addSendValue("IN_CAMPAIGN_NO",     row.get("CAMPAIGN_NO").toString());

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                if(!isAdded()) return;
                // The canceled dialog, and so the STATUS_DELETE callback, appear only when the
                // answer has at least one row. An empty or null answer leaves the screen as it is,
                // with no message.
                if(response.getListData() != null &&
                        response.getListData().size() > 0)
                {
                    MessageUtils.viewMessageReturn(getContext(), getString(R.string.str_alert),
                                                   getString(R.string.msg_canceled),
                                                   getString(R.string.str_confirm), true,
                                                   new DialogInterface.OnClickListener() {
                                                      public void onClick(DialogInterface dialog, int id) {
                                                          if(listener != null) {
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
     * A null state means first creation: the code lists come from the local database and callInfo,
     * title and empId come from the arguments. Otherwise all five are restored under the same keys
     * onSaveInstanceState wrote.
     */
    private void getArgumentData(Bundle state)
    {
        if(state == null) {
            DBHelper helper = new DBHelper(getContext());

            materialList        = helper.searchInfoList("S14");         //제공자료
            productActivityList = helper.searchInfoList("S15");         //제품활동


            callInfo  = (Map<String, Object>) getArguments().getSerializable("CALL_INFO");

            // For example, CUST_NAME "A" and CLIENT_NAME "B" give the title "A/B".
            title = String.format("%s/%s",callInfo.get("CUST_NAME").toString(),
                                          callInfo.get("CLIENT_NAME").toString() );
            empId = getArguments().getString("EMP_ID");
        }else
        {
            materialList        = (List<CodeDto>)state.getSerializable("S14");    //제공자료
            productActivityList = (List<CodeDto>)state.getSerializable("S15");    //제품활동
            callInfo            = (Map<String, Object>) state.getSerializable("CALL_INFO");
            title               = state.getString("TITLE");
            empId               = state.getString("EMP_ID");
        }
    }

    /**
     * Batches four reads in one request: sections, all products, the stored quality call and its
     * stored bridge rows. The callback handles them in that order, so the spinners already hold
     * their lists when the stored values are selected in them.
     */
    private void getSectionData()
    {
        Map<String,Object> row = (Map<String, Object>) callInfo.get("SUB_ROW");

        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();

        request.addCOA("BI_ITEM_SECTION_R_001" );   //분류조회
        request.addSendValue("EMP_ID", User.getUserEMPID(getContext()));

        request.addCOA("BI_ITEM_R_001" );           //제품조회
        // An empty group asks for products of every group; changeProductSpinner later filters this
        // full list locally by ITEM_GRP.
        request.addSendValue("ITEM_GRP", "");       //분류

        request.addCOA("TODO_DAILYREPORT_R_003" );   //품질콜 정보
        request.addSendValue("IN_SALES_PLAN_NO",    callInfo.get("SALES_PLAN_NO"));
        // Unlike the save path, these values are passed as objects without toString.
        request.addSendValue("IN_CAMPAIGN_ID",      row.get("CAMPAIGN_ID"));
        request.addSendValue("IN_CAMPAIGN_NO",      row.get("CAMPAIGN_NO"));

        request.addCOA("TODO_DAILYREPORT_R_007" );   //부가정보
        request.addSendValue("IN_SALES_PLAN_NO",    callInfo.get("SALES_PLAN_NO"));
        
        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                // A rotation on a tablet may remove this fragment before its answers arrive.
                if(!isAdded()) return;
                // Each block is picked by name, and each is skipped when its list data is null.
                response.selectCOA("BI_ITEM_SECTION_R_001");

                if(response.getListData() != null) {
                    sectionList.clear();
                    for(Map<String,Object> map : response.getListData())
                    {
                        CodeDto dto = new CodeDto();
                        dto.setName(map.get("ITEM_NM").toString());
                        dto.setValue(map.get("ITEM_CD").toString());
                        
                        sectionList.add(dto);
                    }

                    // Refills the quality-call section spinner. Bridge rows created later copy
                    // sectionList in their own initData.
                    qualityCallView.spnSection.initSpinner(sectionList,"Y",getString(R.string.txt_choice) );
                }

                response.selectCOA("BI_ITEM_R_001");

                if(response.getListData() != null)
                {
                    itemList.clear();
                    // itemList now refers to the response's list object. changeProductSpinner
                    // reads it whenever a section is chosen.
                    itemList = response.getListData();
                    List<CodeDto> itemListKr = new ArrayList<>();
                    
                    for(Map<String,Object> row : itemList)
                    {
                        CodeDto dto = new CodeDto();
                        dto.setName(row.get("ITEM_NM").toString());
                        dto.setValue(row.get("ITEM_CD").toString());

                        itemListKr.add(dto);
                    }

                    qualityCallView.spnProduct.initSpinner(itemListKr,"Y", getString(R.string.txt_choice));
                }
                
                // getMapData is read only when the block has at least one row. With no stored
                // call, setQualityCallInfo never runs, so the save button stays visible and the
                // cancel button keeps its layout state.
                response.selectCOA("TODO_DAILYREPORT_R_003");       //품질콜 상세

                qualityCallInfo.clear();

                if(response.getListData() != null &&
                        response.getListData().size() > 0)
                {
                    qualityCallInfo.clear();
                    qualityCallInfo.putAll(response.getMapData());
                    setQualityCallInfo();
                }

                // Loaded rows are appended after any rows the user added before this answer
                // arrived.
                bridgeList.clear();

                response.selectCOA("TODO_DAILYREPORT_R_007");       //부가정보
                if(response.getListData() != null)
                {
                    bridgeList.addAll(response.getListData());
                    setBridgeInfo();
                }
            }
        });
        client.execute(request);
    }

    /**
     * Loads key messages into the given spinner for the code passed as grpCd, and reselects value
     * once the list is in. Callers pass the chosen product code, which is sent as ITEM_GRP.
     */
    private void getKeyMessageData(final BeoSpinner spinner, String grpCd, final String value)
    {
        LogiClient client = new LogiClient(getContext());
        LogiRequest request = new LogiRequest();

        request.addCOA("MIS_IN_CONT_01_LIST");   //핵심메세지조회
        request.addSendValue("ITEM_GRP", grpCd);

        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                if(!isAdded()) return;
                response.selectCOA("MIS_IN_CONT_01_LIST");

                if(response.getListData() != null)
                {
                    List<CodeDto> list = new ArrayList<>();

                    for(Map<String,Object> map : response.getListData())
                    {
                        CodeDto dto = new CodeDto();
                        dto.setName(map.get("TITLE").toString());
                        dto.setValue(map.get("CONT_NO").toString());
                        list.add(dto);
                    }
                    spinner.initSpinner(list,"Y", getString(R.string.txt_choice));

                    // A null value only loads the list; a stored APPROACH_CD is selected again
                    // here because the list arrives asynchronously.
                    if(value != null)
                    {
                        spinner.setSpinnerValue(value);
                    }
                }
            }
        });

        client.execute(request);
    }
    
    /**
     * Sets who may act: another employee's record hides both buttons. For the owner, a stored
     * activity code means the call was saved already, so save is hidden and cancel shown; with no
     * activity code the buttons keep their layout state.
     */
    private void setQualityCallInfo()
    {
        if(empId.equals(User.getUserEMPID(getContext()))) {
            // getTrimmedString is applied twice; the outer call acts on a value the inner call
            // already trimmed.
            if(!Utils.getTrimmedString(Utils.getTrimmedString(qualityCallInfo.get("ITEM_ACTIVITY_CD"))).equals("")) {
                btnSave.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            btnSave.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }

        // Both holders read the same map. HeaderHolder.setShowData may blank COMMENTS in it, and
        // FooterHolder does not read that key.
        qualityCallView.setShowData(qualityCallInfo);

        infoView.setShowData(qualityCallInfo);
    }

    /**
     * Each stored row gets a view and a holder with index i, so indexes run 0 to n-1 and titles 1
     * to n. New rows added afterwards continue from the last index.
     */
    private void setBridgeInfo()
    {
        for(int i = 0; i < bridgeList.size(); i++)
        {
            Map<String,Object> map = bridgeList.get(i);
            View view = View.inflate(getContext(), R.layout.view_bridge_call_info, null);

            llBridgeList.addView(view);
            BridgeHolder holder = new BridgeHolder(view,i,TYPE_BRIDGE_INFO);

            holder.setShowData(map);

            bridgeViewList.add(holder);
        }
    }

    /**
     * Rebuilds a product spinner from itemList, keeping only rows whose ITEM_GRP equals grpValue,
     * or every row when grpValue is empty. For example, group "G1" keeps only the G1 items. A
     * non-null value is then selected, which restores a stored product after its section is set.
     */
    private void changeProductSpinner(BeoSpinner spinner, String grpValue, String value)
    {
        List<CodeDto> list = new ArrayList<CodeDto>();

        if(!grpValue.equals(""))
        {
            for(Map<String, Object> row : itemList) {
                // Every itemList row must hold ITEM_GRP, ITEM_NM and ITEM_CD, since toString on a
                // missing value throws.
                if (row.get("ITEM_GRP").toString().equals(grpValue)) {
                    CodeDto dto = new CodeDto();
                    dto.setName(row.get("ITEM_NM").toString());
                    dto.setValue(row.get("ITEM_CD").toString());

                    list.add(dto);
                }
            }
        }else
        {
            for(Map<String, Object> row : itemList) {
                CodeDto dto = new CodeDto();
                dto.setName(row.get("ITEM_NM").toString());
                dto.setValue(row.get("ITEM_CD").toString());

                list.add(dto);
            }
        }
        
        spinner.initSpinner(list,"Y", getString(R.string.txt_choice));

        if(value != null)
        {
            spinner.setSpinnerValue(value);
        }
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof SaveQualityCallBack)
        {
            listener = (SaveQualityCallBack)context;
        }
        else
        {
            throw new ClassCastException(context.toString()
                    + " must implement " + getClass().getSimpleName() + "." + SaveQualityCallBack.class.getSimpleName());
        }
    }

    /**
     * Implemented by the host, which receives STATUS_SAVE or STATUS_DELETE once the user closes
     * the result dialog.
     */
    public interface SaveQualityCallBack
    {
        public void onSaveListener(int status);
    }

    /**
     * Wraps one call form. The constructor runs initView, regEvent and initData in that order, and
     * subclasses override them to add their own views and listeners. It shares the fragment's
     * lists and methods through the enclosing instance.
     */
    public class HeaderHolder
    {
        public LinearLayout llRow;
        public TextView tvTitle;
        public BeoSpinner spnSection;
        public Button btnSetailButton;
        public BeoSpinner spnProduct;
        public BeoSpinner spnProductActivity;
        public BeoSpinner spnMaterials;
        public BeoSpinner spnKeyMessage;
        public EditText edtMemo;
        public Button btnDelete;
        public Button btnClear;

        /**
         * isLock is true from initView until the end of initData, and the spinner listeners return
         * at once while it is set.
         */
        protected boolean isLock = false;
        protected View view;
        /**
         * productCode and keyMessageCode are the stored values to select again when the product
         * and key-message lists are rebuilt by the listeners.
         */
        protected String productCode = "";
        protected String keyMessageCode = "";

        public HeaderHolder(View view)
        {
            initView(view);
            regEvent();
            initData();
        }

        protected void initView(View view)
        {
            this.view   = view;

            isLock = true;

            llRow       = (LinearLayout)view.findViewById(android.support.design.R.id.list_item);
            spnSection  = (BeoSpinner)view.findViewById(R.id.spn_section);
            spnProductActivity= (BeoSpinner)view.findViewById(R.id.spn_product_activity);
            btnSetailButton = (Button)view.findViewById(R.id.btn_detail_button);
            spnProduct        = (BeoSpinner)view.findViewById(R.id.spn_product);
            spnMaterials      = (BeoSpinner)view.findViewById(R.id.spn_materials);
            spnKeyMessage      = (BeoSpinner)view.findViewById(R.id.spn_key_message);
            edtMemo           = (EditText)view.findViewById(R.id.edt_memo);
        }

        protected void regEvent()
        {
            spnSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Choosing a section rebuilds the product list for that group and selects
                    // productCode in it, if that code is in the filtered list.
                    if(isLock) return;

                    changeProductSpinner(spnProduct,spnSection.getSpinnerValue(),productCode);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spnProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(isLock) return;

                    // An empty product clears the key-message spinner to just the prompt;
                    // otherwise key messages are fetched for the product, with keyMessageCode
                    // selected again.
                    if(spnProduct.getSpinnerValue().equals(""))
                    {
                        List<CodeDto> list = new ArrayList<>();
                        spnKeyMessage.initSpinner(list,"Y",getString(R.string.txt_choice));
                        
                    }else
                    {
                        //핵심메시지 조회
                        getKeyMessageData(spnKeyMessage,spnProduct.getSpinnerValue(),keyMessageCode);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }

        /**
         * Fills all four lists from the fragment's current data and then unlocks the listeners.
         * The product list uses the section's current value, which after a fresh fill is the
         * prompt, so every product is listed.
         */
        protected void initData()
        {
            spnSection.initSpinner(sectionList,"Y",getString(R.string.txt_choice));
            changeProductSpinner(spnProduct,spnSection.getSpinnerValue(),"");
            spnMaterials.initSpinner(materialList,"Y",getString(R.string.txt_choice));
            spnProductActivity.initSpinner(productActivityList,"Y",getString(R.string.txt_choice));

            isLock = false;
        }
        
        /**
         * Stores the product and key-message codes before setting the section. Setting the section
         * fires its listener, which rebuilds the products and selects productCode, and that
         * selection in turn loads the key messages and selects keyMessageCode.
         */
        public void setShowData(Map<String,Object> row)
        {
            productCode   = row.get("ITEM_CD").toString();
            keyMessageCode = row.get("APPROACH_CD").toString();
            spnSection.setSpinnerValue(row.get("ITEM_GRP").toString());
            spnProductActivity.setSpinnerValue(row.get("ITEM_ACTIVITY_CD").toString());
            spnMaterials.setSpinnerValue(row.get("OFFER_DATA_CD").toString());
            System.out.println("****************************************** memo : " + row.get("COMMENTS").toString());

            // A memo of exactly "Y" is shown as empty. The change is written into the passed map
            // too, so qualityCallInfo holds the blank afterwards.
            if(row.get("COMMENTS").toString().equals("Y"))
            {
                row.put("COMMENTS","");
            }

            edtMemo.setText(row.get("COMMENTS").toString());
        }
    }

    /**
     * A bridge-call row: the same form plus a numbered title and delete and clear buttons. INDEX
     * gives the title number and the view tag, and TYPE decides whether the row is sent on save.
     */
    public class BridgeHolder extends HeaderHolder
    {
        public int INDEX;
        public int TYPE = TYPE_BRIDGE_NEW;

        private final String TAG_NAME = "BRIDGE_TAG_ID_";

        /**
         * This constructor sets no tag or title and leaves INDEX 0 and TYPE new.
         */
        public BridgeHolder(View view)
        {
            super(view);
        }

        /**
         * TYPE's field initializer runs after super(view), so the value passed here is the one
         * that stays. The tag must be set before the row can be found by removeBridgeView.
         */
        public BridgeHolder(View view, int index, int type)
        {
            super(view);
            System.out.println("*** INDEX : " + index);
            this.INDEX = index;
            this.TYPE = type;
            view.setTag(getTag());
            tvTitle.setText( String.format("%d %s",INDEX+1,
                                                    getString(R.string.txt_bridge_call_eng) ));
        }

        /**
         * Called from the HeaderHolder constructor through the override, so the title and both
         * buttons are found before regEvent attaches their listeners.
         */
        @Override
        public void initView(View view)
        {
            super.initView(view);
            tvTitle = (TextView)view.findViewById(R.id.tv_bridge_title);
            btnDelete = (Button)view.findViewById(R.id.btn_delete);
            btnClear = (Button)view.findViewById(R.id.btn_refresh);
        }

        @Override
        protected void regEvent()
        {
            super.regEvent();
            // Delete drops this row from the screen and from bridgeViewList by its tag.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeBridgeView(getTag(),INDEX);
                }
            });

            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear refills all four spinners from the fragment's lists, which resets
                    // their choices; the memo text is not cleared.
                    initData();
                }
            });
        }

        @Override
        protected void initData()
        {
            super.initData();
        }

        /**
         * Matches the parent's version except that it reads the memo from MEMO, the key saved as
         * IN_MEMO, and does not special-case "Y".
         */
        @Override
        public void setShowData(Map<String,Object> row)
        {
            productCode   = row.get("ITEM_CD").toString();
            keyMessageCode = row.get("APPROACH_CD").toString();
            spnSection.setSpinnerValue(row.get("ITEM_GRP").toString());
            spnProductActivity.setSpinnerValue(row.get("ITEM_ACTIVITY_CD").toString());
            spnMaterials.setSpinnerValue(row.get("OFFER_DATA_CD").toString());
            edtMemo.setText(row.get("MEMO").toString());
        }

        /**
         * INDEX is unique among rows, so the tag is too; for example, index 4 gives
         * "BRIDGE_TAG_ID_4".
         */
        private String getTag()
        {
            return TAG_NAME + INDEX;
        }
    }

    /**
     * Display-only campaign details; none of these fields are read when saving.
     */
    public class FooterHolder
    {
        public LinearLayout llRow;
        public EditText edtSalesTerm;
        public EditText edtSalesTitle;
        public EditText edtExplain;
        public EditText edtBudget;
        public EditText edtSalesHook;
        public EditText edtCode;

        public FooterHolder(View view)
        {
            this.llRow         = (LinearLayout)view.findViewById(R.id.llrow);
            this.edtSalesTerm  = (EditText)view.findViewById(R.id.edt_sales_term);
            this.edtSalesTitle = (EditText)view.findViewById(R.id.edt_sales_title);
            this.edtExplain    = (EditText)view.findViewById(R.id.edt_explain);
            this.edtBudget     = (EditText)view.findViewById(R.id.edt_budget);
            this.edtSalesHook  = (EditText)view.findViewById(R.id.edt_sales_hook);
            this.edtCode       = (EditText)view.findViewById(R.id.edt_code);
        }

        /**
         * The period is START_DT and END_DT, each formatted by Utils.getDateType with "-" and
         * joined by " ~ ". Every key read here must be present in the row, or toString throws.
         */
        public void setShowData(Map<String,Object> row)
        {
            StringBuffer buff = new StringBuffer();
            buff.append(Utils.getDateType(row.get("START_DT").toString(), "-"))
                    .append(" ~ ")
                    .append(Utils.getDateType(row.get("END_DT").toString(), "-"));

            edtSalesTerm.setText(buff.toString());
            edtSalesTitle.setText(row.get("CAMPAIGN_NAME").toString());
            edtExplain.setText(row.get("DESCRIPTION").toString());
            edtBudget.setText(row.get("BUDGET").toString());
            edtSalesHook.setText(row.get("SALES_HOOK").toString());
            edtCode.setText(row.get("DISEASE_CODE").toString());

        }
    }
}
