/*
 * Inflates the visit-plan activity layout, looks up its header, body and three foldable section
 * views, and picks the bundle that carries the fragment's data. On first creation that bundle
 * comes from the fragment arguments and loadActivityData runs. On re-creation it is the saved
 * instance state, which onSaveInstanceState writes back together with a ROTATE flag, so the same
 * data survives each turn. loadActivityData and regEvent have empty bodies, so the views are
 * looked up but no data or click handling is attached to them.
 */
package com.melbetec.crm.visit.ui.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetec.crm.base.ui.LogiFragment;
import com.melbetec.hybrid.kwcow.R;

public class VisitPlanActivityInfoFragment extends LogiFragment
{
	private LinearLayout  llActivitHeader, llBody;
	private LinearLayout  llActivityQualityHeader, llActivityQuality, llActivityBridgeHeader, llBridgeCall;
	private TextView      tvActivityHeaderTitle, tvActivityQualityTitle, tvActivityQualityArrow;
	private TextView      tvActivityBridgeTitle, tvActivityBridgeArrow;
	private LinearLayout  llActivityInfoHeader, llActivityInfo;
	private TextView      tvActivityInfoTitle, tvActivityInfoArrow;
	private View          viewHeaderArrow;
	/**
	 * State carried across re-creation; it starts empty and saveData replaces it with either the
	 * arguments or the saved state.
	 */
	private Bundle        bundle = new Bundle();
	//---------------------------------------------------------------------

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		System.out.println("**********************call onSaveInstanceState : "+ this.getClass().getSimpleName());
		// ROTATE is put before putAll, so a ROTATE key inside bundle would overwrite this flag.
		outState.putBoolean("ROTATE", true);
		outState.putAll(bundle);
		super.onSaveInstanceState(outState); 
	}//..... end onSaveInstanceState() .....//

	//---------------------------------------------------------------------
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View                                        view;

		view = inflater.inflate(R.layout.fragment_visit_plan_activity_info, container, false);

		// initView runs before saveData so that any view filling done while loading data finds its
		// fields set; regEvent comes last.
		initView(view);

		saveData(savedInstanceState);

		regEvent();

		return view;

	}//..... end onCreateView() .....//
	
	
	//---------------------------------------------------------------------

	private void initView(View view)
	{
		llActivitHeader   = (LinearLayout)view.findViewById(R.id.ll_cust_info_header);
		tvActivityHeaderTitle  = (TextView)view.findViewById(R.id.tv_header_title);
		viewHeaderArrow = view.findViewById(R.id.view_cust_info_arrow);

		llBody    = (LinearLayout)view.findViewById(R.id.ll_body);

		llActivityQualityHeader   = (LinearLayout)view.findViewById(R.id.ll_activity_quality_header); 
		tvActivityQualityTitle    = (TextView)view.findViewById(R.id.tv_quality_title);
		tvActivityQualityArrow    = (TextView)view.findViewById(R.id.tv_quality_folding_arrow);
		
		llActivityQuality = (LinearLayout)view.findViewById(R.id.view_quality_call);
		
		
		llActivityBridgeHeader = (LinearLayout)view.findViewById(R.id.ll_activity_bridge_header); 
		tvActivityBridgeTitle  = (TextView)view.findViewById(R.id.tv_bridge_title);
		tvActivityBridgeArrow  = (TextView)view.findViewById(R.id.tv_bridge_folding_arrow);
		
		llBridgeCall = (LinearLayout)view.findViewById(R.id.view_bridge_call);
		
		
		llActivityInfoHeader   = (LinearLayout)view.findViewById(R.id.ll_basic_info);
		tvActivityInfoTitle    = (TextView)view.findViewById(R.id.tv_activity_info_title);
		tvActivityInfoArrow    = (TextView)view.findViewById(R.id.tv_basic_info_folding_arrow);

		llActivityInfo = (LinearLayout)view.findViewById(R.id.view_basic_info);

	}//..... end initView() .....//
	
	
	//---------------------------------------------------------------------

	private void saveData(Bundle savedInstanceState)
	{
		// A null saved state means first creation, so data comes from the arguments and is loaded;
		// otherwise the saved state already holds it and nothing is loaded again.
		if(savedInstanceState == null)
		{
			bundle = getArguments();
			loadActivityData();
		}
		else
		{
			bundle = savedInstanceState;
		}
	}//..... end saveData() .....//
	
	
	//---------------------------------------------------------------------

	private void loadActivityData()
	{

	}//..... end loadActivityData() .....//
	

	//---------------------------------------------------------------------
	

	private void regEvent()
	{

	}//..... end regEvent() .....//


}
