/*
 * Hosts the main screen's pages as fragments in one content area, with a drawer list that picks
 * between them. onCreate builds the pages, reusing any restored ones, and the menu; onPostCreate
 * then shows either the page an alarm intent asks for or the device list. showPage is the single
 * route for switching: it replaces the content fragment, records currentPage and checks the
 * matching menu row. Play requests from the device list, alarm intents and picker results all end
 * in playNode or playAllItemNode, which switch to the live page before handing it nodes.
 */
package com.lorrera.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.BaseActivity;
import com.Player.Source.TDateTime;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cOnClickItemToAddListener;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cUserInfo;
import com.lorrera.data.Ke224cVideoListResult;
import com.lorrera.home.fragment.AlarmSetFragment;
import com.lorrera.home.fragment.DeviceListFragment;
import com.lorrera.home.fragment.EventHostFragment;
import com.lorrera.home.fragment.FindSuperPasswordFragment;
import com.lorrera.home.fragment.HelpCenterFragment;
import com.lorrera.home.fragment.LivePlayFragment;
import com.lorrera.home.fragment.MediaListFragment;
import com.lorrera.home.fragment.MoreFragment;
import com.lorrera.home.fragment.PlaybackFragment;
import com.lorrera.home.fragment.RecordSearchFragment;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen of theme 0: a drawer whose menu switches the one content area between the pages
 * (device list, live view, playback, local media, events, more, help center, super password,
 * record search, arming times).
 * Selections made in AddAKe224cToPlayBack and the QR scan of the super-password page come back
 * here through onActivityResult and are handed to the page they belong to.
 */
