package com.melbetec.crm.todo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.logiutility.util.Utils;
import com.melbetec.crm.todo.ui.daily.TodoDailyFragment;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.common.interfaces.OnRowClickEventListener;
import com.melbetec.hybrid.kwcow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoDailyAdapter extends RecyclerView.Adapter<TodoDailyAdapter.RowHolder> {
    private Context context;
    private List<Map<String, Object>> listData = new ArrayList<>();
    /**
     * Optional receiver of the click events; it can be set through the constructor or through
     * setOnRowClickEventListener and is checked for null before each call.
     */
    private OnRowClickEventListener  listener;
    private String strDate;
    private String empId;

    public TodoDailyAdapter(Context _context) {
        this.context = _context;
    }

    public TodoDailyAdapter(Context _context, OnRowClickEventListener listener) {
        this.context = _context;
        this.listener = listener;
    }

    public void setOnRowClickEventListener(OnRowClickEventListener listener) {
        this.listener = listener;
    }

    public void setDate(String date) {
        this.strDate = date;
    }


    public class RowHolder extends RecyclerView.ViewHolder {
        private LinearLayout llRow;
        private View viewTimelineButtonIcon;
        private LinearLayout llGPS;
        private TextView tvTimelineButtonText;
        private TextView tvTimelineVisitTime;
        private View viewTimelineTimeIcon;
        private TextView tvGubun, tvClientName, tvCustName, tvActivityCount;
        private View viewClientInfo;
        private LinearLayout llSubRow;

        public RowHolder(View view) {
            super(view);

            llRow = (LinearLayout) view.findViewById(android.support.design.R.id.list_item);

            viewTimelineButtonIcon = view.findViewById(R.id.view_timeline_status_icon);
            llGPS = (LinearLayout) view.findViewById(R.id.ll_gps);
            tvTimelineButtonText = (TextView) view.findViewById(R.id.view_timeline_text);

            tvTimelineVisitTime = (TextView) view.findViewById(R.id.tv_visit_time);
            viewTimelineTimeIcon = view.findViewById(R.id.view_timeline_icon);

            tvGubun = (TextView) view.findViewById(R.id.tv_gubun);
            tvClientName = (TextView) view.findViewById(R.id.tv_client_name);
            tvCustName = (TextView) view.findViewById(R.id.tv_cust_name);
            tvActivityCount = (TextView) view.findViewById(R.id.tv_sales_plan_count);
            viewClientInfo = view.findViewById(R.id.view_client_info);
            llSubRow = (LinearLayout) view.findViewById(R.id.ll_sub_row);
        }
    }

    /**
     * A null argument clears whatever list is currently held, in place; any other list is adopted
     * by reference, without a copy. The caller must notify the adapter afterwards, because this
     * method does not.
     */
    public void setListItem(List<Map<String, Object>> data) {
        if(data == null) {
            this.listData.clear();
        }
        else {
            this.listData = data;
        }
    }

    public List<Map<String, Object>> getListData() {
        return listData;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_daily_row, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, final int position) {
        // The same map is captured by the click listeners below, so a listener reports the data
        // that was bound here, together with the bind-time position.
        final Map<String, Object> positionData = listData.get(position);

        holder.tvGubun.setText(positionData.get("CLIENT_GRADE").toString());
        holder.tvGubun.setBackgroundColor(context.getResources().getColor(CoUtils.getGradeColor(positionData.get("CLIENT_GRADE").toString())));

        System.out.println("* " + positionData.get("CUST_NAME").toString() + " call status is [" + positionData.get("CALL_STATUS").toString() + "]");

        // START_DT and, for any status other than 0, END_DT are read as strings long enough to
        // slice up to index 12.
        String startDt = positionData.get("START_DT").toString();
        // Four cases: 0 gives a blue marker with the GPS text, 1 gives a gray thumbs-up with the
        // success text, 4 gives a lime marker with the GPS text, and any other value gives a red
        // cross with the GPS text.
        if(positionData.get("CALL_STATUS").toString().equals("0")) {
            // Only status 0 clears the time text, because every other status has it overwritten
            // further down; clearing it matters because holders are recycled and could otherwise
            // show the previous row's time.
            holder.tvTimelineVisitTime.setText("");

            holder.viewTimelineButtonIcon.setBackgroundResource(R.drawable.fa_map_marker_75_10_ffffff_none);
            holder.llGPS.setBackgroundResource(R.drawable.border_button_blue_fill);

            holder.tvTimelineButtonText.setText(context.getString(R.string.txt_gps_en));
        }
        else if(positionData.get("CALL_STATUS").toString().equals("1")) {
            holder.viewTimelineButtonIcon.setBackgroundResource(R.drawable.fa_thumbs_o_up_77_10_ffffff_none);
            holder.llGPS.setBackgroundResource(R.drawable.border_button_gray_fill);

            holder.tvTimelineButtonText.setText(context.getString(R.string.txt_success));
        }
        else if (positionData.get("CALL_STATUS").toString().equals("4")) {
            holder.viewTimelineButtonIcon.setBackgroundResource(R.drawable.fa_map_marker_75_10_ffffff_none);
            holder.llGPS.setBackgroundResource(R.drawable.border_button_lime_fill);

            holder.tvTimelineButtonText.setText(context.getString(R.string.txt_gps_en));
        }
            else {
            holder.viewTimelineButtonIcon.setBackgroundResource(R.drawable.fa_times_circle_77_10_ffffff_none);
            holder.llGPS.setBackgroundResource(R.drawable.border_button_red_fill);

            holder.tvTimelineButtonText.setText(context.getString(R.string.txt_gps_en));
        }

        // For every status except 0, the time span is built from characters 8-9 and 10-11 of
        // START_DT and END_DT. A start value with 0930 at indices 8-11 and an end value with 1415
        // there show 09:30, ~, 14:15 on three lines.
        if(!positionData.get("CALL_STATUS").toString().equals("0")) {
            String endDt = positionData.get("END_DT").toString();
            StringBuffer strTime = new StringBuffer()
                    .append(startDt.substring(8, 10)).append(":")
                    .append(startDt.substring(10, 12)).append("\n~\n")
                    .append(endDt.substring(8, 10)).append(":")
                    .append(endDt.substring(10, 12));
            holder.tvTimelineVisitTime.setText(strTime.toString());
            // A filled circle marks a row that has a time span, and a thin circle marks one that
            // does not.
            holder.viewTimelineTimeIcon.setBackgroundResource(R.drawable.fa_circle_75_0_777777_none);
        }
        else {
            holder.viewTimelineTimeIcon.setBackgroundResource(R.drawable.fa_circle_thin_75_0_777777_none);
        }

        holder.tvClientName.setText(positionData.get("CLIENT_NAME").toString());
        holder.tvCustName.setText(positionData.get("CUST_NAME").toString());
        holder.tvActivityCount.setText(positionData.get("VISIT_CNT").toString());


        // Passes the adapter position so that nested entries can report which parent row they
        // belong to.
        setRowActivityList(holder.llSubRow, position, positionData);

        holder.llGPS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Uses the three-argument callback: event code, row position and the whole row
                    // map.
                    listener.onRowClickEventListener(TodoDailyFragment.EVENT_GPS, position, positionData);
                }
            }
        });

        holder.viewClientInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    // Also passes the tapped view, so the receiver can attach something to it.
                    listener.onRowCustInfoClickEventListener(view, TodoDailyFragment.EVENT_CLIENT_INFO, position, positionData);
                }
            }
        });


    }


    /**
     * Adds one child view per SUB_ROW entry. The container is cleared first, so a row without
     * SUB_ROW shows none.
     */
    private void setRowActivityList(LinearLayout parent, int position, final Map<String, Object> row) {
        final LinearLayout parentView = parent;
        final int parentPosition = position;

        // Clearing first is required because recycled holders still contain the entries of the row
        // they showed before.
        parentView.removeAllViews();

        // SUB_ROW is expected to be a list of maps; a missing or empty list leaves the container
        // empty.
        List<Map<String, Object>> subRowList = (List<Map<String, Object>>) row.get("SUB_ROW");
        if(subRowList == null) return ;
        if(subRowList.size() == 0) return ;

        for(int i = 0; i < subRowList.size(); i++) {
            final int childIndex = i;
            Map<String, Object> positionData = subRowList.get(i);

            View activityRow = null;
            // CAMPAIGN_GROUP PA entries use the main activity layout with item and memo fields,
            // and every other group uses the sub-activity layout with detail and add buttons.
            if (positionData.get("CAMPAIGN_GROUP").toString().equals("PA")) {
                activityRow = View.inflate(context, R.layout.fragment_daily_sub_row, null);

                // Each entry gets a shallow copy of the parent row with SUB_ROW replaced by this
                // single entry's map, so the listener sees the parent fields and one child without
                // the row's own list being changed.
                final Map<String, Object> makeTempMap = new HashMap<>(row);
                makeTempMap.put("SUB_ROW", positionData);

                TextView tvSubName = (TextView) activityRow.findViewById(R.id.tv_main_activity_name);
                TextView tvItemName = (TextView) activityRow.findViewById(R.id.tv_main_activity_info_item);
                TextView tvMemo = (TextView) activityRow.findViewById(R.id.tv_main_activity_info_memo);
                tvSubName.setText(positionData.get("CAMPAIGN_NAME").toString());

                // When ITEM_NM trims to an empty string, a placeholder label is shown in the n
                // color; otherwise the item name is shown in the y color.
                if(Utils.getTrimmedString(positionData.get("ITEM_NM")).equals("")) {
                    tvItemName.setText(context.getString(R.string.txt_item));
                    tvItemName.setTextColor(context.getResources().getColor(R.color.acticity_division_color_n));
                } else {
                    tvItemName.setText(positionData.get("ITEM_NM").toString());
                    tvItemName.setTextColor(context.getResources().getColor(R.color.acticity_division_color_y));
                }

                // Only a COMMENTS value of Y colors the memo label with the y color; any other
                // value uses the n color.
                if(positionData.get("COMMENTS").toString().equals("Y")) {
                    tvMemo.setTextColor(context.getResources().getColor(R.color.acticity_division_color_y));
                } else {
                    tvMemo.setTextColor(context.getResources().getColor(R.color.acticity_division_color_n));
                }

                LinearLayout llRow = (LinearLayout) activityRow.findViewById(android.support.design.R.id.list_item);
                llRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Uses the four-argument callback, which carries the parent position, the
                        // child index within SUB_ROW and the combined map.
                        if (listener != null) {
                            listener.onRowClickEventListener(TodoDailyFragment.EVENT_MAIN_CALL_INFO,
                                    parentPosition, childIndex, makeTempMap);
                        }
                    }
                });
            }
            else {
                activityRow = View.inflate(context, R.layout.fragment_daily_sub_activity_row, null);

                TextView tvCallName = (TextView) activityRow.findViewById(R.id.tv_call_name);
                TextView tvActivitySelect = (TextView) activityRow.findViewById(R.id.tv_activity_select);

                final Map<String, Object> makeTempMap = new HashMap<>(row);
                makeTempMap.put("SUB_ROW", positionData);

                LinearLayout llMoreDetail = (LinearLayout) activityRow.findViewById(R.id.ll_more_detail);
                LinearLayout llAddActivity = (LinearLayout) activityRow.findViewById(R.id.ll_add_activity);


                // An entry carrying a DUMMY key keeps the texts from the inflated layout, and both
                // of its buttons report a child index of -1 instead of its position in SUB_ROW.
                if (positionData.containsKey("DUMMY")) {
                    llMoreDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onRowClickEventListener(TodoDailyFragment.EVENT_SUB_CALL_INFO,
                                        parentPosition, -1, makeTempMap);
                            }
                        }
                    });

                    llAddActivity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onRowClickEventListener(TodoDailyFragment.EVENT_ADD_ACTIVITY,
                                        parentPosition, -1, makeTempMap);
                            }
                        }
                    });

                } else {
                    tvCallName.setText(positionData.get("CAMPAIGN_NAME").toString());
                    // The activity name is wrapped in parentheses when present, for example Call
                    // becomes (Call), and left blank when it trims to empty.
                    if (Utils.getTrimmedString(positionData.get("SALES_ACT_NM")).equals("")) {
                        tvActivitySelect.setText("");
                    } else {
                        tvActivitySelect.setText("(" + positionData.get("SALES_ACT_NM").toString() + ")");
                    }

                    llMoreDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onRowClickEventListener(TodoDailyFragment.EVENT_SUB_CALL_INFO,
                                        parentPosition, childIndex, makeTempMap);
                            }
                        }
                    });

                    llAddActivity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onRowClickEventListener(TodoDailyFragment.EVENT_ADD_ACTIVITY,
                                        parentPosition, childIndex, makeTempMap);
                            }
                        }
                    });
                }
            }

            // Entries are appended in SUB_ROW order, so the index given to the listener matches
            // the on-screen order.
            parentView.addView(activityRow);
        }
    }

    private void showAction(final View view) {

    }

    @Override
    public int getItemCount() {
        // The count follows whatever list setListItem last installed or cleared.
        return listData.size();
    }
}
