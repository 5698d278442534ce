package com.melbetec.crm.base.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.RequestQueue;
import com.melbetec.crm.base.BeoApplication;

/**
 * The base of the native screens' fragments.
 */
public class LogiFragment extends Fragment {

	/** Hides a child fragment, such as the department picker a user may not change. */
	public void hideFragment(Fragment fragment) {
		getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
	}

	public FragmentManager getSupportFragmentManager() {
		return getActivity().getSupportFragmentManager();
	}

	public RequestQueue getRequestQueue() {
		return BeoApplication.getGlobalApplicationContext().getRequestQueue();
	}
}
