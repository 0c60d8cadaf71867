/*
 * Compound view that inflates an icon-and-name row into itself and fills it from two styleable
 * attributes read at construction. The setters keep the public titleRes and iconRes fields in step
 * with what the views show.
 */
package com.lorrera.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrera.cctv.lite.R;

public class Ke224cModuleView extends LinearLayout {

    public int titleRes;
    public int iconRes;
    private TextView titleView;
    private ImageView iconView;

    public Ke224cModuleView(Context context) {
        this(context, null);
    }

    public Ke224cModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ke224cModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ModuleView);
        // Index 1 of the ModuleView styleable is read as the title and index 0 as the icon. Either
        // falls back to 0 when the attribute is absent.
        titleRes = a.getResourceId(1, 0);
        iconRes = a.getResourceId(0, 0);
        // Recycled before inflation, because only the two ids are needed afterwards.
        a.recycle();

        LayoutInflater.from(context).inflate(R.layout.l_ke224cl_item_module_view, this, true);
        iconView = (ImageView) findViewById(R.id.iconke224cid);
        setfke224cimg(iconRes);
        titleView = (TextView) findViewById(R.id.nameke224cid);
        setTitleRes(titleRes);
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        // A titleRes of 0 clears the text instead of looking up resource 0.
        this.titleView.setText(titleRes != 0 ? getContext().getText(titleRes) : null);
    }

    public void setfke224cimg(int iconRes) {
        this.iconRes = iconRes;
        this.iconView.setImageResource(iconRes);
    }
}
