/*
 * Shows a bottom-anchored dialog with one cyclic wheel of levels 1 to maxPtz and passes a value to
 * the listener when the sure button is pressed. The wheel's change listener stores each new
 * position it reports in selectedValue, and confirm hands that stored value over unchanged. Cancel
 * and an outside tap close the dialog without calling the listener.
 */
package com.lorrera.view.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorrera.cctv.lite.R;
import com.lorrera.view.widget.scroll.Ke224cWheelView;
import com.lorrera.view.widget.scroll.NumericWheelAdapter;
import com.lorrera.view.widget.scroll.OnWheelChangedListener;

public class PtzChooseDialog extends Dialog implements android.view.View.OnClickListener{
    private Ke224cWheelView wheel;
    /**
     * Holds the newValue the wheel reported last, and stays 0 until the wheel reports a change.
     */
    int selectedValue;
    public View contentView = null;
    public LayoutInflater inflater;
    public Context context;
    int unusedIndex;
    public int unusedValueA;
    public int unusedValueB;

    private final PtzSelectedListener listener;

    public interface PtzSelectedListener{
        void onPtzSelected(int level);
    }

    public PtzChooseDialog(Context context, int themeResId, String title, int selectedIndex,
                           PtzSelectedListener listener, int maxPtz){
        super(context, themeResId);
        this.context = context;
        this.listener = listener;

        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.l_ke224cl_ptz_choose_layout, null);
        wheel = (Ke224cWheelView) contentView.findViewById(R.id.ke224cidptz);
        // Level n is shown at index n - 1, which is why the constructor and setCurrentIndex
        // subtract 1. For example, selectedIndex 3 places the wheel at index 2.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1, maxPtz);
        wheel.setfke224cadapter(numericWheelAdapter);
        wheel.setfke224cisCyclic(true);
        // Uses its own dimension resource, which is assigned to the wheel after the listener is
        // attached.
        int textSize = (int) context.getResources().getDimension(R.dimen.ke224cdpwheel_text_size1);

        setTitleText(title);
        final View btnSure = (Button) contentView.findViewById(R.id.btnke224cidsure);
        final View btnCancel = (Button) contentView.findViewById(R.id.btnke224cidcancel);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener(){
            @Override
            public void onChanged(Ke224cWheelView wheel, int oldValue, int newValue){
                selectedValue = newValue;
            }
        };
        wheel.addChangingListener(onWheelChangedListener);
        wheel.textSize = textSize;
        wheel.setfke224ccurrentItem(selectedIndex - 1);
    }

    public void confirm(){
        if (listener != null) {
            listener.onPtzSelected(selectedValue);
        }
    }

    public void setTitleText(String title){
        TextView tvtitle = (TextView) contentView.findViewById(R.id.ke224cidtitle);
        tvtitle.setText(title);
    }

    /**
     * Takes a one-based level, like the constructor's selectedIndex.
     */
    public void setCurrentIndex(int index){
        wheel.setfke224ccurrentItem(index - 1);
    }

    @Override
    public void onClick(View v){
        // Only the sure button commits, but every click dismisses the dialog.
        if (v.getId() == R.id.btnke224cidsure) {
            confirm();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(null != contentView){
            setContentView(contentView);
            // Anchors the window to the bottom edge with x 0 and lets an outside tap cancel it.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.x = 0;
            params.y = -1000;
            params.gravity = Gravity.BOTTOM;
            this.onWindowAttributesChanged(params);
            setCanceledOnTouchOutside(true);
        }
    }
}
