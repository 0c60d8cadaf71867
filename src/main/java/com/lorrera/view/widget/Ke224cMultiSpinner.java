/*
 * TextView that opens a dialog of checkable options when tapped, then shows the chosen labels
 * separated by commas. Selections are tracked as option values. checkedSet holds the confirmed
 * values, and each time the dialog opens the adapter gets its own copy to edit. Cancel therefore
 * discards changes, and only the positive button copies the adapter's set back. The same ListView
 * is reused for every dialog, and selectCount caps how many boxes can be ticked while the dialog
 * is open.
 */
package com.lorrera.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrera.cctv.lite.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Ke224cMultiSpinner extends TextView implements OnClickListener, android.content.DialogInterface.OnClickListener {

    private String title;
    //最多可选个数，-1 表示不限制
    private int selectCount = -1;
    private List<SelectOption> dataList;
    //选中选项的值
    private Set<Object> checkedSet;
    private Context context;
    private ListView listView;
    private OptionAdapter adapter;

    public List<SelectOption> getfke224cdataList() {
        return dataList;
    }

    public void setfke224cdataList(List<SelectOption> dataList) {
        this.dataList = dataList;
        // Once an adapter exists, its list is replaced in place, so the ListView stays bound to
        // the same adapter.
        if (adapter == null) {
            adapter = new OptionAdapter(dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    public int getfke224cselectCount() {
        return selectCount;
    }

    public void setfke224cselectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public String getfke224ctitle() {
        return title;
    }

    public void setfke224ctitle(String title) {
        this.title = title;
    }

    private boolean hasNoData() {
        // A null list and an empty list both count as no data.
        return dataList == null ? true : dataList.isEmpty();
    }

    public Ke224cMultiSpinner(Context context) {
        super(context, null);
    }


    public Ke224cMultiSpinner(Context context, AttributeSet attrs) {
        // Only this constructor stores context, registers the click listener and builds the
        // ListView and adapter, and onClick and setfke224cdataList use all of these.
        super(context, attrs);
        this.context = context;
        setOnClickListener(this);
        listView = new ListView(context);

        // -1 is MATCH_PARENT, used here for both width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        listView.setLayoutParams(params);
        adapter = new OptionAdapter(null);
        listView.setAdapter(adapter);
    }

    public Ke224cMultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // A view can have only one parent, and the previous dialog may still hold the list, so it
        // is removed before setView adds it again.
        ViewGroup parent = (ViewGroup) listView.getParent();
        if (parent != null) {
            parent.removeView(listView);
        }
        // The adapter gets a copy, so boxes ticked in this dialog do not change checkedSet unless
        // they are confirmed.
        adapter.setCheckedSet(checkedSet);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(R.string.ke224cspositive, this)
                .setNegativeButton(R.string.ke224csnegative, this)
                .setView(listView)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; the negative button falls through and leaves
        // checkedSet unchanged.
        if (which == -1) {
            // From here on, checkedSet and the adapter share one set until the next opening copies
            // it again.
            checkedSet = adapter.getCheckedSet();
            updateText();
        }
    }

    private void updateText() {
        StringBuilder builder = new StringBuilder();
        List<SelectOption> list = this.getCheckedOptions();
        for (SelectOption o : list) {
            builder.append(o.getLabel()).append(",");
        }
        // Drops the trailing comma, so labels A and C give "A,C," trimmed to "A,C". With nothing
        // checked, the text becomes empty.
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }

        setText(builder.toString());
    }

    public List<SelectOption> getCheckedOptions() {
        List<SelectOption> checkedOptions = new ArrayList<>();
        if (hasNoData() || checkedSet == null || checkedSet.isEmpty()) {
            return checkedOptions;
        }
        // Walks dataList rather than the set, so options come back in list order, not in the order
        // they were ticked. Values with no matching option are left out.
        for (SelectOption o : dataList) {
            if (checkedSet.contains(o.getValue())) {
                checkedOptions.add(o);
            }
        }
        return checkedOptions;
    }

    public void setfke224ccheckedSet(Set<Object> checkedSet) {
        this.checkedSet = checkedSet;
        // The text is rebuilt at once, but the adapter sees the new set only the next time the
        // dialog opens.
        updateText();
    }

    class OptionAdapter extends BaseAdapter implements OnClickListener {

        private List<SelectOption> data;
        private Set<Object> checkedSet;

        public OptionAdapter(List<SelectOption> data) {
            this.data = data;
            this.checkedSet = new HashSet<>();
        }

        public Set<Object> getCheckedSet() {
            return checkedSet;
        }

        public void setCheckedSet(Set<Object> checkedSet) {
            // Copies into a fresh HashSet; a null argument gives an empty set.
            this.checkedSet = new HashSet<>();
            if (checkedSet != null) {
                this.checkedSet.addAll(checkedSet);
            }
        }

        public void setData(List<SelectOption> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectOption option = (SelectOption) getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.l_ke224cl_multi_spinner_item, null);
                OptionViewHolder holder = new OptionViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.ke224cidtextView);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.ke224cidcheckBox);
                // The adapter itself handles checkbox clicks and reads the row from the tag set
                // below.
                holder.checkBox.setOnClickListener(this);
                convertView.setTag(holder);
            }

            OptionViewHolder holder = (OptionViewHolder) convertView.getTag();
            holder.textView.setText(option.getLabel());
            if (checkedSet != null) {
                if (checkedSet.contains(option.getValue())) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
            // The tag is updated on every bind, because a recycled view may have belonged to
            // another row.
            holder.checkBox.setTag(position);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v;
            Integer position = (Integer) checkBox.getTag();
            if (position == null) {
                return;
            }
            SelectOption option = (SelectOption) getItem(position);
            if (checkBox.isChecked()) {
                int selectCount = getfke224cselectCount();
                // With selectCount 2 and two values checked, ticking a third box unticks it again
                // and shows a toast. -1 means no cap, and 0 blocks every tick.
                if (selectCount > -1 && this.checkedSet.size() >= selectCount) {
                    checkBox.setChecked(false);
                    Toast.makeText(getContext(), String.format("最多只能选择 %s 个", selectCount), Toast.LENGTH_SHORT).show();
                } else {
                    checkedSet.add(option.getValue());
                }
            } else {
                // Unticking removes the value; removing a value that is not in the set does
                // nothing.
                checkedSet.remove(option.getValue());
            }
        }

        class OptionViewHolder {
            public TextView textView;
            public CheckBox checkBox;
        }
    }
}
