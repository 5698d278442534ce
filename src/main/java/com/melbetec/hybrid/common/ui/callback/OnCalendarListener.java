/*
 * Calendar callbacks: a date string when an item is clicked, and a search value.
 */
package com.melbetec.hybrid.common.ui.callback;

/**
 * Calendar Call back 인터페이스
 */
@SuppressWarnings("unused")
public interface OnCalendarListener {

    void onItemClick(String date);

    void onSearch(String searchValue);
}
