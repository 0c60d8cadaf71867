/*
 * Lists the records held in RemoteAKe224cSearch's static searchResults and opens the play screen
 * for a tapped one. onCreate reads the title and device id from its Intent. A tap stores the
 * chosen record in the static selectedFile and starts RemoteAKe224cPlay with the same title and
 * id.
 */
package com.lorrera.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Source.TVideoFile;
import com.lorrera.cctv.lite.R;
import com.lorrera.view.adapter.RecordListAdapter;

public class RemoteAKe224cSearchList  extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	ListView listView;
	public static TVideoFile selectedFile;
	String title,deviceId;
	RecordListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lremote_search_list);
		listView=(ListView) findViewById(R.id.ke224cidlvLive);
		listView.setOnItemClickListener(this);
		adapter=new RecordListAdapter(this, RemoteAKe224cSearch.searchResults);
		listView.setAdapter(adapter);
		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		TextView titleView=(TextView) findViewById(R.id.tvke224cidtitle);
		title=getIntent().getStringExtra("title");
		deviceId=getIntent().getStringExtra("currentId");
		titleView.setText(title);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ke224cidback_btn:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps do nothing when the Intent carried no device id. The position indexes searchResults
		// directly, since no header view is added to this list.
		if(deviceId!=null){
			selectedFile=RemoteAKe224cSearch.searchResults.get(position);
			Intent i=new Intent(this,RemoteAKe224cPlay.class);
			i.putExtra("title", title);
			// The file is passed through the static selectedFile and the id is sent under
			// "currentId", the key the play screen reads.
			i.putExtra("currentId", deviceId);
			startActivity(i);
		}
	}
	
}
