/*
 * Popup menu that places 3 to 6 entries on a circle around a background image and lets the user
 * pick one by touching or dragging toward its sector. onCreate inflates the layout, then
 * addRulletMenus defers work through chained post calls so that measured sizes exist before the
 * selector and entries are placed. Every touch on the content layout goes to onTouch, which calls
 * setSelectorImage to turn the point into a clockwise angle from the top, rotate the selector onto
 * that entry's sector and highlight it. Releasing inside the circle runs the chosen entry's
 * execute and closes the popup, while releasing on the dismiss image or outside closes it without
 * running anything. The frame's child 0 is the selector, so entry i is child i + 1 throughout.
 */
package com.melbetec.hybrid.common.ui.rullet;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbetec.hybrid.kwcow.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicRullet extends RulletPopupWindow implements PopupWindow.OnDismissListener, View.OnTouchListener {

    /**
     * -1 serves as the no-selection result of setSelectorImage, as the dummy coordinates passed
     * when hiding the selector, and as the unset marker in getSelectorResourceId.
     */
    private static final int DISABLE = -1;
    private static final int DEGREE_0 = 0;
    private static final int CHILD_POSITION_FIRST = 0;
    private static final int CHILD_POSITION_SECOND = 1;
    /**
     * Accepted entry counts; addRulletMenus logs and dismisses the popup when the list size falls
     * outside 3 to 6.
     */
    private static final int RULLET_MAX = 6;
    private static final int RULLET_MIN = 3;
    private static final int CIRCLE_DEGREE_HALF = 180;
    private static final int CIRCLE_DEGREE = 360;
    /**
     * Distance from the background's centre to each entry's centre, applied directly as layout
     * margins in pixels with no density scaling.
     */
    private static final int RADIUS = 100;

    private Context context;

    private FrameLayout mainLayout;
    private FrameLayout frmMenuParent;
    private ImageView imgBackground;
    private ImageView imgSelector;
    /**
     * Centre of the background image, recomputed in every placement pass and used as the circle's
     * centre for the entries.
     */
    private int standardX;
    private int standardY;
    private ImageView imgDismiss;

    private List<RulletData> arrayData = new ArrayList<>();
    /**
     * Width of each entry's sector in degrees, 360 / count; it is exact for the allowed counts,
     * giving 120, 90, 72 and 60.
     */
    private int degree;

    /**
     * Bounds of the background and the dismiss image, captured once layout has run; they are null
     * before then, and onTouch builds fallbacks on a release.
     */
    private Rect rulletRect;
    private Rect dismissRect;

    public DynamicRullet(Context context, View anchor, List<RulletData> arrayData) {
        super(anchor);
        this.context = context;
        this.arrayData = arrayData;
        // An empty list throws ArithmeticException here, before the count check in addRulletMenus
        // can run.
        this.degree = CIRCLE_DEGREE / this.arrayData.size();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        if (context == null) {
            context = anchor.getContext();
        }

        mainLayout = (FrameLayout) View.inflate(context, R.layout.dynamic_rullet_main, null);
        imgBackground = mainLayout.findViewById(R.id.img_background_circle);
        frmMenuParent = mainLayout.findViewById(R.id.frm_menu_parent);
        imgDismiss = mainLayout.findViewById(R.id.img_dismiss);

        setContentView(mainLayout);
        setOnDismissListener(this);
        // Touches anywhere on the content layout, not only on the entries, reach onTouch, so
        // dragging across the circle keeps updating the selection.
        mainLayout.setOnTouchListener(this);

        imgDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        addRulletMenus();
    }

    private void addRulletMenus() {

        // Posting defers this until imgBackground has been measured and laid out, since its size
        // and position are read below.
        imgBackground.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        imgBackground.getMeasuredWidth(), imgBackground.getMeasuredHeight());
                // Sizes the entry frame to exactly the background image's measured size, so entry
                // margins are offsets inside an area of the background's size.
                frmMenuParent.setLayoutParams(params);

                // Each rectangle comes from the view's left, top, right and bottom, which are
                // relative to that view's parent.
                rulletRect = new Rect(imgBackground.getLeft(), imgBackground.getTop(), imgBackground.getRight(), imgBackground.getBottom());
                dismissRect = new Rect(imgDismiss.getLeft(), imgDismiss.getTop(), imgDismiss.getRight(), imgDismiss.getBottom());

                // The second post waits for the frame to lay out again at its new size before
                // children are added.
                frmMenuParent.post(new Runnable() {
                    @Override
                    public void run() {

                        // The selector is added first so it becomes child 0 of the frame; every
                        // entry lookup below and in setSelectorImage uses index i + 1 for that
                        // reason.
                        imgSelector = new ImageView(context);
                        imgSelector.setImageResource(getSelectorResourceId(arrayData.size()));
                        imgSelector.setVisibility(View.INVISIBLE);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Top-centre placement, combined with the bottom-centre pivot set in
                        // setSelectorImage, makes rotation swing the selector around its bottom
                        // point.
                        params.gravity = Gravity.TOP | Gravity.CENTER;
                        imgSelector.setLayoutParams(params);
                        frmMenuParent.addView(imgSelector);

                        try {
                            // An out-of-range count logs and dismisses; the selector has already
                            // been added by then, but no entries are.
                            if (arrayData.size() < RULLET_MIN) {
                                throw new RulletItemException("Rullet : Mininum item count is " + RULLET_MIN);
                            }

                            if (arrayData.size() > RULLET_MAX) {
                                throw new RulletItemException("Rullet : Max item count is " + RULLET_MAX);
                            }
                        } catch (RulletItemException e) {
                            Log.e("DynamicRullet", e.getMessage());
                            dismiss();
                            return;
                        }

                        // Each entry is a vertical stack of icon over label, created in its normal
                        // state.
                        for (int i = 0; i < arrayData.size(); i++) {
                            LinearLayout lni = new LinearLayout(context);
                            lni.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            imgParams.gravity = Gravity.CENTER;
                            ImageView imgMenu = new ImageView(context);
                            imgMenu.setLayoutParams(imgParams);
                            imgMenu.setImageResource(arrayData.get(i).getImgResourceIdNormal());
                            TextView txtMenuName = new TextView(context);
                            txtMenuName.setLayoutParams(imgParams);
                            txtMenuName.setText(arrayData.get(i).getMenuName());
                            txtMenuName.setTextColor(arrayData.get(i).getNameColorNormal());

                            lni.addView(imgMenu);
                            lni.addView(txtMenuName);
                            frmMenuParent.addView(lni);
                            // This runnable repositions every entry, not just the new one, once
                            // the new entry is measured; with n entries it runs n times, and the
                            // last pass sees all sizes.
                            lni.post(new Runnable() {
                                @Override
                                public void run() {
                                    standardX = imgBackground.getMeasuredWidth() / 2;
                                    standardY = imgBackground.getMeasuredHeight() / 2;
                                    for (int j = 0; j < arrayData.size(); j++) {
                                        LinearLayout lni = (LinearLayout) frmMenuParent.getChildAt(j + 1);
                                        ImageView imgMenu = (ImageView) lni.getChildAt(CHILD_POSITION_FIRST);
                                        TextView txtMenuName = (TextView) lni.getChildAt(CHILD_POSITION_SECOND);
                                        int menuHeight = imgMenu.getMeasuredHeight() + txtMenuName.getMeasuredHeight();
                                        // Angles start at -90, straight up on a screen where y
                                        // grows downward, and advance clockwise; with 4 entries, j
                                        // = 0 to 3 gives -90, 0, 90 and 180, which places them at
                                        // the top, right, bottom and left.
                                        int angle = j * (CIRCLE_DEGREE / arrayData.size()) - 90;
                                        double radian = angle * (Math.PI / CIRCLE_DEGREE_HALF);

                                        // Subtracting half the label width and half the
                                        // icon-plus-label height centres the entry on its circle
                                        // point; for example, j = 1 of 4 has cos 0 = 1, so x =
                                        // standardX + 100 - labelWidth / 2 and y = standardY -
                                        // menuHeight / 2.
                                        int x = (int) Math.round(Math.cos(radian) * RADIUS) + standardX - txtMenuName.getMeasuredWidth() / 2;
                                        int y = (int) Math.round(Math.sin(radian) * RADIUS) + standardY - menuHeight / 2;

                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // Entries are positioned with left and top margins inside
                                        // the frame.
                                        params.setMargins(x, y, 0, 0);
                                        lni.setLayoutParams(params);
                                    }
                                }
                            });
                        }
                    }
                });


            }
        });
    }

    /**
     * Hides the selector and returns DISABLE when isShow is false; otherwise it maps the point, in
     * mainLayout coordinates, to an entry index, rotates the selector onto that entry, highlights
     * it and returns the index. It relies on imgSelector and the entry views created by the
     * runnables posted in addRulletMenus.
     */
    private int setSelectorImage(Boolean isShow, float x, float y) {
        int angle;
        int rotateTime;

        if (!isShow) {
            imgSelector.setRotation(DEGREE_0);
            imgSelector.setVisibility(View.INVISIBLE);
            return DISABLE;
        }

        int centerX = mainLayout.getWidth() / 2;
        int centerY = mainLayout.getHeight() / 2;
        double tan2;
        // atan2 works in screen coordinates, so after conversion degreeTan runs from -180 to 180,
        // clockwise from the right.
        tan2 = Math.atan2(y - centerY, x - centerX);
        double degreeTan = tan2 * CIRCLE_DEGREE_HALF / Math.PI;
        // Negating, subtracting 90, wrapping into 0..359, subtracting 360 and negating again
        // leaves angle as the clockwise angle from straight up, in 1..360. A touch straight up
        // gives -90, then 90, then 0, then -360, so angle is 360; a touch to the right gives 0,
        // then -90, wrapped to 270, then -90, so angle is 90.
        int realRad = -(int) Math.round(degreeTan);
        realRad -= 90;
        if (realRad < DEGREE_0) {
            realRad += CIRCLE_DEGREE;
        }
        realRad -= CIRCLE_DEGREE;
        angle = -realRad;
        int rotateAngle;
        int halfDegree = degree / 2;
        // Angles within half a sector of the top, on either side, fall to entry 0. With 5 entries
        // (degree 72, half 36), angle 100 gives (100 + 36) / 72 = 1 and rotateAngle 72, while
        // angle 330 is not below 324, so it selects entry 0. Because angle + half stays below 360,
        // rotateTime stays below the count.
        if (angle >= halfDegree && angle < (CIRCLE_DEGREE - halfDegree)) {
            // Each menu owns the sector centred on it, so half a sector is added before dividing
            rotateTime = (angle + halfDegree) / degree;
            rotateAngle = degree * rotateTime;
        } else {
            rotateTime = 0;
            rotateAngle = 0;
        }

        //Check all the angle from 0 to 360
        Log.v("ANGLE", "angle = " + angle + ", rotateAngle = "
                + rotateAngle + ", rotateTime = " + rotateTime);

        // A pivot at the bottom centre makes the rotation swing the selector's top around that
        // point.
        imgSelector.setPivotX(imgSelector.getMeasuredWidth() / 2);
        imgSelector.setPivotY(imgSelector.getMeasuredHeight());
        imgSelector.setVisibility(View.VISIBLE);
        imgSelector.setRotation(rotateAngle);

        // Only the chosen entry gets its pressed icon and colour; every other entry is reset to
        // normal, which clears the previous highlight.
        for (int i = 0; i < arrayData.size(); i++) {
            LinearLayout lni = (LinearLayout) frmMenuParent.getChildAt(i + 1);
            if (i == rotateTime) {
                ((ImageView) lni.getChildAt(CHILD_POSITION_FIRST)).setImageResource(arrayData.get(i).getImgResourceIdPressed());
                ((TextView) lni.getChildAt(CHILD_POSITION_SECOND)).setTextColor(arrayData.get(i).getNameColorPressed());
            } else {
                ((ImageView) lni.getChildAt(CHILD_POSITION_FIRST)).setImageResource(arrayData.get(i).getImgResourceIdNormal());
                ((TextView) lni.getChildAt(CHILD_POSITION_SECOND)).setTextColor(arrayData.get(i).getNameColorNormal());
            }
        }
        return rotateTime;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Before layout has captured the bounds, the whole content layout stands in for
                // the circle.
                if (rulletRect == null) {
                    rulletRect = new Rect(mainLayout.getLeft(), mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
                }

                // Adding the view's left and top shifts the view-local touch point by the view's
                // position in its parent before the containment test.
                if (rulletRect.contains(v.getLeft() + (int) x, v.getTop() + (int) y)) {
                    if (dismissRect == null) {
                        dismissRect = new Rect(imgDismiss.getLeft(), imgDismiss.getTop(), imgDismiss.getRight(), imgDismiss.getBottom());
                    }

                    // Releasing on the dismiss image closes the popup without running an entry.
                    if (dismissRect.contains(v.getLeft() + (int) x, v.getTop() + (int) y)) {
                        setSelectorImage(false, DISABLE, DISABLE);
                        dismiss();
                    } else {
                        // The selection is recomputed from the release point, so the entry under
                        // the finger when it lifts is the one chosen; its execute runs before the
                        // popup is dismissed.
                        setSelectorImage(false, DISABLE, DISABLE);
                        int position = setSelectorImage(true, x, y);
                        executeMenu(position);
                        dismiss();
                    }
                } else {
                    setSelectorImage(false, DISABLE, DISABLE);
                    dismiss();
                }
                break;
            // Down and move both show the selector under the finger, so the highlight follows a
            // drag live.
            case MotionEvent.ACTION_DOWN:
                setSelectorImage(true, x, y);
                break;
            // An outside touch clears the selection and closes the popup.
            case MotionEvent.ACTION_OUTSIDE:
                setSelectorImage(false, DISABLE, DISABLE);
                dismiss();
                break;
            case MotionEvent.ACTION_MOVE:
                setSelectorImage(true, x, y);
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this listener
        // after ACTION_DOWN.
        return true;
    }

    /**
     * The position comes from setSelectorImage with isShow true, so for the allowed counts it lies
     * in 0..count-1; the call runs that entry's injected action.
     */
    private void executeMenu(int position) {
        arrayData.get(position).execute();
    }

    /**
     * Picks the selector drawable for the entry count; each case's suffix equals 360 divided by
     * that count, and any other count falls back to selector_60.
     */
    private int getSelectorResourceId(int size) {
        int resourceId = DISABLE;
        switch (size) {
            case 3:
                resourceId = R.drawable.selector_120;
                break;
            case 4:
                resourceId = R.drawable.selector_90;
                break;
            case 5:
                resourceId = R.drawable.selector_72;
                break;
            case 6:
                resourceId = R.drawable.selector_60;
                break;
        }
        if (resourceId == DISABLE) {
            resourceId = R.drawable.selector_60;
        }
        return resourceId;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Checked exception used only to route both count checks in addRulletMenus into one
     * log-and-dismiss path.
     */
    private class RulletItemException extends Exception {

        public RulletItemException(String message) {
            super(message);
        }
    }
}
