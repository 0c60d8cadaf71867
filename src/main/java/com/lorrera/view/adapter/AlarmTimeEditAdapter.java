/*
 * Backs an editable list of alarm time ranges, one row per entry, each with a start and an end
 * field shown as HH:MM:SS. Typing in a field runs a TimeTextWatcher. It splits the text on the
 * separator and writes the validated hour, minute and second straight into the entry object held
 * in items, so the list passed in is edited in place. Rows are recycled, so getView detaches the
 * old watchers, shows the times, then attaches fresh watchers bound to the current position. The
 * add and remove buttons grow or shrink that same list between one and five entries and then
 * refresh every row.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cAlarmTimeInfo;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cTime;

import java.util.List;

public class AlarmTimeEditAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Ke224cAlarmTimeInfo> items;
    Context context;
    /**
     * Passed to String.split as a regular expression; a colon has no special meaning there, so the
     * text splits on literal colons.
     */
    private String separator = ":";

    public AlarmTimeEditAdapter(Context context, List<Ke224cAlarmTimeInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public List<Ke224cAlarmTimeInfo> getItems() {
        return items;
    }

    /**
     * Pads 0 to 9 with a leading zero so each field takes two characters: 7 gives "07" and 12
     * gives "12".
     */
    public String twoDigits(int n) {
        if (n > 9) {
            return String.valueOf(n);
        } else {
            return String.valueOf("0" + n);
        }
    }

    /**
     * Writes through setText, which fires any TextWatcher attached to the field; getView calls it
     * only while the row's watchers are detached.
     */
    public void showTime(EditText control, Ke224cTime time) {
        control.setText(twoDigits(time.fke224chour) + ":" + twoDigits(time.fke224cminute) + ":"
                + twoDigits(time.fke224csecond));
    }

    /**
     * Replaces the backing list and redraws all rows; from then on the adapter edits this list in
     * place.
     */
    public void setItems(List<Ke224cAlarmTimeInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the entry; read entries through getItems().
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the row root's layout parameters are not resolved
            // against the list.
            contentView = inflater.inflate(R.layout.l_ke224cl_layout_alarm_add_time_item, null);
            holder.startText = (EditText) contentView.findViewById(R.id.tvke224cidstart);
            holder.removeButton = (Button) contentView.findViewById(R.id.itemke224cidclear);
            holder.addButton = (Button) contentView.findViewById(R.id.itemke224cidadd);
            holder.endText = (EditText) contentView.findViewById(R.id.tvke224cidend);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        Ke224cAlarmTimeInfo item = items.get(position);

        // Watchers from an earlier bind are removed before the text is shown, so a recycled
        // EditText only carries the watchers for its current position.
        if (holder.startWatcher != null) {
            holder.startText.removeTextChangedListener(holder.startWatcher);
        }
        if (holder.endWatcher != null) {
            holder.endText.removeTextChangedListener(holder.endWatcher);
        }

        showTime(holder.startText, item.getStartTime());
        showTime(holder.endText, item.getEndTime());

        // A new watcher on each bind captures this position and which end it edits, so edits land
        // on the entry now shown, even after recycling or a removal.
        holder.startWatcher = new TimeTextWatcher(position, true, holder.startText);
        holder.endWatcher = new TimeTextWatcher(position, false, holder.endText);
        holder.startText.addTextChangedListener(holder.startWatcher);
        holder.endText.addTextChangedListener(holder.endWatcher);
        holder.addButton.setOnClickListener(new AddClickListener());
        // The captured position is refreshed on the next bind, which notifyDataSetChanged triggers
        // after any add or remove.
        holder.removeButton.setOnClickListener(new RemoveClickListener(position));
        // only the last row offers the add button
        if (position!=items.size()-1) {
            holder.addButton.setVisibility(View.GONE);
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setOnClickListener(new AddClickListener());
        }
        return contentView;
    }

    class ViewHolder {
        EditText startText;
        Button addButton;
        Button removeButton;
        EditText endText;
        TimeTextWatcher startWatcher;
        TimeTextWatcher endWatcher;
    }

    /**
     * Appends a new default entry unless five already exist, so this button never grows the list
     * past five rows.
     */
    class AddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (items.size() == 5) {
                return;
            }
            items.add(Ke224cAlarmTimeInfo.fke224ccreateAlarmTimeInfo1());
            notifyDataSetChanged();
        }

    }

    /**
     * Removes the entry at the position captured when the row was bound, but keeps a single
     * remaining entry, so the list never drops below one row here.
     */
    class RemoveClickListener implements View.OnClickListener {
        int position;

        public RemoveClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (items.size() == 1) {
                return;
            }
            items.remove(position);
            notifyDataSetChanged();
        }

    }

    /**
     * Holds the edited entry's position and whether it edits the start or the end time.
     */
    class TimeTextWatcher implements TextWatcher {
        int index;
        boolean isStart;
        EditText editText;
        
        public TimeTextWatcher(int index, boolean isStart, EditText editText) {
            this.index = index;
            this.isStart = isStart;
            this.editText = editText;
        }
        
        /**
         * Validates and stores the fields in the order hour, minute, second, writing each into
         * info as soon as it passes. It returns at the first empty, overlong, non-digit or
         * out-of-range field, and fields already written stay changed. For "12:75:00" the hour
         * becomes 12, then minute 75 fails the below-60 check, a toast is shown, and minute and
         * second keep their old values. The same info object is returned in every case.
         */
        Ke224cAlarmTimeInfo parseTime(String[] strings, Ke224cAlarmTimeInfo info, boolean isStart) {
            for (int i = 0; i < strings.length; i++) {
                if(TextUtils.isEmpty(strings[i])){
                    return info;
                }
                // More than two characters is rejected before parsing, which keeps Byte.parseByte
                // within range for digit input; non-digit text is rejected as well.
                if (strings[i].length() > 2) {
                    return info;
                }
                if (!TextUtils.isDigitsOnly(strings[i])) {
                    return info;
                }
                // isStart picks startTime or endTime; both branches apply the same limits: hour
                // below 24, minute and second below 60.
                if (isStart) {
                    if (i == 0) {
                        if (Byte.parseByte(strings[0]) >= 24) {
                            Ke224cShow.fke224ctoast(context, "时间格式有误！");
                            return info;
                        } else {
                            info.startTime.fke224chour = Byte.parseByte(strings[0]);
                        }
                    } else if (i == 1) {
                        if (Byte.parseByte(strings[1]) >= 60) {
                            Ke224cShow.fke224ctoast(context, "时间格式有误");
                            return info;
                        } else {
                            info.startTime.fke224cminute = Byte.parseByte(strings[1]);
                        }
                    } else {
                        if (Byte.parseByte(strings[2]) >= 60) {
                            Ke224cShow.fke224ctoast(context, "时间格式有误");
                            return info;
                        } else {
                            info.startTime.fke224csecond = Byte.parseByte(strings[2]);
                        }
                    }
                } else {
                    if (i == 0) {
                        if (Byte.parseByte(strings[0]) >= 24) {
                            Ke224cShow.fke224ctoast(context, "时间格式有误！");
                            return info;
                        } else {
                            info.endTime.fke224chour = Byte.parseByte(strings[0]);
                        }
                    } else if (i == 1) {
                        if (Byte.parseByte(strings[1]) >= 60) {
                            Ke224cShow.fke224ctoast(context, "时间格式有误！");
                            return info;
                        } else {
                            info.endTime.fke224cminute = Byte.parseByte(strings[1]);
                        }
                    } else {
                        if (Byte.parseByte(strings[2]) >= 60) {
                            Ke224cShow.fke224ctoast(context, "时间格式有误！");
                            return info;
                        } else {
                            info.endTime.fke224csecond = Byte.parseByte(strings[2]);
                        }
                    }
                }
            }
            return info;
        }

        /**
         * Runs after each edit; empty text leaves the entry unchanged.
         */
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(s)){
                return;
            }
            String time = s.toString();
            
            // String.split drops trailing empty parts, so "12:30:" yields two parts and is
            // ignored. "12::05" yields three, and parseTime stops at the empty minute after
            // setting the hour.
            String[] timeStrings = time.split(separator);
            if(timeStrings==null){
                return;
            }

            // Only text with exactly three parts is parsed, so a half-typed value such as "12:3"
            // does not touch the stored time.
            if(timeStrings.length==3){
                // parseTime mutates the entry and returns it, so this stores the same object back
                // at the same index.
                items.set(index, parseTime(timeStrings, items.get(index), isStart));
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
