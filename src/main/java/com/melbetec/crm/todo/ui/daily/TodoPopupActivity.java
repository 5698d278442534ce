/*
 * Hosts one fragment picked at run time, taking its title, fragment name and arguments from the
 * launching intent's extras, or from its own saved state after recreation. Each of the three
 * callbacks from the hosted fragment writes a FROM extra into the launching intent, returns that
 * intent with RESULT_OK and finishes, so the caller learns the popup ended and which callback
 * closed it.
 */
package com.melbetec.crm.todo.ui.daily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melbetec.crm.base.ui.LogiToolFragmentActivity;
import com.melbetec.crm.visit.ui.plan.VisitCallMapFragment;
import com.melbetec.hybrid.kwcow.R;

public class TodoPopupActivity extends LogiToolFragmentActivity
									implements TodoDailyActivityAddFragment.OnAddActivityListener
												, VisitCallMapFragment.OnAddActivityListener
												, TodoAdminCallFragment.SaveCallBack
												, TodoQualityCallFragment.SaveQualityCallBack{

	/**
	 * Holds the extras that configure the screen; it is copied into the saved state so that
	 * recreation rebuilds the same fragment with the same title.
	 */
	private Bundle bundle = new Bundle();


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putAll(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMainView(R.layout.activity_fragment_info);

		slidingPaneNone();

		// On first launch the intent extras are read; after recreation the same TITLE and
		// FRAGMENT_NAME keys come back through savedInstanceState, because onSaveInstanceState
		// copied this bundle into it.
		if(savedInstanceState == null){
			bundle = getIntent().getExtras();
		}else{
			bundle = savedInstanceState;
		}

		setTitle(bundle.getString("TITLE"));
		System.out.println("TITLE : "+bundle.getString("TITLE"));
		insideFragment(bundle.getString("FRAGMENT_NAME"), R.id.ll_side_right, bundle);
	}

	@Override
	public void onAddActivitySaveListener() {
		Intent resultIntent = getIntent();
		resultIntent.putExtra("FROM", "onAddActivitySaveListener");

		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onAddActivityCloseListener() {
		Intent resultIntent = getIntent();
		resultIntent.putExtra("FROM", "onAddActivitySaveListener");

		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

    @Override
    public void onSaveListener(int status) {
        Intent resultIntent = getIntent();
        resultIntent.putExtra("FROM", "onSaveListener");

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
