/*
 * Shows one customer's details, recent visits and a visit-activity chart, with the details and
 * visit list in foldable sections. On first creation it sends a single LogiClient request holding
 * three queries keyed by CLIENT_CD from the CUST_DATA argument, and the response callback hands
 * each result to its setter. Each setter fills its views and also stores its data in custData,
 * which onSaveInstanceState copies out. After re-creation saveData passes those stored entries
 * back to the same setters instead of asking the server again. Header clicks only toggle body
 * visibility and arrow icons.
 */
package com.melbetec.crm.visit.ui.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.logiutility.util.Utils;
import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.crm.base.ui.LogiFragment;
import com.melbetec.crm.widget.VisitActivityBarChartView;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.kwcow.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VisitScheduleCustInfoFragment extends LogiFragment
{
	private LinearLayout llCustInfoHeader, llCustInfoBody;
	private LinearLayout llDuringCustVisitListHeader, llDuringCustVisitList;
	private TextView     tvCustClientName, tvGubun, tvCustGubun, tvTreatment, tvTelNo, tvCustAddress;
	private VisitActivityBarChartView chartActivity;
	
	private View viewCustInfoArrow, viewVisitListArrow;
	/**
	 * Starts as the arguments, or the saved state after re-creation; setters add CLIENT_INFO,
	 * DURING_VISIT and GRAPH to it, so it holds both the original CUST_DATA and the fetched
	 * results.
	 */
	private Bundle custData = new Bundle();
	//---------------------------------------------------------------------

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean("ROTATE", true);
		// custData is null when the fragment was created without arguments, so there is nothing to
		// copy.
		if (custData != null) outState.putAll(custData);
		super.onSaveInstanceState(outState); 
	}//..... end onSaveInstanceState() .....//

	//---------------------------------------------------------------------
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View                                        view;

		view = inflater.inflate(R.layout.fragment_visit_schedule_cust_info, container, false);

		// initView has to run first because saveData can call the setters right away after
		// re-creation, and they write into these views.
		initView(view);

		saveData(savedInstanceState);

		regEvent();

		return view;

	}//..... end onCreateView() .....//
	
	
	//---------------------------------------------------------------------

	private void initView(View view)
	{
		viewCustInfoArrow  = view.findViewById(R.id.view_cust_info_arrow);
		viewVisitListArrow = view.findViewById(R.id.view_visit_list_arrow);
		
		llCustInfoBody         = (LinearLayout)view.findViewById(R.id.ll_cust_info_body);
		llDuringCustVisitList  = (LinearLayout)view.findViewById(R.id.ll_during_cust_visit_list);
		
		llCustInfoHeader               = (LinearLayout)view.findViewById(R.id.ll_cust_info_header);
		llDuringCustVisitListHeader    = (LinearLayout)view.findViewById(R.id.ll_during_cust_visit_list_header);
		
		tvCustClientName = (TextView)view.findViewById(R.id.tv_cust_client_name);
		tvGubun          = (TextView)view.findViewById(R.id.tv_gubun);
		tvCustGubun      = (TextView)view.findViewById(R.id.tv_cust_gubun);
		tvTreatment      = (TextView)view.findViewById(R.id.tv_treatment);
		tvTelNo          = (TextView)view.findViewById(R.id.tv_tel_no);
		tvCustAddress    = (TextView)view.findViewById(R.id.tv_cust_address);
		
		chartActivity = (VisitActivityBarChartView)view.findViewById(R.id.view_graph);

	}//..... end initView() .....//
	
	
	//---------------------------------------------------------------------

	private void saveData(Bundle savedInstanceState)
	{
		if(savedInstanceState == null)
		{
			custData = getArguments();
			// Without arguments no request is sent and every section stays empty.
			if (custData != null)
			{
				getCustInfo();
			}
		}
		else
		{
			// Recreation redraws from cached data without a network call. A key that no setter wrote
			// before state was saved, as when the answer had not arrived, leaves its section empty.
			this.custData  = savedInstanceState;
			// Each key is restored on its own, so a section whose answer had arrived is redrawn
			// even if another section's had not.
			if (custData.containsKey("CLIENT_INFO")) setClientInfo((Map<String, Object>)custData.getSerializable("CLIENT_INFO"));
			if (custData.containsKey("DURING_VISIT")) setDuringVisitList((List<Map<String, Object>>)custData.getSerializable("DURING_VISIT"));
			if (custData.containsKey("GRAPH")) setVisitChart((List<Map<String, Object>>)custData.getSerializable("GRAPH"));
		}
	}//..... end saveData() .....//
	
	
	//---------------------------------------------------------------------
	

	private void regEvent()
	{
		llCustInfoHeader.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				// A shown body is hidden with a down chevron; a hidden one is shown with an up
				// chevron.
				if (llCustInfoBody.getVisibility() == View.VISIBLE)
				{
					llCustInfoBody.setVisibility(View.GONE);
					viewCustInfoArrow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.fa_chevron_down));
				}
				else
				{
					llCustInfoBody.setVisibility(View.VISIBLE);
					viewCustInfoArrow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.fa_chevron_up));
				}
			}
		});
		
		llDuringCustVisitListHeader.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				// Same toggle for the recent-visit list and its arrow.
				if (llDuringCustVisitList.getVisibility() == View.VISIBLE)
				{
					llDuringCustVisitList.setVisibility(View.GONE);
					viewVisitListArrow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.fa_chevron_down));
				}
				else
				{
					llDuringCustVisitList.setVisibility(View.VISIBLE);
					viewVisitListArrow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.fa_chevron_up));
				}
			}
		});

	}//..... end regEvent() .....//

	//---------------------------------------------------------------------

	public void getCustInfo()
	{
		Map<String, Object> custInfo;
		LogiClient            client;
		LogiRequest           request;

		//----------------------------------------------------------
		custInfo = (Map<String, Object>)custData.getSerializable("CUST_DATA");
		
		client   = new LogiClient(getContext());
		request  = new LogiRequest();

		// Each addCOA is followed by its own values, and the response is read back by the same
		// three names; the first query's parameter is CLIENT_CD while the other two use
		// IN_CLIENT_CD.
		request.addCOA("CUST_CLIENT_R_101");
		request.addSendValue("CLIENT_CD",  custInfo.get("CLIENT_CD").toString());

		request.addCOA("TODO_DAILYREPORT_R_005");
		request.addSendValue("IN_CLIENT_CD",  custInfo.get("CLIENT_CD").toString());
		request.addSendValue("IN_FROM_NO", "1");
		request.addSendValue("IN_TO_NO",   "10");
		
		request.addCOA("CUST_CLIENT_R_102");
		request.addSendValue("IN_CLIENT_CD",  custInfo.get("CLIENT_CD").toString());

		//----------------------------------------------------------
		client.setResponseListener(new ResponseListener()
		{
			@Override
			public void complete(LogiResponse response)
			{
				// A turn may remove this fragment before its answers arrive.
				if (!isAdded()) return;
				// selectCOA picks whose result getListData returns; a null list skips that
				// section, and for CUST_CLIENT_R_101 only the first row is used.
				response.selectCOA("CUST_CLIENT_R_101");
				if(response.getListData() != null)
				{
					setClientInfo(response.getListData().get(0));
				}
				
				response.selectCOA("TODO_DAILYREPORT_R_005");
				if(response.getListData() != null)
				{
					setDuringVisitList(response.getListData());
				}
				
				response.selectCOA("CUST_CLIENT_R_102");
				if(response.getListData() != null)
				{
					setVisitChart(response.getListData());
				}

			}//..... end complete() .....//

		}); //..... end client.setResponseListener() .....//

		// Sends the request; complete is called later with the combined answers.
		client.execute(request);
		
	}//..... end getCustInfo() .....//
	
	
	//---------------------------------------------------------------------
	//CUST_CLIENT_R_101
	
	private void setClientInfo(final Map<String, Object> clientInfo)
	{
		//------------------------------------------------------------------
		StringBuffer clientNameBuf;

		//------------------------------------------------------------------
		clientNameBuf = new StringBuffer();
		// Name and client are joined as "CUST_NM - CLIENT_NAME", e.g. "A" and "B" give "A - B".
		clientNameBuf.append(clientInfo.get("CUST_NM").toString()) .append(" - ") .append(clientInfo.get("CLIENT_NAME").toString());
		
		tvCustClientName.setText(clientNameBuf.toString());
		tvGubun.setText(clientInfo.get("CLIENT_GRADE").toString());
		// The background color resource is chosen by CoUtils.getGradeColor from the same grade
		// text shown in the view.
		tvGubun.setBackgroundColor(getContext().getResources().getColor(CoUtils.getGradeColor(clientInfo.get("CLIENT_GRADE").toString())));
		tvCustGubun.setText(clientInfo.get("CLIENT_GUBUN_NM").toString());
		tvTreatment.setText(clientInfo.get("CLIENT_DEPT_NM").toString());
		tvTelNo.setText(clientInfo.get("TEL_NO").toString());
		// The two address lines are joined with a single space.
		tvCustAddress.setText(clientInfo.get("ADDRESS1").toString() +" "+ clientInfo.get("ADDRESS2").toString());

		//------------------------------------------------------------------
		//save instance data
		custData.putSerializable("CLIENT_INFO", (Serializable)clientInfo);

	}//..... end setClientInfo() .....//
	
	
	//---------------------------------------------------------------------
	//TODO_DAILYREPORT_R_005

	private void setDuringVisitList(final List<Map<String, Object>> duringCustVisitList)
	{
		//------------------------------------------------------------------
		LinearLayout    llHeader;
		TextView        tvDate, tvCallName, tvVisitTime, tvEmpNm;
		View view;

		//------------------------------------------------------------------
		
		for(Map<String, Object> duringVisit : duringCustVisitList)
		{
			// One row view is inflated per visit and appended to llDuringCustVisitList; nothing
			// clears the list first, so each call adds to the rows already there.
			view = View.inflate(getContext(), R.layout.fragment_visit_schedule_cust_info_during_list_row, null);
			
			//------------------------------------------------------------------
			llHeader      = (LinearLayout)view.findViewById(R.id.ll_row_header);
			
			tvDate        = (TextView)view.findViewById(R.id.tv_date);
			tvCallName    = (TextView)view.findViewById(R.id.tv_call_name);
			tvVisitTime   = (TextView)view.findViewById(R.id.tv_visit_time);
			tvEmpNm       = (TextView)view.findViewById(R.id.tv_emp_nm);
		
			// Declared final so each row's click listener can reach its own arrow and detail text.
			final View viewArrow      = view.findViewById(R.id.view_during_visit_info_arrow);
			
			final TextView tvActivityInfo = (TextView)view.findViewById(R.id.tv_detail);
			
			//------------------------------------------------------------------
			tvDate.setText(Utils.getDateType(duringVisit.get("PLAN_DT").toString(), "-"));
			tvCallName.setText(duringVisit.get("CAMPAIGN_NAME").toString());
			tvVisitTime.setText(duringVisit.get("VISIT_TM").toString());
			tvEmpNm.setText(duringVisit.get("EMP_NAME").toString());
			// Detail text starts as built by makeActString; tapping the row header toggles it
			// below.
			tvActivityInfo.setText(makeActString(duringVisit));
			
			llHeader.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View view)
				{
					// Per-row toggle: visible details are hidden with a down arrow icon, hidden
					// ones are shown with an up arrow icon.
					if (tvActivityInfo.getVisibility() == View.VISIBLE)
					{
						tvActivityInfo.setVisibility(View.GONE);
						viewArrow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.fa_angle_down_0085cf));
					}
					else
					{
						tvActivityInfo.setVisibility(View.VISIBLE);
						viewArrow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.fa_angle_up_0085cf));
					}
				}
			});
			//------------------------------------------------------------------
			llDuringCustVisitList.addView(view);
			//------------------------------------------------------------------
		}
		
		//------------------------------------------------------------------
		//save Instance Data
		custData.putSerializable("DURING_VISIT", (Serializable)duringCustVisitList);

	}//..... end setDuringVisitList() .....//
	

	//---------------------------------------------------------------------
	//CUST_CLIENT_R_102

	private void setVisitChart(final List<Map<String, Object>> visitChartList)
	{
		//---------------------------------------------------
		custData.putSerializable("GRAPH", (Serializable)visitChartList);
		//---------------------------------------------------
		chartActivity.setTitle(this.getString(R.string.txt_visit_activity_at_cust));
		// The list is stored in custData before the chart is drawn, so it survives re-creation
		// even if drawing fails.
		chartActivity.setChart(visitChartList);
		//---------------------------------------------------
	}//..... setVisitChart() .....//


	//---------------------------------------------------------------------
	
	private String  makeActString(final Map<String, Object> actInfo)
	{
		// Builds one "label : value" line, ending in \n, for each of the eight fields whose text
		// is not empty, in the fixed order below; e.g. only ITEM_NM set to "X" gives a single line
		// ending in " : X\n", and all eight empty give "".
		StringBuffer  buffer;
		//------------------------------------------------------
		buffer = new StringBuffer();
		
		// Only an exactly empty string is skipped; whitespace-only values still produce a line.
		if( ! actInfo.get("SALES_ACT").toString().equals(""))
		{
			//"활동내역"
			buffer.append(String.format("%s : %s\n", "\ud65c\ub3d9\ub0b4\uc5ed", actInfo.get("SALES_ACT").toString()));
		}
		if ( ! actInfo.get("ITEM_NM").toString().equals(""))
		{
			//"품목"
			buffer.append(String.format("%s : %s\n", "\ud488\ubaa9", actInfo.get("ITEM_NM").toString()));
		}
		if ( ! actInfo.get("ITEM_ACTIVITY_CD").toString().equals(""))
		{
			//"품목활동내역"
			buffer.append(String.format("%s : %s\n", "\ud488\ubaa9\ud65c\ub3d9\ub0b4\uc5ed", actInfo.get("ITEM_ACTIVITY_CD").toString()));
		}
		if (! actInfo.get("OFFER_DATA_CD").toString().equals(""))
		{
			//"제공자료"
			buffer.append(String.format("%s : %s\n", "\uc81c\uacf5\uc790\ub8cc", actInfo.get("OFFER_DATA_CD").toString()));
		}
		if ( ! actInfo.get("MEMO1").toString().equals(""))
		{
			//"한일"
			buffer.append(String.format("%s : %s\n", "\ud55c\uc77c", actInfo.get("MEMO1").toString()));
		}
		if (! actInfo.get("MEMO2").toString().equals(""))
		{
			//"반응"
			buffer.append(String.format("%s : %s\n", "\ubc18\uc751", actInfo.get("MEMO2").toString()));
		}
		if (! actInfo.get("MEMO3").toString().equals(""))
		{
			//"할일"
			buffer.append(String.format("%s : %s\n", "\ud560\uc77c", actInfo.get("MEMO3").toString()));
		}
		if (! actInfo.get("COMMENTS").toString().equals(""))
		{
			//"메모"
			buffer.append(String.format("%s : %s\n", "\uba54\ubaa8", actInfo.get("COMMENTS").toString()));
		}
		//------------------------------------------------------
		return buffer.toString();
		
	}//..... end  makeActString() .....//
	
	

}
