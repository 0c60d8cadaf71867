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
 * Picks how the device keeps its clock (manual or NTP); the chosen row is returned under
 * "SelectCheckTimeType", its int value being the device's time type (index + 1).
 */
public class Ke224cSelectCheckTimeTypesActivity extends BaseActivity {
    private Ke224cSingleSelectAdapter adapter;

    public static void launch(Activity context, int requestCode) {
        Intent intent = new Intent(context, Ke224cSelectCheckTimeTypesActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_select_check_time_types);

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
                intent.putExtra("SelectCheckTimeType", (Serializable) Ke224cSelectCheckTimeTypesActivity.this.adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        String[] timeTypes = getResources().getStringArray(R.array.ke224cscheck_time_types);
        ArrayList<Ke224cSingleSelectBean> list = new ArrayList<>();
        for (int i = 0; i < timeTypes.length; i++) {
            Ke224cSingleSelectBean bean = new Ke224cSingleSelectBean();
            // The device numbers its time types from 1 (1 manual, 2 NTP).
            bean.setfke224cintValue(i + 1);
            bean.setfke224ctext(timeTypes[i]);
            list.add(bean);
        }
        adapter.replaceData(list);
    }
}
