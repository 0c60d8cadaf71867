/*
 * Shows the time zone names from a string-array resource as a single-choice list and returns the
 * tapped row under "SelectTimeZone". Each row displays the full name and carries the first nine
 * characters of that name as its string value. Back finishes without setting a result.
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

public class Ke224cSelectTimeZoneActivity extends BaseActivity {
    private Ke224cSingleSelectAdapter adapter;

    public static void launch(Activity context, int requestCode) {
        Intent intent = new Intent(context, Ke224cSelectTimeZoneActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_select_time_zone);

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
                // The returned bean holds both the nine-character prefix and the full name.
                intent.putExtra("SelectTimeZone", (Serializable) Ke224cSelectTimeZoneActivity.this.adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The list order and content come entirely from this resource array.
        String[] timeZoneNames = getResources().getStringArray(R.array.ke224cstime_zone_name);
        ArrayList<Ke224cSingleSelectBean> list = new ArrayList<>();
        for (int i = 0; i < timeZoneNames.length; i++) {
            Ke224cSingleSelectBean bean = new Ke224cSingleSelectBean();
            // substring(0, 9) throws StringIndexOutOfBoundsException for any entry shorter than
            // nine characters, so every entry in the array must be at least that long.
            bean.setfke224cstringValue(timeZoneNames[i].substring(0, 9));
            bean.setfke224ctext(timeZoneNames[i]);
            list.add(bean);
        }
        // The rows replace the adapter's data after the click listener is in place.
        adapter.replaceData(list);
    }
}
