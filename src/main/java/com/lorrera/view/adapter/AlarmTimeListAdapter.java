/*
 * Shows saved alarm schedules read-only, one row per entry, with the entry's time ranges on one
 * line and its active weekdays on another. getView rebuilds both strings from the entry each time
 * a row is bound. The delete button removes the entry from the list passed in and refreshes the
 * rows.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cAlarmTimeListInfo;
import com.lorrera.data.Ke224cTime;

import java.util.List;

public class AlarmTimeListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<Ke224cAlarmTimeListInfo> items;
    Context context;
    /**
     * Joins hours and minutes in the range text; seconds are not shown in this list.
     */
    private String separator=":";
    
    public AlarmTimeListAdapter(Context context,List<Ke224cAlarmTimeListInfo> items){
        this.context=context;
        this.items = items;
        this.inflater=LayoutInflater.from(context);
    }
    
    /**
     * Concatenates every range in timeList as HH:MM~HH:MM followed by two spaces, so start 8:05
     * and end 17:30 give "08:05~17:30  ". An empty timeList gives an empty string.
     */
    public String getTimeRangeText(Ke224cAlarmTimeListInfo info){
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<info.timeList.size();i++){
            Ke224cTime startTime=info.timeList.get(i).startTime;
            Ke224cTime endTime=info.timeList.get(i).endTime;
            sb.append(twoDigits(startTime.fke224chour)+separator+
            twoDigits(startTime.fke224cminute)+"~"+
            twoDigits(endTime.fke224chour)+separator+twoDigits(endTime.fke224cminute)+"  ");
        }
        return sb.toString();
    }
    
    /**
     * Reads weeks as one flag per day, with index 0 to 6 mapping to the week_1 to week_7 strings
     * and a zero byte meaning the day is off. Set days are listed with two spaces after each, and
     * if no flag is zero the text is replaced by the every-day string. For {1,0,1,0,0,0,0} the
     * result is the week_1 and week_3 text. An empty array gives the every-day string, since
     * isEveryDay stays true.
     */
    public String getWeeksText(Ke224cAlarmTimeListInfo info){
        StringBuilder sb=new StringBuilder();
        boolean isEveryDay=true;
        for(int i=0;i<info.weeks.length;i++){
            if(info.weeks[i]==(byte)0){
                isEveryDay=false;
            }else{
                switch(i){
                    case 0: sb.append(context.getString(R.string.ke224csweek_1)+"  ");break;
                    case 1: sb.append(context.getString(R.string.ke224csweek_2)+"  ");break;
                    case 2: sb.append(context.getString(R.string.ke224csweek_3)+"  ");break;
                    case 3: sb.append(context.getString(R.string.ke224csweek_4)+"  ");break;
                    case 4: sb.append(context.getString(R.string.ke224csweek_5)+"  ");break;
                    case 5: sb.append(context.getString(R.string.ke224csweek_6)+"  ");break;
                    case 6: sb.append(context.getString(R.string.ke224csweek_7)+"  ");break;
                    default:break;
                }
            }
        }
        
        if(isEveryDay){
            sb.delete(0, sb.length());
            sb.append(context.getString(R.string.ke224csweek_everyday));
        }
        
        return sb.toString();
    }
    
    /**
     * Pads 0 to 9 to two characters, so 5 gives "05".
     */
    public String twoDigits(int n){
        if(n>9){
            return String.valueOf(n);
        }else{
            return "0"+n;
        }
    }

    public List<Ke224cAlarmTimeListInfo>  getItems() {
        return items;
    }

    public void setItems(List<Ke224cAlarmTimeListInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position, not the entry.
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
        if(contentView==null){
            holder=new ViewHolder();
            contentView=inflater.inflate(R.layout.l_ke224cl_layout_alarm_show_time_item, null);
            
            holder.timeText=(TextView) contentView.findViewById(R.id.tvke224cidtime);
            holder.deleteButton=(ImageButton) contentView.findViewById(R.id.itemke224cidclear);
            holder.weeksText=(TextView) contentView.findViewById(R.id.tvke224cidweeks);
            
            contentView.setTag(holder);
        }else{
            holder=(ViewHolder) contentView.getTag();
        }
        // Rebound on each call so a recycled row's delete button removes the entry now shown in
        // it.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(position));
        Ke224cAlarmTimeListInfo item=items.get(position);
        holder.timeText.setText(getTimeRangeText(item));
        holder.weeksText.setText(getWeeksText(item));
        return contentView;
    }
    class ViewHolder{
        TextView timeText;
        ImageButton deleteButton;
        TextView weeksText;
    }
    /**
     * Removes with no lower limit, so the last schedule can be deleted; the captured position is
     * refreshed on the rebind that notifyDataSetChanged triggers.
     */
    class DeleteClickListener implements View.OnClickListener{
        int position;
        public DeleteClickListener(int position){
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            items.remove(position);
            notifyDataSetChanged();
        }
        
    }
}
