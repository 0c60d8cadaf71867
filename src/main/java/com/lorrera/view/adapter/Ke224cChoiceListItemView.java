/*
 * A list row that inflates its own title and check box and implements Checkable by passing calls
 * to the box. List choice modes call setChecked on such views.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrera.cctv.lite.R;

public class Ke224cChoiceListItemView extends LinearLayout implements Checkable {


    private CheckBox checkBox;
    private TextView titleView;

    public Ke224cChoiceListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true, inflate returns this view, so the lookups search the layout just
        // attached.
        View view = LayoutInflater.from(context).inflate(R.layout.l_ke224cl_listview_item_layout, this, true);
        titleView = view.findViewById(R.id.ke224cidauthor);
        checkBox = view.findViewById(R.id.ke224cidradio);
    }


    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        // The box's state and its background drawable are switched together, so the look follows
        // setChecked calls.
        checkBox.setChecked(checked);
        if (checked) {
            checkBox.setBackgroundResource(R.drawable.p_ke224cc__checkbox_checked);
        } else {
            checkBox.setBackgroundResource(2131231162);
        }
    }

    public void setName(String name) {
        titleView.setText(name);
    }


    @Override
    public void toggle() {
        checkBox.toggle();
    }
}
