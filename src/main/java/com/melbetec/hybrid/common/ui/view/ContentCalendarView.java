/*
 * Shows one month as a seven-column grid starting on Sunday, with up to three text lines per day
 * taken from records the caller supplies. The year and month fields drive it. makeCal builds one
 * cell map per grid slot into dataList, which the inner adapter shares and draws. The previous and
 * next buttons move the month and ask the listener for data through searchData. Tapping a day with
 * entries opens a detail dialog, and confirming it reports that day to the listener. The type
 * field picks which record key holds the date and whether lunar text appears.
 */
package com.melbetec.hybrid.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.logiutility.util.Utils;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.common.dialog.CalendarDetailDialog;
import com.melbetec.hybrid.common.ui.callback.OnCalendarListener;
import com.melbetec.hybrid.kwcow.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentCalendarView extends LinearLayout {

    /**
     * Chosen with setType. VISIT and PROMISE read dates from "PLAN_DT"; ANNIVERSARY reads "MEMDAY"
     * and also shows lunar text.
     */
    public static final int VISIT = 0;
    public static final int ANNIVERSARY = 1;
    public static final int PROMISE = 2;
    private static final int WEEK = 7;
    /**
     * Minimum entry count that opens the detail dialog. At 1, every day with any entry opens it.
     */
    private static final int SHOW_COUNT = 1;

    private Context context;

    private TextView textViewDate;
    private GridView gridView;
    private ImageView btnPrev,btnNext;
    private CalendarAdapter adapter;

    /**
     * month is 1-based, unlike Calendar.MONTH, so it is shifted by one whenever it goes into or
     * comes from a Calendar.
     */
    private int year;
    private int month;

    /**
     * The adapter is built on this same list. makeCal clears and refills it in place so that
     * notifyDataSetChanged sees the new cells.
     */
    private List<Map<String,Object>> dataList = new ArrayList<>();
    private OnCalendarListener listener;

    private int type = VISIT;
    private CalendarDetailDialog dialog;

    public ContentCalendarView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    public ContentCalendarView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        init();
    }

    private void init(){
        View layout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.calendar_view, this, true);
        initView(layout);
        regEvent();
    }

    private void initView(View view) {
        textViewDate = (TextView) view.findViewById(R.id.plan_date);
        gridView = (GridView) view.findViewById(R.id.gv_calendar);
        gridView.setSelector(new StateListDrawable());
        btnPrev = (ImageView) view.findViewById(R.id.btn_prev);
        btnNext = (ImageView) view.findViewById(R.id.btn_next);

        adapter = new CalendarAdapter(context, R.layout.content_calendar_row, dataList);
        gridView.setAdapter(adapter);

        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;


        textViewDate.setText(String.format("%s%s %s%s", String.valueOf(year), context.getString(R.string.txt_year), String.valueOf(month), context.getString(R.string.txt_month)));
        // Draws an empty grid for the current month so the view is filled before any data arrives.
        makeCal(new ArrayList<Map<String, Object>>());
    }

    /**
     * 달력에 우선 표시할 연,월 데이터 설정, 데이터는 Calendar 객체로 년,월만 유효하게 쓰인다.
     * @param calendar Calendar 객체 (년,월만 유효)
     */
    public void setDate(Calendar calendar) {
        // Only stores the month. The grid is not redrawn until makeCal runs, for example through
        // setData.
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 달력에 표시할 데이터 설정
     * @param data
     */
    public void setData(List<Map<String, Object>> data) {
        makeCal(data);
    }

    private void regEvent() {

        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentCalendarView.this.prevMonth();
            }
        });

        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentCalendarView.this.nextMonth();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                if (listener != null) {
                    // position indexes dataList directly, so a padding cell yields an empty list
                    // and returns below.
                    final Map<String, Object> data = dataList.get(position);
                    ArrayList<String> list = ((ArrayList<String>) data.get("DATA"));

                    if(list.size() == 0) return;

                    // With SHOW_COUNT at 1, every non-empty day takes this branch. The listener
                    // hears of the day only when the dialog's detail action fires.
                    if(list.size() >= SHOW_COUNT) {
                        dialog = new CalendarDetailDialog(context, view);
                        dialog.setOnDetailListener(new CalendarDetailDialog.OnDetailListener() {
                            @Override
                            public void onDetail() {
                                callback(data);
                            }
                        });

                        dialog.setItem(list);
                    } else {
                        callback(data);
                    }
                }
            }
        });
    }


    /**
     * Reports the tapped day as year, month and day joined, with month and day each passed through
     * Utils.fillCharactor with '0' and width 2. All three types build the same string, and other
     * type values report nothing.
     */
    private void callback(Map<String, Object> data) {
        if (type == VISIT) {
            listener.onItemClick(String.format("%s%s%s",
                    String.valueOf(year),
                    Utils.fillCharactor(String.valueOf(month), '0', 2),
                    Utils.fillCharactor(String.valueOf(data.get("DAY")), '0', 2)));
        } else if(type == ANNIVERSARY) {
            listener.onItemClick(String.format("%s%s%s",
                    String.valueOf(year),
                    Utils.fillCharactor(String.valueOf(month), '0', 2),
                    Utils.fillCharactor(String.valueOf(data.get("DAY")), '0', 2)));
        } else if(type == PROMISE) {
            listener.onItemClick(String.format("%s%s%s",
                    String.valueOf(year),
                    Utils.fillCharactor(String.valueOf(month), '0', 2),
                    Utils.fillCharactor(String.valueOf(data.get("DAY")), '0', 2)));
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    private void prevMonth() {
        // Wraps across years: going back from January gives December of the year before, and going
        // forward from December gives January of the next year.
        if (month == 1) {
            month = 12;
            year--;
        } else {
            month--;
        }

        // Only asks the listener for data. The grid shows the new month once makeCal runs, such as
        // through setData.
        searchData();
    }

    private void nextMonth() {
        if (month == 12) {
            month = 1;
            year++;
        } else {
            month++;
        }

        searchData();
    }

    /**
     * 해당 연,월 데이터를 검색
     */
    public void searchData() {
        // Sends the year followed by the month passed through Utils.fillCharactor. Nothing is sent
        // without a listener.
        if (listener != null) {
            if (type == ANNIVERSARY) {
                listener.onSearch(String.format("%s%s", String.valueOf(year), Utils.fillCharactor(String.valueOf(month), '0', 2)));
            } else {
                listener.onSearch(String.format("%s%s", String.valueOf(year), Utils.fillCharactor(String.valueOf(month), '0', 2)));
            }
        }
    }

    public void makeCal(List<Map<String, Object>> data) {

        // The shared list is emptied first, so each call rebuilds the grid from scratch.
        dataList.clear();

        List<Map<String, Object>> target = new ArrayList<>();
        target.addAll(data);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // Setting the date to 1 makes DAY_OF_WEEK below the weekday of the first of the month
        // instead of today's.
        cal.set(Calendar.DATE, 1);

        textViewDate.setText(String.format("%s%s %s%s", String.valueOf(year), context.getString(R.string.txt_year), String.valueOf(month), context.getString(R.string.txt_month)));

        // getActualMaximum gives the true length of this month, e.g. 29 for February in a leap
        // year.
        Integer currMonthLastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startDay = cal.get(Calendar.DAY_OF_WEEK);

        List<String> arrayDay = new ArrayList<>();
        List<ArrayList<String>> arrayData = new ArrayList<>();

        // DAY_OF_WEEK is 1 for Sunday, so startDay - 1 blank cells push day 1 into its weekday
        // column. A month starting on Wednesday (4) gets three blanks.
        for (int i = 0; i < startDay - 1; i++) {
            arrayDay.add("");
            arrayData.add(new ArrayList<String>());
        }

        for (int i = 1; i <= currMonthLastDay; i++) {
            arrayDay.add(String.valueOf(i));

            // The day key is the year, then the month and the day each passed through
            // Utils.fillCharactor with '0' and width 2. It is compared with each record's date
            // field.
            StringBuffer dateBuf = new StringBuffer();
            dateBuf.append(Utils.intToStr(year));
            dateBuf.append(Utils.fillCharactor(Utils.intToStr(month), '0', 2));
            dateBuf.append(Utils.fillCharactor(Utils.intToStr(i), '0', 2));

            ArrayList<String> arrDayData = new ArrayList<>();
            // Every record is checked against every day. Each record needs non-null date,
            // "CUST_NAME" and "CLIENT_NAME" values, because all three are read with toString().
            for (int ii = 0; ii < target.size(); ii++) {

                Map<String, Object> item = target.get(ii);

                String itemDate = item.get(getDateKey()).toString();

                // Matching is exact string equality with the yyyyMMdd day key.
                if (itemDate.equals(dateBuf.toString())) {
                    arrDayData.add(item.get("CUST_NAME").toString() + " " + item.get("CLIENT_NAME").toString());
                }
            }

            if(arrDayData.size() == 0) {
                arrayData.add(new ArrayList<String>());
            } else {
                arrayData.add(arrDayData);
            }
        }

        // 마지막 주의 남은 칸 채우기
        int mod = (arrayData.size() % WEEK);
        // Pads the last week to full length. Example: three leading blanks plus 31 days give 34
        // cells; 34 % 7 is 6, so one blank is added for 35 cells, five full weeks.
        int margin = arrayData.size() % WEEK == 0 ? 0 : WEEK - mod;

        for (int i = 0; i < margin; i++) {
            arrayDay.add("");
            arrayData.add(new ArrayList<String>());
        }

        // Each cell map holds "DAY" as a string, empty for padding, and "DATA" as its list of
        // entry lines. getView and the item click handler read this shape.
        List<Map<String, Object>> maps = new ArrayList<>();
        for (int i = 0; i < arrayDay.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("DAY", arrayDay.get(i));
            map.put("DATA", arrayData.get(i));
            maps.add(map);
        }

        dataList.addAll(maps);
        adapter.notifyDataSetChanged();
    }

    /**
     * Any other type value leaves the key empty.
     */
    private String getDateKey() {
        String key = "";
        if (type == VISIT) {
            key = "PLAN_DT";
        } else if (type == ANNIVERSARY) {
            key = "MEMDAY";
        } else if (type == PROMISE) {
            key = "PLAN_DT";
        }

        return key;
    }

    public void setOnCalendarListener(OnCalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Holds a row's child views so that a recycled row reuses them instead of searching its layout
     * again.
     */
    private class ViewHolder {
        private LinearLayout mainLayout;
        private TextView textViewDate;
        private TextView textViewData1;
        private TextView textViewData2;
        private TextView textViewData3;


        private TextView textViewLunar;
    }

    public class CalendarAdapter extends ArrayAdapter<Map<String, Object>> {
        private int textViewResourceId;

        public CalendarAdapter(Context context, int textViewResourceId, List<Map<String, Object>> objects) {
            super(context, textViewResourceId, objects);

            this.textViewResourceId = textViewResourceId;
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder tag, so each text is set anew below.
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(textViewResourceId, null);

                viewHolder = new ViewHolder();
                viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.ll_row);
                viewHolder.textViewDate = (TextView) convertView.findViewById(R.id.tv_day);
                viewHolder.textViewLunar = (TextView) convertView.findViewById(R.id.tv_lunar);
                viewHolder.textViewData1 = (TextView) convertView.findViewById(R.id.tv_data1);
                viewHolder.textViewData2 = (TextView) convertView.findViewById(R.id.tv_data2);
                viewHolder.textViewData3 = (TextView) convertView.findViewById(R.id.tv_data3);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> data = dataList.get(position);

            String strDate = "";
            if (!data.get("DAY").toString().equals("")) {
                strDate = Utils.fillCharactor(data.get("DAY").toString(), '0', 2);
            }
            strDate = String.format("%s%s%s", String.valueOf(year), Utils.fillCharactor(String.valueOf(month), '0', 2), strDate);

            viewHolder.textViewDate.setText((String) data.get("DAY"));


            // 일요일
            int week = position % WEEK;
            // The grid has seven columns and starts on Sunday, so position % 7 is the weekday
            // column: 0 is Sunday and 6 is Saturday.
            if (week == 0) {
                viewHolder.textViewDate.setTextColor(convertView.getResources().getColor(R.color.calendar_sun));
            } else if (week == (WEEK - 1)) {
                viewHolder.textViewDate.setTextColor(convertView.getResources().getColor(R.color.calendar_sat));
            } else {
                viewHolder.textViewDate.setTextColor(convertView.getResources().getColor(R.color.black));
            }

            ArrayList<?> arrayData = ((ArrayList<?>) data.get("DATA"));
            if (arrayData.size() > 0) {

                // Lines two and three are cleared first so that a recycled row keeps no old text
                // when a day has fewer entries.
                viewHolder.textViewData1.setText((CharSequence) arrayData.get(0));
                viewHolder.textViewData2.setText("");
                viewHolder.textViewData3.setText("");

                if (arrayData.size() > 1) {
                    viewHolder.textViewData2.setText((CharSequence) arrayData.get(1));
                }

                if (arrayData.size() > 2) {
                    viewHolder.textViewData3.setText((CharSequence) arrayData.get(2));
                    // Black restores the colour that a recycled row may have turned blue.
                    viewHolder.textViewData3.setTextColor(Color.BLACK);
                }

                // With more than three entries, the third line becomes a blue count of the third
                // and later entries. Example: five entries show "3more..".
                if (arrayData.size() > 3) {
                    viewHolder.textViewData3.setText((arrayData.size() - 2) + "more..");
                    viewHolder.textViewData3.setTextColor(Color.BLUE);
                }

                // Lunar text is set only for anniversaries on real days, from CoUtils.getLunal
                // with the cell's year, month and day.
                if(type == ANNIVERSARY) {
                    if (!dataList.get(position).get("DAY").toString().equals("")) {
                        viewHolder.textViewLunar.setText(CoUtils.getLunal(year, month, Integer.parseInt(data.get("DAY").toString())));
                    } else {
                        viewHolder.textViewLunar.setText("");
                    }
                } else {
                    viewHolder.textViewLunar.setVisibility(GONE);
                }

            } else {
                // Empty cells, padding included, clear every text line.
                viewHolder.textViewData1.setText("");
                viewHolder.textViewData2.setText("");
                viewHolder.textViewData3.setText("");
                viewHolder.textViewLunar.setText("");
            }

            return convertView;
        }
    }
}
