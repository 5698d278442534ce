/*
 * Shows a tappable label for a department and employee, and opens BeoDeptSelectActivity in corps
 * mode with gubun emp and both flags ALL, using RESULT_DEPTH as the request code. The current row
 * lives in deptInfo, which starts as the user's own info rewritten into picker-row shape.
 * setDeptInfo replaces deptInfo, relabels the view and can notify the OnClickDeptViewListener.
 * Each getter returns one key of deptInfo as text, or "" when the key is absent.
 */
package com.melbetec.hybrid.common.dept;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetec.crm.base.ui.LogiFragment;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.common.User;
import com.melbetec.hybrid.kwcow.R;

import java.util.HashMap;
import java.util.Map;

public class BeoDeptView extends LogiFragment {

    /**
     * Called only from setDeptInfo, and only when its flag is true.
     */
    private OnClickDeptViewListener listener;

    private ImageView viewIcon;
    private TextView tvDept;
    private LinearLayout llDept;

    /**
     * Request code read at click time; it stays 0 until setResultCode changes it. The constants
     * are the four consecutive codes 6529 to 6532.
     */
    public int RESULT_DEPTH = 0;
    public static final int RESULT_DEPTH_ONE = 6529;
    public static final int RESULT_DEPTH_TWO = RESULT_DEPTH_ONE + 1;
    public static final int RESULT_DEPTH_THREE = RESULT_DEPTH_ONE + 2;
    public static final int RESULT_DEPTH_FOUR = RESULT_DEPTH_ONE + 3;

