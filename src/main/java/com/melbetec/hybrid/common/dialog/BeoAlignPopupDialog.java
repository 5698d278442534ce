/*
 * Dialog that places itself beside a given anchor view instead of centering. The constructor
 * removes the title, background and dim, and lets outside touches cancel the dialog; subclasses
 * set the content and call regEvent. Each show first computes the window position from the
 * anchor's screen location and the declared size of the content's layout_bg view, so content must
 * be set before show.
 */
package com.melbetec.hybrid.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.melbetec.crm.base.BeoApplication;
import com.melbetec.hybrid.kwcow.R;

/**
 *
 * @profile 기준 뷰의 위치에 맞춰 나타나는 팝업입니다.
 *
 */
public class BeoAlignPopupDialog extends Dialog {

    private Context context;
    private View baseView;

    /**
     * context must be an Activity, since it is cast to one here and again when the dialog is
     * dismissed.
     */
    public BeoAlignPopupDialog(Context context, View baseView) {
        super(context);
        this.context = context;
        this.baseView = baseView;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCanceledOnTouchOutside(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        BeoApplication beoApplication = (BeoApplication) ((Activity) context).getApplication();

    }

    /**
     * 기본적으로 필요한 이벤트 핸들러 등록 (필요에 따라 오버라이드하여 사용)
     */
    protected void regEvent() {
        regDismissListener(); // 닫혔을 때 키보드가 열려 있는 상태 방지
    }

    /**
     * 닫혔을 때 키보드가 열려 있는 상태 방지
     */
    protected void regDismissListener() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hiding is posted to the focused view so it runs after the dismissal has
                // completed; the focus is read again inside run.
                if (((Activity) context).getCurrentFocus() != null) {
                    ((Activity) context).getCurrentFocus().post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
                        }
                    });
                }
            }
        });
    }

    private void popupAlign() {
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        // Left and top gravity make x and y absolute pixel offsets from the screen's top-left
        // corner.
        lpWindow.gravity = Gravity.LEFT | Gravity.TOP;
        lpWindow.windowAnimations = android.R.style.Animation_Dialog;


        int[] rootLocation = new int[2];
        baseView.getLocationOnScreen(rootLocation);

        int baseViewX = rootLocation[0];
        int baseViewY = rootLocation[1];
        int baseViewW = baseView.getWidth();
        int baseViewH = baseView.getHeight();

        lpWindow.horizontalMargin = 0;
        lpWindow.verticalMargin = 0;

        // Uses the width and height declared in layout_bg's layout params, not its measured size.
        // If the popup would cross the right edge of the screen, its right edge lines up with the
        // anchor's right edge; otherwise its left edge lines up with the anchor's. Example: on a
        // 1080-pixel-wide screen, an anchor at x 900 with width 100 and a popup 300 wide gives
        // 900+300>1080, so x=700. Likewise the popup goes above the anchor (y is the anchor's y
        // minus the popup height) when it would cross the bottom; otherwise it starts at the
        // anchor's top.
        View layout_bg = findViewById(R.id.layout_bg);

        //가로
        if((baseViewX + layout_bg.getLayoutParams().width) > context.getResources().getDisplayMetrics().widthPixels)
            lpWindow.x = baseViewX + baseViewW - layout_bg.getLayoutParams().width;
        else
            lpWindow.x = baseViewX;

        //세로
        if((baseViewY + layout_bg.getLayoutParams().height) > context.getResources().getDisplayMetrics().heightPixels)
            lpWindow.y = baseViewY - layout_bg.getLayoutParams().height;
        else
            lpWindow.y = baseViewY;

        getWindow().setAttributes(lpWindow);
    }

    @Override
    public void show() {
        // The position is recomputed on every show, so the popup follows the anchor if it has
        // moved.
        popupAlign();
        super.show();
    }
}
