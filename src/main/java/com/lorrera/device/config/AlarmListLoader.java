/*
 * Loads the alarm list from the cloud service and turns it into local message entries. queryAlarms
 * shows a loading dialog and sends the query, and the reply arrives in the handlers class. On
 * status 200 that class calls handleAlarms, then notifies the page listener and closes the dialog
 * whatever the result. handleAlarms builds one entry per alarm, named after the matching play
 * node, and copies each entry's saved flag from the alarm file by alarm id. It then rewrites that
 * file and hands the list to the application. Along the way fetchSmallImages asks for thumbnail
 * URLs, writes them into the same entry objects and fires the load callback.
 */
package com.lorrera.device.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Player.web.response.AlarmInfo;
import com.Player.web.response.CloudFiles;
import com.Player.web.response.ResponseBatchQueryFileUrl;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cMessageInfo;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.home.fragment.EventHostFragment;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

public class AlarmListLoader {
	public static String alarmFilePath = "AlarmKe224cList.xml";
	private AKe224cApplication app;
	private ArrayList<Ke224cMessageInfo> alarmList;
	LoadingDialog loadingDialog;
	EventHostFragment.CountsCallback pageListener;
	/**
	 * Sent to the page listener after each reply; handleAlarms resets any positive value to 0, and
	 * nothing shown raises it.
	 */
	int pageIndex = 0;
	Context context;
	LoadCallback loadCallback;

	public static interface LoadCallback {
		void onLoaded();
	}

	public AlarmListLoader(Context context, EventHostFragment.CountsCallback listener,
			LoadCallback callback) {
		app = (AKe224cApplication) context.getApplicationContext();
		pageListener = listener;
		loadCallback = callback;
		// Every constructor call overwrites this static path, so all instances share the last
		// package's file (in the app's own data directory, wherever the system puts it).
		alarmFilePath = context.getApplicationInfo().dataDir
				+ "//AlarmList.xml";
		this.context = context;
	}

	@SuppressLint("HandlerLeak")
	public void queryAlarms() {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		// A new list is made for each query, and handleAlarms clears it again before filling it.
		alarmList = new ArrayList<Ke224cMessageInfo>();
		WebSocketClient client = WebSocketClient.getInstance();
		handlers dlg = new handlers();

		client.queryAlarmList(dlg);
	}

	class handlers extends Handler {

		@Override
		public void handleMessage(Message msg) {
			ResponseQueryAlarm response = (ResponseQueryAlarm) msg.obj;
			if ((response != null) && (response.h != null)) {
				// Any other status, or a missing response or header, skips handleAlarms, but the
				// listener and dialog steps below still run.
				if (response.h.e == 200) {
					handleAlarms(response);
				}
			}

			if (pageListener != null) {
				pageListener.onCountsChanged(0, pageIndex);
			}
			loadingDialog.dismiss();
			super.handleMessage(msg);
		}

	}

	/**
	 * Entries are added only when the application has a play-node list; with none, the list stays
	 * empty and the empty-data toast is shown.
	 */
	void handleAlarms(ResponseQueryAlarm response) {
		alarmList.clear();
		AlarmInfo[] infos = response.b.alarms;
		if (infos != null) {
			for (int i = 0; i < infos.length; i++) {
				AlarmInfo info = infos[i];
				Ke224cMessageInfo msg = new Ke224cMessageInfo(context, infos[i]);
				List<Ke224cPlayNode> nodes = app.getPlayNodes();
				if (nodes != null) {
					for (int j = 0; j < nodes.size(); j++) {
						Ke224cPlayNode node = nodes.get(j);
						// Nodes with an empty device id can never match. For example, with nodes
						// "" and "d1" and alarm dev_id "d1", the second node's name is used, and
						// the break keeps the first match.
						if (TextUtils.isEmpty(node.node.sDevId)) {
							// do nothing
						} else {
							if (node.node.sDevId.equals(info.dev_id)) {
								msg.setfke224cname(node.fke224cgetName());
								break;
							}
						}

					}
					// The image id is copied so fetchSmallImages can match returned files to
					// entries.
					msg.setfke224clink_img_id(infos[i].link_img_id);

					alarmList.add(msg);
				}
			}
			if (alarmList.size() > 0 && infos.length > 0) {
				List<String> imageIds = new ArrayList<String>();
				for (AlarmInfo item : infos) {
					// Only alarms with file_source_type 1 and a non-empty image id ask for a
					// thumbnail.
					if (item.file_source_type == 1
							&& (!TextUtils.isEmpty(item.link_img_id))) {
						imageIds.add(item.link_img_id);
					}
				}
				// The thumbnail URLs come back through a Handler message and are written into
				// these same entry objects, which the application may already hold by then.
				fetchSmallImages(imageIds, alarmList);
			}
		}

		List<Ke224cMessageInfo> msges = ConfigFileUtils
				.loadMessages(alarmFilePath);
		// Each saved entry gives its flag to the first loaded entry with the same alarm id; saved
		// entries with no match are dropped when the file is rewritten.
		for (int i = 0; i < msges.size(); i++) {
			Ke224cMessageInfo item = msges.get(i);
			for (int j = 0; j < alarmList.size(); j++) {
				Ke224cMessageInfo item1 = alarmList.get(j);
				if (item.getfke224calarmId().equals(item1.getfke224calarmId())) {
					item1.setfke224c(item.isfke224c());
					break;
				}
			}
		}
		if (pageIndex > 0) {
			pageIndex = 0;
		}

		// The file is rewritten even when the list is empty.
		ConfigFileWriter.saveMessages(alarmFilePath, alarmList);
		if (alarmList.size() > 0) {
			app.setPendingMessages(alarmList);
		} else {
			Ke224cShow.fke224ctoast(context, R.string.nodataerroke224cs);
		}
	}

	@SuppressLint("HandlerLeak")
	public void fetchSmallImages(List<String> imageIds,
			final List<Ke224cMessageInfo> alarms) {
		if (imageIds.size() > 0) {
			WebSocketClient client = WebSocketClient.getInstance();
			client.batchQueryFileUrl(imageIds.toArray(new String[] {}), 0, 1, "",
					new Handler() {

						@Override
						public void handleMessage(Message msg) {
							ResponseBatchQueryFileUrl response = (ResponseBatchQueryFileUrl) msg.obj;
							if (response != null && response.h != null
									&& response.h.e == 200) {
								CloudFiles[] files = response.b.file_list;
								for (CloudFiles item : files) {
									for (Ke224cMessageInfo item1 : alarms) {
										if (item1.getfke224clink_img_id().equals(
												item.file_id)) {
											item1.setfke224calarm_small_image(item.url);
										}
									}
								}
								if (loadCallback != null) {
									loadCallback.onLoaded();
								}
							}
						}

					});
		}
	}
}
