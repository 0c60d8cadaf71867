/*
 * Binds single-select beans to rows by writing each bean's text into the row's text view; nothing
 * else about the row is set.
 */
package com.lorrera.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cSingleSelectBean;

public class Ke224cSingleSelectAdapter extends BaseQuickAdapter<Ke224cSingleSelectBean,BaseViewHolder> {

    public Ke224cSingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ke224cSingleSelectBean item) {
        helper.setText(R.id.ke224cidtextView,item.getfke224ctext());
    }
}
