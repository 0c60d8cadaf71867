/*
 * Binds multi-select beans to rows with text and a check box; taps on the box go to the adapter's
 * child click listener.
 */
package com.lorrera.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cMultipleSelectBean;

public class Ke224cMultipleSelectAdapter extends BaseQuickAdapter<Ke224cMultipleSelectBean,BaseViewHolder> {

    public Ke224cMultipleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ke224cMultipleSelectBean item) {
        // The tick is reset from the bean on every bind, so a tap only lasts if the click listener
        // updates the bean.
        helper.setText(R.id.ke224cidtextView, item.getfke224ctext())
                .addOnClickListener(R.id.ke224cidcheckBox)
                .setChecked(R.id.ke224cidcheckBox,item.isfke224cisCheck());
    }
}
