/*
 * Binds recording schedule entries to rows showing the entry number, its time range, and four
 * check boxes for general, input alarm, motion and analysis recording.
 */
package com.lorrera.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.TimeFormatUtils;
import com.lorrera.user.data.Ke224cVideoPlanInfo;

public class Ke224cVideoPlanAdapter extends BaseQuickAdapter<Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean, BaseViewHolder> {

    public Ke224cVideoPlanAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean item) {
        // The number is the adapter position plus 1, added as an int before joining the empty
        // string, so position 2 shows "3". For each enable flag, -1 hides the box, 1 ticks it, and
        // any other value shows it unticked; for example, motion 0 gives a visible, empty motion
        // box. Taps on the four boxes and the time row are passed to the child click listener.
        helper.setText(R.id.tvke224cidplan,helper.getAdapterPosition()+1+"")
                .setText(R.id.tvke224cidtime, TimeFormatUtils.formatTime(item.getStart_time())+"-"+TimeFormatUtils.formatTime(item.getEnd_time()))
                .setGone(R.id.cbke224cidgeneral,item.getEna_general()!=-1)
                .setGone(R.id.cbke224cidalarm,item.getEna_inputalarm()!=-1)
                .setGone(R.id.cbke224cidmotion,item.getEna_motion()!=-1)
                .setGone(R.id.cbke224cidanaly,item.getEna_analyalarm()!=-1)
                .setChecked(R.id.cbke224cidgeneral,item.getEna_general()==1)
                .setChecked(R.id.cbke224cidalarm,item.getEna_inputalarm()==1)
                .setChecked(R.id.cbke224cidmotion,item.getEna_motion()==1)
                .setChecked(R.id.cbke224cidanaly,item.getEna_analyalarm()==1)
                .addOnClickListener(R.id.cbke224cidgeneral)
                .addOnClickListener(R.id.cbke224cidalarm)
                .addOnClickListener(R.id.cbke224cidmotion)
                .addOnClickListener(R.id.cbke224cidanaly)
                .addOnClickListener(R.id.llke224cidtime);
    }
}
