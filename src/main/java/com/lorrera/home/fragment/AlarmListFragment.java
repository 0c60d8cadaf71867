/*
 * Shows the alarm event list held in the application's pending messages and lets the user refresh,
 * mark and delete entries. A pull-to-refresh runs AlarmListLoader, whose callbacks rebind the
 * adapter from app.getPendingMessages(). A tap clears one entry's flag and saves the whole list to
 * AlarmList.xml. A long press opens confirmDelete for that entry's alarm id. Confirmed deletes go
 * through the WebSocketClient singleton, whose reply handlers change the shared pending list only
 * on a 200 code. They then post MSG_DELETE_SUCCESS or MSG_DELETE_FAILED to handler, which closes
 * the loading dialog and shows a toast.
 */
package com.lorrera.home.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import androidx.fragment.app.Fragment;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cMessageInfo;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.AlarmListLoader;
import com.lorrera.device.config.ConfigFileWriter;
import com.lorrera.view.adapter.AlarmEventAdapter;
import com.lorrera.view.widget.custom.Ke224cPullListView;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.List;

/**
 * 事件推送
 */
public class AlarmListFragment extends Fragment implements OnClickListener {
    private View rootView;
    public AKe224cApplication app;
    private Activity activity;
    Ke224cPullListView listView;
    AlarmEventAdapter messageAdapter;
    List<Ke224cMessageInfo> messages;
    LoadingDialog progressDialog;
    /**
     * Receives only the two result codes posted from deleteAlarms, which creates and shows dialog
     * before any request is sent, so dialog is set by the time this runs. On success the adapter
     * is rebound so the removed rows disappear.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                case MSG_DELETE_SUCCESS:
                    refreshList();
                    Ke224cShow.fke224ctoast(activity, R.string.delete_ke224cssuccess);
                    break;
                case MSG_DELETE_FAILED:
                    Ke224cShow.fke224ctoast(activity, R.string.ke224csdelete_failed);
                    break;
            }
        }
    };
    LoadingDialog dialog;
    protected static final int MSG_DELETE_SUCCESS = 1;
    protected static final int MSG_DELETE_FAILED = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host activity and application are captured here because the list, the loader and the
        // delete callbacks all read app's pending messages later.
        activity = getActivity();
        app = (AKe224cApplication) activity.getApplication();
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and the same rootView is handed back on later calls, keeping the
        // list and adapter.
        if (rootView == null) {
            initView(inflater, container);
        }

        // A view can belong to only one container, so the kept view is detached from its previous
        // parent before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fg_alarm_event, container, false);
        listView = (Ke224cPullListView) rootView.findViewById(R.id.ke224cidlvLive);
        messageAdapter = new AlarmEventAdapter(activity);
        listView.setPullAdapter(messageAdapter);
        // Each pull starts a new AlarmListLoader query; both callbacks rebind the adapter, and
        // only the counts callback ends the pull animation.
        listView.setOnRefreshListener(new Ke224cPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AlarmListLoader(activity, new EventHostFragment.CountsCallback() {
                    @Override
                    public void onCountsChanged(int msg, int alarm) {
                        listView.onRefreshComplete();
                        refreshList();
                    }
                }, new AlarmListLoader.LoadCallback() {
                    @Override
                    public void onLoaded() {
                        refreshList();
                    }
                }).queryAlarms();
            }
        });


        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted from the list position before indexing the pending messages,
                // so position 1 maps to index 0; the entry's alarm id makes confirmDelete ask
                // about that single alarm.
                confirmDelete(((Ke224cMessageInfo) app.getPendingMessages().get(position - 1)).getfke224calarmId());
                return true;
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ((Ke224cMessageInfo) app.getPendingMessages().get(position - 1)).setfke224c(false);
                // The path is rebuilt from the app's data folder on every tap and stored in the
                // loader's static field.
                AlarmListLoader.alarmFilePath = (activity.getApplicationInfo().dataDir + "//AlarmList.xml");
                // Writes the full pending list, including the cleared flag, to the file in the
                // app's data folder, then rebinds the adapter so the row is redrawn.
                ConfigFileWriter.saveMessages(AlarmListLoader.alarmFilePath, app.getPendingMessages());
                messageAdapter.setMessages(app.getPendingMessages());

            }
        });
    }

    /**
     * Callers such as EventHostFragment may invoke this before initView has run, so a null adapter
     * is skipped.
     */
    public void refreshList() {
        if (messageAdapter != null)
            messageAdapter.setMessages(app.getPendingMessages());
    }

    /**
     * A null or empty alarmId means every alarm. The dialog switches to the delete-all wording,
     * and the same test in deleteAlarms picks the delete-all request. Nothing is sent until the
     * positive button is pressed.
     */
    public void confirmDelete(final String alarmId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        if (TextUtils.isEmpty(alarmId)) {
            builder.setTitle(R.string.delete_ke224csall);
            builder.setMessage(getString(R.string.delete_ke224csall_tips));
        } else {
            builder.setTitle(R.string.ke224csdelete);
            builder.setMessage(getString(R.string.delete_ke224cstips));
        }
        builder.setPositiveButton(R.string.ke224cspositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAlarms(alarmId);
            }
        });
        builder.setNegativeButton(R.string.ke224csnegative, null);
        builder.show();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows one reused LoadingDialog, then sends either a delete-all or a single delete request;
     * the results arrive on the handlers passed to the client.
     */
    void deleteAlarms(final String alarmId) {
        if (dialog == null)
            dialog = new LoadingDialog(activity);
        dialog.show();
        WebSocketClient client = WebSocketClient.getInstance();
        if (TextUtils.isEmpty(alarmId)) {
            client.deleteAllAlarms(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ResponseCommon response = (ResponseCommon) msg.obj;
                    // A missing response or header counts as failure; only a header code of 200 is
                    // success, and the local list is cleared before the UI handler is told.
                    if (response == null || response.h == null) {
                        handler.sendEmptyMessage(MSG_DELETE_FAILED);
                    } else if (response.h.e == 200) {
                        app.getPendingMessages().clear();
                        handler.sendEmptyMessage(MSG_DELETE_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(MSG_DELETE_FAILED);
                    }
                    super.handleMessage(msg);
                }
            });


        } else {
            client.deleteAlarm(alarmId, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ResponseCommon response = (ResponseCommon) msg.obj;
                    if (response == null || response.h == null) {
                        handler.sendEmptyMessage(MSG_DELETE_FAILED);
                    } else if (response.h.e == 200) {
                        // Removes only the first pending entry whose alarm id matches, then stops;
                        // if none matches, the reply still counts as success and the list is just
                        // rebound.
                        for (int i = 0; i < app.getPendingMessages().size(); i++) {
                            if (alarmId.equals(((Ke224cMessageInfo) app.getPendingMessages().get(i)).getfke224calarmId())) {
                                app.getPendingMessages().remove(i);
                                break;
                            }
                        }
                        handler.sendEmptyMessage(MSG_DELETE_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(MSG_DELETE_FAILED);
                    }
                    super.handleMessage(msg);
                }
            });
        }
    }
}
