/*
 * A text view that opens and closes a circular popup menu on alternate clicks, built from the list
 * given to setArrayRulletData. isOpenRulletMenu records whether the popup is up. The dismiss
 * listener resets it when the popup closes by any route.
 */
package com.melbetec.hybrid.common.ui.rullet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RulletView extends TextView implements View.OnClickListener {

    private Context context;

    private DynamicRullet rullet;
    private boolean isOpenRulletMenu = false;

    private List<RulletData> arrayRulletData = new ArrayList<>();

    public RulletView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RulletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RulletView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        setOnClickListener(this);
    }

    public void setArrayRulletData(List<RulletData> arrayRulletData) {
        this.arrayRulletData = arrayRulletData;
    }

    @Override
    public void onClick(View v) {
        if(isOpenRulletMenu) {
            closeRulletMenu();
        } else {
            openRulletMenu(v);
        }
    }

    private void openRulletMenu(View v) {
        // With a null or empty list no popup is built and the open flag stays false.
        if(arrayRulletData == null || arrayRulletData.size() <= 0) return;

        isOpenRulletMenu = true;

        // A new popup is created on every opening from the current list.
        rullet = new DynamicRullet(context,v,arrayRulletData);
        rullet.setOnDismissListener(windowDismissListener);
        rullet.showRulletOnView();

    }



    /**
     * Without this, a popup closed from inside would leave the flag true, and the next click would
     * only try to close it.
     */
    private PopupWindow.OnDismissListener  windowDismissListener  = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

            closeRulletMenu();

        }
    };

    private void closeRulletMenu() {
        isOpenRulletMenu = false;
        if(rullet != null) {
            rullet.dismiss();
        }
    }
}
