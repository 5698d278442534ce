/*
 * Callback for an icon click, passing two positions and the item's data map.
 */
package com.melbetec.hybrid.common.interfaces;

import java.util.Map;

public interface OnItemIconClickListener {

    void OnItemIconClickListener(int pos1, int pos2, Map<String, Object> data);
}
