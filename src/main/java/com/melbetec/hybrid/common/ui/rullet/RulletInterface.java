/*
 * Single-action callback that a DynamicRullet entry runs when it is chosen.
 */
package com.melbetec.hybrid.common.ui.rullet;

public interface RulletInterface {
    public abstract void execute();
}
