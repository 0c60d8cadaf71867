/*
 * Lets the user pick one server from a list handed in by the caller and returns the pick as the
 * activity result. launch packs the list into the intent. onCreate reads the list back, turns each
 * non-null entry into a single-select row and shows it. A row click returns that row's bean under
 * "SelectNTPServer" and finishes. Back finishes without setting a result.
 */
package com.lorrera.device.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cSingleSelectBean;
import com.lorrera.user.data.Ke224cDevTimeRep;
import com.lorrera.view.adapter.Ke224cSingleSelectAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ke224cSelectNTPServerActivity extends BaseActivity {
    private Ke224cSingleSelectAdapter adapter;
    private ArrayList<Ke224cDevTimeRep.ValueBean.SrvListBean> ntpServers;

    public static void launch(Activity context, int requestCode, List<Ke224cDevTimeRep.ValueBean.SrvListBean> ntpServerList) {
        Intent intent = new Intent(context, Ke224cSelectNTPServerActivity.class);
        // The raw cast needs the caller's list to really be an ArrayList; any other List
        // implementation throws ClassCastException here.
        intent.putParcelableArrayListExtra("NTP_LIST", (ArrayList) ntpServerList);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_select_ntpserver);

        // This is null when the extra is absent, and the list then stays empty.
        ntpServers = getIntent().getParcelableArrayListExtra("NTP_LIST");

        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.ke224cidrecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Ke224cSingleSelectAdapter(R.layout.l_ke224cl_item_single_select);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // What goes back is the row bean built below, not the original server entry: the
                // port is in its int value and the address in its string value.
                intent.putExtra("SelectNTPServer", (Serializable) Ke224cSelectNTPServerActivity.this.adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        if (ntpServers != null) {
            ArrayList<Ke224cSingleSelectBean> list = new ArrayList<>();
            for (Ke224cDevTimeRep.ValueBean.SrvListBean ntpServer : ntpServers) {
                // Null entries are skipped, so there can be fewer rows than servers.
                if (ntpServer == null) continue;
                Ke224cSingleSelectBean bean = new Ke224cSingleSelectBean();
                bean.setfke224cintValue(ntpServer.getSrv_port());
                bean.setfke224cstringValue(ntpServer.getSrv_addr());
                // The shown text is address and port joined by a colon; for example, port 123
                // gives "<address>:123".
                bean.setfke224ctext(ntpServer.getSrv_addr() + ":" + ntpServer.getSrv_port());
                list.add(bean);
            }
            adapter.replaceData(list);
        }
    }
}