public class AKe224cHome extends BaseActivity implements Ke224cOnClickItemToAddListener,
		AdapterView.OnItemClickListener {

	/**
	 * Page numbers index the pages array. PAGE_MENU has no fragment and only means "open the
	 * drawer", so pages[0] stays null. PAGE_COUNT must be one past the highest page, or showPage
	 * rejects that page and initPages skips it.
	 */
	public static final int PAGE_MENU = 0;
	public static final int PAGE_DEVICES = 1;
	public static final int PAGE_LIVE = 2;
	public static final int PAGE_PLAYBACK = 3;
	public static final int PAGE_MEDIA = 4;
	public static final int PAGE_EVENTS = 5;
	public static final int PAGE_MORE = 6;
	public static final int PAGE_HELP = 7;
	public static final int PAGE_SUPER_PASSWORD = 8;
	public static final int PAGE_RECORD_SEARCH = 9;
	public static final int PAGE_ALARM_TIMES = 10;
	private static final int PAGE_COUNT = 11;

	/** Request codes of AddAKe224cToPlayBack: live list, one live node, playback by time. */
	public static final int REQUEST_LIVE_LIST = 1;
	public static final int REQUEST_LIVE_NODE = 2;
	public static final int REQUEST_PLAYBACK = 3;

	/**
	 * Fragment tags are PAGE_TAG plus the page number, e.g. "homePage2" for the live page.
	 * initPages looks up restored fragments by the same tag, so the two must match.
	 */
	private static final String PAGE_TAG = "homePage";

	/** The running main screen, null once it is destroyed. */
	public static Context homeContext;
	/**
	 * When true the device list's menu button goes through showPage(PAGE_MENU) instead of
	 * opening the drawer itself.
	 */
	public static boolean showMenuAsPage = false;
	/**
	 * False while this screen is paused: the play layouts then show a failed window as
	 * connecting instead of its error.
	 */
	public static boolean resumeFlag = true;

	private AKe224cApplication app;
	private DrawerLayout drawerLayout;
	private ListView menuList;
	/**
	 * Indexed by page number and filled in initPages before any showPage call.
	 */
	private final Fragment[] pages = new Fragment[PAGE_COUNT];
	/** Page number of each menu row (events is left out in local mode). */
	private final List<Integer> menuPages = new ArrayList<>();
	/**
	 * Is -1 until the first showPage, so the first call always runs a transaction.
	 */
	private int currentPage = -1;
	/**
	 * Time in ms of the first back press, 0 when none is pending.
	 */
	private long backPressTime = 0;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_home);
		app = (AKe224cApplication) getApplicationContext();
		// Set before the pages are built, so other screens can reach this instance as soon as it
		// exists.
		homeContext = this;
		AKe224cThemes.currentActivity = this;

		drawerLayout = (DrawerLayout) findViewById(R.id.homeke224ciddrawer);
		menuList = (ListView) findViewById(R.id.homeke224cidmenu);
		// initPages must run before initMenu and before onPostCreate calls showPage, since both
		// read the pages array.
		initPages();
		initMenu();
	}

	/**
	 * The first page is shown once start-up is complete (after onStart), so the page's views
	 * exist when an alarm node is played at once.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// If the intent carries an alarm node or the alarm-calling flag, that choice picks the
		// first page; otherwise the device list is shown.
		if (!handleAlarmIntent(getIntent())) {
			showPage(PAGE_DEVICES);
		}
	}

	/**
	 * A page restored by the fragment manager is reused, the others are made new. Every page
	 * gets the drawer, so its menu button opens it.
	 */
	private void initPages() {
		FragmentManager fm = getSupportFragmentManager();
		// The loop starts at PAGE_DEVICES because PAGE_MENU has no fragment. After recreation the
		// fragment manager has restored the pages that were added, so findFragmentByTag returns
		// them and the same instances are kept; pages never shown come back null.
		for (int i = PAGE_DEVICES; i < PAGE_COUNT; i++) {
			pages[i] = fm.findFragmentByTag(PAGE_TAG + i);
		}
		// The instanceof test also covers null: a missing or differently typed fragment is
		// replaced by a new one.
		DeviceListFragment deviceList = pages[PAGE_DEVICES] instanceof DeviceListFragment
				? (DeviceListFragment) pages[PAGE_DEVICES] : new DeviceListFragment();
		deviceList.setDrawerLayout(drawerLayout);
		// Device-list taps are handed to the live page through playItemNode/playAllItemNode.
		deviceList.setItemClickListener(this);
		pages[PAGE_DEVICES] = deviceList;

		LivePlayFragment live = pages[PAGE_LIVE] instanceof LivePlayFragment
				? (LivePlayFragment) pages[PAGE_LIVE] : new LivePlayFragment();
		live.setDrawerLayout(drawerLayout);
		pages[PAGE_LIVE] = live;

		PlaybackFragment playback = pages[PAGE_PLAYBACK] instanceof PlaybackFragment
				? (PlaybackFragment) pages[PAGE_PLAYBACK] : new PlaybackFragment();
		playback.setDrawerLayout(drawerLayout);
		pages[PAGE_PLAYBACK] = playback;

		MediaListFragment media = pages[PAGE_MEDIA] instanceof MediaListFragment
				? (MediaListFragment) pages[PAGE_MEDIA] : new MediaListFragment();
		media.setDrawerLayout(drawerLayout);
		pages[PAGE_MEDIA] = media;

		EventHostFragment events = pages[PAGE_EVENTS] instanceof EventHostFragment
				? (EventHostFragment) pages[PAGE_EVENTS] : new EventHostFragment();
		events.setDrawerLayout(drawerLayout);
		pages[PAGE_EVENTS] = events;

		MoreFragment more = pages[PAGE_MORE] instanceof MoreFragment
				? (MoreFragment) pages[PAGE_MORE] : new MoreFragment();
		more.setDrawerLayout(drawerLayout);
		pages[PAGE_MORE] = more;

		HelpCenterFragment help = pages[PAGE_HELP] instanceof HelpCenterFragment
				? (HelpCenterFragment) pages[PAGE_HELP] : new HelpCenterFragment();
		help.setDrawerLayout(drawerLayout);
		pages[PAGE_HELP] = help;

		FindSuperPasswordFragment superPassword = pages[PAGE_SUPER_PASSWORD] instanceof FindSuperPasswordFragment
				? (FindSuperPasswordFragment) pages[PAGE_SUPER_PASSWORD] : new FindSuperPasswordFragment();
		superPassword.setDrawerLayout(drawerLayout);
		pages[PAGE_SUPER_PASSWORD] = superPassword;

		if (!(pages[PAGE_RECORD_SEARCH] instanceof RecordSearchFragment)) {
			pages[PAGE_RECORD_SEARCH] = new RecordSearchFragment();
		}
		if (!(pages[PAGE_ALARM_TIMES] instanceof AlarmSetFragment)) {
			pages[PAGE_ALARM_TIMES] = new AlarmSetFragment();
		}
	}

	/**
	 * One row per page. A local login has no cloud account, so the events page (cloud alarms)
	 * is left out, as the theme-1 screen does.
	 */
	private void initMenu() {
		Ke224cUserInfo userInfo = app.getUserInfo();
		// A null user info counts as not local, so the events row is shown.
		boolean localMode = userInfo != null && userInfo.isLocalMode();
		// Titles are in page order from PAGE_DEVICES, so titles[i] belongs to page PAGE_DEVICES +
		// i. A new page needs its title at the matching index.
		int[] titles = {R.string.home_ke224csmenu_devices, R.string.main_ke224cscategory_live,
				R.string.home_ke224csmenu_playback, R.string.home_ke224csmenu_media,
				R.string.home_ke224csmenu_events, R.string.home_ke224csmenu_more,
				R.string.home_ke224csmenu_help, R.string.home_ke224csmenu_super_password,
				R.string.home_ke224csmenu_record_search, R.string.home_ke224csmenu_alarm_times};
		List<String> items = new ArrayList<>();
		for (int i = 0; i < titles.length; i++) {
			int page = PAGE_DEVICES + i;
			// Skipping the events row shifts the later rows. For example, in local mode row 4 is
			// PAGE_MORE (6), and menuPages keeps that mapping.
			if (localMode && page == PAGE_EVENTS) {
				continue;
			}
			menuPages.add(page);
			items.add(getString(titles[i]));
		}
		menuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
		menuList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is a row index, not a page number. It is mapped through menuPages because rows
		// and pages differ when the events row is missing.
		showPage(menuPages.get(position));
	}

	/**
	 * PAGE_MENU opens the drawer; any other page replaces the content area (the page left gets
	 * its pause/stop/destroy, which is where the play pages stop their video) and closes the
	 * drawer. The transaction runs at once, so the page's views exist when this returns.
	 */
	public void showPage(int page) {
		if (page == PAGE_MENU) {
			drawerLayout.openDrawer(GravityCompat.START);
			return;
		}
		if (page < PAGE_DEVICES || page >= PAGE_COUNT) {
			return;
		}
		Fragment fragment = pages[page];
		// A repeat request for the page already shown runs no transaction, unless that fragment is
		// no longer added.
		if (page != currentPage || !fragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			// commitAllowingStateLoss lets the switch go through even after state has been saved,
			// e.g. when called from onActivityResult or onNewIntent; a switch made then may be
			// missing from the saved state.
			fm.beginTransaction().replace(R.id.homeke224cidcontent, fragment, PAGE_TAG + page)
					.commitAllowingStateLoss();
			fm.executePendingTransactions();
			currentPage = page;
		}
		// A page without a row, such as events in local mode, leaves the checked row unchanged.
		int row = menuPages.indexOf(page);
		if (row >= 0) {
			menuList.setItemChecked(row, true);
		}
		drawerLayout.closeDrawers();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public LivePlayFragment getLivePlayFragment() {
		return (LivePlayFragment) pages[PAGE_LIVE];
	}

	public PlaybackFragment getPlaybackFragment() {
		return (PlaybackFragment) pages[PAGE_PLAYBACK];
	}

	/**
	 * Opens the live page and plays the node in its selected window (AlarmEventAdapter,
	 * AKe224cLive, the device list and the alarm screen come here).
	 */
	public void playNode(Ke224cPlayNode node) {
		if (node == null) {
			return;
		}
		// The live page is shown first; because showPage runs the transaction at once, the
		// fragment's views exist before addNode and the play calls use them.
		showPage(PAGE_LIVE);
		LivePlayFragment live = getLivePlayFragment();
		// The node is added at the live page's current stream type, then selected, then played, in
		// that order, so the play uses this node.
		live.addNode(node, live.streamType);
		live.setCurrentNode(node);
		live.playCurrentNode();
	}

	@Override
	public void playItemNode(Ke224cPlayNode node) {
		playNode(node);
	}

	/** A device's cameras, picked from its row in the device list, fill the live grid. */
	@Override
	public void playAllItemNode(List<Ke224cPlayNode> nodes, String dwNodeId) {
		if (nodes == null || nodes.isEmpty()) {
			return;
		}
		showPage(PAGE_LIVE);
		LivePlayFragment live = getLivePlayFragment();
		// Replaces the live page's node list with these cameras at its current stream type, then
		// plays the whole list.
		live.setNodeList(nodes, live.streamType);
		live.playNodeList();
	}

	/**
	 * "alarmNode" (from ShowKe224cAlarm with "isAlarmCalling", or from AKe224cLive) opens the
	 * live page playing that camera. Returns whether a page was shown.
	 */
	private boolean handleAlarmIntent(Intent intent) {
		if (intent == null) {
			return false;
		}
		// A node whose inner node is null is treated as absent. In that case an alarm call only
		// opens the live page.
		Ke224cPlayNode alarmNode = (Ke224cPlayNode) intent.getSerializableExtra("alarmNode");
		boolean alarmCalling = intent.getBooleanExtra("isAlarmCalling", false);
		if (alarmNode != null && alarmNode.node != null) {
			playNode(alarmNode);
			return true;
		}
		if (alarmCalling) {
			showPage(PAGE_LIVE);
			return true;
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this alarm intent rather than the one that
		// started the activity.
		setIntent(intent);
		// Unlike onPostCreate, an intent with no alarm data leaves the current page as it is.
		handleAlarmIntent(intent);
	}

	/**
	 * Results of AddAKe224cToPlayBack: 1 "playList" (live grid), 2 "playNode" (one camera into
	 * the selected live window), 3 "playNode" (one node or a list) with "startDateTime",
	 * "endTDateTime", "tmpStreamType" and "vedioList" (playback). A QR scan started by the
	 * super-password page goes to its handleScanResult.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scan is handled before resultCode is checked. A scan with no contents, such as a
		// cancelled one, changes nothing.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (scan != null && scan.getContents() != null) {
				// The page is shown first so its views exist when handleScanResult runs.
				showPage(PAGE_SUPER_PASSWORD);
				((FindSuperPasswordFragment) pages[PAGE_SUPER_PASSWORD]).handleScanResult(scan.getContents());
			}
			return;
		}
		// Picker results are used only with RESULT_OK and data; a cancelled pick changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
			case REQUEST_LIVE_LIST: {
				List<Ke224cPlayNode> playList = (List<Ke224cPlayNode>) data.getSerializableExtra("playList");
				if (playList != null && !playList.isEmpty()) {
					// Passes null as the device id because the list comes from the picker, not
					// from a device row.
					playAllItemNode(playList, null);
				}
				break;
			}
			case REQUEST_LIVE_NODE: {
				Object node = data.getSerializableExtra("playNode");
				if (node instanceof Ke224cPlayNode) {
					playNode((Ke224cPlayNode) node);
				}
				break;
			}
			// playNode is either one node or a list. The video-list extra must then be one
			// Ke224cVideoListResult or a list of them, because the casts below assume that
			// pairing. Missing times arrive as null, and a missing stream type as 0.
			case REQUEST_PLAYBACK: {
				Object node = data.getSerializableExtra("playNode");
				TDateTime start = (TDateTime) data.getSerializableExtra("startDateTime");
				TDateTime end = (TDateTime) data.getSerializableExtra("endTDateTime");
				int streamType = data.getIntExtra("tmpStreamType", 0);
				Object videoList = data.getSerializableExtra("vedioList");
				showPage(PAGE_PLAYBACK);
				PlaybackFragment playback = getPlaybackFragment();
				if (node instanceof Ke224cPlayNode) {
					playback.addNode((Ke224cPlayNode) node);
					playback.playNodeByTime(start, end, streamType, (Ke224cVideoListResult) videoList);
				} else if (node instanceof List) {
					playback.setNodes((List<Ke224cPlayNode>) node);
					playback.playNodesByTime(start, end, streamType, (List<Ke224cVideoListResult>) videoList);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		resumeFlag = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		resumeFlag = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears homeContext only while it still points here, so a newer main screen created
		// before this one is destroyed keeps its reference.
		if (homeContext == this) {
			homeContext = null;
		}
		super.onDestroy();
	}

	/**
	 * Back closes an open drawer. Otherwise it must be pressed twice within 2000 ms to leave,
	 * as on the theme-1 screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawers();
			return true;
		}
		long now = System.currentTimeMillis();
		// Example: a press at t=10000 stores 10000. A second press at 11500 is 1500 ms later and
		// finishes the activity. A press at 12500 instead finds the value already cleared by the
		// delayed reset and starts over.
		if (backPressTime != 0 && now - backPressTime <= 2000) {
			backPressTime = 0;
			finish();
			return true;
		}
		backPressTime = now;
		// Each first press posts its own reset on the main thread, the same thread onKeyDown runs
		// on.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				backPressTime = 0;
			}
		}, 2000);
		Ke224cShow.fke224ctoast(this, R.string.confirm_ke224csexit);
		return true;
	}
}
