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
import com.lorrera.view.adapter.Ke224cSingleSelectAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Picks one channel of the list the caller passes; the chosen row is returned under
 * "SelectChannel", its int value being the channel index.
 */
public class Ke224cSelectChannelActivity extends BaseActivity {
    private Ke224cSingleSelectAdapter adapter;

    public static void launch(Activity context, int requestCode, ArrayList<Integer> channels) {
        Intent intent = new Intent(context, Ke224cSelectChannelActivity.class);
        intent.putIntegerArrayListExtra("CHANNEL_LIST", channels);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_select_channel);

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
                intent.putExtra("SelectChannel", (Serializable) Ke224cSelectChannelActivity.this.adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Null when the caller sent no list; the list is then left empty.
        ArrayList<Integer> channels = getIntent().getIntegerArrayListExtra("CHANNEL_LIST");
        ArrayList<Ke224cSingleSelectBean> list = new ArrayList<>();
        if (channels != null) {
            for (Integer channel : channels) {
                Ke224cSingleSelectBean bean = new Ke224cSingleSelectBean();
                bean.setfke224cintValue(channel);
                // Channels are shown counted from 1.
                bean.setfke224ctext(getString(R.string.channel_ke224cs, channel + 1));
                list.add(bean);
            }
        }
        adapter.replaceData(list);
    }
}
