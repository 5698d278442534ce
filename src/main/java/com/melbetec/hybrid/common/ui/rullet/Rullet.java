/*
 * Shows a draggable floating button in its own window that opens a RulletMenu over the given data
 * maps and forwards each map that menu reports to an OnSendDataListener. initRullet adds the
 * button through WindowManager, then records the drag bounds and applies the start position. A tap
 * toggles the menu, and a long press switches to move mode, where touch events drag the window
 * until the finger lifts. Each state swaps the button's icon and listeners, so the click,
 * long-click and touch handlers are active only in their own state. After destroyRullet the view
 * fields are null.
 */
package com.melbetec.hybrid.common.ui.rullet;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melbetec.hybrid.kwcow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Rullet {
    private Context mContext;

    private OnSendDataListener listener;
    private LinearLayout mLnlPopButtons;
    private ImageView mImgPopButton;

    /**
     * Window parameters of the floating button; with the top-left gravity set in initRullet, x and
     * y are offsets from the screen's top-left corner.
     */
    private WindowManager.LayoutParams mParams;
    private RulletMenu mRulletMenu;
    private WindowManager mWindowManager;

    /**
     * Raw finger position and window position recorded at the first move of a drag; later moves
     * are measured from them.
     */
    private float startX;
    private float startY;
    private int preX;

    private int preY;
    /**
     * isOpenRulletMenu decides what a tap does; isMoveStart is set by a long press so that the
     * next move records the drag origin.
     */
    private boolean isOpenRulletMenu = false;
    private boolean isMoveStart = false;
    /**
     * Drag bounds from setMaxPosition; they stay -1 if adding the window fails, and
     * optimizePosition then clamps to 0.
     */
    private int maxX = -1;
    private int maxY = -1;
    private List<Map<String, Object>> rulletDataList = new ArrayList<>();
    private View.OnClickListener popButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isOpenRulletMenu) {
                closeRulletMenu();
            } else {
                openRulletMenu();
            }
        }
    };
    private View.OnLongClickListener popButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            startMoveMode();
            return true;
        }
    };
    /**
     * Active only in move mode; lifting the finger leaves move mode.
     */
    private View.OnTouchListener popButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    endMoveMode();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isMoveStart) {
                        // Raw screen coordinates are used because the window moves under the
                        // finger, which would shift view-local coordinates.
                        startX = event.getRawX();
                        startY = event.getRawY();
                        preX = mParams.x;
                        preY = mParams.y;
                        isMoveStart = false;
                    }

                    // For example, a drag started at raw (500, 800) with the window at (625, 0)
                    // and a finger now at (450, 900) gives endX -50 and endY 100, so the window
                    // goes to (575, 100) before clamping.
                    int endX = (int) (event.getRawX() - startX);
                    int endY = (int) (event.getRawY() - startY);
                    mParams.x = preX + endX;
                    mParams.y = preY + endY;
                    optimizePosition();
                    mWindowManager.updateViewLayout(mLnlPopButtons, mParams);
                    break;
            }

            return true;
        }
    };
    /**
     * When the menu popup is dismissed, the button returns to its closed state.
     */
    private PopupWindow.OnDismissListener windowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            closeRulletMenu();
        }
    };

    /**
     * With this constructor the data list is empty, so a tap only resets the button to the closed
     * state.
     */
    public Rullet(Context context) {
        this.mContext = context;
        initRullet();
    }

    public Rullet(Context context, List<Map<String, Object>> rulletDataList) {
        this.mContext = context;
        // The caller's list is stored by reference and handed to each RulletMenu when it opens.
        this.rulletDataList = rulletDataList;
        initRullet();
    }

    /**
     * Builds the button inside a LinearLayout, wires its closed-state listeners and adds it as its
     * own window, then sets the drag bounds and the start position. If addView throws, the
     * exception is printed and those last two steps are skipped.
     */
    private void initRullet() {
        mLnlPopButtons = new LinearLayout(mContext);
        LinearLayout.LayoutParams lnlParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLnlPopButtons.setLayoutParams(lnlParams);

        mImgPopButton = new ImageView(mContext);
        mImgPopButton.setImageResource(R.drawable.rullet_button_normal);
        mLnlPopButtons.addView(mImgPopButton);

        mImgPopButton.setOnClickListener(popButtonClickListener);
        mImgPopButton.setOnLongClickListener(popButtonLongClickListener);
        mImgPopButton.setOnTouchListener(null);

        // TYPE_PHONE places the button above other applications' windows, and FLAG_NOT_FOCUSABLE
        // keeps key input going to the window behind it.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.LEFT;

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        try {
            mWindowManager.addView(mLnlPopButtons, mParams);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        setMaxPosition();
        setBeforeUserPosition();
    }

    /**
     * Opens only when there is data; otherwise it falls back to the closed state. A new RulletMenu
     * anchored on the button is built at every opening, and long press and dragging are disabled
     * while it is shown.
     */
    private void openRulletMenu() {
        if (rulletDataList.size() > 0) {
            isOpenRulletMenu = true;
            mImgPopButton.setImageResource(R.drawable.rullet_button_close);
            mImgPopButton.setOnClickListener(popButtonClickListener);
            mImgPopButton.setOnLongClickListener(null);
            mImgPopButton.setOnTouchListener(null);

            mRulletMenu = new RulletMenu(mContext, mImgPopButton, rulletDataList);
            mRulletMenu.setOnDismissListener(windowDismissListener);
            mRulletMenu.showRullet();
            mRulletMenu.setOnDataChangedListener(new RulletMenu.OnDataChangedListener() {
                @Override
                public void OnDataChangedListener(Map<String, Object> resultMap) {
                    // The listener field is read each time a result arrives, so a listener set
                    // after opening still receives results.
                    if (listener != null) {
                        listener.OnSendDataListener(resultMap);
                    }
                }
            });
        } else {
            closeRulletMenu();
        }
    }

    /**
     * Resets only the button's flag, icon and listeners; it does not dismiss mRulletMenu.
     */
    private void closeRulletMenu() {
        isOpenRulletMenu = false;
        mImgPopButton.setImageResource(R.drawable.rullet_button_normal);
        mImgPopButton.setOnClickListener(popButtonClickListener);
        mImgPopButton.setOnLongClickListener(popButtonLongClickListener);
        mImgPopButton.setOnTouchListener(null);
    }

    /**
     * Removes the click and long-click handlers so the drag's touch events reach only
     * popButtonTouchListener.
     */
    private void startMoveMode() {
        isMoveStart = true;
        mImgPopButton.setImageResource(R.drawable.rullet_move);
        mImgPopButton.setOnClickListener(null);
        mImgPopButton.setOnLongClickListener(null);
        mImgPopButton.setOnTouchListener(popButtonTouchListener);
    }

    private void endMoveMode() {
        mImgPopButton.setImageResource(R.drawable.rullet_button_normal);
        mImgPopButton.setOnClickListener(popButtonClickListener);
        mImgPopButton.setOnLongClickListener(popButtonLongClickListener);
        mImgPopButton.setOnTouchListener(null);
    }

    /**
     * Removes the window and drops the views; exceptions, such as removing a view that was never
     * added, are printed. Nulling the views makes a second call do nothing.
     */
    public void destroyRullet() {
        if (mLnlPopButtons != null) {
            try {
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeView(mLnlPopButtons);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mImgPopButton = null;
            mLnlPopButtons = null;
        }
    }

    private void setBeforeUserPosition() {
        try {
            // Parses fixed strings as the starting offset; the catch would place the button at the
            // top-left corner.
            mParams.x = Integer.valueOf("625");
            mParams.y = Integer.valueOf("0");
        } catch (Exception e) {
            mParams.x = 0;
            mParams.y = 0;
        }

        // Applies the start position to the window that initRullet has already added.
        mWindowManager.updateViewLayout(mLnlPopButtons, mParams);
    }

    /**
     * Bounds are the screen size minus the button size, measured here because the button is not
     * laid out yet right after addView.
     */
    private void setMaxPosition() {
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mLnlPopButtons.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        maxX = metrics.widthPixels - mLnlPopButtons.getMeasuredWidth();
        maxY = metrics.heightPixels - mLnlPopButtons.getMeasuredHeight();
    }

    /**
     * Clamps the window to 0..max on each axis; the lower bound is applied last, so a negative max
     * still yields 0. With maxX 980, x 1000 becomes 980 and x -20 becomes 0.
     */
    private void optimizePosition() {
        if (mParams.x > maxX) {
            mParams.x = maxX;
        }

        if (mParams.y > maxY) {
            mParams.y = maxY;
        }

        if (mParams.x < 0) {
            mParams.x = 0;
        }

        if (mParams.y < 0) {
            mParams.y = 0;
        }
    }

    public void setOnSendDataListener(OnSendDataListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the map that RulletMenu reports through its OnDataChangedListener.
     */
    public interface OnSendDataListener {

        public abstract void OnSendDataListener(Map<String, Object> resultMap);
    }
}
