/*
 * A bottom-anchored dialog with three wheels for choosing a video stream's resolution, frame rate
 * and bit rate from fixed string lists. The constructor inflates the layout, binds each wheel to
 * its array, starts every wheel at its first entry and routes both buttons to onClick. On confirm,
 * onClick reads the selected string from each wheel's adapter and passes all three to the
 * ChooseListener. Cancel only dismisses.
 */
package com.lorrera.view.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lorrera.cctv.lite.R;
import com.lorrera.view.widget.scroll.ArrayWheelAdapter;
import com.lorrera.view.widget.scroll.Ke224cWheelView;

/**
 * 码流参数选择弹出框
 */
public class StreamSettingDialog extends Dialog implements View.OnClickListener {

    Context context;
    Ke224cWheelView resolutionWheel;
    Ke224cWheelView frameWheel;
    Ke224cWheelView rateWheel;
    Button sureButton;
    Button cancelButton;
    ChooseListener listener;
    /**
     * There are eight resolutions, five frame-rate options and twenty-five bit rates. Each wheel's
     * adapter is sized from its array's length, so entries can be added here without changing
     * anything else.
     */
    String[] resolutions = new String[]{"QCIF", "CIF", "VGA", "4CIF", "HD1", "D1", "720P", "1080P"};
    String[] frameRates = new String[]{"1/16", "1/8", "1/4", "1/2", "1~30"};
    String[] bitRates = new String[]{"32", "48", "64", "80", "96", "128", "160", "192", "224",
            "320", "384", "448", "512", "640", "768", "896", "1024", "1280", "1536", "1792", "2048",
            "3072", "4096", "8192", "16384"};

    public StreamSettingDialog(Context context) {
        super(context, R.style.ke224cstMMTheme_DataSheet);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.l_ke224cl_choose_stream_layout, null);
        //设置Content前设定
        contentView.setMinimumWidth(10000);
        resolutionWheel = contentView.findViewById(R.id.wvke224cidresolute);
        frameWheel = contentView.findViewById(R.id.wvke224cidframe);
        rateWheel = contentView.findViewById(R.id.wvke224cidrate);
        resolutionWheel.setfke224cadapter(new ArrayWheelAdapter<String>(resolutions, resolutions.length));
        resolutionWheel.setfke224cisCyclic(true);// 可循环滚动
        resolutionWheel.setfke224clabel(context.getString(R.string.resolutke224cs));
        resolutionWheel.textSize = 20;
        // All three wheels start at index 0, so confirming without scrolling yields QCIF, 1/16 and
        // 32.
        resolutionWheel.setfke224ccurrentItem(0);
        frameWheel.setfke224cadapter(new ArrayWheelAdapter<String>(frameRates, frameRates.length));
        frameWheel.setfke224cisCyclic(true);// 可循环滚动
        frameWheel.setfke224clabel(context.getString(R.string.frameke224cs));
        frameWheel.textSize = 20;
        frameWheel.setfke224ccurrentItem(0);
        rateWheel.setfke224cadapter(new ArrayWheelAdapter<String>(bitRates, bitRates.length));
        rateWheel.setfke224cisCyclic(true);// 可循环滚动
        rateWheel.setfke224clabel(context.getString(R.string.rateke224cs));
        rateWheel.textSize = 20;
        rateWheel.setfke224ccurrentItem(0);
        sureButton = contentView.findViewById(R.id.btnke224cidsure);
        cancelButton = contentView.findViewById(R.id.btnke224cidcancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The window placement is set before setContentView. Gravity pins the dialog to the bottom
        // edge with no horizontal offset, and a touch outside closes it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
        this.setCanceledOnTouchOutside(true);
        setContentView(contentView);
    }

    public ChooseListener getListener() {
        return listener;
    }

    public void setListener(ChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnke224cidcancel:
                this.dismiss();
                break;
            // Confirm does not dismiss the dialog, so the listener has to close it if that is
            // needed. With no listener set, the press does nothing.
            case R.id.btnke224cidsure:
                if (listener != null) {
                    // Each value is the adapter item at the wheel's current index, returned as the
                    // displayed string.
                    String resolution = resolutionWheel.getfke224cadapter().getItem(resolutionWheel.getfke224ccurrentItem());
                    String fps = frameWheel.getfke224cadapter().getItem(frameWheel.getfke224ccurrentItem());
                    String rate = rateWheel.getfke224cadapter().getItem(rateWheel.getfke224ccurrentItem());
                    listener.onConfirm(resolution, fps, rate);
                }
                break;
        }
    }

    /**
     * Receives the three selections as the display strings from the arrays above, for example
     * 720P, 1~30 and 2048.
     */
    public interface ChooseListener {
        public void onConfirm(String resolution, String fps, String rate);
    }
}
