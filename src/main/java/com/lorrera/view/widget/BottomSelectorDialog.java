package com.lorrera.view.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.v_2;

import annotation.NonNull;
import annotation.Nullable;

import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.Logger;
import com.lorrera.device.config.ViewUtils;

import java.lang.reflect.Field;

/**
 * Desc: 底部选择弹窗
 */
public class BottomSelectorDialog extends androidx.fragment.app.c_2 implements View.OnClickListener {
    private String[] items;
    /**
     * -1 means no item is selected; getSelectedItem will throw until an index is set.
     */
    private int selectedIndex = -1;
    // 是否高亮选中项
    private boolean highlightEnabled = true;
    private CancelListener cancelListener;
    private ItemSelectListener itemSelectListener;
    private String title;

    private LinearLayout itemContainer;


    public BottomSelectorDialog() {
    }

    @SuppressLint("ValidFragment")
    public BottomSelectorDialog(String title, String... items) {
        this.title = title;
        this.items = items;
    }

    /**
     * Failures are only printed, so a wrong field name leaves the dialog state unchanged without
     * an error.
     */
    private void setPrivateField(String name, Object object, Object value) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(object, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void highlightItem(int selectedIndex) {
        if (highlightEnabled) {
            Logger.debug("llItemView.getChildCount(): " + itemContainer.getChildCount());
            // Counts only the text views, so the dividers between items do not shift the index;
            // index 2 is the third item.
            int componntCount = 0;
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View view = itemContainer.getChildAt(i);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    // When selectedIndex is -1, every item gets the second text colour.
                    if (componntCount == selectedIndex) {
                        textView.setTextColor(L().getColor(R.color.ke224cc_top_color));
                    } else {
                        textView.setTextColor(L().getColor(R.color.color_ke224cc__text_second));
                    }
                    componntCount++;
                }
            }
        }
    }

    @Override
    public void B0(@Nullable Bundle savedInstanceState) {
        super.B0(savedInstanceState);
        int style = 1;
        int theme = R.style.ke224cstwindow_background;
        Q2(style, theme);
    }

    @Nullable
    @Override
    public View F0(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("onCreateView");
        View view = inflater.inflate(R.layout.l_ke224cl_dialog_selector, container, false);
        TextView titleView = view.findViewById(R.id.tvke224cidtitle);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView cancelBtn = view.findViewById(R.id.btnke224cidcancel);
        cancelBtn.setText(R.string.cancelke224cs);
        cancelBtn.setOnClickListener(this);
        itemContainer = view.findViewById(R.id.llke224ciditem_view);
        // items must not be null; the no-argument constructor leaves it null and this loop throws.
        for (int i = 0; i < items.length; i++) {
            TextView itemView = new TextView(o());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.setText(items[i]);
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextSize(16);
            int padding = o().getResources().getDimensionPixelSize(R.dimen.ke224cdpdimen_15);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setTextColor(o().getResources().getColor(R.color.color_ke224cc__text_second));
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selected = (int) itemView.getTag();
                    // Requires an item select listener; without one, a click throws before the
                    // dialog closes.
                    itemSelectListener.onItemSelected(selected);
                    D2();
                    // The view is highlighted after dismissal and the stored selectedIndex is not
                    // updated, so a later show highlights the old index again.
                    highlightItem(selected);
                }
            });

            itemContainer.addView(itemView, params);
            if (i < items.length - 1) {
                View divider = new View(o());
                // Dividers go only between items, never after the last one.
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(o(), 1.0F));
                divider.setBackgroundColor(o().getResources().getColor(R.color.color_ke224cc_F6F6F6));
                itemContainer.addView(divider, dividerParams);
            }
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog J2(@Nullable Bundle savedInstanceState) {
        Logger.debug("onCreateDialog");
        return super.J2(savedInstanceState);
    }

    /**
     * The fragment's own shown and dismissed flags are set before the fragment is added, as a
     * normal show would do, so a later dismiss acts on it.
     */
    public void show(FragmentManager ke224cmanager, String ke224ctag) {
        // 通过反射设置弹窗的内部显示状态
        setPrivateField("mDismissed", this, false);
        setPrivateField("mShownByMe", this, true);
        v_2 transaction = ke224cmanager.r();
        transaction.m(this, ke224ctag);
        transaction.t();
    }

    public void showWithTransaction(v_2 transaction, String ke224ctag) {
        setPrivateField("mDismissed", this, false);
        setPrivateField("mShownByMe", this, true);
        transaction.m(this, ke224ctag);
        // Cleared after the add so that a dialog reused after its view was destroyed can be
        // dismissed again.
        setPrivateField("mViewDestroyed", this, false);
        transaction.t();
    }

    @Override
    public void a1(View ke224cview, @Nullable Bundle savedInstanceState) {
        super.a1(ke224cview, savedInstanceState);
        highlightItem(selectedIndex);
    }

    public String getSelectedItem() {
        return items[selectedIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setHighlightEnabled(boolean highlight) {
        this.highlightEnabled = highlight;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onClick(View view) {
        int i1 = view.getId();
        if (i1 == R.id.btnke224cidcancel) {
            D2();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    @Override
    public void v0(Bundle savedInstanceState) {
        super.v0(savedInstanceState);
        // The dialog is moved to the bottom and made as wide as the screen, with height set by its
        // content.
        Window window = F2().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        DisplayMetrics manager = L().getDisplayMetrics();
        params.width = manager.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        F2().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key calls onCancel, and because false is returned the dialog still
                // handles the key and closes. It is not tied to ACTION_DOWN, so it may fire more
                // than once for a single press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (cancelListener != null){
                        cancelListener.onCancel();
                    }
                }
                return false;
            }
        });

        // Only the cancel button or the back key close the dialog without a choice.
        F2().setCanceledOnTouchOutside(false);
    }

    public interface ItemSelectListener {
        void onItemSelected(int selectedIndex);
    }

    public interface CancelListener {
        void onCancel();
    }
}
