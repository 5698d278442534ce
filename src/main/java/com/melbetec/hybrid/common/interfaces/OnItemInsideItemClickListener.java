/*
 * Reports a click on a nested item with outer and inner positions and data.
 */
package com.melbetec.hybrid.common.interfaces;

import java.util.Map;

public interface OnItemInsideItemClickListener {

    void OnItemClickListener(int outerPosition, Map<String, Object> outerData, int innerPosition, Map<String, Object> innerData);
}
