package com.melbetec.crm.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melbetec.crm.base.BeoApplication;
import com.melbetec.hybrid.kwcow.R;

/**
 * The native screens' frame: a toolbar with the title, and the screen's layout below it, into
 * whose containers fragments are put by class name.
 */
public class LogiToolFragmentActivity extends AppCompatActivity {

	protected BeoApplication app;
	private TextView textViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BeoApplication) getApplication();
	}

	/** Shows the screen's layout inside the frame. */
	public void setMainView(int layoutRes) {
		setContentView(R.layout.logi_tool_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		textViewTitle = (TextView) findViewById(R.id.txt_title);
		app.setTitleView(textViewTitle);
		View.inflate(this, layoutRes, (FrameLayout) findViewById(R.id.layout_content));
	}

	/** Offers no side menu: the toolbar shows no menu indicator. */
	public void slidingPaneNone() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}

	public void setTitle(String title) {
		textViewTitle.setText(title);
	}

	public void insideFragment(String className, int containerId, Bundle args) {
		Fragment fragment = Fragment.instantiate(this, className, args);
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment, className).commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	public void removeFragment(String className) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(className);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
	}
}
