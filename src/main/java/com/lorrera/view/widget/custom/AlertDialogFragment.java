/*
 * Shows a confirmation dialog as a DialogFragment, configured through the nested Builder, which
 * writes straight into a fresh instance's fields. onCreateDialog turns those fields into an
 * AlertDialog with a positive button and an optional negative one, and both buttons call the
 * ButtonListener set by setListener. The same fields are written to the saved-state bundle in
 * onSaveInstanceState and read back in onCreateDialog, so a fragment rebuilt by the system keeps
 * its text, icon and options. The listener is not stored in the bundle, so a rebuilt instance has
 * no listener until setListener is called again.
 */
package com.lorrera.view.widget.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lorrera.cctv.lite.R;

import java.lang.reflect.Field;

public class AlertDialogFragment extends DialogFragment {
    private boolean cancelable;
    private int iconRes;
    private String title;
    private String message;
    private boolean showNegative;
    private ButtonListener listener;
    private boolean flag;
    final String tag = "AlertKe224cDialogView";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null bundle means the fragment was recreated. Each key falls back to the current
        // field value when it is absent, and the keys match the ones written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            cancelable = savedInstanceState.getBoolean("cancelable", cancelable);
            iconRes = savedInstanceState.getInt("iconRes", iconRes);
            title = savedInstanceState.getString("title", title);
            message = savedInstanceState.getString("message", message);
            showNegative = savedInstanceState.getBoolean("showNegative", showNegative);
            flag = savedInstanceState.getBoolean("flag", flag);
        }
        // The builder's cancelable is fixed to false, and the cancelable field is applied to the
        // created dialog further down instead. The positive button has its own listener wrapper,
        // so a press with no ButtonListener set still closes the dialog through the usual
        // AlertDialog button handling.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 3)
                .setTitle(title)
                .setIcon(iconRes)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.version_ke224csupdata, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onPositive(dialog);
                    }
                });
        // The negative button exists only when setShowNegative(true) was called on the Builder or
        // the value was restored from the bundle.
        if (showNegative) {
            builder.setNegativeButton(R.string.cancelke224cs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissing through the fragment rather than the dialog also removes the
                    // fragment from its manager, and this happens before the listener runs.
                    AlertDialogFragment.this.dismiss();
                    if (listener != null)
                        listener.onNegative(dialog);
                }
            });
        }
        AlertDialog dialog = builder.create();
        // The cancelable field decides whether a touch outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        // Every back-key event is consumed here, so the back key never closes this dialog, even
        // when cancelable is true. Only outside touches (when allowed) and the buttons dismiss it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here must match the one read in onCreateDialog, or the value is lost on
        // recreation.
        outState.putBoolean("cancelable", cancelable);
        outState.putInt("iconRes", iconRes);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putBoolean("showNegative", showNegative);
        outState.putBoolean("flag", flag);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setDialogShowing(DialogInterface dialog, boolean flag) {
        try {
            // Writes the mShowing field declared on the direct superclass of the dialog's class by
            // reflection. Any lookup or access failure is caught and only printed.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The remove transaction is committed before super.show commits its add, so the
            // removal is applied first. Any exception from either step is caught and printed
            // rather than passed to the caller.
            manager.beginTransaction().remove(this).commit();// 先移除已有实例再显示
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the two buttons, each given the dialog whose button was pressed. onNegative
     * can only run when the negative button is shown.
     */
    public interface ButtonListener {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);

    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Every setter writes directly into the single fragment created in the constructor. build
     * returns that same instance, so calling build twice yields the same object.
     */
    public static class Builder {
        private AlertDialogFragment dialog;

        public Builder() {
            dialog = new AlertDialogFragment();
        }

        public AlertDialogFragment build() {
            return dialog;
        }

        public Builder setFlag(boolean flag) {
            dialog.flag = flag;
            return this;
        }

        public Builder setIcon2(int iconRes) {
            dialog.iconRes = iconRes;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setShowNegative(boolean show) {
            dialog.showNegative = show;
            return this;
        }

        public Builder setMessage2(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setTitle2(String title) {
            dialog.title = title;
            return this;
        }
    }
}
