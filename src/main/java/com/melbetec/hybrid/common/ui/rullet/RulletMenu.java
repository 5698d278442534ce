/*
 * Shows a six-sector circular popup menu over an anchor view, highlights the sector under the
 * finger while it drags, and reports the chosen entry to a listener on release. Each entry is a
 * map whose "SEQ" value "1" to "6" picks one of six labels and whose "MENU_NAME" gives the label
 * text. Touches on the root layout go through getArea, which turns the finger position into a
 * sector number, then setSeletor for the highlight and, on a release inside the popup, moveToMenu
 * and sendRulletData. onCreate and its posted task set up the views and the bounds rectangle, so
 * touch handling depends on them having run.
 */
package com.melbetec.hybrid.common.ui.rullet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbetec.hybrid.kwcow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own dismiss listener and as the touch listener of its root layout, so this one
 * object holds the selection display and the entry list.
 */
public class RulletMenu extends RulletPopupWindow implements PopupWindow.OnDismissListener,View.OnTouchListener {
    private Context context;

    /**
     * These angles serve as sector boundaries in getArea and as selector rotations in setSeletor.
     */
    private final static int DEGREE_0               = 0;
    private final static int DEGREE_60              = 60;
    private final static int DEGREE_120             = 120;
    private final static int DEGREE_180             = 180;

    private FrameLayout mainLayout;
    private ImageView imgBackCircle;
    private ImageView imgSelector;
    private LinearLayout lnlMenuParent;

    /**
     * Bounds of the root layout in its parent's coordinates. It is set only by the task posted in
     * onCreate, and ACTION_UP reads it.
     */
    private Rect rect;
    
    /**
     * Every map needs a non-null "SEQ" value, and setMenuData also needs "MENU_NAME", because both
     * are read with toString().
     */
    private List<Map<String, Object>> rulletDataList = new ArrayList<>();

    private OnDataChangedListener listener;

    private TextView txvMenu01;
    private TextView txvMenu02;
    private TextView txvMenu03;
    private TextView txvMenu04;
    private TextView txvMenu05;
    private TextView txvMenu06;


    /**
     * Leaves the entry list empty, so no labels are set and a release sends nothing.
     */
    public RulletMenu(Context context,View anchor) {
        super(anchor);
        this.context = context;
    }

    /**
     * Applies the labels at once, so the six text views must already be assigned by onCreate when
     * setMenuData runs.
     */
    public RulletMenu(Context context,View anchor,List<Map<String, Object>> rulletDataList) {
        super(anchor);
        this.context = context;
        this.rulletDataList = rulletDataList;

        setMenuData();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mainLayout = (FrameLayout) View.inflate(anchor.getContext(), R.layout.rullet_main, null);

        imgBackCircle = (ImageView) mainLayout.findViewById(R.id.img_background_circle);
        imgSelector = (ImageView) mainLayout.findViewById(R.id.img_selector);
        lnlMenuParent = (LinearLayout) mainLayout.findViewById(R.id.lnl_menu_parent);

        txvMenu01 = (TextView) mainLayout.findViewById(R.id.txv_menu_01);
        txvMenu02 = (TextView) mainLayout.findViewById(R.id.txv_menu_02);
        txvMenu03 = (TextView) mainLayout.findViewById(R.id.txv_menu_03);
        txvMenu04 = (TextView) mainLayout.findViewById(R.id.txv_menu_04);
        txvMenu05 = (TextView) mainLayout.findViewById(R.id.txv_menu_05);
        txvMenu06 = (TextView) mainLayout.findViewById(R.id.txv_menu_06);

        setContentView(mainLayout);

        setOnDismissListener(this);

        mainLayout.setOnTouchListener(this);

        // Posting defers this until after layout, when getWidth and getHeight return real sizes.
        // The menu container then takes the size of the background circle.
        imgBackCircle.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imgBackCircle.getWidth(),imgBackCircle.getHeight());
                lnlMenuParent.setLayoutParams(lp);
                
