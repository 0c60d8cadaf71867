/*
 * Hosts the event page, where two check boxes act as tabs that swap an AlarmListFragment and a
 * SystemEventFragment into one child container. On the first view creation, an AlarmListLoader
 * query fills the badge counts for both tabs and only then hooks up the tab listeners; later
 * creations reuse the same view and fragments. The optional drawer must be given through
 * setDrawerLayout before the view is built, since initViews reads it once to wire or hide the menu
 * button. The header delete button asks the alarm list to delete every alarm.
 */
package com.lorrera.home.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.device.config.AlarmListLoader;
import com.gardeRio.AKe224cApplication;

/**
 * 消息主页面，可选择显示：系统信息、报警信息
 */
public class EventHostFragment extends Fragment implements OnClickListener, OnCheckedChangeListener {
    public static final int TAB_SYSTEM = 3;
    public static final int TAB_ALARM = 2;
    private View rootView;
    private FragmentActivity activity;
    private DrawerLayout drawerLayout;
    private ProgressDialog progressDialog;
    AKe224cApplication app;
    TextView titleText;
    TextView alarmText, systemText;
    CheckBox alarmCheckBox, systemCheckBox;
    private Fragment currentFragment;
    boolean initialized;
    Ke224cPlayNode playNode;
    AlarmListFragment alarmListFragment;//事件推送
    SystemEventFragment systemFragment;//系统事件
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        app = (AKe224cApplication) activity.getApplication();
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called before onCreateView first runs; a drawer set later leaves the menu button
     * hidden.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            initViews(inflater, container);
            // Tab listeners are attached only when the counts arrive, so check-box changes before
            // then switch nothing. A count of 0 hides its badge; otherwise the number is shown,
            // for example an alarm count of 5 shows "5".
            new AlarmListLoader(activity, new CountsCallback() {
                @Override
                public void onCountsChanged(int msg, int alarm) {
                    alarmCheckBox.setOnCheckedChangeListener(EventHostFragment.this);
                    systemCheckBox.setOnCheckedChangeListener(EventHostFragment.this);
                    if (msg == 0) {
                        systemText.setVisibility(View.GONE);
                    } else {
                        systemText.setVisibility(View.VISIBLE);
                        systemText.setText(String.valueOf(msg));
                    }

                    if (alarm == 0) {
                        alarmText.setVisibility(View.GONE);
                    } else {
                        alarmText.setVisibility(View.VISIBLE);
                        alarmText.setText(String.valueOf(alarm));
                    }
                    alarmListFragment.refreshList();
                }
            }, new AlarmListLoader.LoadCallback() {
                @Override
                public void onLoaded() {
                    alarmListFragment.refreshList();
                }
            }).queryAlarms();
        } else if (!currentFragment.isAdded()) {
            // A page destroyed and shown again has a new child manager, so its tab is put back.
            showFragment(currentFragment);
        }

        // The alarm list is rebound on every view creation so it shows the current pending
        // messages.
        alarmListFragment.refreshList();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_lalert_event, container, false);
        rootView.findViewById(R.id.menuke224cidbtn1).setOnClickListener(this);
        if (drawerLayout != null) {
            rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.ke224cidmenu_btn).setVisibility(View.GONE);
        }
        titleText = (TextView) rootView.findViewById(R.id.titleke224cidname);
        alarmText = (TextView) rootView.findViewById(R.id.tvke224cidalarm);
        systemText = (TextView) rootView.findViewById(R.id.tvke224cidsystem);
        alarmCheckBox = (CheckBox) rootView.findViewById(R.id.rbke224cidalarm);
        systemCheckBox = (CheckBox) rootView.findViewById(R.id.rbke224cidsystem);
        alarmListFragment = new AlarmListFragment();
        systemFragment = new SystemEventFragment();
        showFragment(alarmListFragment);
    }


    /**
     * currentFragment is updated before the transaction, so tab checks and the delete button see
     * the new tab at once, even though commit performs the replace later.
     */
    public void showFragment(Fragment targetFragment) {
        currentFragment = targetFragment;
        FragmentTransaction tran = getChildFragmentManager()
                .beginTransaction();
        tran.replace(R.id.fragmentke224cidcontent, targetFragment);
        tran.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // The two boxes behave as exclusive tabs. Checking one shows its fragment and unchecks the
        // other, and that uncheck re-enters here with isChecked false, which does nothing.
        // Checking the tab already shown only sets its title and returns.
        if (v.getId() == R.id.rbke224cidalarm) {//事件告警listview
            if (isChecked) {
                titleText.setText(getString(R.string.event_ke224csalarm));
                if (currentFragment.equals(alarmListFragment)) {
                    alarmCheckBox.setChecked(true);
                    return;
                }

                // Opening the alarm tab hides its badge, resets the badge text to 0 and shows the
                // delete-all button, which the system tab hides.
                alarmText.setVisibility(View.GONE);
                rootView.findViewById(R.id.menuke224cidbtn1).setVisibility(View.VISIBLE);
                alarmText.setText(String.valueOf(0));
                showFragment(alarmListFragment);
                systemCheckBox.setChecked(false);
            }

        } else {
            if (isChecked) {//系统消息listview
                titleText.setText(getString(R.string.event_ke224cssystem));
                if (currentFragment.equals(systemFragment)) {
                    systemCheckBox.setChecked(true);
                    return;
                }
                rootView.findViewById(R.id.menuke224cidbtn1).setVisibility(View.GONE);
                systemText.setVisibility(View.GONE);
                systemText.setText(String.valueOf(0));
                showFragment(systemFragment);
                alarmCheckBox.setChecked(false);
            }

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ke224cidmenu_btn) {
            if (drawerLayout != null)
                drawerLayout.openDrawer(Gravity.START);
        } else if (id == R.id.menuke224cidbtn1) {
            // The empty id makes confirmDelete offer to delete all alarms; the button does nothing
            // while the system tab is shown.
            if (currentFragment.equals(alarmListFragment)) {
                alarmListFragment.confirmDelete("");
            }
        }
    }

    /**
     * Receives the system message count first and the alarm count second; the callers here name
     * them msg and alarm.
     */
    public interface CountsCallback {
        void onCountsChanged(int systemCount, int alarmCount);
    }
}
