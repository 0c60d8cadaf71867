/*
 * Bottom dialog fragment that lists strings as tappable rows, with an optional title and a cancel
 * button. onCreateView builds one TextView per item, with a divider between neighbouring rows. A
 * row tap passes its index to the ItemSelectListener and dismisses the dialog. onActivityCreated
 * pins the window to the bottom at full display width and reports back-key presses to the
 * CancelListener, as the cancel button does. Unless highlighting is turned off, the selectedIndex
 * set before showing is coloured when the view is created.
 */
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
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrera.cctv.lite.R;
import com.lorrera.device.config.Logger;
import com.lorrera.device.config.DensityUtils;

import java.lang.reflect.Field;

/**
 * Desc: 底部选择弹窗
 */
public class BottomSelectorDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    private String[] items;
    /**
     * -1 means nothing is preselected; highlightItem then matches no row, so every row keeps the
     * secondary colour.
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
     * getDeclaredField looks only at the runtime class of object, not its superclasses. Any
     * failure is printed and swallowed, so the caller carries on regardless.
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

    /**
     * Rows and dividers share itemContainer, so only TextView children are counted. With items A,
     * B and C the children are A, divider, B, divider, C. A selectedIndex of 1 gives child 2 (B)
     * the top colour and gives the others the secondary colour.
     */
    private void highlightItem(int selectedIndex) {
        if (highlightEnabled) {
            Logger.debug("llItemView.getChildCount(): " + itemContainer.getChildCount());
            int componntCount = 0;
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View view = itemContainer.getChildAt(i);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (componntCount == selectedIndex) {
                        textView.setTextColor(getResources().getColor(R.color.ke224cc_top_color));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.color_ke224cc__text_second));
                    }
                    componntCount++;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, so the window has no system title bar; the
        // layout's own title view is used instead.
        int style = 1;
        int theme = R.style.ke224cstwindow_background;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("onCreateView");
        View view = inflater.inflate(R.layout.l_ke224cl_dialog_selector, container, false);
        TextView titleView = view.findViewById(R.id.tvke224cidtitle);
        // A null or empty title hides the title view completely instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView cancelBtn = view.findViewById(R.id.btnke224cidcancel);
        cancelBtn.setText(R.string.cancelke224cs);
        cancelBtn.setOnClickListener(this);
        itemContainer = view.findViewById(R.id.llke224ciditem_view);
        for (int i = 0; i < items.length; i++) {
            TextView itemView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.setText(items[i]);
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextSize(16);
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.ke224cdpdimen_15);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setTextColor(getContext().getResources().getColor(R.color.color_ke224cc__text_second));
            // The tag carries the row index back into the click listener; it counts items only,
            // not dividers.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selected = (int) itemView.getTag();
                    // itemSelectListener is called without a null check, so it must be set before
                    // the user can tap a row.
                    itemSelectListener.onItemSelected(selected);
                    dismiss();
                    highlightItem(selected);
                }
            });

            itemContainer.addView(itemView, params);
            // A 1 dp divider follows every row except the last, giving n - 1 dividers for n items.
            if (i < items.length - 1) {
                View divider = new View(getContext());
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 1.0F));
                divider.setBackgroundColor(getContext().getResources().getColor(R.color.color_ke224cc_F6F6F6));
                itemContainer.addView(divider, dividerParams);
            }
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Logger.debug("onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    public void show(FragmentManager ke224cmanager, String ke224ctag) {
        // 通过反射设置弹窗的内部显示状态
        setPrivateField("mDismissed", this, false);
        setPrivateField("mShownByMe", this, true);
        FragmentTransaction transaction = ke224cmanager.beginTransaction();
        transaction.add(this, ke224ctag);
        transaction.commitAllowingStateLoss();
    }

    public void showWithTransaction(FragmentTransaction transaction, String ke224ctag) {
        setPrivateField("mDismissed", this, false);
        setPrivateField("mShownByMe", this, true);
        transaction.add(this, ke224ctag);
        // Works like show but uses the caller's transaction and commits it here, so the caller
        // must not commit it a second time.
        setPrivateField("mViewDestroyed", this, false);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View ke224cview, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(ke224cview, savedInstanceState);
        // Applies the preselected index once the rows built in onCreateView exist.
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
        // Only the cancel button is registered with this listener; it dismisses first and then
        // notifies.
        int i1 = view.getId();
        if (i1 == R.id.btnke224cidcancel) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The attributes are set here, after the dialog exists, so the gravity and width apply to
        // its real window.
        Window window = requireDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        DisplayMetrics manager = getResources().getDisplayMetrics();
        // The width is the full display width in pixels, replacing the default dialog width.
        params.width = manager.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        requireDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key calls onCancel, and because false is returned the dialog still
                // handles the key and closes. It is tied to ACTION_UP, so it fires once for a
                // single press.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (cancelListener != null){
                        cancelListener.onCancel();
                    }
                }
                return false;
            }
        });

        // Taps outside never close the dialog, so it can be cancelled only through the cancel
        // button or the back key, and both notify cancelListener.
        requireDialog().setCanceledOnTouchOutside(false);
    }

    public interface ItemSelectListener {
        void onItemSelected(int selectedIndex);
    }

    public interface CancelListener {
        void onCancel();
    }
}
