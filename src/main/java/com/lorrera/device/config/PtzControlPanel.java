/*
 * Drives a camera's PTZ controls from a row of radio buttons: clicking one opens a popup of action
 * buttons, and those buttons send commands to the play layout's device. Clicking the same radio
 * button twice, or dismissing the popup, clears the radio selection and re-enables scrolling of
 * the play layout. lastCheckedId and the three light button fields are shared between the click
 * handlers, the asynchronous device callbacks and onDismiss, which resets them. Clicks are ignored
 * unless playLayout.fke224conePageNums is 1.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cIModel1;
import com.lorrera.data.Ke224cPlayLayout;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.user.data.Ke224cDevAbilityLevel;
import com.lorrera.user.data.Ke224cDevLight;

import java.util.List;

public class PtzControlPanel implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, PopupWindow.OnDismissListener {
    Context context;
    Ke224cPlayLayout playLayout;

    RadioGroup radioGroup;

    RadioButton autoRadio;
    RadioButton focalLengthRadio;
    RadioButton apertureRadio;
    RadioButton focusRadio;
    RadioButton lightRadio;
    RadioButton controlRadio;

    /**
     * Only one popup exists at a time, because showPopup dismisses the previous one before
     * creating a new window.
     */
    PopupWindow popupWindow;

    /**
     * These are set only while the light popup is built and are cleared in onDismiss, so the
     * asynchronous light callbacks check lightButton1 for null before touching the buttons.
     */
    Button lightButton1;
    Button lightButton2;
    Button lightButton3;

    /**
     * Holds the id of the radio button whose mode or popup is open, or 0 when none is open; a
     * second click on the same id acts as a cancel.
     */
    int lastCheckedId = 0;

    /**
     * Registers this object as the group's checked-change listener and as the click listener of
     * all six radio buttons, whose ids must exist inside ptzRadioGroup or the setOnClickListener
     * calls fail.
     */
    public PtzControlPanel(Context context, RadioGroup ptzRadioGroup, Ke224cPlayLayout playLayout) {
        this.context = context;
        this.radioGroup = ptzRadioGroup;
        radioGroup.setOnCheckedChangeListener(this);
        this.playLayout = playLayout;

        autoRadio = (RadioButton)ptzRadioGroup.findViewById(R.id.ke224cidptz_auto);
        focalLengthRadio = (RadioButton)ptzRadioGroup.findViewById(R.id.ke224cidptz_focal_length);
        apertureRadio = (RadioButton)ptzRadioGroup.findViewById(R.id.ke224cidptz_aperture);
        focusRadio = (RadioButton)ptzRadioGroup.findViewById(R.id.ke224cidptz_focus);
        lightRadio = (RadioButton)ptzRadioGroup.findViewById(R.id.ke224cidptz_light);
        controlRadio = (RadioButton)ptzRadioGroup.findViewById(R.id.ke224cidptz_control);

        autoRadio.setOnClickListener(this);
        focalLengthRadio.setOnClickListener(this);
        apertureRadio.setOnClickListener(this);
        lightRadio.setOnClickListener(this);
        controlRadio.setOnClickListener(this);
        focusRadio.setOnClickListener(this);
    }

    /**
     * Clearing the check does not reset lastCheckedId, so the next click on the previously used
     * button is treated as a cancel.
     */
    public void clearSelection(){
        radioGroup.clearCheck();
    }

    /**
     * Handles the buttons inside the popups: each sends one setPTZ code with 3 as the second
     * argument, or for the light buttons a setDevLight mode of 0, 1 or 2. Every id except the
     * centre button, including the light buttons and unmatched ids, then schedules setPTZ(0, 0)
     * one second later on a Handler.
     */
    class PtzClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(playLayout == null){
                return;
            }
            final int id = v.getId();
            switch(id){
                case R.id.ke224cidptz_pop_focal_length_add:
                    playLayout.setPTZ(6, 3);
                    break;

                case R.id.ke224cidptz_pop_focal_length_subtract:
                    playLayout.setPTZ(5, 3);
                    break;

                case R.id.ke224cidptz_pop_focus_add:
                    playLayout.setPTZ(7, 3);
                    break;

                case R.id.ke224cidptz_pop_focus_subtract:
                    playLayout.setPTZ(8, 3);
                    break;

                case R.id.ke224cidptz_pop_light1:
                    // The selected states change only when the device answers 1 and only while the
                    // popup is still open, because onDismiss nulls lightButton1.
                    playLayout.setDevLight(0, new Ke224cIModel1.ResultListener<Integer, Integer>() {
                        @Override
                        public void onFailed(Integer integer) {

                        }

                        @Override
                        public void onSucceed(Integer x) {
                            if(x.intValue() == 1 && lightButton1 != null) {
                                lightButton1.setSelected(true);
                                lightButton2.setSelected(false);
                                lightButton3.setSelected(false);
                            }
                        }
                    });;
                    break;

                case R.id.ke224cidptz_pop_light2:
                    playLayout.setDevLight(1, new Ke224cIModel1.ResultListener<Integer, Integer>() {
                        @Override
                        public void onFailed(Integer integer) {

                        }
                        @Override
                        public void onSucceed(Integer x) {
                            if(x.intValue() == 1 && lightButton1 != null) {
                                lightButton1.setSelected(false);
                                lightButton2.setSelected(true);
                                lightButton3.setSelected(false);

                            }
                        }
                    });;
                    break;

                case R.id.ke224cidptz_pop_light3:
                    playLayout.setDevLight(2, new Ke224cIModel1.ResultListener<Integer, Integer>() {
                        @Override
                        public void onFailed(Integer integer) {

                        }
                        @Override
                        public void onSucceed(Integer x) {
                            if(x.intValue() == 1 && lightButton1 != null) {
                                lightButton1.setSelected(false);
                                lightButton2.setSelected(false);
                                lightButton3.setSelected(true);

                            }
                        }
                    });;
                    break;

                case R.id.ke224cidptz_pop_aperture_add:
                    playLayout.setPTZ(13, 3);
                    break;

                case R.id.ke224cidptz_pop_aperture_subtract:
                    playLayout.setPTZ(14, 3);
                    break;

                case R.id.ke224cidptz_up:
                    playLayout.setPTZ(9, 3);
                    break;

                case R.id.ke224cidptz_down:
                    playLayout.setPTZ(10, 3);
                    break;

                case R.id.ke224cidptz_left:
                    playLayout.setPTZ(11, 3);
                    break;

                case R.id.ke224cidptz_right:
                    playLayout.setPTZ(12, 3);
                    break;

                case R.id.ke224cidptz_center:
                    // centering is not followed by a stop command
                    playLayout.setPTZ(102, 3);
                    return;
            }
            // Each click queues its own call, so quick repeated clicks produce several delayed
            // setPTZ(0, 0) calls, each one second after its click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playLayout.setPTZ(0, 0);
                }
            }, 1000);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Does nothing when no popup has been created or the popup is already hidden.
     */
    void dismissPopup() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the view in a focusable popup centred in the window that holds playLayout, and
     * registers this object for its dismissal. Dismissing a previous popup first runs onDismiss,
     * which resets lastCheckedId and the radio selection. Setting outside-touchable together with
     * a background drawable lets a touch outside the popup close it.
     */
    void showPopup(View view) {
        dismissPopup();
        context.getResources().getDimension(R.dimen.ke224cdpplayback_timebar_height);
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int [] location = new int[2];
        playLayout.getLocationOnScreen(location);

        popupWindow.showAtLocation(playLayout, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(this);
    }

    /**
     * Handles clicks on the six radio buttons. A click on a new button records its id and opens
     * that button's mode; a click on the current button cancels it, re-enabling scrolling,
     * clearing the radio check and resetting lastCheckedId.
     */
    @Override
    public void onClick(View v) {
        if(playLayout != null && playLayout.fke224conePageNums != 1) {
            return;
        }

        if(lastCheckedId != v.getId()) {
            lastCheckedId = v.getId();
        }
        else {
            // cancel
            if(!playLayout.isfke224cisCanScroll()) {
                playLayout.setfke224cisCanScroll(true);
            }
            radioGroup.clearCheck();
            lastCheckedId = 0;
            return;
        }

        // One listener instance serves all the action buttons of the popup inflated by this click.
        final PtzClickListener listener = new PtzClickListener();
        View view = null;

        switch (v.getId()) {
            case R.id.ke224cidptz_auto:
                // The auto button opens no popup and only stops playLayout scrolling, which stays
                // off until a cancel click or a popup dismissal turns it back on.
                playLayout.setfke224cisCanScroll(false);
                break;

            case R.id.ke224cidptz_focal_length:
                view = LayoutInflater.from(context).inflate(R.layout.l_ke224cl_ptz_pop_focal_length_frame, null);
                view.findViewById(R.id.ke224cidptz_pop_focal_length_add).setOnClickListener(listener);
                view.findViewById(R.id.ke224cidptz_pop_focal_length_subtract).setOnClickListener(listener);
                break;

            case R.id.ke224cidptz_focus:
                view = LayoutInflater.from(context).inflate(R.layout.l_ke224cl_ptz_pop_focus_frame, null);
                view.findViewById(R.id.ke224cidptz_pop_focus_add).setOnClickListener(listener);
                view.findViewById(R.id.ke224cidptz_pop_focus_subtract).setOnClickListener(listener);
                break;

            case R.id.ke224cidptz_light:
                // The light popup is shown only after an asynchronous capability check; view stays
                // null here, so the final showPopup call is skipped and the popup is opened from
                // the callback instead.
                playLayout.getDevAbilityLevel((new Ke224cIModel1.ResultListener<Ke224cDevAbilityLevel, Integer>() {
                    @Override
                    public void onFailed(Integer integer) {
                        // Unchecking here leaves lastCheckedId set to the light id, so the next
                        // click on the light button is handled as a cancel rather than a new
                        // request.
                        lightRadio.setChecked(false);
                    }

                    @Override
                    public void onSucceed(Ke224cDevAbilityLevel x) {
                        if(x == null || x.getValue() == null) {
                            lightRadio.setChecked(false);
                            return;
                        }
                        Ke224cDevAbilityLevel.ValueBean valueBean = x.getValue();
                        Ke224cPlayNode playNode = playLayout.getNode();
                        if(playNode == null || valueBean == null) {
                            lightRadio.setChecked(false);
                            return;
                        }
                        List<Integer> lightConf = valueBean.getLight_Conf();
                        // Light control needs an entry equal to 1 for this node's channel. For
                        // example, with Light_Conf [1, 0], channel 0 opens the popup, while
                        // channel 1, or channel 2 beyond the list, unchecks the radio button and
                        // shows nothing.
                        if(lightConf == null || lightConf.size() <= playNode.fke224cdev_ch_no || lightConf.get(playNode.fke224cdev_ch_no).intValue() != 1) {
                            lightRadio.setChecked(false);
                            return;
                        }
                        View view_ = LayoutInflater.from(context).inflate(R.layout.l_ke224cl_ptz_pop_light, null);
                        lightButton1 = (Button) view_.findViewById(R.id.ke224cidptz_pop_light1);
                        lightButton1.setOnClickListener(listener);
                        lightButton2 = (Button) view_.findViewById(R.id.ke224cidptz_pop_light2);
                        lightButton2.setOnClickListener(listener);
                        lightButton3 = (Button) view_.findViewById(R.id.ke224cidptz_pop_light3);
                        lightButton3.setOnClickListener(listener);
                        showPopup(view_);
                        // This is requested after showPopup so that the buttons already exist;
                        // LightType 0, 1 or 2 selects the first, second or third button, and other
                        // values change nothing.
                        playLayout.getDevLight(new Ke224cIModel1.ResultListener<Ke224cDevLight, Integer>() {
                            @Override
                            public void onFailed(Integer integer) {

                            }

                            @Override
                            public void onSucceed(Ke224cDevLight ke224cDevLight) {
                                // the popup may have been dismissed meanwhile
                                if(lightButton1 != null && ke224cDevLight != null && ke224cDevLight.getValue() != null) {
                                    if(ke224cDevLight.getValue().LightType == 0) {
                                        lightButton1.setSelected(true);
                                        lightButton2.setSelected(false);
                                        lightButton3.setSelected(false);
                                    }
                                    else if(ke224cDevLight.getValue().LightType == 1) {
                                        lightButton1.setSelected(false);
                                        lightButton2.setSelected(true);
                                        lightButton3.setSelected(false);
                                    }
                                    else if(ke224cDevLight.getValue().LightType == 2) {
                                        lightButton1.setSelected(false);
                                        lightButton2.setSelected(false);
                                        lightButton3.setSelected(true);
                                    }
                                }
                            }
                        });
                    }
                }));

                break;

            case R.id.ke224cidptz_aperture:
                view = LayoutInflater.from(context).inflate(R.layout.l_ke224cl_ptz_pop_aperture_frame, null);
                view.findViewById(R.id.ke224cidptz_pop_aperture_add).setOnClickListener(listener);
                view.findViewById(R.id.ke224cidptz_pop_aperture_subtract).setOnClickListener(listener);
                break;

            case R.id.ke224cidptz_control:
                view = LayoutInflater.from(context).inflate(R.layout.l_ke224cl_ptz_control, null);
                view.findViewById(R.id.ke224cidptz_up).setOnClickListener(listener);
                view.findViewById(R.id.ke224cidptz_down).setOnClickListener(listener);
                view.findViewById(R.id.ke224cidptz_left).setOnClickListener(listener);
                view.findViewById(R.id.ke224cidptz_right).setOnClickListener(listener);
                view.findViewById(R.id.ke224cidptz_center).setOnClickListener(listener);
                break;
        }

        if(view != null) {
            showPopup(view);
        }
    }

    /**
     * Runs whenever a popup closes, whether by outside touch, by dismissPopup or by a replacing
     * showPopup. It clears the radio check, re-enables scrolling, drops the light buttons so
     * pending callbacks skip them, and resets lastCheckedId so the next click opens a mode again.
     */
    @Override
    public void onDismiss() {
        radioGroup.clearCheck();
        if(!playLayout.isfke224cisCanScroll()) {
            playLayout.setfke224cisCanScroll(true);
        }
        lightButton1 = null;
        lightButton2 = null;
        lightButton3 = null;
        lastCheckedId = 0;
    }
}
