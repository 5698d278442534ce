/*
 * Shows a filterable list of rows in a RecyclerView, where each row is a map from string keys to
 * values. setCopsList stores a master copy and a separate display copy. filter rebuilds the
 * display copy from the master, so getItemCount counts the filtered rows and getOrgItemCount
 * counts the full set. Binding reads the display copy by position and passes row taps, with the
 * position and row map, to a listener set beforehand.
 */
package com.melbetec.hybrid.common.dept.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetec.hybrid.common.interfaces.OnItemClickListener;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.utill.SoundSearcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CorpListAdapter extends RecyclerView.Adapter<CorpListAdapter.RowHolder> {

    /**
     * Rows currently shown; filter clears and refills this list and never touches the master.
     */
    private List<Map<String,Object>> peopleList = new ArrayList<Map<String,Object>>();
    /**
     * Full unfiltered rows from the last setCopsList call.
     */
    private List<Map<String,Object>> orgPeopleList = new ArrayList<Map<String,Object>>();
    private OnItemClickListener listener;

    /**
     * Copies the incoming list twice, so later changes to the caller's list and filtering do not
     * affect each other; the display resets to every row.
     */
    public void setCopsList(List<Map<String,Object>> list) {
        orgPeopleList.clear();
        orgPeopleList = new ArrayList<Map<String,Object>>(list);

        peopleList = new ArrayList<Map<String,Object>>(orgPeopleList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.corp_list_activity_row, parent, false);
        return new RowHolder(v);
    }

    @Override
    public void onBindViewHolder(CorpListAdapter.RowHolder holder, int position) {
        // Each row needs CUSTOM_DISPLAY_NM and WORK_PERMISSION present and non-null, since
        // toString is called on both.
        final Map<String,Object> item = peopleList.get(position);
        holder.empNm.setText(item.get("CUSTOM_DISPLAY_NM").toString());

        int resId = 0;

        // Maps the permission code to an icon. Codes "2" and "3" pick color_03 and color_02
        // crosswise, an empty code gets the open-folder icon, and any other value, for example
        // "5", gets the default icon.
        if(item.get("WORK_PERMISSION").toString().equals("1")) resId = R.drawable.fa_user_wk_color_01;
        else if(item.get("WORK_PERMISSION").toString().equals("2")) resId = R.drawable.fa_user_wk_color_03;
        else if(item.get("WORK_PERMISSION").toString().equals("3")) resId = R.drawable.fa_user_wk_color_02;
        else if(item.get("WORK_PERMISSION").toString().equals("4")) resId = R.drawable.fa_user_wk_color_04;
        else if(item.get("WORK_PERMISSION").toString().equals("6")) resId = R.drawable.fa_user_wk_color_06;
        else if(item.get("WORK_PERMISSION").toString().equals("")) resId = R.drawable.fa_folder_open;
        else resId = R.drawable.fa_user_wk_color_default;

        holder.icon.setImageResource(resId);
        // The click listener is attached again on every bind, so a recycled row reports the row it
        // now shows and the position it was bound at.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null) listener.OnItemClickListener(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return peopleList.size();
    }

    public int getOrgItemCount() {
        return orgPeopleList.size();
    }

    class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView empNm;
        private ImageView icon;
        private LinearLayout mainLayout;

        public RowHolder(View v) {
            super(v);

            mainLayout = v.findViewById(R.id.llrow);
            empNm = v.findViewById(android.support.v4.R.id.text);
            icon = v.findViewById(android.support.v4.R.id.icon);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public void filter(String charText) {

        // Lowercases the query with the device locale; charText must be non-null.
        charText = charText.toLowerCase(Locale.getDefault());
        peopleList.clear();
        // An empty query restores every master row.
        if (charText.length() == 0) { peopleList.addAll(orgPeopleList); }
        else {
            for (Map<String,Object> item : orgPeopleList) {
                // A row is kept if SoundSearcher matches its DEPT_NM or, failing that, its
                // DEPT_CD_P_NM; the else-if keeps a row from being added twice.
                if (SoundSearcher.matchString(item.get("DEPT_NM").toString(),charText)) {
                    peopleList.add(item);
                }
                else if(SoundSearcher.matchString(item.get("DEPT_CD_P_NM").toString(),charText)) {
                    peopleList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
