package com.lorrera.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xujiaji.happybubble.BubbleDialog;

/**
 * Bubble popup with a transparent background, set to the TOP position, whose content is inflated
 * from a layout resource. bindClickViews makes chosen child views forward their ids to a single
 * OnViewClickListener.
 */
public class BubbleClickDialog extends BubbleDialog implements View.OnClickListener {
    private OnViewClickListener listener;
    private View contentView;

    public BubbleClickDialog(Context context, int ke224clayRes) {
        super(context);
        calBar(true);
        setTransParentBackground();
        setPosition(Position.TOP);
        contentView = LayoutInflater.from(context).inflate(ke224clayRes, null);
        addContentView(contentView);
    }


    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public void bindClickViews(int... ids) {
        for (int id : ids) {
            // findViewById returns null for an id that is not in the inflated layout, and calling
            // setOnClickListener on it then throws NullPointerException.
            contentView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onViewClick(v.getId());
        }
    }

    public interface OnViewClickListener {
        void onViewClick(int id);
    }
}
