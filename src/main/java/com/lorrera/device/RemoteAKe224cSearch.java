/*
 * Collects a search range, an event filter and a device, then opens the play screen. onCreate
 * fills the start and end fields with the last 24 hours, adds a collapsible device list under a
 * header and maps the spinner position to an event bit filter. The date pickers write straight
 * into the static searchStart and searchEnd. The search button validates them, hands the same
 * objects to RecordSearchFragment's static fields and starts RemoteAKe224cPlay with the device id
 * and filter as extras.
 */
package com.lorrera.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.BaseActivity;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.home.fragment.RecordSearchFragment;
import com.lorrera.view.adapter.DeviceListAdapter2;
import com.lorrera.view.widget.custom.DateTimePickerDialog;
import com.gardeRio.AKe224cApplication;

import java.util.Calendar;
import java.util.List;

/**
 * The class controls the behaviour of page that searches for records and
 * decides whether to play a record from a device.
 * 
 * 
 */
public class RemoteAKe224cSearch extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	
	/** The spinner that selects record event type. */
	 private Spinner eventSpinner;
	  
	 /** The adapter of event spinner. */
	 private ArrayAdapter<String> eventAdapter;
	 DateTimePickerDialog endPicker,startPicker;
	 EditText endEdit,startEdit;
	 /** Id of current viewable device. */
	 private String selectedId;

	 /**
	  * Once a search starts, RecordSearchFragment holds these same objects, so a later picker
	  * change alters the range held there as well.
	  */
	 public static TDateTime searchStart,searchEnd;
	 public static List<TVideoFile> searchResults;
	 public ListView deviceList;
	 DeviceListAdapter2 deviceAdapter;
	 public AKe224cApplication app;
	 public View headerView,headerExpandView;
	 public ImageView expandIcon;
	 /**
	  * Starts true, so the toggleExpanded call in onCreate collapses the list; the first header
	  * tap then loads the devices.
	  */
	 boolean expanded = true;
	
	final  String nameLabel="NAME",idLabel="ID";
	/**
	 * The default event filter.
	 */
	 private int eventFilter = 0xff;

	/**
	 * Is this activity destroyed?
	 */
	 private boolean destroyed = false;

	/**
	 * Compares year, then month, then day. Only when both dates fall on the same day are hours and
	 * minutes compared, as minutes of the day, and seconds are ignored. Equal minutes are
	 * rejected, so 10:30 to 10:30 on the same day is invalid while 10:30 to 10:31 passes.
	 */
	private boolean isRangeValid() {
		TDateTime fromDate = searchStart;
		TDateTime toDate = searchEnd;

		if(fromDate.iYear > toDate.iYear){
			return false;
		}

		if (fromDate.iYear == toDate.iYear) {
			if (fromDate.iMonth > toDate.iMonth) {
				return false;
			}

			if (fromDate.iMonth == toDate.iMonth) {
				if (fromDate.iDay > toDate.iDay) {
					return false;
				}

				if (fromDate.iDay == toDate.iDay) {
					int minuteOfTheDayFrom = fromDate.iHour * 60
							+ fromDate.iMinute;
					int minuteOfTheDayTo = toDate.iHour * 60 + toDate.iMinute;
					if (minuteOfTheDayFrom >= minuteOfTheDayTo) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Must run after onCreate has found startEdit and endEdit, since it writes their text.
	 */
	void initeDate(){
		Calendar c=Calendar.getInstance();
		int y=c.get(Calendar.YEAR),m=c.get(Calendar.MONTH)+1,d=c.get(Calendar.DAY_OF_MONTH),h=c.get(Calendar.HOUR_OF_DAY),min=c.get(Calendar.MINUTE);
		searchStart = new TDateTime();
		searchEnd = new TDateTime();
		
		
		searchEnd.iYear=(short) y;
		searchEnd.iMonth=(short) m;
		searchEnd.iDay=(byte) d;
		searchEnd.iHour=(byte) h;
		searchEnd.iMinute=(byte) min;
		searchEnd.iSecond=(byte) c.get(Calendar.SECOND);
		
		// The calendar is stepped back one day before the start date is read, so Calendar handles
		// month and year boundaries. The start keeps the current hour and minute, which makes the
		// default range exactly the last 24 hours.
		c.add(Calendar.DATE, -1);
		searchStart.iYear=c.get(Calendar.YEAR);
		searchStart.iMonth=c.get(Calendar.MONTH)+1;
		searchStart.iDay=c.get(Calendar.DAY_OF_MONTH);
		searchStart.iHour=h;
		searchStart.iMinute=min;
		searchStart.iSecond=c.get(Calendar.SECOND);
		
		// Only the minute is padded to two digits, so 9:05 shows as "9:05".
		startEdit.setText(searchStart.iYear+"-"+searchStart.iMonth+"-"+searchStart.iDay+" "+h+":"+String.format("%02d", min));
		endEdit.setText(y+"-"+m+"-"+d+" "+h+":"+String.format("%02d", min));
		app = (AKe224cApplication) getApplicationContext();
	}

	/**
	 * expand and colapse each return the new expanded state, which toggleExpanded stores. expand
	 * loads the filtered play nodes from the application; colapse empties the adapter's items and
	 * refreshes the list.
	 */
	boolean expand(){
		
		List<Ke224cPlayNode> playNodes = app.getFilteredPlayNodes();
		deviceAdapter.setDevices(playNodes);
		expandIcon.setImageResource(R.drawable.widget_arrow_down);
		return true;
	}

	boolean colapse(){
		deviceAdapter.items.clear();
		deviceAdapter.notifyDataSetChanged();
		expandIcon.setImageResource(R.drawable.widget_arrow_left);
		return false;
	}


	public void toggleExpanded(){
		if(!expanded){
			expanded=expand();
		}else {
			expanded=colapse();
		}
	}
	 
	 /**
	 * Listener for the date fields, the header and the buttons of this page.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.etke224cidend:
			if (endPicker == null) {
				// The picker is created lazily and reused. It offers years 2000 to 2050, and the
				// seconds are reset to 0 because it only selects down to the minute.
				endPicker = new DateTimePickerDialog(this, R.style.ke224cstMMTheme_DataSheet, 2000, 2050, getString(R.string.end_ke224cstime),
						new DateTimePickerDialog.DateTimeSelectedListener() {
							@Override
							public void onDateTimeSelected(int year, int month,
									int day, int hour, int minute) {
								endEdit.setText(year+"-"+month+"-"+day+" "+hour+":"+String.format("%02d", minute));
								searchEnd.iYear=(short) year;
								searchEnd.iMonth=(short) month;
								searchEnd.iDay=(byte) day;
								searchEnd.iHour=(byte) hour;
								searchEnd.iMinute=(byte) minute;
								searchEnd.iSecond=0;
								
							}
						});
			}
			endPicker.show();
			break;
		case R.id.etke224cidstart:
			if (startPicker == null) {
				startPicker = new DateTimePickerDialog(this,R.style.ke224cstMMTheme_DataSheet, 2000, 2050, getString(R.string.start_ke224cstime),
						new DateTimePickerDialog.DateTimeSelectedListener() {
							@Override
							public void onDateTimeSelected(int year, int month, int day, int hour, int minute) {
								searchStart.iYear=(short) year;
								searchStart.iMonth=(short) month;
								searchStart.iDay=(byte) day;
								searchStart.iHour=(byte) hour;
								searchStart.iMinute=(byte) minute;
								searchStart.iSecond=0;
		
								startEdit.setText(year+"-"+month+"-"+day+" "+hour+":"+String.format("%02d", minute));
							}
						});
			}
			startPicker.show();
			break;
		case R.id.searchke224cidbtn:
			if (!isRangeValid()) {
				Ke224cShow.fke224ctoast(this, R.string.start_ke224csbig_end);
				return;
			}
			// The search range goes to the play screen through the static fields the play screen
			// reads (RecordSearchFragment's), not the Intent. The device id and the event filter
			// are passed as extras.
			selectedId = deviceAdapter.getDeviceId();

			// selectedId now holds the device chosen in the list, replacing the id from this
			// page's Intent. A null or empty id only shows a toast, and nothing starts.
			if (TextUtils.isEmpty(selectedId)) {
				Ke224cShow.fke224ctoast(this, R.string.no_device_ke224csselected);
			} else {
				Intent i=new Intent(this,RemoteAKe224cPlay.class);
				i.putExtra("title", getIntent().getStringExtra("title"));
				i.putExtra("currentId",selectedId);
				i.putExtra("eventFilter",eventFilter);
				RecordSearchFragment.startTime = searchStart;
				RecordSearchFragment.endTime = searchEnd;
				startActivity(i);
			}
			break;
		case R.id.ke224cidback_btn:
			finish();
			break;
		case R.id.ke224cidlist_header:
			toggleExpanded();
			break;
		}
	}
	/**
	 * Listener for the activity creation callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lremote_search);
		startEdit = (EditText) findViewById(R.id.etke224cidstart);
		endEdit = (EditText) findViewById(R.id.etke224cidend);
		deviceList=(ListView) findViewById(R.id.lvke224ciddevice);
		selectedId = getIntent().getStringExtra("currentId");
		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		endEdit.setOnClickListener(this);
		startEdit.setOnClickListener(this);
		findViewById(R.id.searchke224cidbtn).setOnClickListener(this);
		initeDate();
		headerView = LayoutInflater.from(this).inflate(R.layout.l_ke224cl_layout_device_list_header,null);
		headerExpandView=headerView.findViewById(R.id.ke224cidlist_header);
		expandIcon=(ImageView) headerView.findViewById(R.id.imgke224cidexpand);
		headerExpandView.setOnClickListener(this);
		deviceList.addHeaderView(headerView);
		deviceAdapter = new DeviceListAdapter2(this);
		deviceList.setAdapter(deviceAdapter);
		toggleExpanded();
		eventSpinner = (Spinner) findViewById(R.id.spke224cidevent);
		eventAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.ke224csrecord_event_type));
		eventAdapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		eventSpinner.setAdapter(eventAdapter);
		eventSpinner.setOnItemSelectedListener(this);
		eventSpinner.setSelection(0);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	

	/**
	 * Listener for the inactive spinner.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> view) {

	}

	/**
	 * Listener for the item selection from the spinner.
	 * 
	 * @param view
	 *            View.
	 * @param pos
	 *            Position of selected item.
	 * @param id
	 *            Row id of selected item.
	 */
	@Override
	public void onItemSelected(AdapterView<?> view, View arg1, int pos, long id) {
		// Maps the spinner position to the event bit sent as "eventFilter": position 0 gives 0xff,
		// and positions 1, 2, 3 and 4 give 1, 4, 2 and 8. Any other position leaves the previous
		// value.
		switch (pos) {
		case 0:
			eventFilter = 0xff;
			break;
		case 1:
			eventFilter = 1;
			break;
		case 2:
			eventFilter = 4;
			break;
		case 3:
			eventFilter = 2;
			break;
		case 4:
			eventFilter = 8;
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
