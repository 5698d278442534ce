/*
 * Shows a visit plan's customers as numbered markers on a Google map and asks a route service for
 * a path through them, drawn as a red polyline. The customer list comes from the arguments on
 * first creation or from saved state after re-creation, and onSaveInstanceState writes it back
 * under CUST_LIST. The map arrives asynchronously through onMapReady, while the container's width
 * is only known after layout, so a global-layout listener waits for both before the markers are
 * drawn once. The find-course button posts the usable coordinates to the route URL and, on a
 * success code, parses the returned points onto the same map.
 */
package com.melbetec.crm.visit.ui.plan;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nortalor.logiutility.util.MessageUtils;
import com.nortalor.logiutility.util.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melbetec.client.Info;
import com.melbetec.crm.aosp.volley.toolbox.MapJsonArrayRequest;
import com.melbetec.crm.base.ui.LogiFragment;
import com.melbetec.hybrid.kwcow.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitPlanMapFragment extends LogiFragment implements OnMapReadyCallback
{
	private Button          btnFindCourse;
	private LinearLayout    llMap;
	/**
	 * Set only in onMapReady; the layout listener returns early while it is null.
	 */
	private GoogleMap       googleMap;
	/**
	 * Customer rows, each a map read through the GPS_X, GPS_Y, CUST_NAME and CLIENT_NAME keys;
	 * saveData replaces the whole list.
	 */
	private List<Map<String, Object>> visitCustList = new ArrayList<Map<String,Object>>();
	//---------------------------------------------------------------------
	
	private ViewTreeObserver.OnGlobalLayoutListener opserverListener = new ViewTreeObserver.OnGlobalLayoutListener() 
	{
		@Override
		public void onGlobalLayout()
		{
			// Runs once llMap is laid out, so newLatLngBounds gets a real width, and the map is
			// ready; the markers are drawn once.
			if (googleMap == null) return;
			// Reached only once the map is set; while it was null the listener stayed registered,
			// so either a later layout pass or the direct call from onMapReady gets here.
			llMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			showCustLocate();
		}
	};//..... end opserverListener() .....//
	
	
	//---------------------------------------------------------------------

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean("ROTATE", true);
		// Saved under the same CUST_LIST key that saveData reads back after re-creation; the cast
		// needs the list held to be Serializable.
		outState.putSerializable("CUST_LIST", (Serializable)visitCustList);
		super.onSaveInstanceState(outState); 
	}//..... end onSaveInstanceState() .....//

	//---------------------------------------------------------------------
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view;

		view = inflater.inflate(R.layout.fragment_visit_plan_map, container, false);

		// initView starts getMapAsync, saveData must fill visitCustList before regEvent attaches
		// the layout listener that draws markers from it.
		initView(view);
		
		saveData(savedInstanceState);

		regEvent();

		return view;

	}//..... end onCreateView() .....//
	

	//---------------------------------------------------------------------
	
	private void initView(View view)
	{
		btnFindCourse = (Button)view.findViewById(R.id.btn_find_optimum_course);
		llMap         = (LinearLayout)view.findViewById(R.id.ll_map);
		
		llMap.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		
		SupportMapFragment supportMapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.google_map);
		// The map fragment is a child declared in the layout under google_map; getMapAsync calls
		// onMapReady back later, which stores the map.
		supportMapFragment.getMapAsync(this);
	}//..... end initView() .....//
	

	//---------------------------------------------------------------------
	
	private void saveData(Bundle savedInstanceState)
	{
		// Both branches read the CUST_LIST key: the arguments on first creation, the state from
		// onSaveInstanceState after re-creation.
		if(savedInstanceState == null)
		{
			visitCustList = (List<Map<String, Object>>)getArguments().getSerializable("CUST_LIST");
		}
		else
		{
			visitCustList = (List<Map<String, Object>>)savedInstanceState.getSerializable("CUST_LIST");
		}
		
		System.out.println("**************************************************");
		System.out.println(visitCustList.toString());
		System.out.println("**************************************************");
		
		
	}//..... end saveData() .....//
	
	
	//---------------------------------------------------------------------
	
	private void regEvent()
	{
		btnFindCourse.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				findCourse();
			}
		});
		
		// Together with the direct call at the end of onMapReady, this covers either order of the
		// map becoming ready and the layout finishing.
		llMap.getViewTreeObserver().addOnGlobalLayoutListener(opserverListener);
		
	}//..... end regEvent() .....//
	
	
	//---------------------------------------------------------------------

	private void findCourse()
	{
		//------------------------------------
		String          url = "";
		MapJsonArrayRequest jsonObjRequest;
		//------------------------------------
		
		//------------------------------------
		if (visitCustList.size() == 0)
		{
			MessageUtils.viewToastMessage(getContext(), getString(R.string.err_no_visitplan_no_route));
			return;
		} //..... end if : no visit plan ..... //

		if (visitCustList.size() < 2)
		{
			MessageUtils.viewToastMessage(getContext(), getString(R.string.err_visitplan_is_min_count_two));
			return;
		}//..... end if :  need optimum count..... //
		
		//------------------------------------
		url = Info.getMelbetecRouteUrl();

		List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();

		// Customers are sent in list order, with the coordinate-length check used for markers.
		// Keys are upper-case X/Y here, while the response uses lower-case x/y.
		for (Map<String, Object> item : visitCustList)
		{
			// A coordinate whose trimmed text has at most one character is skipped, e.g. "" or
			// "0", while "37.5" passes.
			if (Utils.getTrimmedString(item.get("GPS_X")).length() <= 1 || Utils.getTrimmedString(item.get("GPS_Y")).length() <= 1) continue;
			Map<String, Object> vo = new HashMap<String, Object>();

			// GPS_X is sent as X and GPS_Y as Y, both converted to doubles.
			vo.put("X", Utils.strToDouble(item.get("GPS_X").toString()));
			vo.put("Y", Utils.strToDouble(item.get("GPS_Y").toString()));

			paramList.add(vo);
		} //..... end for : visitCustList..... //
		
		// Each map in paramList becomes a JSON object, so two customers give an array such as
		// [{"X":126.9,"Y":37.5},{"X":127.0,"Y":37.6}].
		jsonObjRequest = new MapJsonArrayRequest(Request.Method.POST, url, new JSONArray(paramList), new Response.Listener<JSONArray>()
		{
			@Override
			public void onResponse(JSONArray jsonArray)
			{
				try
				{
					JSONObject jsonObject;
					
					// Element 0 carries resultCode; only code 2 leads to reading the route points
					// from element 2, any other code shows the failure toast.
					jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject.getInt("resultCode") == 2)
					{
						parseMapData(jsonArray.getJSONArray(2));
					}
					else
					{
						MessageUtils.viewToastMessage(getContext(), getString(R.string.err_fail_route_explorer_request));
						System.out.println();
					}
				}
				catch (JSONException jsonException)
				{
					// A malformed response is only printed, so nothing is drawn and no message
					// appears.
					jsonException.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				System.out.println("Response error : "+ volleyError.getMessage());
				volleyError.printStackTrace();
				// Network or server errors show a different message from the non-2 result code
				// case.
				MessageUtils.viewToastMessage(getContext(), getString(R.string.err_fail_route_explorer_admin));
			}
		});

		// The request runs through the base class's queue; the listeners above are called later,
		// when it completes.
		this.getRequestQueue().add(jsonObjRequest);
	}//..... end findCourse() .....//
	

	//---------------------------------------------------------------------

	private void parseMapData(JSONArray jsonArray) throws JSONException
	{
		List<LatLng> points;
		JSONObject   coord;
		PolylineOptions  lineOptions;
		LatLng point;

		//----------------------------------
		points = new ArrayList<LatLng>();

		for (int index = 0, count = jsonArray.length(); index < count; index++)
		{
			coord = jsonArray.getJSONObject(index);
			// LatLng takes latitude first, so y is latitude and x longitude, e.g.
			// {"x":126.97,"y":37.57} becomes LatLng(37.57, 126.97), the same mapping the markers
			// use for GPS_Y and GPS_X.
			point = new LatLng(coord.getDouble("y"), coord.getDouble("x"));
			points.add(point);
		} //..... end for..... //

		System.out.println("PolylineOptions point : "+ points.size());

		//----------------------------------
		lineOptions = new PolylineOptions();

		lineOptions.color(Color.RED);
		lineOptions.width(5);
		lineOptions.addAll(points);

		// Each successful request adds a new polyline; lines from earlier requests stay on the
		// map.
		googleMap.addPolyline(lineOptions);
		//----------------------------------
	}//..... end parseMapData() .....//
	

	//---------------------------------------------------------------------
	
	private void showCustLocate()
	{
		//--------------------------
		int                              markerNumber = 0;
		BitmapDescriptor                 bitmap;
		MarkerOptions                    markerOption;
		List<Marker>                     markerList;
		//--------------------------

		//--------------------------
		markerList = new ArrayList<Marker>();

		//--------------------------
		for (Map<String, Object> visitCust : visitCustList)
		{
			//--------------------------
			String                           title;
			Double                           dLocagGPS_Y, dLocagGPS_X;
			LatLng resultLoca;
			//--------------------------
			
			
			if(Utils.getTrimmedString(visitCust.get("GPS_X").toString()).length() > 1 && Utils.getTrimmedString(visitCust.get("GPS_Y").toString()).length() > 1)
			{
				// Counted only for rows with usable coordinates, so skipped rows leave no gaps:
				// with three rows where the second lacks GPS, the icons are number_1 and number_2.
				markerNumber++;

				// GPS_Y becomes latitude and GPS_X longitude, matching the route request.
				dLocagGPS_Y = Utils.strToDouble(visitCust.get("GPS_Y").toString());
				dLocagGPS_X = Utils.strToDouble(visitCust.get("GPS_X").toString());
				// The title joins customer and client name with both a newline and a <br/> tag.
				title = String.format("%s\n<br/>%s", visitCust.get("CUST_NAME").toString(), visitCust.get("CLIENT_NAME").toString());

				resultLoca = new LatLng(dLocagGPS_Y, dLocagGPS_X);

				// numbered marker icon
				int resID = getResources().getIdentifier("number_" + markerNumber, "drawable", getActivity().getPackageName());
				// The icon is looked up by name at run time, so a drawable named number_N has to
				// exist for every marker count that can occur.
				bitmap = BitmapDescriptorFactory.fromResource(resID);

				markerOption = new MarkerOptions().position(resultLoca).icon(bitmap).title(title);
				// Added markers are kept so the camera can be fitted to their positions below.
				markerList.add(googleMap.addMarker(markerOption));
			}
			
		} // ..... end for : visitCustList ..... //
		
		//--------------------------
		if( visitCustList.size() > 0 && !markerList.isEmpty() )
		{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Marker m : markerList)
			{
				builder.include(m.getPosition());
			} //..... end for..... //

			// Both size arguments are llMap's width, so the markers are fitted into a square of
			// that side with 100 pixels of padding; the width is only non-zero after layout, which
			// is why this runs from the layout listener.
			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), llMap.getWidth(),  llMap.getWidth(), 100);
			googleMap.animateCamera(update);
		}
		
	}//..... end showCustLocate() .....//

	//---------------------------------------------------------------------

	@Override
	@SuppressLint("NewApi")
	public void onDestroyView()
	{
		// Removing the listener here keeps a layout pass after the view is torn down from calling
		// showCustLocate.
		llMap.getViewTreeObserver().removeOnGlobalLayoutListener(opserverListener);
		super.onDestroyView();
	}//..... end onDestroyView() .....//
	

	//---------------------------------------------------------------------

	@Override
	public void onMapReady(GoogleMap map)
	{
		googleMap = map;
		if (googleMap != null)
		{
			// DEFAULT
			LatLng defaultPosition = new LatLng(37.5760076, 126.974728);

			// Until markers are drawn, the camera sits on a fixed default position at zoom 16.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultPosition, 16));
		} //..... end if ..... //

		if (googleMap != null)
		{
			googleMap.getUiSettings().setZoomControlsEnabled(false);
		}
		// If layout finished before the map was ready, the listener fired with no map and
		// returned; this direct call draws the markers without waiting for another layout pass.
		if (llMap.getWidth() > 0) opserverListener.onGlobalLayout();
	}//..... end onMapReady() .....//


}
