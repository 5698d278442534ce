/*
 * Shows a searchable list of people or department entries, taken from one of two static lists on
 * BeoCorpListPlugin chosen by the "ACTION" extra, and returns the tapped entry to the caller.
 * onCreate must run getArgumentData, initView and regEvent in that order: the data must exist
 * before the adapter is built, and the list view and search box must be bound before listeners are
 * attached. orgPeppleList holds the full set for the chosen mode, while peppleList, the adapter's
 * backing list, holds only the rows the current search text lets through.
 */
package com.melbetec.hybrid.plugin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalor.logiutility.util.MessageUtils;
import com.melbetec.hybrid.common.SoundSearcher;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.plugin.BeoCorpListPlugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CorpListActivity extends FragmentActivity {
	//Bride 회사간 리스트 출력용 Activity
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.corp_list_activity);
		getArgumentData();
		initView();
		regEvent();
	}
	
	
	private EditText serchText;
	private ListAdapter adapter;
	/**
	 * peppleList is the very list object the adapter displays, so it is changed in place rather
	 * than replaced once the adapter exists; orgPeppleList is the unchanged source that the search
	 * filter rebuilds from.
	 */
	private List<Map<String, String>> peppleList,orgPeppleList;
	private String option;
	private ListView listView;
	
	{
		// Both lists start empty and option starts as "", so an intent without extras still gives
		// an empty list, and taps behave as in the no-restriction mode.
		peppleList = new ArrayList<Map<String, String>>();
		
		orgPeppleList = new ArrayList<Map<String, String>>();
		
		
		option = "";
	}
	
	@SuppressWarnings("unchecked")
	private void getArgumentData(){
		//아규먼트 얻어오기
		if(getIntent() == null){
			System.out.println("에러 - 데이터없음1");
			return;
		}else{
			if(getIntent().getExtras() == null){
				System.out.println("에러 - 데이터없음2");
				return;
			}
		}
		
		System.out.println("====================");
		
		option = getIntent().getExtras().getString("gubun");
		
		// Any other ACTION value leaves orgPeppleList as the empty list from the initializer.
		if(getIntent().getExtras().getString("ACTION").equals("showPeopleList")){
			orgPeppleList = makeGubunData(option, BeoCorpListPlugin.peopleList);
		}else if(getIntent().getExtras().getString("ACTION").equals("showBridgeList")){
			orgPeppleList = makeGubunData(option, BeoCorpListPlugin.bridgeList);
		}
		
		// peppleList gets its own copy because in "" or "emp" mode orgPeppleList is the plugin's
		// static list itself, and filter() clears peppleList; clearing a shared reference would
		// empty the source.
		System.out.println("data  : " + orgPeppleList.toString());
		//복사
		peppleList = new ArrayList(orgPeppleList);
		
	}
	
	
	
	private void initView(){
		System.out.println("====================");
		//listview
		listView = (ListView) findViewById(R.id.listview);
		
				
		// The adapter keeps a reference to peppleList, so later changes to that list show up after
		// notifyDataSetChanged.
		adapter = new ListAdapter(this, R.layout.corp_list_activity_row, peppleList);
		listView.setAdapter(adapter);
		System.out.println("4");
		adapter.notifyDataSetChanged();
		System.out.println("5");
		//EditText binding
		serchText = (EditText) findViewById(R.id.serchText);
	}
	
	
	private void regEvent(){
		
		//목록의 한 아이템을 선택할 경우
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{	
			// Positions index peppleList, the currently filtered rows, so the item sent back is
			// the one on screen. Example: in "emp" mode a row with DEPT_LVL "99" is returned,
			// while a row with "10" only shows a toast. With any option other than "", "emp" or
			// "dept", a tap does nothing.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//아무 설정값이 없을 경우
				if(option.equals("")){
					sendItem(position);
				}
				//설정값이 emp -> 담당자를 선택하게 할 경우 
				//그 경우 부서정보는 선택할 수 없다.
				else if(option.equals("emp")){
					if (peppleList.get(position).get("DEPT_LVL").toString().equals("99")) {
						sendItem(position);
					}else{
						MessageUtils.viewToastMessage(CorpListActivity.this, "부서는 선택할 수 없습니다.");
					}
				}
				//부서를 선택하게 할 경우는 모든 정보를 선택할 수 있다
				else if(option.equals("dept")){
					sendItem(position);
				}
								
				
			}
		});
		
		
		//EditText 변화 이벤트
		serchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-runs the filter over the full source list, so deleting characters
				// widens the result again.
				String text = serchText.getText().toString();				
				adapter.filter(text);
				adapter.notifyDataSetChanged();
			}
		});
		
		
	}
	
	/**
	 * 주는 값에 대한 Return 값을 세팅한다.
	 */
	private void sendItem(int position){
		// The selected map goes back on the launching intent under "SELECT" with RESULT_OK, and
		// the activity then closes.
		Intent intent = getIntent();
		intent.putExtra("SELECT", (Serializable)peppleList.get(position));
		setResult(RESULT_OK,intent);
		finish();		
	}
	
	
	/**
	 * 넘어온 값의 종류에 따라서 데이터를 가공한다
	 */
	private List<Map<String, String>> makeGubunData(String gubun, List<Map<String, String>> data){	
		// In "" and "emp" mode the input list is returned as is. In any other mode, such as
		// "dept", rows with DEPT_LVL "99" are dropped and the rest are copied into new maps, so
		// "dept" mode lists only rows whose level is not "99".
		if(gubun.equals("") || gubun.equals("emp")){
			return data;
		}else{
			List<Map<String, String>> newList = new ArrayList<Map<String, String>>();
			for(Map<String, String> objData : data){
				if(!objData.get("DEPT_LVL").toString().equals("99")){
					newList.add(new HashMap<String, String>(objData));
				}
			}
			
			return newList;
		}
	}


	private class ListAdapter extends ArrayAdapter<Map<String, String>> {
		int textViewResourceId;

		public ListAdapter(Context context, int textViewResourceId, List<Map<String, String>> items) {
			super(context, textViewResourceId, items);
			this.textViewResourceId = textViewResourceId;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final ViewHolder holder;

			// Rows are recycled: a new row is inflated only when there is no view to reuse, and
			// its child views are kept in the tag so that reuse skips the lookups.
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				v = vi.inflate(textViewResourceId, null);
				holder = new ViewHolder();
				holder.mainLayout = (LinearLayout) v.findViewById(R.id.llrow);
				holder.empNm = (TextView) v.findViewById(android.support.v4.R.id.text);
				holder.icon = (ImageView) v.findViewById(android.support.v4.R.id.icon);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			
			//데이터 output
			final Map<String, String> obj = getItem(position);
			holder.empNm.setText(obj.get("CUSTOM_DISPLAY_NM").toString());
			int colorId = 0;
			// WORK_PERMISSION picks the icon: "1" maps to colour 01, "2" to 03, "3" to 02, "4" to
			// 04 and "6" to 06; an empty value maps to the open-folder icon, and anything else to
			// the default colour.
			colorId = obj.get("WORK_PERMISSION").toString().equals("1") ? R.drawable.fa_user_wk_color_01:
				(obj.get("WORK_PERMISSION").toString().equals("2")? R.drawable.fa_user_wk_color_03 :
				(obj.get("WORK_PERMISSION").toString().equals("3")? R.drawable.fa_user_wk_color_02 :
					(obj.get("WORK_PERMISSION").toString().equals("4")? R.drawable.fa_user_wk_color_04:
					(obj.get("WORK_PERMISSION").toString().equals("6")? R.drawable.fa_user_wk_color_06:
						(obj.get("WORK_PERMISSION").toString().equals("")? R.drawable.fa_folder_open : R.drawable.fa_user_wk_color_default)))));
			
			
			//퇴직자 오버이미지 설정
			if(obj.get("RETIRE_YN").toString().equals("Y")){
				// A RETIRE_YN of "Y" overrides the colour, so a retired person with permission "1"
				// still shows the user-times icon.
				holder.icon.setImageResource(R.drawable.fa_user_times);
			}else{
				holder.icon.setImageResource(colorId);
			}
			
			return v;
		}
		
		
		public void filter(String charText){
			// The text is lower-cased with the default locale before matching; an empty string
			// restores the whole source list.
			charText = charText.toLowerCase(Locale.getDefault());
			
			peppleList.clear();
			if(charText.length() == 0){
				peppleList.addAll(orgPeppleList);
			}else{
				for(Map<String, String> obj : orgPeppleList){
					// A row passes if DEPT_NM matches, or if DEPT_CD_P_NM is present and matches.
					// The original map objects are added, not copies.
					if(SoundSearcher.matchString(obj.get("DEPT_NM").toString(), charText)  
							|| (obj.get("DEPT_CD_P_NM") != null && SoundSearcher.matchString(obj.get("DEPT_CD_P_NM").toString(), charText))){
						peppleList.add(obj);
					}
				}	
			}
			
			notifyDataSetChanged();
		}
		
	}
	
	private class ViewHolder {
		private LinearLayout mainLayout;
		private TextView empNm; 
		private ImageView icon;
	}
}