    /**
     * Kept as one instance that setDeptInfo clears and refills. getDeptInfoMap hands out this same
     * map, so a caller's edits change the view's state.
     */
    private Map<String, Object> deptInfo = new HashMap<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {      // 회전 한 경우 필요한 데이터 저장해야 한다.
        // DEPT_TEXT is what restoreDeptText restores on recreation.
        outState.putBoolean("ROTATE", true);
        outState.putString("DEPT_TEXT", tvDept.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {     // View를 만들어서 리턴

        View v = inflater.inflate(R.layout.beo_dept_view, container, false);

        // initView sets the label through setDeptInfo, then restoreDeptText overwrites it. The visible
        // text after creation therefore comes from restoreDeptText, while deptInfo keeps the initView
        // map.
        initView(v);

        restoreDeptText(savedInstanceState);

        // Listeners are attached only after initView has found the row view.
        regEvent();

        return v;
    }

    private void initView(View v) {

        viewIcon = (ImageView) v.findViewById(R.id.view_icon);
        tvDept = (TextView) v.findViewById(R.id.tv_dept);
        llDept = (LinearLayout) v.findViewById(R.id.ll_dept);

        // The icon is decoded from resources and given rounded corners before it is shown.
        Bitmap bmpDept = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.fa_users_0085cf);
        bmpDept = CoUtils.getRoundedCornerBitmap(bmpDept);

        viewIcon.setImageBitmap(bmpDept);


        // Rewrites the user's own info into picker-row shape: DEPT_CD gets the employee id,
        // DEPT_NM the name, DEPT_CD_P and DEPT_CD_P_NM the department. setDeptInfo reads
        // CUSTOM_DISPLAY_NM, so the map must already contain it.
        Map userInfo = User.getUserDeptInfo(getContext());

        // All four keys must be present, since a missing value makes toString throw. The puts
        // below overwrite DEPT_CD on the map that was returned.
        String userId = userInfo.get("EMP_ID").toString();
        String userName = userInfo.get("EMP_NAME").toString();
        String deptId = userInfo.get("DEPT_CD").toString();
        String deptName = userInfo.get("DEPT_NAME").toString();

        userInfo.put("DEPT_CD", userId);
        userInfo.put("DEPT_NM", userName);
        userInfo.put("DEPT_CD_P", deptId);
        userInfo.put("DEPT_CD_P_NM", deptName);

        // false keeps the listener from firing during view creation.
        setDeptInfo(userInfo, false);
    }

    /**
     * Takes effect on the next tap, since the click handler reads RESULT_DEPTH only when it runs.
     */
    public void setResultCode(int depth) {

        RESULT_DEPTH = depth;
    }


    private void regEvent() {

        llDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With gubun emp and flag2 "ALL", the picker returns only employee rows (DEPT_LVL
                // "99").
                Intent i = new Intent(getContext(), BeoDeptSelectActivity.class);
                i.putExtra(DeptDefine.OPTION_SELECT_TYPE, DeptDefine.SELECT_TYPE_CORPS);
                i.putExtra(DeptDefine.OPTION_SELECT_GUBUN, DeptDefine.OPTION_SELECT_DATA_EMP);
                i.putExtra(DeptDefine.OPTION_FLAG1, "ALL");  // default 조회 조건 param
                i.putExtra(DeptDefine.OPTION_FLAG2, "ALL");  // default 조회 조건 param

                startActivityForResult(i, RESULT_DEPTH);

            }
        });
    }


    /**
     * On first creation the label reads "<dept name> > <user name>" from stored user data. After
     * recreation it shows the text saved under DEPT_TEXT.
     */
    private void restoreDeptText(Bundle savedInstanceState) {

        if (savedInstanceState == null) {

            StringBuffer sb = new StringBuffer();

            sb.append(User.getDEPT_NAME(getContext())).append(" > ")
                    .append(User.getUserName(getContext()));

            tvDept.setText(sb.toString());

        } else {

            tvDept.setText(savedInstanceState.getString("DEPT_TEXT"));

        }
    }

    /**
     * Copies data into deptInfo; values are shared, not cloned. Picker rows carry
     * CUSTOM_DISPLAY_NM from parseList. The listener gets DEPT_CD as the employee id, DEPT_CD_P as
     * the department code and the live deptInfo map.
     */
    public void setDeptInfo(Map<String, Object> data, boolean setEventListener) {

        deptInfo.clear();
        deptInfo.putAll(data);

        tvDept.setText(data.get("CUSTOM_DISPLAY_NM").toString());

        if (setEventListener) {
            if (listener != null) {
                listener.OnChangeDeptView(getUserEMPID(), getDEPT_CD(), deptInfo);
            }
        }
    }

    public void setOnClickDeptViewListener(OnClickDeptViewListener listener) {
        this.listener = listener;
    }

    /**
     * Affects only the clickable row, not the fragment's whole view.
     */
    public void setVisibility(int visibility) {
        llDept.setVisibility(visibility);
    }

    public void setEnabled(boolean enabled) {

        llDept.setEnabled(enabled);
    }

    public interface OnClickDeptViewListener {
        public void OnChangeDeptView(String userEmpID, String deptCd, Map<String, Object> data);
    }

    /**
     * DEPT_CD holds the employee id for employee rows, matching the remapping in initView.
     */
    public String getUserEMPID() {
        if (deptInfo.containsKey("DEPT_CD")) {
            return deptInfo.get("DEPT_CD").toString();
        } else {
            return "";
        }

    }

    /**
     * Like every getter below, this returns "" only when the key is absent; a key present with a
     * null value throws.
     */
    public String getUserName() {
        if (deptInfo.containsKey("DEPT_NM")) {
            return deptInfo.get("DEPT_NM").toString();
        } else {
            return "";
        }
    }

    public String getPermision() {
        if (deptInfo.containsKey("WORK_PERMISSION")) {
            return deptInfo.get("WORK_PERMISSION").toString();
        } else {
            return "";
        }

    }

    public String getWithPlanYN() {
        if (deptInfo.containsKey("TOGETHER_AVAIL_YN")) {
            return deptInfo.get("TOGETHER_AVAIL_YN").toString();
        } else {
            return "";
        }
    }

    public String getVisitPlanYN() {
        if (deptInfo.containsKey("PLAN_AVAIL_YN")) {
            return deptInfo.get("PLAN_AVAIL_YN").toString();
        } else {
            return "";
        }
    }

    public String getWithPlanDate() {
        if (deptInfo.containsKey("BASE_TOGETHER_DT")) {
            return deptInfo.get("BASE_TOGETHER_DT").toString();
        } else {
            return "";
        }
    }

    public String getVisitPlanDate() {
        if (deptInfo.containsKey("BASE_PLAN_DT")) {
            return deptInfo.get("BASE_PLAN_DT").toString();
        } else {
            return "";
        }
    }

    public String getHospitalYN() {
        if (deptInfo.containsKey("HOSPITAL_YN")) {
            return deptInfo.get("HOSPITAL_YN").toString();
        } else {
            return "";
        }
    }

    public String getServerDate() {
        if (deptInfo.containsKey("SERVER_DATE")) {
            return deptInfo.get("SERVER_DATE").toString();
        } else {
            return "";
        }
    }

    public String getCOSM_BU() {
        if (deptInfo.containsKey("COSM_BU")) {
            return deptInfo.get("COSM_BU").toString();
        } else {
            return "";
        }
    }

    public String getCOSM_JI() {
        if (deptInfo.containsKey("COSM_JI")) {
            return deptInfo.get("COSM_JI").toString();
        } else {
            return "";
        }
    }

    public String getCOSM_BS() {
        if (deptInfo.containsKey("COSM_BS")) {
            return deptInfo.get("COSM_BS").toString();
        } else {
            return "";
        }
    }

    public String getCOSM_CS() {
        if (deptInfo.containsKey("COSM_CS")) {
            return deptInfo.get("COSM_CS").toString();
        } else {
            return "";
        }
    }

    public String getCOSM_BU_NM() {
        if (deptInfo.containsKey("COSM_BU_NM")) {
            return deptInfo.get("COSM_BU_NM").toString();
        } else {
            return "";
        }
    }

    public String getCOSM_JI_NM() {
        if (deptInfo.containsKey("COSM_JI_NM")) {
            return deptInfo.get("COSM_JI_NM").toString();
        } else {
            return "";
        }
    }

    public String getCOSM_BS_NM() {
        if (deptInfo.containsKey("COSM_BS_NM")) {
            return deptInfo.get("COSM_BS_NM").toString();
        } else {
            return "";
        }
    }

    public String getCOSM_CS_NM() {
        if (deptInfo.containsKey("COSM_CS_NM")) {
            return deptInfo.get("COSM_CS_NM").toString();
        } else {
            return "";
        }
    }

    public String getFLOW_CODE() {
        if (deptInfo.containsKey("FLOW_CODE")) {
            return deptInfo.get("FLOW_CODE").toString();
        } else {
            return "";
        }
    }

    public String getLOGINID() {

        if (deptInfo.containsKey("LOGINID")) {
            return deptInfo.get("LOGINID").toString();
        } else {
            return "";
        }
    }

    /**
     * Reads the parent code DEPT_CD_P, not DEPT_CD.
     */
    public String getDEPT_CD() {
        if (deptInfo.containsKey("DEPT_CD_P")) {
            return deptInfo.get("DEPT_CD_P").toString();
        } else {
            return "";
        }
    }

    /**
     * Reads DEPT_CD_P_NM, the parent name that initView fills with the user's department.
     */
    public String getDEPT_NAME() {
        if (deptInfo.containsKey("DEPT_CD_P_NM")) {
            return deptInfo.get("DEPT_CD_P_NM").toString();
        } else {
            return "";
        }

    }

    public String getCOURSECNT() {
        if (deptInfo.containsKey("COURSECNT")) {
            return deptInfo.get("COURSECNT").toString();
        } else {
            return "";
        }
    }

    public String getUserFiled() {
        if (deptInfo.containsKey("USERFILED1")) {
            return deptInfo.get("USERFILED1").toString();
        } else {
            return "";
        }
    }

    /**
     * "99" marks an employee row.
     */
    public String deptLVL() {
        if (deptInfo.containsKey("DEPT_LVL")) {
            return deptInfo.get("DEPT_LVL").toString();
        } else {
            return "";
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getDeptInfoMap() {
        return deptInfo;
    }

    @Override
    public String toString() {
        return super.toString() + " DATA : " + deptInfo.toString();
    }
}
