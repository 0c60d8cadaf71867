/*
 * Shows the arming time entries for a device zone and lets the user add more. The list starts with
 * three entries from createAlarmTimeListInfo and has a footer button that starts
 * AlertAKe224cAddTime for a result. On RESULT_OK, the entry left in that activity's static
 * resultInfo is appended and the adapter is notified. The public handler takes results by message
 * code: 0 carries a TAlarmSetInfor that sets the arming switch, 1 reports a failed read, and
 * MSG_SET_OK and MSG_SET_FAIL report a save. Each case closes loadingDialog when it exists.
 */
package com.lorrera.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.Player.Source.TAlarmSetInfor;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cAlarmTimeListInfo;
import com.lorrera.device.AlertAKe224cAddTime;
import com.lorrera.view.adapter.AlarmTimeListAdapter;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备防区布防时间设置页面
 */
public class AlarmSetFragment extends Fragment implements OnClickListener, OnItemClickListener {
    private View rootView;
    private LoadingDialog loadingDialog;
    SwitchCompat alarmSwitch;
    private Activity activity;
    public AKe224cApplication app;
    private List<Ke224cAlarmTimeListInfo> alarmTimes;
    private TAlarmSetInfor alarmSetInfo;
    AlarmTimeListAdapter alarmTimeAdapter;
    ListView listView;
    Button addTimeButton;
    String sourceId;
    LoadingDialog progressDialog;
    /**
     * Handler codes for save results. Codes 0 and 1, used for read results, are written as
     * literals in handleMessage, so any new code must avoid all four values.
     */
    private final int MSG_SET_OK = 3;
    private final int MSG_SET_FAIL = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        app = (AKe224cApplication) activity.getApplication();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built once, and the same rootView is returned on later calls. It is detached
        // from any old parent first, because a view can belong to only one container.
        if (rootView == null) {
            initViews(inflater, container);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fg_action_check, container, false);
        listView = (ListView) rootView.findViewById(R.id.ke224cidlvLive);
        alarmTimes = new ArrayList<Ke224cAlarmTimeListInfo>();
        // Three starting entries are added before the adapter is made, so the list opens with
        // three rows above the footer.
        alarmTimes.add(Ke224cAlarmTimeListInfo.createAlarmTimeListInfo());
        alarmTimes.add(Ke224cAlarmTimeListInfo.createAlarmTimeListInfo());
        alarmTimes.add(Ke224cAlarmTimeListInfo.createAlarmTimeListInfo());
        alarmTimeAdapter = new AlarmTimeListAdapter(activity, alarmTimes);
        // The footer is inflated with no parent and added before setAdapter, which older ListView
        // versions require; its add button is handled by onClick.
        View view = inflater.inflate(R.layout.l_ke224cl_layout_alarm_show_to_add_item, null);
        addTimeButton = (Button) view.findViewById(R.id.ke224cidadd_time);
        addTimeButton.setOnClickListener(this);
        listView.addFooterView(view);
        listView.setAdapter(alarmTimeAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Ignores the entry when initViews has not yet created the list; otherwise it appends the
     * entry and tells the adapter to redraw.
     */
    public void addAlarmTime(Ke224cAlarmTimeListInfo timeInfo) {
        if (alarmTimes != null) {
            alarmTimes.add(timeInfo);
            alarmTimeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Request code that ties the add-time activity's result back to onActivityResult.
     */
    final int REQUEST_ADD_TIME = 5;

    public void onClick(View view) {
        if (view.getId() == R.id.ke224cidadd_time) {
            Intent intent = new Intent(activity, AlertAKe224cAddTime.class);
            startActivityForResult(intent, REQUEST_ADD_TIME);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled results and other request codes leave the list
        // unchanged.
        if ((requestCode == this.REQUEST_ADD_TIME) && (resultCode == -1)) {
            addAlarmTime(AlertAKe224cAddTime.resultInfo);
        }
    }

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    alarmSetInfo = (TAlarmSetInfor) msg.obj;
                    // The switch is looked up on every load result, so this case needs rootView to
                    // exist. A bIfSetAlarm of 1 checks the switch and breaks out of the switch
                    // statement; any other value falls through to unchecking it.
                    alarmSwitch = ((SwitchCompat) rootView.findViewById(R.id.toggleke224cidaction_switch));
                    if (alarmSetInfo.bIfSetAlarm == 1) {
                        alarmSwitch.setChecked(true);
                        String[] types = alarmSetInfo.sAlarmTypeTable.split(",");
                        for (int i = 0; i < types.length; i++) {
                            if ((types[i].equals("1")) || (types[i].equals("2")) ||
                                    (types[i].equals("3")) || (types[i].equals("4"))) {
                            } else if (types[i].equals("5")) {
                            }
                        }
                        break;
                    }
                    alarmSwitch.setChecked(false);
                    break;
                case 1:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(activity, R.string.alarm_ke224csget_failed, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SET_OK:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(activity, R.string.ke224csset_ok, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SET_FAIL:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(activity, R.string.ke224csset_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
