/*
 * Shows the weekday names from a string-array resource as a single-choice list and returns the
 * tapped row under "SelectWeek". Each row's int value is its index in the array, so the meaning of
 * each value follows the resource order. Back finishes without setting a result.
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
import com.lorrera.view.adapter.Ke224cSingleSelectAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class Ke224cSelectWeekActivity extends BaseActivity {
    private Ke224cSingleSelectAdapter adapter;

    public static void launch(Activity context, int requestCode) {
        Intent intent = new Intent(context, Ke224cSelectWeekActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_select_week);

        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ke224cSelectWeekActivity.this.finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ke224cidrecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new Ke224cSingleSelectAdapter(R.layout.l_ke224cl_item_single_select);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The bean is looked up in the adapter data by the clicked position and passed
                // back as a Serializable extra.
                intent.putExtra("SelectWeek", (Serializable) Ke224cSelectWeekActivity.this.adapter.getData().get(position));
                Ke224cSelectWeekActivity.this.setResult(RESULT_OK, intent);
                Ke224cSelectWeekActivity.this.finish();
            }
        });

        String[] weeks = getResources().getStringArray(R.array.ke224csweeks);
        ArrayList<Ke224cSingleSelectBean> list = new ArrayList<>();
        // An empty array gives an empty list, and then no result can be chosen.
        for (int i = 0; i < weeks.length; i++) {
            Ke224cSingleSelectBean bean = new Ke224cSingleSelectBean();
            // For example, the third name in the array gets the value 2.
            bean.setfke224cintValue(i);
            bean.setfke224ctext(weeks[i]);
            list.add(bean);
        }
        adapter.replaceData(list);
    }
}
