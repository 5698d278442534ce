/*
 * Shows a customer's position and a boundary circle on a Google map, tracks the device's location
 * and records a visit call for a sales plan. Customer data comes from the CUST_INFO argument and
 * is saved together with loaded call history across recreation; the customer is drawn once
 * onMapReady fires. Each accepted location fix moves the current-position marker and records
 * whether the user is inside the boundary. The call button checks mock settings, a received fix
 * and the radio state, asks for confirmation when the user is outside the boundary, then sends the
 * call; confirming the server's reply makes the host close the popup.
 */
package com.melbetec.crm.visit.ui.plan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nortalor.logiutility.util.MessageUtils;
import com.nortalor.logiutility.util.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.crm.base.ui.LogiFragment;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.common.User;
import com.melbetec.hybrid.common.croodinate.CoordinateReceiveListener;
import com.melbetec.hybrid.common.croodinate.ListenerFactory;
import com.melbetec.hybrid.common.croodinate.OnLocationListener;
import com.melbetec.hybrid.kwcow.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitCallMapFragment extends LogiFragment
										implements OnMapReadyCallback{

	/**
	 * Radius in meters used when MAP_BOUNDARY is missing or is not an integer.
	 */
	private static final int DEFAULT_MAP_BOUNDARY = 200;

	private View mainView;

	/**
	 * Google Map Component
	 */
	private GoogleMap googleMap;
	private Circle boundary;
	/**
	 * Customer position, set in showBaseInfo and included in every camera fit.
	 */
	private LatLng client;
	private Marker clientMarker;
	private Marker currentMarker;
	/**
	 * One marker per call-history row; the whole array is replaced on each redraw.
	 */
	private Marker[] multipleMarker;
	private CoordinateReceiveListener receiveListener;
	private LocationManager locationManager;
	private final double MAX_GPS_Y = 39.572998;
	private final double MIN_GPS_Y = 32.186202;
	private final double MAX_GPS_X = 132.526010;
	private final double MIN_GPS_X = 123.528207;
	/**
	 * Values that setCheckingCallStatus stores in callCheck, for inside or outside the boundary;
	 * callCheck stays empty until the first accepted fix.
	 */
	private static final String GPS_RECIEVE_SUCCESS = "1";
	private static final String GPS_RECIEVE_FAIL = "2";

	/**
	 * Layout
	 */
	private Button btnCall;
	private LinearLayout llMap;
	
	/**
	 * Customer Info
	 * SALES_PLAN_NO, CUST_NAME, GPS_X, GPS_Y, MAP_BOUNDARY
	 */
	private Map<String, Object> visitInfo = new HashMap<>();

	/**
	 * Call history
	 */
	private List<Map<String, Object>> historyInfo = new ArrayList<>();
	
	/**
	 * Boundary radius around the customer
	 */
	private int mapBoundary = 0;
	
	/**
	 * My Current Gps Location Info
	 */
	private String myGpsX;
	private String myGpsY;
	
	/**
	 * Customer coordinates kept as strings from visitInfo; setCheckingCallStatus measures the
	 * distance from this point.
	 */
	private String gpsX;
	private String gpsY;
	private String custName = "";
	/**
	 * Location on/off state that receiveListener reported at the last accepted fix; it is sent
	 * with the call.
	 */
	private String gpsOnOff = "";
	/**
	 * G, N or F from getCallType for the last accepted fix; it is cleared when a mock location is
	 * detected.
	 */
	private String callType = "";
	private String callMessage;
	private String callCheck = "";
	private String callStatus;
	/**
	 * Controls whether the GPS listener is created and the call button shown; while it is false,
	 * onStart shows call history instead.
	 */
	private boolean isRunGps = true;

	private OnAddActivityListener listener;
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("ROTATE", true);

		// Saving these maps lets saveData restore them without the arguments, and lets onStart
		// reuse the history instead of querying again.
		outState.putSerializable("CUST_INFO", (Serializable)visitInfo);
		outState.putSerializable("HISTORY_INFO", (Serializable)historyInfo);

		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_visit_call_map,container, false);

		locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

		// Must run first: initView and regEvent read visitInfo and mapBoundary set here;
		// showBaseInfo runs once the map is ready.
		saveData(savedInstanceState);
		initView(view);
		initGpsListener();
		regEvent();

		return view;
	}

	@Override
	public void onStart(){
		super.onStart();

		// History restored from saved state is redrawn directly; otherwise the server is queried,
		// and the redraw happens when it answers.
		if(isRunGps == false) {
			if(historyInfo.size() > 0) {
				showCallInfo(historyInfo);
			}else {
				searchCallInfo();
			}
		}
	}

	/**
	 * View Init
	 * @param view
	 */
	private void initView(View view) {
		btnCall = (Button)view.findViewById(R.id.btn_call);
		llMap = (LinearLayout)view.findViewById(R.id.ll_map);

		llMap.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map);
        // onMapReady arrives later; the map, the customer marker and the circle do not exist until
        // then.
        mapFragment.getMapAsync(this);
	}

	private void initGpsListener(){
		// The listener is created only once; its type defaults to F when the user setting is
		// empty.
		if(receiveListener == null && isRunGps == true) {
			String listenerType = User.getListenerType(getActivity());
			if (listenerType.equals("")) listenerType = "F";

			receiveListener = ListenerFactory.create(getActivity(), listenerType);
		}
	}
	
	/**
	 * put argument data
	 * @param savedInstanceState
	 */
	@SuppressWarnings("unchecked")
	private void saveData(Bundle savedInstanceState){
		if(savedInstanceState == null){
			// On first creation only the customer info comes from the arguments; history is filled
			// later by searchCallInfo.
			visitInfo = (HashMap<String, Object>)getArguments().getSerializable("CUST_INFO");
		}else{
			visitInfo = (HashMap<String, Object>)savedInstanceState.getSerializable("CUST_INFO");
			historyInfo = (List<Map<String, Object>>)savedInstanceState.getSerializable("HISTORY_INFO");
		}

		// A missing MAP_BOUNDARY throws on toString, and a value such as abc fails to parse; both
		// cases fall back to 200 meters.
		try { mapBoundary = Integer.parseInt(visitInfo.get("MAP_BOUNDARY").toString()); }
		catch (Exception e) { e.printStackTrace(); mapBoundary = DEFAULT_MAP_BOUNDARY; }
	}
	
	/**
	 * set Event
	 */
	private void regEvent(){

		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkSaveCall();
			}
		});

		// Without a location listener no fix ever arrives, so myGpsX stays empty and checkSaveCall
		// refuses to save.
		if (receiveListener != null) {
			receiveListener.addOnLocationListener(new OnLocationListener() {

				@Override
				public void onLocationChange(Location location) {
					// When the mock check fails, the stored position and type are cleared so no
					// call can be saved from this fix, and the current marker is drawn at latitude
					// 0, longitude 0.
					if(checkMokUpSetting(CoUtils.isCallProcessAPK23_MOKUP(location.getExtras()), R.string.err_gps_lvl_23) == false) {
						myGpsX = "";
						myGpsY = "";
						callType = "";

						showMyInfo(0,0);
						return;
					}

					// GPS fixes are always taken. Fixes from other providers are taken only until
					// a fix has landed inside the boundary, after which they can no longer change
					// the success status.
					if(location.getProvider().equals(LocationManager.GPS_PROVIDER) || callCheck != GPS_RECIEVE_SUCCESS) {
						myGpsX = new Double(location.getLongitude()).toString();
						myGpsY = new Double(location.getLatitude()).toString();
						gpsOnOff = receiveListener.getGpsOnOff();

						callType = getCallType(location.getProvider());
						setCheckingCallStatus(location);
						showMyInfo(location.getLatitude(), location.getLongitude());
					}
				}
			});

			receiveListener.setOnGpsOffListener(new CoordinateReceiveListener.OnGpsOffListener() {

				@Override
				public void onGpsOff() {
					// Turning location off shows a toast and asks the host to close the popup.
					close();
				}
			});
		}
	}

	/*콜 저장 체크*/
	private void checkSaveCall(){
		// Checks run in this order: the CoUtils process check (which opens system settings on
		// failure), a received position, the location radio being on, and finally the boundary
		// status.
		if(checkMokUpSetting(CoUtils.isCallProcess(getActivity()) == false, R.string.err_gps) == false) {
			return;
		}

		if(myGpsX == null || myGpsX.equals("") || myGpsY == null || myGpsY.equals("")){
			MessageUtils.viewToastMessage(getActivity(), getString(R.string.msg_gps_not_recieve));
			return;
		}

		/* Radio Off 일 경우 */
		if(receiveListener.getGpsOnOff().equals("OFF")) {
			MessageUtils.viewToastMessage(getActivity(), getString(R.string.msg_gps_status_check));
			return;
		}

		// Outside the boundary, only the positive button of the confirm dialog saves the call.
		if(callCheck.equals(GPS_RECIEVE_FAIL)){
			MessageUtils.kor_YesNoMessage(getActivity(),
					getString(R.string.txt_confirm),
					getString(R.string.msg_qa_call_fail),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							/* call save */
							saveCall();
						}
					},
					null);
		}else {
            /* call save */
            saveCall();
        }
	}
	
	/**
	 * Call Save
	 */
	private void saveCall(){
		LogiClient async = new LogiClient(getActivity());
		LogiRequest input = new LogiRequest();

		async.cancelAble(false);

		input.addCOA("TODO_DAILYREPORT_T_005");
		// SALES_PLAN_NO must be in visitInfo; it is sent with the last accepted coordinates, the
		// provider type and the on/off state.
		input.addSendValue("IN_SALES_PLAN_NO", 		visitInfo.get("SALES_PLAN_NO").toString());
		input.addSendValue("IN_GPS_X",				myGpsX);
		input.addSendValue("IN_GPS_Y",				myGpsY);
		input.addSendValue("IN_GPS_TYPE",			callType);
		input.addSendValue("IN_GPS_ON_OFF",			gpsOnOff);
		input.addSendValue("IN_EMP_ID",				User.getUserEMPID(getContext()));
		input.addSendValue("INPUT_CHANNEL",			"M");

		
		async.setResponseListener(new ResponseListener() {

			@Override
			public void complete(LogiResponse output) {
				// The user may have left the screen before the answer arrived.
				if(!isAdded()) return;
				// An empty result list shows nothing and leaves the popup open. Otherwise the
				// server's status and message are kept, the message is shown, and its confirm
				// button closes the popup.
				if(output.getListData().size() > 0){

					callStatus = output.getData("OUT_CALL_STATUS").toString();
					callMessage = output.getData("OUT_MESSAGE").toString();

					MessageUtils.viewMessageReturn(getActivity(), getString(R.string.txt_confirm), callMessage, getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							closeAction();
						}
					});
				}
			}
		});
		async.execute(input);
	}

	/**
	 * Gps Dialog 창 Close
	 */
	private void close(){
		try{
			MessageUtils.viewToastMessage(getActivity(), getString(R.string.msg_gps_turn_off));

			if(listener != null) listener.onAddActivityCloseListener();

		}catch(Exception e){}
	}

	/**
	 * 콜 성공후 팝업 종료
	 */
	private void closeAction(){
		try{
			// Location updates are stopped before the host finishes the popup.
			receiveListener.onPause();

			if(listener != null) listener.onAddActivityCloseListener();

		}catch(Exception e){}
	}
	
	/**
	 * 최초 고객 세팅
	 */
	private void showBaseInfo(){
		/** customer location */
		gpsY 			= visitInfo.get("GPS_Y").toString();
		gpsX			= visitInfo.get("GPS_X").toString();
		custName 		= visitInfo.get("CUST_NAME").toString();

		// Latitude comes from GPS_Y and longitude from GPS_X, both parsed from strings.
		client = new LatLng(Utils.strToDouble(gpsY), Utils.strToDouble(gpsX));
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(client, 17));

		/** customer position add (marker customer) */
		if(visitInfo.containsKey("CUST_NAME")){
			clientMarker = googleMap.addMarker(new MarkerOptions()
					.position(client)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_cust))
					.title(custName));
		}else{
			clientMarker = googleMap.addMarker(new MarkerOptions().position(client).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
		}

		// The info window opens at once, so the customer name shows without a tap.
		clientMarker.showInfoWindow();

		/** Circle Setting. */
		boundary = googleMap.addCircle(new CircleOptions()
				.center(client)
				.radius(mapBoundary)
				.strokeWidth(1)
				.strokeColor(Color.BLUE)
				.fillColor(Color.argb(30, 0, 0, 255)));
	}
	
	/**
	 * Show Current Location.
	 * @param gpsY
	 * @param gpsX
	 */
	private void showMyInfo(double gpsY, double gpsX){
		/** 기존 현재 마커 삭제. */
		if(currentMarker != null ){ currentMarker.remove(); }

		// Expects onMapReady to have set googleMap and client; the camera then fits both the user
		// and the customer with 50 pixels of padding.
		LatLng yourLocation = new LatLng(gpsY,gpsX);

		currentMarker =googleMap.addMarker(new MarkerOptions()
				.position(yourLocation)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_current)));
		/** 마커 정보창 - 모든 마커를 정보창이 보이게. */
		currentMarker.showInfoWindow();

		/** 제일 멀리 떨어진 곳을 설정 하고 화면상 전부 나올 수 있도록. */
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(yourLocation)
				.include(client)
				.build();

		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
	}
	
	/**
	 * gps 범위내일 경우 callCheck Setting
	 * @param location
	 */
	private void setCheckingCallStatus(Location location){
		try{
			float[] result = new float[3];

			// result[0] is the distance in meters. For example, with a 200 m boundary a fix 250 m
			// away sets FAIL, and one 150 m away sets SUCCESS.
			Location.distanceBetween(Utils.strToDouble(gpsY), Utils.strToDouble(gpsX),location.getLatitude(), location.getLongitude(), result);

			if(result[0] > mapBoundary){
				callCheck = GPS_RECIEVE_FAIL;
			}else{
				callCheck = GPS_RECIEVE_SUCCESS;
			}
		}catch(Exception e){}
	}
	
	/**
	 * Provider Location Call Type Setting.
	 * G - gps, N - network, F - others
	 * @param provider
	 * @return
	 */
	private String getCallType(String provider){
		// For example, gps gives G, network gives N, and any other provider such as passive gives
		// F.
		return (provider.equals(LocationManager.GPS_PROVIDER))? 	"G" :
				(provider.equals(LocationManager.NETWORK_PROVIDER))? "N" : "F";
	}

	private void searchCallInfo(){
		LogiClient async = new LogiClient(getContext());
		LogiRequest input = new LogiRequest();
		input.addCOA("TODO_DAILYREPORT_R_010");
		input.addSendValue("IN_SALES_PLAN_NO",	      visitInfo.get("SALES_PLAN_NO").toString());

		async.setResponseListener(new ResponseListener() {
			@Override
			public void complete(LogiResponse output) {
				// A null list leaves the earlier history and markers in place; a non-null list
				// replaces the history and redraws.
				if(output.getListData() != null){
					historyInfo.clear();

					historyInfo.addAll(output.getListData());

					showCallInfo(historyInfo);
				}
			}
		});
		async.execute(input);
	}

	/**
	 * Show call history positions on map.
	 * @param historyInfo
	 */
	private void showCallInfo(List<Map<String, Object>> historyInfo){

		/** -----------------------------------------
		 * 기존 마커들 삭제.
		 -------------------------------------------*/
		if(multipleMarker != null){
			/** remove before markers. */
			for(Marker m : multipleMarker){ m.remove(); }
			multipleMarker = null;
		}

		// The array length equals the history size, and each row fills the next slot in order.
		multipleMarker = new Marker[historyInfo.size()];

		int index = 0;

		/* -----------------------------------------
		 * Call Marker Add.
		 * ----------------------------------------- */
		for(Map<String, Object> m : historyInfo){
			Double gpsY 		= Utils.strToDouble(m.get("GPS_Y").toString());
			Double gpsX			= Utils.strToDouble(m.get("GPS_X").toString());

			String callTime		= m.get("GPS_TIME").toString();
			// GPS_TIME must have at least 12 characters; characters 8 to 11, such as 0930, become
			// the label 09:30.
			callTime	= new StringBuffer().append(callTime.substring(8, 10)).append(":").append(callTime.substring(10, 12)).toString();

			String callStatus = "";
			int status = Integer.parseInt(m.get("CALL_STATUS").toString());

			// Only statuses 0 to 4 get a label; any other number leaves the snippet empty, and a
			// non-numeric value throws.
			switch (status) {
				case 0: callStatus = getString(R.string.txt_call_map_status_0); break;
				case 1: callStatus = getString(R.string.txt_call_map_status_1); break;
				case 2: callStatus = getString(R.string.txt_call_map_status_2); break;
				case 3: callStatus = getString(R.string.txt_call_map_status_3); break;
				case 4: callStatus = getString(R.string.txt_call_map_status_4); break;
			}

			/** Call position Add. */
			LatLng yourLocation = new LatLng(gpsY,gpsX);

			multipleMarker[index] =googleMap.addMarker(new MarkerOptions()
					.position(yourLocation)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_current))
					.title(callTime)
					.snippet(callStatus));
			/** 마커 정보창 - 모든 마커를 정보창이 보이게. */
			multipleMarker[index].showInfoWindow();

			index++;
		}

		// With no history the camera stays where it was.
		if(historyInfo.size() > 0){
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			builder.include(clientMarker.getPosition());

			for(Marker m : multipleMarker){
				builder.include(m.getPosition());
			}

			LatLngBounds bounds = builder.build();
			// Fits the customer and all call markers into a square as wide as the map container,
			// with 300 pixels of padding.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, llMap.getWidth(), llMap.getWidth(), 300);

			googleMap.moveCamera(cu);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Clearing the position means a fresh fix is needed after every resume before a call can
		// be saved.
		myGpsX = "";
		myGpsY = "";

		/* mock gps check */
		if(checkMokUpSetting(CoUtils.isCallProcess(getActivity()) == false, R.string.err_gps) == false) {
			return;
		}

		if (receiveListener != null) receiveListener.onResume();
	}

	/*mock 위치 정보 셋팅*/
	private boolean checkMokUpSetting(boolean openSetting, int resString) {
		// When openSetting is true, it shows the message, opens system settings and returns false,
		// and callers then stop.
		if(openSetting == true){
			MessageUtils.viewToastMessage(getActivity(), getString(resString));
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
			return false;
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();

		if (receiveListener != null) receiveListener.onPause();
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;

		if(googleMap != null){
			// Starting camera position; showBaseInfo then moves to the customer at zoom 17.
			LatLng seoul = new LatLng(37.5760076, 126.974728);
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(seoul, 16));
		}

		if(googleMap != null){
			googleMap.getUiSettings().setZoomControlsEnabled(false);
		}
		// showBaseInfo sets client, which showMyInfo and showCallInfo both rely on.
		showBaseInfo();

		if(isRunGps == true){
			btnCall.setVisibility(View.VISIBLE);
		}else{
			btnCall.setVisibility(View.GONE);
		}
	}

	public interface OnAddActivityListener{
		void onAddActivityCloseListener();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if(!(context instanceof OnAddActivityListener))
			throw new ClassCastException(context.toString()
					+ " must implement " + getClass().getSimpleName()
					+ "." + OnAddActivityListener.class.getSimpleName());

		listener = (OnAddActivityListener)context;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
