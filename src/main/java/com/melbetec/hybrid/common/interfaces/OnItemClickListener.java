/*
 * Callback receiving a clicked item's position together with its data map.
 */
package com.melbetec.hybrid.common.interfaces;

import java.util.Map;

public interface OnItemClickListener {

    void OnItemClickListener(int position, Map<String, Object> data);
}
