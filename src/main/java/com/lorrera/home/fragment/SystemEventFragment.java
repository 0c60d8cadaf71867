/*
 * Lists the messages the application holds. onCreate takes the application, and onCreateView
 * builds the list view once, then on every call reads app.getMessages() into the adapter, so the
 * list is refreshed each time the view is recreated.
 */
package com.lorrera.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cMessageInfo;
import com.lorrera.view.adapter.SystemEventAdapter;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;

public class SystemEventFragment extends Fragment implements OnClickListener
{

    ListView listView;
    LoadingDialog loadingDialog;

    private View rootView;
    private SystemEventAdapter adapter;

    private Activity activity;
    public AKe224cApplication app;
    private ArrayList<Ke224cMessageInfo> messages;

    /**
     * Needs the adapter from initView, which is why onCreateView calls it after initView.
     */
    private void loadMessages() {

        messages = app.getMessages();
        adapter.setMessages(messages);
    }

    private void initView(LayoutInflater inflater, ViewGroup container)
    {
        rootView = inflater.inflate(R.layout.l_ke224cl_fg_system_event,
                container, false);

        listView = (ListView) rootView.findViewById(R.id.ke224cidlvLive);
        adapter = new SystemEventAdapter(activity);
        listView.setAdapter(adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        activity = getActivity();
        // app must be set here, before onCreateView calls loadMessages.
        app = (AKe224cApplication) activity.getApplication();

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            initView(inflater, container);
        }

        loadMessages();

        // rootView is reused, so it is detached from any earlier parent before it is returned.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null)
            p.removeView(rootView);
        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }


    @Override
    public void onStop()
    {
        super.onStop();
    }


    @Override
    public void onClick(View view)
    {
    }
}