                rect = new Rect(mainLayout.getLeft(), mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
            }
        });
    }
    
    /**
     * 파라미터로 전달해준 메뉴 데이터 적용
     */
    private void setMenuData() {
        // Entries whose SEQ is outside "1" to "6" are skipped. A repeated SEQ leaves the last
        // entry's name on that label.
        for(Map<String, Object> data : rulletDataList) {
            switch (data.get("SEQ").toString()) {
                case "1" :
                    txvMenu01.setText(data.get("MENU_NAME").toString());
                    break;
                case "2" :
                    txvMenu02.setText(data.get("MENU_NAME").toString());
                    break;
                case "3" :
                    txvMenu03.setText(data.get("MENU_NAME").toString());
                    break;
                case "4" :
                    txvMenu04.setText(data.get("MENU_NAME").toString());
                    break;
                case "5" :
                    txvMenu05.setText(data.get("MENU_NAME").toString());
                    break;
                case "6" :
                    txvMenu06.setText(data.get("MENU_NAME").toString());
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                setSeletor(getArea(x,y));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                setSeletor(getArea(x,y));
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A release hides the highlight first. Adding v's left and top moves the local
                // touch point into the parent coordinates that rect uses. A release inside the
                // popup then picks a sector; one outside only dismisses.
                setSeletor(DEGREE_0);
                
                // 터치가 팝업 영역 내 인지 확인
                if(rect.contains(v.getLeft() + (int) x, v.getTop() + (int) y)) {
                    moveToMenu(getArea(x,y));      // 영역을 계산하여 메뉴로 이동
                } else {
                    dismiss();
                }
                break;
            }
            case MotionEvent.ACTION_OUTSIDE: {

                dismiss();

                break;
            }
        }

        // Consuming every event, ACTION_DOWN included, keeps the following MOVE and UP events
        // coming to this listener.
        return true;
    }

    /**
     * 터치 이벤트 x, y 좌표에 따른 기준 영역 return
     * @param x
     * @param y
     * @return
     */
    private int getArea(float x, float y) {

        int centerX = mainLayout.getWidth() / 2;
        int centerY = mainLayout.getHeight() / 2;

        int degree = 0;
        // Screen y grows downward, so negating the atan2 angle gives a counter-clockwise angle
        // with 0 at the right and 90 straight up. Negative results are then wrapped into 0 to 359.
        // Example: a touch directly above the centre gives atan2 -90, so degree 90 and sector 2.
        int radIndex = (int)Math.round(Math.atan2((y - centerY),(x - centerX)) * 180.0d / Math.PI);
        degree = -radIndex;
        //단일 음수값 0~360

        if(degree < 0 ) degree = 360 + degree;

        // Sectors run counter-clockwise from the right: 3 upper right, 2 top, 1 upper left, 6
        // lower left, 5 bottom, 4 lower right. Each is 60 degrees wide, with its lower bound
        // included.
        if (degree >= 0 && degree < DEGREE_60) {
            // 0도 ~ 60도
            return 3;
        } else if (degree >= DEGREE_60 && degree < DEGREE_120) {
            // 60도 ~ 120도
            return 2;
        } else if (degree >= DEGREE_120 && degree < DEGREE_180) {
            // 120도 ~ 180도
            return 1;
        } else if (degree >= DEGREE_180 && degree < 240) {
            // 180도 ~ 240도
            return 6;
        } else if (degree >= 240 && degree < 300) {
            // 240도 ~ 300도
            return 5;
        } else if (degree >= 300 && degree < 360) {
            // 300도 ~ 360도
            return 4;
        }

        // 0 means no sector: setSeletor hides the highlight for it, and moveToMenu only dismisses.
        return 0;
    }

    /**
     * 선택 영역에 따른 Selector 표시 이동
     * @param area
     */
    private void setSeletor(int area) {

        // Pivoting at the bottom centre makes each rotation below swing the image about its lower
        // edge.
        imgSelector.setPivotX( imgSelector.getWidth() / 2);
        imgSelector.setPivotY( imgSelector.getHeight());

        txvMenu01.setTextColor(Color.BLACK);
        txvMenu02.setTextColor(Color.BLACK);
        txvMenu03.setTextColor(Color.BLACK);
        txvMenu04.setTextColor(Color.BLACK);
        txvMenu05.setTextColor(Color.BLACK);
        txvMenu06.setTextColor(Color.BLACK);

        // View rotation is clockwise from upright, so each angle aims the selector at its sector.
        // Sector 2 at the top needs 0, sector 3 at 30 degrees needs 60, and sector 6 in the lower
        // left needs -120.
        switch (area) {
            case 0 :
                imgSelector.setVisibility(View.INVISIBLE);
                break;
            case 1 :
                imgSelector.setVisibility(View.VISIBLE);
                imgSelector.setRotation(-DEGREE_60);
                txvMenu01.setTextColor(Color.WHITE);
                break;
            case 2 :
                imgSelector.setVisibility(View.VISIBLE);
                imgSelector.setRotation(DEGREE_0);
                txvMenu02.setTextColor(Color.WHITE);
                break;
            case 3 :
                imgSelector.setVisibility(View.VISIBLE);
                imgSelector.setRotation(DEGREE_60);
                txvMenu03.setTextColor(Color.WHITE);
                break;
            case 4 :
                imgSelector.setVisibility(View.VISIBLE);
                imgSelector.setRotation(DEGREE_120);
                txvMenu04.setTextColor(Color.WHITE);
                break;
            case 5 :
                imgSelector.setVisibility(View.VISIBLE);
                imgSelector.setRotation(DEGREE_180);
                txvMenu05.setTextColor(Color.WHITE);
                break;
            case 6 :
                imgSelector.setVisibility(View.VISIBLE);
                imgSelector.setRotation(-DEGREE_120);
                txvMenu06.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    /**
     * 선택 영역에 있는 해당 메뉴로 이동
     * @param area
     */
    private void moveToMenu(int area) {
        // The area number is passed on as the matching SEQ string. Area 0 sends nothing, and the
        // menu is dismissed in every case.
        switch (area) {
            case 1 :
                sendRulletData("1");
                break;
            case 2 :
                sendRulletData("2");
                break;
            case 3 :
                sendRulletData("3");
                break;
            case 4 :
                sendRulletData("4");
                break;
            case 5 :
                sendRulletData("5");
                break;
            case 6 :
                sendRulletData("6");
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Every entry with this SEQ goes to the listener, so duplicate SEQ values cause several calls.
     * Nothing is sent when no listener is set.
     */
    private void sendRulletData(String seq) {
        if(listener != null) {
            for (Map<String, Object> data : rulletDataList) {
                if(seq.equals(data.get("SEQ").toString())) {
                    listener.OnDataChangedListener(data);
                }
            }
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        // Replaces the list rather than clearing it, so the caller's list stays intact while this
        // menu no longer finds any entries.
        rulletDataList = new ArrayList<>();
    }

    public interface OnDataChangedListener {
        void OnDataChangedListener(Map<String,Object> data);
    }
}
