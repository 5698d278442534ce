/*
 * Shows a list of customer rows, each with a grade badge, names, last visit date and address, and
 * lets the user toggle a selection on each row. The selection is stored in each row map under
 * SELECTED. notifyDataSetChangedList gives SELECTED a value of false where it is missing, a tap on
 * the check area flips it and redraws, and getSelectedList returns copies of the rows marked true.
 * The constructor keeps the caller's list itself, so toggles are written into the caller's maps,
 * and SELECTED must be set on every row before rows are bound.
 */
package com.melbetec.crm.todo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.kwcow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoAddCustAdapter extends RecyclerView.Adapter<TodoAddCustAdapter.RowHolder> {
    private Context context;

    private List< Map< String, Object >> listData = new ArrayList<>();

    /**
     * Keeps the given list itself rather than a copy, so edits made here and edits made by the
     * caller act on the same maps.
     */
    public TodoAddCustAdapter(Context context, List<Map<String,Object>> listData){
        this.context = context;
        this.listData = listData;
    }

    public class RowHolder extends RecyclerView.ViewHolder{
        public LinearLayout llRow;

        public TextView tvGubun, tvClientName, tvCustGubun, tvCustName, tvLastVisitDate, tvAddress;
        public LinearLayout llSelect;
        public CheckedTextView chkSelect;

        public RowHolder(View view) {
            super(view);

            llRow = (LinearLayout) view.findViewById(android.support.design.R.id.list_item);

            tvGubun       = (TextView)view.findViewById(R.id.tv_gubun);
            tvClientName  = (TextView)view.findViewById(R.id.tv_client_name);
            tvCustGubun   = (TextView)view.findViewById(R.id.tv_cust_gubun);
            tvCustName    = (TextView)view.findViewById(R.id.tv_cust_name);
            tvLastVisitDate= (TextView)view.findViewById(R.id.tv_last_visit_date);
            tvAddress     = (TextView)view.findViewById(R.id.tv_address);

            llSelect = (LinearLayout) view.findViewById(R.id.ll_check);
            chkSelect = (CheckedTextView) view.findViewById(R.id.chk_select);
        }
    }

    @Override
    public TodoAddCustAdapter.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_add_cust_row, parent, false);
        return new TodoAddCustAdapter.RowHolder(view);
    }

    @Override
    public void onBindViewHolder(TodoAddCustAdapter.RowHolder holder, final int position) {
        final Map<String, Object> row = listData.get(position);
        // Unboxes SELECTED directly, so every row must already carry a Boolean under that key, as
        // notifyDataSetChangedList ensures; if the value is missing, the unboxing throws a
        // NullPointerException.
        holder.chkSelect.setChecked((Boolean) row.get("SELECTED"));

        holder.tvGubun.setText(row.get("CLIENT_GRADE").toString());
        // CoUtils.getGradeColor maps the grade string to a color resource id, which getColor
        // resolves into the badge background color.
        holder.tvGubun.setBackgroundColor(context.getResources().getColor(CoUtils.getGradeColor(row.get("CLIENT_GRADE").toString())));

        holder.tvClientName.setText(row.get("CLIENT_NM").toString());
        holder.tvCustGubun.setText(row.get("CLIENT_GUBUN_NM").toString());
        holder.tvCustName.setText(row.get("CUST_NM").toString());
        holder.tvLastVisitDate.setText(row.get("LAST_VISIT_DT").toString());
        // The two address parts are joined with no separator between them.
        holder.tvAddress.setText(row.get("ADDRESS1").toString() + row.get("ADDRESS2").toString());
        holder.llSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flips the flag stored in the row map and then redraws every row, and that redraw
                // is what shows the checkbox in its new state.
                listData.get(position).put("SELECTED", !((Boolean) row.get("SELECTED")));
                notifyDataSetChanged();
            }
        });
    }

    public void notifyDataSetChangedList() {
        for(int i = 0; i < listData.size(); i++) {
            // Rows that already carry SELECTED keep their value, so calling this again after rows
            // are added keeps earlier choices.
            if(!listData.get(i).containsKey("SELECTED")) {
                listData.get(i).put("SELECTED", false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public List<Map<String, Object>> getSelectedList() {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i =0; i<listData.size();i++) {
            if ((Boolean)listData.get(i).get("SELECTED")) {
                // Each selected row is copied into a new HashMap, so adding or removing keys on
                // the result leaves the adapter's rows unchanged, although the values themselves
                // are shared.
                data.add(new HashMap<>(listData.get(i)));
            }
        }
        return data;
    }
}
