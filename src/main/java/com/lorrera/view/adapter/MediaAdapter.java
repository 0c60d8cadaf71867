/*
 * Backs a three-column media grid. Each getView call builds a FrameLayout cell, or reuses a
 * recycled one, and rebinds a cropped thumbnail, a centred play icon, a bottom title strip and a
 * top-end check box. The public selected array holds one mark per item, and callers read it to
 * find the marked items. getCount resizes that array to the item list whenever needRefresh is set
 * or the lengths differ, keeping existing marks by position. setSelectionEnabled redraws the cells
 * so their click handlers switch between toggling the check box and leaving taps to the grid.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.data.Ke224cMediaListItem;

import java.util.List;

/**
 * Grid cells of the local snapshots and recordings: the thumbnail (empty until loaded), a play
 * mark on videos, the title, and a check box that marks the cell in selected[] for deletion.
 * With selection enabled, tapping anywhere on a cell toggles its mark instead of opening it.
 */
public class MediaAdapter extends BaseAdapter {
    /**
     * Cells are sized as a third of the screen's shorter side.
     */
    private static final int COLUMNS = 3;

    private final Context context;
    private final List<Ke224cMediaListItem> items;
    private final int cellSize;
    /** Marked cells by position, same order as the items. */
    public boolean[] selected;
    /** Set when the items may have changed; the marks are then resized to the items. */
    public boolean needRefresh;
    private boolean selectionEnabled;

    public MediaAdapter(Context context, List<Ke224cMediaListItem> items, int screenWidth, int screenHeight) {
        this.context = context;
        this.items = items;
        // Uses the shorter screen side, falling back to the width when the height is zero or
        // negative. For example, 1080 by 1920 gives 1080 / 3 = 360 px, which becomes each cell's
        // height.
        this.cellSize = Math.min(screenWidth, screenHeight > 0 ? screenHeight : screenWidth) / COLUMNS;
        // A null item list gives an empty mark array. Otherwise there is one unmarked entry per
        // item.
        this.selected = new boolean[items == null ? 0 : items.size()];
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
        // Redraws the visible cells so that getView installs or removes each cell's click handler.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Runs on every getCount call, so the marks follow a list that grew or shrank. For
        // example, 5 marks and 3 items keep the first 3 marks, while 3 marks and 5 items add 2
        // unmarked ones at the end.
        if (needRefresh || (items != null && selected.length != items.size())) {
            boolean[] resized = new boolean[items == null ? 0 : items.size()];
            System.arraycopy(selected, 0, resized, 0, Math.min(selected.length, resized.length));
            selected = resized;
            needRefresh = false;
        }
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a valid position, since items is read directly without the null check that
        // getCount has.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    /**
     * Views of one cell, stored as the cell's tag so that a recycled cell skips building and
     * lookups.
     */
    static class CellHolder {
        ImageView thumbnail;
        ImageView videoMark;
        TextView title;
        CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CellHolder holder;
        if (convertView == null) {
            FrameLayout cell = new FrameLayout(context);
            // The cell has a fixed height of cellSize; its width comes from the grid column.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            holder = new CellHolder();
            holder.thumbnail = new ImageView(context);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.thumbnail, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.videoMark = new ImageView(context);
            holder.videoMark.setImageResource(android.R.drawable.ic_media_play);
            cell.addView(holder.videoMark, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            holder.title = new TextView(context);
            holder.title.setTextColor(Color.WHITE);
            // Half-transparent black behind the title keeps the white text readable over the
            // thumbnail.
            holder.title.setBackgroundColor(0x80000000);
            holder.title.setSingleLine(true);
            holder.title.setTextSize(11);
            cell.addView(holder.title, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            holder.checkBox = new CheckBox(context);
            // a focusable child would keep the grid from getting the cell's taps
            holder.checkBox.setFocusable(false);
            cell.addView(holder.checkBox, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (CellHolder) convertView.getTag();
        }

        Ke224cMediaListItem item = items.get(position);
        // Every field is rebound on each call because a recycled cell still shows its previous
        // item. A null bitmap leaves the thumbnail empty.
        holder.thumbnail.setImageBitmap(item.fke224cbmp);
        holder.videoMark.setVisibility(item.fke224cisVideo ? View.VISIBLE : View.GONE);
        holder.title.setText(item.displayName);
        // The old listener is removed first. Otherwise setChecked would fire it and write this
        // cell's state into the position the recycled cell showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The bounds check covers a getView that comes before getCount has resized the marks.
        holder.checkBox.setChecked(position < selected.length && selected[position]);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (position < selected.length) {
                    selected[position] = isChecked;
                }
            }
        });
        // Final copy so the click listener can reach the check box. Toggling it goes through the
        // listener above, which updates selected.
        final CheckBox checkBox = holder.checkBox;
        if (selectionEnabled) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.toggle();
                }
            });
        } else {
            // the grid's own item click (open the file) handles taps
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }
}
