/*
 * Binds alarm output channel beans to rows that show a channel label and a fixed icon.
 */
package com.lorrera.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrera.cctv.lite.R;
import com.lorrera.user.data.Ke224cAlarmOutput;

public class Ke224cAlarmChannelAdapter extends BaseQuickAdapter<Ke224cAlarmOutput.ValueBean.ChannelsBean, BaseViewHolder> {

    public Ke224cAlarmChannelAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, Ke224cAlarmOutput.ValueBean.ChannelsBean item) {
        // The bean's channel number is zero-based, so channel 0 is passed to the label string as
        // 1.
        helper.setText(R.id.nameke224cid, mContext.getString(R.string.channel_ke224cs, item.getChannel()+1))
                .setImageResource(R.id.iconke224cid, 2131231034);


    }
}
