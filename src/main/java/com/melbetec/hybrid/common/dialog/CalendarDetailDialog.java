/*
 * Anchored popup that lists text rows and has a detail button. The constructor sets the layout,
 * finds the views and registers events in that order: the lookups need the content view, and the
 * button handler needs the button. setItem replaces the rows and shows the popup. Pressing the
 * detail button calls the listener's onDetail and closes the dialog.
 */
package com.melbetec.hybrid.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.kwcow.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarDetailDialog extends BeoAlignPopupDialog {

    private Button btnDetail;
    private ListView listView;
    private Context context;
    /**
     * Backing list shared with the adapter; setItem edits it in place so the adapter sees the
     * change.
     */
    private List<String> dataList = new ArrayList<String>();
    private ListAdapter adapter;
    private OnDetailListener listener;

    public CalendarDetailDialog(Context context, View baseView) {
        super(context, baseView);
        this.context = context;

        setContentView(R.layout.calendar_detail_dialog);
        initView();
        regEvent();
    }

    private void initView() {
        btnDetail = (Button) findViewById(R.id.btn_detail);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ListAdapter(context, R.layout.calendar_detail_dialog_row, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void regEvent() {
        // Without a listener the button does nothing and the dialog stays open.
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetail();
                    dismiss();
                }
            }
        });
        // Keeps the base class's dismiss handling, which hides the keyboard.
        super.regEvent();
    }

    private class ListAdapter extends ArrayAdapter<String> {
        int textViewResourceId;

        public ListAdapter(Context mContext, int textViewResourceId,List<String> aArrayList) {
            super(mContext, textViewResourceId, aArrayList);
            this.textViewResourceId = textViewResourceId;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row view is inflated, and its child views cached in its tag, only when there is no
            // recycled view to reuse.
            if (convertView == null) {

                LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(textViewResourceId, null);

                holder = new ViewHolder();
                holder.custNm = (TextView) convertView.findViewById(R.id.toptext1);
                holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.listll);

                convertView.setTag(holder);

            }
            else holder = (ViewHolder) convertView.getTag();

            /* 디자인 Row 모양 변경 */
            CoUtils.change_RowColor(holder.mainLayout, position);

            String data = getItem(position);
            holder.custNm.setText(data);

            return convertView;
        }
    }

    private class ViewHolder {
        private TextView custNm;
        private LinearLayout mainLayout;
    }

    /**
     * Copies the given rows instead of keeping the caller's list, refreshes the adapter, then
     * shows the dialog, which repositions it against the anchor.
     */
    public void setItem(List<String> list) {
        dataList.clear();
        dataList.addAll(list);
        adapter.notifyDataSetChanged();

        show();
    }

    public void setOnDetailListener(OnDetailListener l) {
        listener = l;
    }

    public interface OnDetailListener {
        void onDetail();
    }
}
