/*
 * Turns an EditText into one of three inputs, chosen by `type` when the widget is built: a number
 * field that inserts thousands separators, a date field, or a time field. Date and time fields use
 * a picker dialog instead of the keyboard, and they keep the chosen value in mCalendar. All text
 * passes through the overridden setText(CharSequence, BufferType), which reformats it according to
 * the type and then calls setChange. setChange notifies the listener only when getTextValue
 * differs from the value it last reported. Each constructor sets `type`, and sometimes the
 * formats, before init, because init chooses the mode from them.
 */
package com.nortalor.logiutility.widget;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nortalor.logiutility.util.MessageUtils;
import com.nortalor.logiutility.util.ResourceUtils;
import com.nortalor.logiutility.util.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BeoEditText extends EditText {

	/**
	 * Mode codes compared against `type`. Any other value, including the -1 attribute default,
	 * leaves the field as a plain EditText.
	 */
	public static final int DATE = 0;
	public static final int TIME = 1;
	public static final int NUM = 2;

	/**
	 * Values for inputType that initNumber reads. The value 3 combines both flags.
	 */
	public static final int NUMBERSIGNED = 1;
	public static final int NUMBERDECIMAL = 2;

	private Context mCtx;
	/**
	 * Pattern used for the text shown in date mode. setText also checks it for the 4-character
	 * shapes "yyyy" and "MMdd".
	 */
	private String visibleType = "yyyy.MM.dd";
	private String getType = "yyyyMMdd";
	/**
	 * When this is non-null, setText(String) parses date input with this pattern rather than
	 * splitting it by position.
	 */
	private String setType = null;
	/**
	 * Only initNumber reads this, and initNumber runs only from a constructor. Assigning it after
	 * construction does not change the keyboard.
	 */
	public int inputType = -1;
	public boolean isShowWeek = false;
	/**
	 * These bounds are applied to the picker and checked again in onDateSet. A null value means no
	 * bound on that side.
	 */
	private Date minDate;
	private Date maxDate;

	private OnTextChangeListener onTextChangeListener;
	/**
	 * Holds the last getTextValue result passed to the listener. Because it starts as "", a first
	 * value of "" is not reported.
	 */
	private String beforeText = "";

	public interface OnTextChangeListener {
		void onTextChange(BeoEditText editText);
	}

	private int type;
	private Calendar mCalendar;

	/**
	 * Built from code, so every format keeps its default and inputType stays -1, which gives
	 * signed number input.
	 */
	public BeoEditText(Context context, int type) {
		super(context);
		this.type = type;
		init(context);
	}

	public BeoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray tArray = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleableArrayResourceId(context, "EditTextType"));

		// If the type attribute is missing, -1 is stored and no mode is set up.
		type = tArray.getInt(ResourceUtils.getStyleableResourceId(context, "EditTextType_type"), -1);

		CharSequence visibleTypeStr = tArray.getString(ResourceUtils.getStyleableResourceId(context, "EditTextType_visibleType"));
		if (visibleTypeStr != null) {
			visibleType = visibleTypeStr.toString();
		}

		CharSequence getTypeStr = tArray.getString(ResourceUtils.getStyleableResourceId(context, "EditTextType_getType"));
		if (getTypeStr != null) {
			getType = getTypeStr.toString();
		}

		CharSequence setTypeStr = tArray.getString(ResourceUtils.getStyleableResourceId(context, "EditTextType_setType"));
		if (setTypeStr != null) {
			setType = setTypeStr.toString();
		}

		inputType = tArray.getInt(ResourceUtils.getStyleableResourceId(context, "EditTextType_inputType"), -1);
		isShowWeek = tArray.getBoolean(ResourceUtils.getStyleableResourceId(context, "EditTextType_showWeekName"), false);
		// The array is recycled after every value has been copied into a field, and before init
		// uses those fields.
		tArray.recycle();
		init(context);
	}

	public BeoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray tArray = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleableArrayResourceId(context, "EditTextType"));
		// This constructor reads only `type`. The formats, inputType and isShowWeek keep their
		// field defaults.
		type = tArray.getInt(ResourceUtils.getStyleableResourceId(context, "EditTextType_type"), -1);
		tArray.recycle();

		init(context);
	}

	private void init(Context ctx) {
		// Kept for the picker dialogs and the toast messages.
		mCtx = ctx;
		if (type == NUM) {
			initNumber();
		} else if (type == DATE) {
			initDate();
		} else if (type == TIME) {
			initTime();
		}
	}

	// 숫자 입력 설정 (inputType: 1 부호, 2 소숫점, 3 부호 + 소숫점, 그 외 부호)
	private void initNumber() {
		switch (inputType) {
			case NUMBERSIGNED: {
				setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			}
			break;
			case NUMBERDECIMAL: {
				setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			break;

			case 3: {
				setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			break;
			default:
				setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
				break;
		}

		// The comma-grouping watcher is attached only in number mode.
		setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addTextChangedListener(tw);
	}

	// 입력값에 천 단위 콤마 적용
	private TextWatcher tw = new TextWatcher() {
		// Holds the last text handled. Nested calls update it, because the setText below fires
		// this watcher again. For "1234" the flow is: tmp is "1234" and the text becomes "1,234";
		// the nested call sets tmp to "1,234" and sets "1,234" again; the next nested call finds
		// the text equal to tmp and stops.
		String tmp = "";

		public void afterTextChanged(Editable text) {

			if (!tmp.equals(text.toString())) {
				tmp = text.toString();

				setChange();

				if (!tmp.equals("")) {
					// Text of three or fewer characters needs no separator. Deleting from "1,234"
					// to "1,23" gives length 4, so it is regrouped to "123".
					if (tmp.length() > 3) {
						try {
							// Parsing fails on decimals, on a lone "-", and on values outside the
							// long range. In those cases the text stays as typed.
							setText(nf.format(Long.parseLong(tmp.replace(",", ""))));
							// By now the nested calls have left the final formatted text in tmp,
							// so the cursor goes to its end.
							setSelection(tmp.length());

						} catch (NumberFormatException e) {

						}
					}
				}
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * The grouping and decimal symbols follow the device's default locale.
	 */
	NumberFormat nf = NumberFormat.getNumberInstance();

	/**
	 * 콤마를 제거한 숫자 text 리턴
	 * 
	 * @return String
	 */
	public String getNumText() {

		return getText().toString().replace(",", "");
	}

	public int getNumInteger() {
		try {
			// Empty text, decimals such as "12.5", and values beyond the int range all return 0.
			return Integer.parseInt(getText().toString().replace(",", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public double getNumDouble() {
		try {
			return Double.parseDouble(getText().toString().replace(",", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setNumText(String text) {
		try {
			// A string that is not a whole number, such as "12.5", is shown as given without
			// grouping.
			String new_str = nf.format(Long.parseLong(text));
			setText(new_str);

			setSelection(new_str.length());

		} catch (NumberFormatException e) {
			setText(text);
			setSelection(text.length());
		}
	}

	public void setNumText(double text) {
		try {
			// The default number instance rounds to three fraction digits, so 1234.5678 is shown
			// as "1,234.568".
			String new_str = nf.format(text);
			setText(new_str);

			setSelection(new_str.length());

		} catch (NumberFormatException e) {
			setText(String.valueOf(text));

			setSelection(String.valueOf(text).length());
		}
	}

	public void setNumText(int text) {
		try {
			String new_str = nf.format(text);
			setText(new_str);

			setSelection(new_str.length());

		} catch (NumberFormatException e) {
			setText(String.valueOf(text));
			setSelection(String.valueOf(text).length());
		}
	}

	private void initDate() {
		// Touching the field opens the picker instead of the keyboard.
		setFocusableInTouchMode(false);
		setOnClickListener(onDateClickListener);

		// The field starts at the current date and time.
		mCalendar = Calendar.getInstance();
		setText(Utils.getSimpleDateFormat(mCalendar, visibleType, isShowWeek), BufferType.NORMAL);
	}

	private OnClickListener onDateClickListener = new OnClickListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(View arg0) {
			// Calendar months are zero-based, and DatePickerDialog expects them that way, so no
			// adjustment is needed.
			DatePickerDialog date = new DatePickerDialog(mCtx, mCallBackDatePicker, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));

			if (minDate != null) {
				// DatePicker.setMinDate and setMaxDate were added in API 11, which the annotation
				// declares.
				date.getDatePicker().setMinDate(minDate.getTime());
			}

			if (maxDate != null) {
				date.getDatePicker().setMaxDate(maxDate.getTime());
			}

			date.show();

		}
	};

	private DatePickerDialog.OnDateSetListener mCallBackDatePicker = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (minDate != null) {
				// The deprecated Date constructor gives local midnight of the chosen day. Dividing
				// by one day truncates toward zero, so a choice is rejected only when it falls a
				// full day or more before minDate. If minDate is 10:00 on the chosen day, the
				// difference is about -0.42 days, which truncates to 0, so the choice is accepted.
				long minDiffDate = (new Date(year - 1900, monthOfYear, dayOfMonth).getTime() - minDate.getTime()) / (24 * 60 * 60 * 1000);

				if (minDiffDate < 0) {
					MessageUtils.viewToastMessage(mCtx, "선택 불가능한 날짜입니다.");
					return;
				}
			}

			if (maxDate != null) {
				// The same truncation applies here. A choice is rejected only when it is at least
				// a full day after maxDate.
				long maxDiffDate = (new Date(year - 1900, monthOfYear, dayOfMonth).getTime() - maxDate.getTime()) / (24 * 60 * 60 * 1000);

				if (maxDiffDate > 0) {
					MessageUtils.viewToastMessage(mCtx, "선택 불가능한 날짜입니다.");
					return;
				}
			}

			// Only the date fields are changed. The time of day in mCalendar stays as it was.
			mCalendar.set(year, monthOfYear, dayOfMonth);
			setText(Utils.getSimpleDateFormat(mCalendar, visibleType, isShowWeek), BufferType.NORMAL);
		}
	};

	// YYYYMM 으로 변환
	public String getTextValue_YYYYMM() {
		if (getText().length() == 0) {
			return "";
		} else {
			// An empty field gives "". Otherwise the value comes from mCalendar, not from the
			// text.
			return Utils.getDateFormat(mCalendar, "YYYYMM");
		}
	}

	// MMDD 으로 변환
	public String getTextValue_MMDD() {
		if (getText().length() == 0) {
			return "";
		} else {
			return Utils.getDateFormat(mCalendar, "MMDD");
		}
	}

	private void initTime() {
		setFocusableInTouchMode(false);
		setOnClickListener(onTimeClickListener);

		mCalendar = Calendar.getInstance();

		setText(Utils.getDateFormat(mCalendar, "HH24:MI"), BufferType.NORMAL);
	}

	private OnClickListener onTimeClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// The final true selects the 24-hour picker.
			TimePickerDialog time = new TimePickerDialog(mCtx, mCallBackTimePicker, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
			time.show();
		}
	};

	private TimePickerDialog.OnTimeSetListener mCallBackTimePicker = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The date part is reset to today. Only the hour and minute come from the picker.
			Calendar cal = Calendar.getInstance();

			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DATE);

			mCalendar.set(year, month, day, hourOfDay, minute);
			setText(Utils.getDateFormat(mCalendar, "HH24:MI"), BufferType.NORMAL);
		}
	};

	/**
	 * Calls with a String choose this overload. CharSequence calls go straight to the override
	 * below.
	 */
	public void setText(String str) {
		if (type == DATE && setType != null) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(setType);
				// Parsing comes first, so a failure throws before mCalendar changes, and the field
				// keeps its old value without any notice.
				mCalendar.setTime(format.parse(str));

				// This calls super directly and skips the length-based parsing below, so setChange
				// has to be called explicitly afterwards.
				super.setText(Utils.getSimpleDateFormat(mCalendar, visibleType, isShowWeek), BufferType.NORMAL);

				setChange();
			} catch (Exception e) {

			}
		} else {
			setText(str, BufferType.NORMAL);
		}
	}

	/**
	 * Comparing with beforeText stops repeated identical values from notifying again. Nothing is
	 * tracked until a listener is set.
	 */
	private void setChange() {
		if (onTextChangeListener != null) {
			if (!beforeText.equals(getTextValue())) {
				beforeText = getTextValue();
				onTextChangeListener.onTextChange(this);
			}
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {

		// Calendar months are zero-based, hence the -1 on every parsed month. Accepted shapes: 8
		// chars "yyyyMMdd", 6 chars "yyyyMM" (day set to 1), and 10 chars with separators at index
		// 4 and 7, which are skipped.
		// TextView's constructor calls this before type and mCalendar are set.
		if (this.type == DATE && mCalendar != null) {
			// Non-numeric characters in these positions make Integer.parseInt throw out of this
			// method.
			if (text.length() == 8) {
				mCalendar.set(Integer.parseInt(text.toString().substring(0, 4)), Integer.parseInt(text.toString().substring(4, 6)) - 1, Integer.parseInt(text.toString().substring(6)));
				super.setText(Utils.getSimpleDateFormat(mCalendar, visibleType, isShowWeek), type);
			} else if (text.length() == 6) {
				mCalendar.set(Integer.parseInt(text.toString().substring(0, 4)), Integer.parseInt(text.toString().substring(4, 6)) - 1, 1);
				super.setText(Utils.getSimpleDateFormat(mCalendar, visibleType, isShowWeek), type);
			} else if (text.length() == 10) {
				mCalendar.set(Integer.parseInt(text.toString().substring(0, 4)), Integer.parseInt(text.toString().substring(5, 7)) - 1, Integer.parseInt(text.toString().substring(8)));
				super.setText(Utils.getSimpleDateFormat(mCalendar, visibleType, isShowWeek), type);
			} else if (text.length() == 4) {
				// With any other visibleType, a 4-character value leaves both the text and
				// mCalendar unchanged.
				if (visibleType.equals("yyyy")) {
					mCalendar.set(Calendar.YEAR, Integer.parseInt(text.toString()));
					super.setText(Utils.getSimpleDateFormat(mCalendar, visibleType, isShowWeek), type);
				} else if (visibleType.equals("MMdd")) {
					// The year is kept from mCalendar.
					mCalendar.set(Calendar.MONTH, Integer.parseInt(text.toString().substring(0, 2)) - 1);
					mCalendar.set(Calendar.DATE, Integer.parseInt(text.toString().substring(2, 4)));
					super.setText(Utils.getSimpleDateFormat(mCalendar, visibleType, isShowWeek), type);
				}
			}

			else {
				super.setText(text, type);
			}
		} else if (this.type == TIME) {

			// Like onTimeSet, this puts today's date in mCalendar. Only the clock time comes from
			// the text.
			Calendar cal = Calendar.getInstance();

			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DATE);

			String getText = "";
			// "HH:mm" and "HHmm" are accepted. Any other length leaves mCalendar unchanged and
			// clears the displayed text.
			if (text.length() == 5) {
				mCalendar.set(year, month, day, Integer.parseInt(text.toString().substring(0, 2)), Integer.parseInt(text.toString().substring(3, 5)));
				getText = Utils.getDateFormat(mCalendar, "HH24:MI");
			} else if (text.length() == 4) {
				mCalendar.set(year, month, day, Integer.parseInt(text.toString().substring(0, 2)), Integer.parseInt(text.toString().substring(2, 4)));
				getText = Utils.getDateFormat(mCalendar, "HH24:MI");
			}

			super.setText(getText, type);
		} else {
			super.setText(text, type);
		}

		// This runs for every mode, after the text is stored, so it covers number input as well.
		setChange();
	}

	public String getTextValue() {
		if (getText().length() == 0) {
			return "";
		}

		if (type == DATE) {
			// Date and time values are produced from mCalendar, not from the displayed text.
			return Utils.getSimpleDateFormat(mCalendar, getType, isShowWeek);
		} else if (type == TIME) {
			return Utils.getDateFormat(mCalendar, "HH24MI");
		} else if (type == NUM) {
			return getText().toString().replace(",", "");
		} else {
			return "";
		}

	}

	public String getTextValue(String setTextFormat) {
		// This does not check whether the text is empty. mCalendar exists only in date and time
		// modes.
		return Utils.getSimpleDateFormat(mCalendar, setTextFormat, false);
	}

	public void setInit() {
		if (type == DATE) {
			// The current calendar value goes back through the override, so the display is rebuilt
			// and the listener is checked.
			setText(Utils.getDateFormat(mCalendar, "YYYYMMDD"), BufferType.NORMAL);
		} else if (type == TIME) {
			setText(Utils.getDateFormat(mCalendar, "HH24:MI"), BufferType.NORMAL);
		}
	}

	public Calendar getCalendar() {
		// The field's own instance is returned. Changing it does not update the text until setText
		// or setInit runs.
		return mCalendar;
	}

	public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
		this.onTextChangeListener = onTextChangeListener;
	}

	/**
	 * The bounds take effect the next time the date picker opens.
	 */
	public void setMinMaxDate(Date minDate, Date maxDate) {
		this.minDate = minDate;
		this.maxDate = maxDate;
	}
}
