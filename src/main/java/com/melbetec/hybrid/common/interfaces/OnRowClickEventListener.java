/*
 * Row click callbacks: one overload passes customer and group ids, another a status, and a third
 * the clicked view with a customer id.
 */
package com.melbetec.hybrid.common.interfaces;

import android.view.View;

import java.util.Map;

public interface OnRowClickEventListener {

    void onRowClickEventListener(int position, int customerid, int customergroupid, Map<String, Object> data);

    void onRowClickEventListener(int position, int status, Map<String, Object> data);

    void onRowCustInfoClickEventListener(View v, int position, int customerId, Map<String, Object> data);
}
