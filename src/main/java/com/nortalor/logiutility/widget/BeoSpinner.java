/*
 * A Spinner filled either from a list of CodeDto or from a string-array resource, through an inner
 * ArrayAdapter that applies a text size read from the SpinnerType styleable to the closed
 * spinner's item view. The getters read the value, name or ETC of the selected item and return ""
 * when that fails. The setters select the item whose value, name or text matches. The CodeDto
 * forms cast every list element to CodeDto.
 */
package com.nortalor.logiutility.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortalor.logiutility.dto.CodeDto;
import com.nortalor.logiutility.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 스피너를 상속받아 구현
 * 추가기능 : 사용자가 원하는 글자크기 지정
 * */
public class BeoSpinner extends Spinner {

	Context mCtx;
	/**
	 * -1 means no size was given, and CustomAdapter then keeps the default size.
	 */
	private int textSize = -1;

	public BeoSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mCtx = context;
	}

	public BeoSpinner(Context context, AttributeSet attrs) {
		// Uses the platform spinner style as the default style, then reads the custom attribute.
		this(context, attrs, android.R.attr.spinnerStyle);
		this.mCtx = context;
		final TypedArray a = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleableArrayResourceId(context, "SpinnerType"));
		// Read as a plain int, not a dimension; when the attribute is absent the value stays -1.
		textSize = a.getInt(ResourceUtils.getStyleableResourceId(context, "SpinnerType_textSize"), -1);
		a.recycle();
	}

	public BeoSpinner(Context context) {
		this(context, null);
		this.mCtx = context;
	}

	/*
	 * CodeDto객체의 list를 만들어서 쓸 때
	 */
	public void initSpinner(List getList) {
		setPrompt("선택");
		// ArrayAdapter shows each item through its toString.
		CustomAdapter<CodeDto> adapter = new CustomAdapter<CodeDto>(mCtx, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < getList.size(); i++) {
			// A list element that is not a CodeDto throws a ClassCastException here.
			adapter.add((CodeDto) getList.get(i));
		}
		setAdapter(adapter);
	}

	/*
	 * 이 메소드 이용시 빈값을 넣을 수 있다.
	 */
	public void initSpinner(List getList, String addEmpty) {
		setPrompt("선택");
		CustomAdapter<CodeDto> adapter = new CustomAdapter<CodeDto>(mCtx, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Only the exact string "Y" adds the blank first entry.
		if (addEmpty.equals("Y")) {
			CodeDto e = new CodeDto();
			e.setETC("");
			e.setName("");
			e.setValue("");
			adapter.add(e);
		}
		for (int i = 0; i < getList.size(); i++) {
			adapter.add((CodeDto) getList.get(i));
		}
		setAdapter(adapter);
	}

	/*
	 * 이 메소드 이용시 빈값을 넣을 수 있다.
	 */
	public void initSpinner(List getList, String addEmpty, String str) {
		setPrompt("선택");
		CustomAdapter<CodeDto> adapter = new CustomAdapter<CodeDto>(mCtx, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (addEmpty.equals("Y")) {
			CodeDto e = new CodeDto();
			e.setETC("");
			// The entry shows str but has value "", so getSpinnerValue returns "" while it is
			// selected.
			e.setName(str);
			e.setValue("");
			adapter.add(e);
		}
		for (int i = 0; i < getList.size(); i++) {
			adapter.add((CodeDto) getList.get(i));
		}
		setAdapter(adapter);
	}

	/*
	 * 이 메소드 이용시 빈값을 넣을 수 있다.
	 */
	public void initSpinner(ArrayList getList, String addEmpty) {
		// Same as the List form; an ArrayList argument picks this overload because it is the more
		// specific one.
		setPrompt("선택");
		CustomAdapter<CodeDto> adapter = new CustomAdapter<CodeDto>(mCtx, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (addEmpty.equals("Y")) {
			CodeDto e = new CodeDto();
			e.setETC("");
			e.setName("");
			e.setValue("");
			adapter.add(e);
		}
		for (int i = 0; i < getList.size(); i++) {
			adapter.add((CodeDto) getList.get(i));
		}
		setAdapter(adapter);
	}

	/*
	 * 문자열배열 리소스(XML)를 사용할 경우
	 */
	public void initSpinner_arrays(int res) {
		setPrompt("선택");
		// Items here are Strings, so getSpinnerValue and getSpinnerEtc fail their cast and return
		// "".
		String[] strlist = getResources().getStringArray(res);
		// Create an adapter using the string array and a default spinner layout
		CustomAdapter<String> adapter = new CustomAdapter<String>(mCtx, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (String str : strlist) {
			adapter.add(str);
		}
		setAdapter(adapter);
	}

	/*
	 * 선택된 인덱스에 대한 CodeDto의 value값을 문자열로 받는다
	 */
	public String getSpinnerValue() {
		String str = "";
		try {
			// No selection gives null, and both that and a failed cast end in the catch, giving
			// "".
			CodeDto dto = (CodeDto) this.getSelectedItem();
			str = dto.getValue();
		} catch (Exception e) {
		}
		return str;
	}

	/*
	 * 선택된 아이템을 문자열로 받는다
	 */
	public String getSpinnerName() {
		String str = "";
		try {
			// toString works for both CodeDto and String items.
			str = this.getSelectedItem().toString();
		} catch (Exception e) {
		}
		return str;
	}

	/*
	 * 선택된 인덱스에 대한 CodeDto의 ETC값을 문자열로 받는다
	 */
	public String getSpinnerEtc() {
		String str = "";
		try {
			CodeDto dto = (CodeDto) this.getSelectedItem();
			str = dto.getETC();
		} catch (Exception e) {
		}
		return str;
	}

	/*
	 * 일치하는 value가 있으면 스피너에서 그 아이템을 선택되게 한다.
	 */
	public void setSpinnerValue(String value) {
		// There is no break, so the last match wins; no match leaves the selection unchanged.
		// Items must be CodeDto, or the cast throws.
		for (int i = 0; i < this.getCount(); i++)
			if (value.equals(((CodeDto) this.getItemAtPosition(i)).getValue()))
				this.setSelection(i);
	}

	/*
	 * 일치하는 Name이 있으면 스피너에서 그 아이템을 선택되게 한다.
	 */
	public void setSpinnerName(String name) {
		for (int i = 0; i < this.getCount(); i++)
			if (name.equals(((CodeDto) this.getItemAtPosition(i)).getName()))
				this.setSelection(i);
	}

	public void setSpinnerValue_arrays(String value) {
		// Compares each item's toString, so it works with the string-array form.
		for (int i = 0; i < this.getCount(); i++)
			if (value.equals(this.getItemAtPosition(i).toString()))
				this.setSelection(i);
	}

	// 지정한 글자크기를 아이템 뷰에 적용하는 어댑터
	class CustomAdapter<T> extends ArrayAdapter<T> {

		public CustomAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Only getView is overridden, so the dropdown rows keep their default size; the int is
			// applied in sp.
			if (textSize > -1 && view instanceof TextView) {
				((TextView) view).setTextSize(textSize);
			}
			return view;
		}
	}

}
