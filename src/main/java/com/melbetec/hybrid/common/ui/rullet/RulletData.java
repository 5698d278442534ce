/*
 * Describes one DynamicRullet entry: its label, the text colours and icon ids for its normal and
 * pressed states, and the action it runs. Because it also implements RulletInterface, execute
 * simply forwards to the RulletInterface given through setExecuteMethod.
 */
package com.melbetec.hybrid.common.ui.rullet;

import android.graphics.Color;

public class RulletData implements RulletInterface {

    private String menuName;
    /**
     * Defaults give a black label normally and a white one when pressed.
     */
    private int nameColorNormal = Color.BLACK;
    private int nameColorPressed = Color.WHITE;
    /**
     * -1 marks an icon id that was never set; getImgResourceIdPressed then returns the normal icon
     * instead.
     */
    private int imgResourceIdNormal = -1;
    private int imgResourceIdPressed = -1;

    private RulletInterface inter;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getImgResourceIdNormal() {
        return imgResourceIdNormal;
    }

    public void setImgResourceIdNormal(int imgResourceIdNormal) {
        this.imgResourceIdNormal = imgResourceIdNormal;
    }

    public int getImgResourceIdPressed() {
        if (imgResourceIdPressed == -1) {
            return imgResourceIdNormal;
        }
        return imgResourceIdPressed;
    }

    public void setImgResourceIdPressed(int imgResourceIdPressed) {
        this.imgResourceIdPressed = imgResourceIdPressed;
    }

    public int getNameColorNormal() {
        return nameColorNormal;
    }

    public void setNameColorNormal(int nameColorNormal) {
        this.nameColorNormal = nameColorNormal;
    }

    public int getNameColorPressed() {
        return nameColorPressed;
    }

    public void setNameColorPressed(int nameColorPressed) {
        this.nameColorPressed = nameColorPressed;
    }

    public void setExecuteMethod(RulletInterface inter) {
        this.inter = inter;
    }

    @Override
    public void execute() {
        // setExecuteMethod must be called first; with no action set, inter is null and this throws
        // NullPointerException.
        inter.execute();
    }
}
