package com.melbetec.crm.base.ui;

import android.content.Intent;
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

	/** A result that a nested fragment asked for, such as the employee picker's, is handled by its parent. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (getParentFragment() != null) {
			getParentFragment().onActivityResult(requestCode, resultCode, data);
		}
	}

	public FragmentManager getSupportFragmentManager() {
		return getActivity().getSupportFragmentManager();
	}

	public RequestQueue getRequestQueue() {
		return BeoApplication.getGlobalApplicationContext().getRequestQueue();
	}
}
