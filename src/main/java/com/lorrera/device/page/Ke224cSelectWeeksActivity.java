/*
 * Lets the user check any number of weekdays and returns the checked rows. Tapping a registered
 * child view in a row flips that bean's check flag in the adapter data. Confirm gathers the
 * checked beans and returns them as a parcelable list under "SelectWeeks". If nothing is checked,
 * confirm shows a toast and the screen stays open. Each row's int value is its index in the
 * weekday resource array.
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
import com.lorrera.data.Ke224cMultipleSelectBean;
import com.lorrera.data.Ke224cShow;
import com.lorrera.view.adapter.Ke224cMultipleSelectAdapter;

import java.util.ArrayList;

public class Ke224cSelectWeeksActivity extends BaseActivity {
    private Ke224cMultipleSelectAdapter adapter;

    public static void launch(Activity context, int requestCode) {
        Intent intent = new Intent(context, Ke224cSelectWeeksActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_select_weeks);

        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener reads adapter, which is assigned further down in onCreate; this works
        // because clicks arrive only after onCreate returns.
        findViewById(R.id.menuke224cidbtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Ke224cMultipleSelectBean> list = new ArrayList<>();
                // The beans are walked in list order, so the returned days come out in ascending
                // index order.
                for (Ke224cMultipleSelectBean bean : adapter.getData()) {
                    if (bean.isfke224cisCheck()) {
                        list.add(bean);
                    }
                }
                // With nothing checked, no result is set and the activity stays open.
                if (list.size() == 0) {
                    Ke224cShow.fke224ctoast(Ke224cSelectWeeksActivity.this, R.string.no_date_selectedke224cs);
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("SelectWeeks", list);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ke224cidrecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new Ke224cMultipleSelectAdapter(R.layout.l_ke224cl_item_multiple_select);
        adapter.bindToRecyclerView(recyclerView);
        // Only child views that the adapter registers for clicks trigger this; a plain item click
        // does nothing here.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ((Ke224cMultipleSelectBean) Ke224cSelectWeeksActivity.this.adapter.getData().get(position)).setfke224cisCheck(
                        !((Ke224cMultipleSelectBean) Ke224cSelectWeeksActivity.this.adapter.getData().get(position)).isfke224cisCheck());
            }
        });

        String[] weeks = getResources().getStringArray(R.array.ke224csweeks);
        ArrayList<Ke224cMultipleSelectBean> list = new ArrayList<>();
        for (int i = 0; i < weeks.length; i++) {
            Ke224cMultipleSelectBean bean = new Ke224cMultipleSelectBean();
            // The int value is the array index, the same numbering used by the single-day picker.
            bean.setfke224cintValue(i);
            bean.setfke224ctext(weeks[i]);
            list.add(bean);
        }
        adapter.replaceData(list);
    }
}
