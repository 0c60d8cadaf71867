/*
 * Main tabbed screen that puts a ViewPager of fragments under radio-button tabs. initTabs and
 * initFragments both check the user info, so that tab positions and pager pages line up.
 * onPageSelected checks the matching tab when the user swipes. A broadcast and each onResume post
 * REFRESH_TAB to refreshHandler, which reloads the device list only while page 0 is showing. Back
 * must be pressed twice within two seconds to close, and the menu item shuts down the player core
 * on a background thread before finishing.
 */
package com.lorrera.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Player.Core.PlayerCore;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cUserInfo;
import com.lorrera.home.fragment.DeviceListFragment;
import com.lorrera.home.fragment.EventHostFragment;
import com.lorrera.home.fragment.MoreFragment;
import com.lorrera.view.adapter.FragmentsPagerAdapter;
import com.gardeRio.AKe224cApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MainAKe224cStyle extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {

	protected static final int REFRESH_TAB = 0;
	private static final String homeClassName = AKe224cHome.class.getName();
	private AKe224cApplication appInstance;
	/**
	 * The four candidate tab buttons in screen order; initTabs removes some before binding the
	 * rest.
	 */
	private int[] tabIds = { R.id.ke224cidtitle_style2, R.id.ke224cidtitle_style3, 
			R.id.ke224cidtitle_style4, R.id.ke224cidtitle_style5};
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<RadioButton> tabButtons = new ArrayList<RadioButton>();
	private PagerAdapter pagerAdapter;
	private ViewPager viewPager;
    private UpdateReceiver updateReceiver; 
	public boolean tabsLocked = false;
	/**
	 * Static reference to the last created instance, set in onCreate.
	 */
	public static Context activityContext;
	/**
	 * The page last chosen by a tab (swipes do not set it); the device list refresh asks the
	 * pager for its current page instead.
	 */
	public static int currentPage = 0;
	
    /**
     * Each bound button gets one with its position, so a click selects the pager page at that
     * position.
     */
    private class PageTabClickListener implements View.OnClickListener {
        private int pageIndex;
        
        public PageTabClickListener(int index) {
			pageIndex = index;
		}

		@Override
        public void onClick(View v) {
			selectPage(pageIndex);
		}
    }

    /**
     * Registered in onCreate for one action; each matching broadcast posts a device-list refresh
     * to the main thread.
     */
    public class UpdateReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {
        	refreshHandler.sendEmptyMessage(REFRESH_TAB);
        }  
    } 
    
	/**
	 * In local mode, or with no user, the third button (events) is hidden and dropped from
	 * tabButtons; the second button has no page built for it and is dropped always. Buttons are
	 * bound by their position in tabButtons, so each selects the pager page at the same position.
	 */
	private void initTabs() {
		Ke224cUserInfo userInfo = appInstance.getUserInfo();
		for (int i = 0; i < tabIds.length; i ++) {
			tabButtons.add((RadioButton)findViewById(tabIds[i]));
		}
		// Index 2 is removed before index 1 so that index 2 still means the third button;
		// reversing the order would drop the fourth button instead. Online this leaves buttons 1,
		// 3 and 4 as positions 0, 1 and 2, and local mode leaves buttons 1 and 4.
		if((userInfo == null || userInfo.isLocalMode()) && tabButtons.size() > 2){
			tabButtons.get(2).setVisibility(View.GONE);
			tabButtons.remove(2);
		}
		tabButtons.get(1).setVisibility(View.GONE);
		tabButtons.remove(1);
		for (int i = 0; i < tabButtons.size(); i ++) {
			tabButtons.get(i).setOnClickListener(new PageTabClickListener(i));
		}
	}
	
	/**
	 * Page order matches tabButtons: the device list first, the event page only when a user exists
	 * and is not in local mode, and the more page last.
	 */
	private void initFragments() {
		Fragment fragment = new DeviceListFragment();
		fragments.add(fragment);
		fragment = new EventHostFragment();
		Ke224cUserInfo userInfo = appInstance.getUserInfo();
		if(userInfo != null && !userInfo.isLocalMode()){
			fragments.add(fragment);
		}		
		fragment = new MoreFragment();
		fragments.add(fragment);
	}

	private void initViewPager() {
		viewPager = (ViewPager)findViewById(R.id.ke224cidpager);
		// The adapter gets the fragments list, which must already be filled, so initFragments runs
		// before initViewPager.
		pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * The only place that sets currentPage; swipes leave it unchanged.
	 */
	public void selectPage(int pageToSelect) {
		viewPager.setCurrentItem(pageToSelect);
		currentPage = pageToSelect;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lmain_style);
        appInstance = (AKe224cApplication) getApplicationContext();
    	activityContext = this;
    	AKe224cThemes.currentActivity = this;
    	initTabs();
        initFragments();
    	updateReceiver = new UpdateReceiver();         
        IntentFilter intentFilter = new IntentFilter(); 
        intentFilter.addAction("android.intent.action.MY_RECEIVER");
        registerReceiver(updateReceiver, intentFilter);
    	// The flag is looked up by reflection so that, where the field is missing, the lookup
    	// fails quietly and no flag is added.
    	try {
    		Class<?> cls = WindowManager.LayoutParams.class;
    		Field f = cls.getField("FLAG_NEEDS_MENU_KEY");
    		int k = f.getInt(null);
			getWindow().addFlags(k);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
        initViewPager();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.id.canvas_state_idke224cid, Menu.NONE, this.getString(R.string.ke224csleft));  
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
		unregisterReceiver(updateReceiver); 
		super.onDestroy();
	};

	long backPressTime = 0;
	long lastTapTime = 0;
	
	/**
	 * Two-step exit: the first press records the time, shows a toast and schedules a reset 2000 ms
	 * later. A second press at 1500 ms finishes the activity. After the reset has run, a late
	 * press counts as a first press again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(backPressTime == 0) {
				backPressTime = System.currentTimeMillis();
				refreshHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						backPressTime = 0;
					}
				}, 2000);
				Ke224cShow.fke224ctoast(this, R.string.confirm_ke224csexit);
				return true;
			}else {
				// Reached only if the scheduled reset has not yet run; it clears the time without
				// exiting.
				if(System.currentTimeMillis() - backPressTime > 2000){
					backPressTime = 0;
					return true;
				}else {
					backPressTime = 0;
					finish();
					return true;
				}
			}
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case R.id.canvas_state_idke224cid: 
	        	// Player cleanup runs on a new thread, in order: clear the play nodes, stop all,
	        	// shut down, release. finish() is called without waiting for it.
	        	new Thread(){
	        		@Override
	        		public void run(){
	        			PlayerCore playerCore = appInstance.getPlayerCore();
	        			appInstance.getPlayNodes().clear();
	        			playerCore.stopAll();        			
	        			playerCore.shutdown();
	        			appInstance.releasePlayerCore();
	        		}
	        	}.start();
	        	finish();
	            break;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position indexes tabButtons directly, because buttons were bound in the same order
		// as the pages.
		tabButtons.get(position).setChecked(true);
	}
	
	@SuppressLint("HandlerLeak")
	public Handler refreshHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_TAB:
				if(fragments == null){
					break;
				}
				if(fragments.size() == 0){
					break;
				}
				// Checks the pager's current item rather than currentPage, so a swipe to page 0
				// also allows the reload. Index 0 is always the DeviceListFragment added first in
				// initFragments.
				if(viewPager.getCurrentItem() == 0){
					DeviceListFragment deviceFragment = (DeviceListFragment)fragments.get(0);
					deviceFragment.loadDevices();
				}
				break;
			}
		}			
	};
	
	@Override
	protected void onResume() {
		// Posting on each resume reloads the device list whenever the screen comes back while page
		// 0 is showing.
		refreshHandler.sendEmptyMessage(REFRESH_TAB);
		super.onResume();
	}

	/**
	 * During a drag, the pager's parents are told not to intercept touches; up or cancel allows it
	 * again. It returns false so the pager still handles the event itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_MOVE:
			viewPager.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			viewPager.requestDisallowInterceptTouchEvent(false);
			break;
		}
		return false;
	}
}
