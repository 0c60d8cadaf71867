/*
 * Turns a list of play nodes into pages of recorded-video windows and keeps their playback, status
 * text and seek bar in step. One of the fke224ciniteData overloads builds the window arrays and
 * pages and gives windows their record range; play then starts a window and the state poller,
 * whose thread reads each shown window's state, applies the reconnect rules and posts the state to
 * fke224chandler, which updates the window, the seek bar and the state listener on the UI thread.
 * The window, flow-state and reconnect-time arrays are replaced together under fke224cstateLock. A
 * page rebuild uses the pixel size that setfke224cisLand measures on the next pre-draw, and page
 * changes, the windows-per-page count, double taps and the delayed stop decide which windows play.
 */
package com.lorrera.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.Player.Source.TDateTime;
import com.lorrera.cctv.lite.R;
import com.lorrera.device.AddAKe224cToPlayBack;
import com.lorrera.device.config.Ke224cSeekTimeBar;
import com.lorrera.device.config.NetworkStatus;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.fragment.PlaybackFragment;
import com.lorrera.user.data.Ke224cCanvasInfo;
import com.lorrera.view.adapter.PlayViewPagerAdapter;
import com.lorrera.view.widget.custom.Ke224cCustomViewPager;

import java.util.List;

/**
 * Playback twin of Ke224cPlayLayout: a ViewPager of video windows that play the devices'
 * recordings of a time range instead of live video. Every window lives in one flat array, page p
 * holds indexes p*onePageNums up to (p+1)*onePageNums-1, and only the windows on the shown page
 * are kept playing. A background thread polls each window's state, drives the status text, the
 * seek bar of the selected window and the automatic reconnects.
 */
@SuppressLint("HandlerLeak")
public class Ke224cPlayBackLayout extends Ke224cCustomViewPager implements Runnable
{
	/**
	 * The list as given; window i is given node i, and null entries leave their window empty.
	 */
	List<Ke224cPlayNode> fke224cnodeList;
	private Context fke224ccon;
	TextView fke224ctvTitle;
	Ke224cStateChangeListener fke224cstateChangeListener;
	PlaybackFragment fke224cfgPlayBack;
	Ke224cSeekTimeBar fke224cseekBar;
	/**
	 * Page count, always (fke224ctotal - 1) / fke224conePageNums + 1; 10 nodes at 4 per page give
	 * 9 / 4 + 1 = 3 pages.
	 */
	int fke224cpageNums = 0;
	/**
	 * The page in view; isOnCurrentPage, the poller's range and the selection after a page change
	 * all follow it.
	 */
	int fke224ccurrentPage;
	public RelativeLayout[] fke224ccontentViews;
	public Ke224cVideoCanvas[] fke224ccanvas = new Ke224cVideoCanvas[0];
	/**
	 * Per window, what the layout last asked for, as opposed to what the player reports: STOP
	 * after a user stop, CONNECTTING after a play or restart, RECONNECT after the delayed stop, or
	 * a final error code; reconnect reads it to decide whether to retry.
	 */
	int[] fke224ciPlayFlowState;
	/**
	 * Per window, the time in milliseconds of the first failure seen since the last PLAYING, or 0
	 * when no failure is being timed.
	 */
	long[] fke224creconnectTime;
	/** Guards the canvas, flow-state and timer arrays shared with the state poller thread. */
	private final Object fke224cstateLock = new Object();
	/**
	 * Loop flag of the poller thread; stopDelayed(true, ...) clears it to end the loop.
	 */
	private boolean fke224cisRun = false;
	/**
	 * Index of the selected window in the flat array, not within its page.
	 */
	public int fke224cindex = 0;
	/**
	 * Taps counted towards a double tap, together with the time of the first one in fke224cfTime.
	 */
	private int fke224ccount = 0;
	private long fke224cfTime = 0;
	public int fke224conePageNums = 4;
	/**
	 * The windows-per-page count that a second double tap brings back from single view.
	 */
	private int fke224cpreOnePageNums = 1;
	public boolean fke224cisSinglePlayView = false;
	public boolean fke224cisLand = false;
	/**
	 * Pixel size of the whole pager, set in the pre-draw listener; canvas divides it into cells,
	 * so until it is measured every cell has size 0.
	 */
	int fke224cplayWidth = 0;
	int fke224cplayHight = 0;
	public int fke224ctotal = 0;
	public boolean fke224cfragmentIsStop = false;
	private boolean fke224cisScreenScale;
	private float fke224cvoldDist;
	int fke224cmode = -1;
	/**
	 * Created with the view, so StopRunable runs on the thread that built it, normally the UI
	 * thread.
	 */
	public Handler fke224cstopHandler = new Handler();
	StopRunable fke224cstopRunble = new StopRunable();
	/**
	 * Clears the double-tap counter by running this layout's run after 200 ms.
	 */
	public Handler fke224cclickHandler = new Handler();
	PlayViewPagerAdapter fke224cplayViewPagerAdapter;

	/**
	 * States 0 to 4 are compared with what a window's fke224cgetState returns; 12 is only ever
	 * written into the flow-state array.
	 */
	public static final byte fke224cREADY = 0;
	public static final byte fke224cCONNECTTING = 1;
	public static final byte fke224cPLAYING = 2;
	public static final byte fke224cCONNECTTING_FAIL = 3;
	public static final byte fke224cSTOP = 4;
	public static final byte fke224cRECONNECT = 12;
	/** Codes after which a window is not reconnected: user, password, no record, not supported. */
	private static final int[] fke224cFINAL_ERRORS = { -101, -102, -139, -144 };

	/**
	 * Runs on the UI thread. what 0 carries a polled window state, with arg1 as the window index,
	 * arg2 as the state and obj as the resume flag.
	 */
	Handler fke224chandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Drops messages for indexes beyond the current array, which can be left in the queue
			// after a rebuild shrank the windows.
			if (msg.what != 0 || msg.arg1 >= fke224ccanvas.length)
				return;
			Ke224cVideoCanvas canvas = fke224ccanvas[msg.arg1];
			int state = msg.arg2;
			// The progress indicator stays only while connecting, and the add button shows only on
			// a stopped or ready window so an idle cell can be given a device.
			if (state != fke224cCONNECTTING)
			{
				canvas.fke224csetProgressVisible(false);
				canvas.fke224csetBtnAddVisible(state == fke224cSTOP || state == fke224cREADY);
			}
			// Boolean.FALSE.equals treats a null resume flag as not false; only an explicit false
			// turns a negative error code into the connecting text.
			if (state < 0 && Boolean.FALSE.equals(msg.obj))
				canvas.fke224csetState(showState(fke224cCONNECTTING));
			else if (state == fke224cPLAYING)
				canvas.fke224csetState(showState(state) + " " + canvas.fke224cgetPlayFrameRate());
			else
				canvas.fke224csetState(showState(state));
			// Only the selected window moves the seek bar and reaches the state listener, so the
			// controls always describe that window.
			if (fke224cindex == msg.arg1)
			{
				if (state == fke224cPLAYING && fke224cseekBar != null)
					fke224cseekBar.setCurrentTime(canvas.player.getCurrentTime());
				sendSateMessage(msg.arg1, state);
			}
		}
	};

	public Ke224cPlayBackLayout(Context context)
	{
		super(context);
		fke224ccon = context;
		// The page listener is what stops windows leaving view and restarts prepared ones coming
		// into view.
		setOnPageChangeListener(new ViewOnPageListener());
	}

	public Ke224cPlayBackLayout(Context context, AttributeSet set)
	{
		super(context, set);
		fke224ccon = context;
		setOnPageChangeListener(new ViewOnPageListener());
	}

	// ------------------------------------------------------------------ data

	/**
	 * Sets up one window per node (16 empty windows for an empty list, one per page for a single
	 * node). Nothing plays until a time range is given.
	 */
	public void fke224ciniteData(Activity con, List<Ke224cPlayNode> nodeList, boolean isScreenScale)
	{
		fke224cisScreenScale = isScreenScale;
		fke224ccon = con;
		// A null list ends the activity instead of showing an empty grid.
		if (nodeList == null)
		{
			con.finish();
			return;
		}
		fke224cnodeList = nodeList;
		fke224ctotal = nodeList.size();
		// A single node forces one window per page; an empty list keeps the current count, so at
		// the default 4 the 16 empty windows make (16 - 1) / 4 + 1 = 4 pages.
		if (fke224ctotal == 1)
			fke224conePageNums = 1;
		else if (fke224ctotal == 0)
			fke224ctotal = 16;
		// With 10 nodes at 4 per page this gives 3 pages and 12 windows, the last two with no
		// node.
		fke224cpageNums = (fke224ctotal - 1) / fke224conePageNums + 1;
		fke224ccurrentPage = 0;
		fke224cindex = 0;
		fke224ccontentViews = new RelativeLayout[fke224cpageNums];
		// The three arrays are swapped in one locked step so the poller never indexes a flow-state
		// array of another length than the windows.
		synchronized (fke224cstateLock)
		{
			fke224ccanvas = new Ke224cVideoCanvas[fke224cpageNums * fke224conePageNums];
			fke224ciPlayFlowState = new int[fke224ccanvas.length];
			fke224creconnectTime = new long[fke224ccanvas.length];
		}
		// The windows are filled in after the new array is published; the poller stops its pass at
		// a null entry instead of failing.
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			fke224ccanvas[i] = new Ke224cVideoCanvas(0, 0, fke224ccon, fke224cisScreenScale);
			fke224ccanvas[i].btnAdd.setOnClickListener(new AddOnClick(i));
		}
		for (int i = 0; i < nodeList.size(); i++)
		{
			if (nodeList.get(i) != null)
				fke224ccanvas[i].fke224csetNode(nodeList.get(i));
		}
		// Measures again on the next pre-draw and rebuilds the pages at the real pixel size.
		setfke224cisLand(fke224cisLand);
		// Cancels any pending delayed stop and marks the screen as running; it does not restart
		// the poller, which play does.
		stopDelayed(false, 0);
		// Builds the pages without starting anything, because no window has a record range yet.
		initeViewPagerContents(false);
	}

	/**
	 * Gives the selected window this node's recordings from start to end (stream 0 main, 1 sub)
	 * and points the seek bar at it.
	 */
	public void fke224ciniteData(Ke224cPlayNode node, TDateTime start, TDateTime end, Ke224cSeekTimeBar seekBar, int streamType,
			Ke224cVideoListResult listResult)
	{
		// Before the first list call there are no windows, and the call is ignored.
		if (fke224ccanvas.length == 0)
			return;
		// Only the selected window is changed; the others keep their node and range.
		Ke224cVideoCanvas canvas = fke224ccanvas[fke224cindex];
		canvas.fke224csetNode(node);
		canvas.fke224cPrepare(node.fke224cgetName(), node.fke224cgetDeviceId(), node.fke224cgetfke224croute(), streamType, true);
		canvas.fke224cPrepareRecord(start, end, 0);
		fke224cseekBar = seekBar;
		if (seekBar != null)
		{
			// The date text is built from the raw fields with no zero padding.
			seekBar.setfke224cdate(start.iYear + "-" + start.iMonth + "-" + start.iDay);
			if (listResult != null && listResult.multiData != null)
				seekBar.setTimeArea(listResult.multiData);
			// The seek bar is bound to this window's player for the range; playing still waits for
			// fke224cplayBack or another play call.
			seekBar.setPlayRange(canvas.player, start, end, 0);
		}
	}

	/**
	 * Stops every window on a background thread first; once all have stopped, lays out one window
	 * per node, gives each its node's recordings from start to end and tells the listener (on the
	 * UI thread).
	 */
	public void fke224ciniteData(final List<Ke224cPlayNode> nodeList, final TDateTime start, final TDateTime end,
			final Ke224cSeekTimeBar seekBar, final int streamType, final List<Ke224cVideoListResult> listResults,
			final Ke224cStopLisenter stopLisenter)
	{
		// The Handler is bound to the calling thread's looper, so this must be called on a thread
		// with one (normally the UI thread), and handleMessage runs there after every window has
		// stopped.
		StopAll(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Rebuilds everything from scratch, which resets the selection to 0; fke224ccon
				// must be an Activity here.
				fke224ciniteData((Activity) fke224ccon, nodeList, fke224cisScreenScale);
				// Both bounds matter: a list of 0 nodes still makes 16 windows, and a list can
				// never index past the array.
				for (int i = 0; i < nodeList.size() && i < fke224ccanvas.length; i++)
				{
					Ke224cPlayNode node = nodeList.get(i);
					if (node == null)
						continue;
					fke224ccanvas[i].fke224cPrepare(node.fke224cgetName(), node.fke224cgetDeviceId(),
							node.fke224cgetfke224croute(), streamType, true);
					fke224ccanvas[i].fke224cPrepareRecord(start, end, 0);
				}
				fke224cseekBar = seekBar;
				// The seek bar follows window 0, the selection after the rebuild, with the time
				// areas of the first result.
				if (seekBar != null && fke224ccanvas.length > 0)
				{
					seekBar.setfke224cdate(start.iYear + "-" + start.iMonth + "-" + start.iDay);
					if (listResults != null && listResults.size() > 0 && listResults.get(0) != null
							&& listResults.get(0).multiData != null)
						seekBar.setTimeArea(listResults.get(0).multiData);
					seekBar.setPlayRange(fke224ccanvas[0].player, start, end, 0);
				}
				// Called once the windows are prepared; none of them plays yet.
				if (stopLisenter != null)
					stopLisenter.complete(null);
			}
		});
	}

	// ------------------------------------------------------------------ pages

	private void initeViewPagerContents(boolean isAdd)
	{
		if (fke224ccontentViews == null)
			return;
		// Old windows are removed from their old pages first, since a view can only have one
		// parent before it is added to a new page.
		for (int i = 0; i < fke224ccontentViews.length; i++)
		{
			if (fke224ccontentViews[i] != null)
				fke224ccontentViews[i].removeAllViews();
		}
		// Resizes the arrays to pages times windows per page, keeping existing windows with their
		// states and timers and giving new slots empty windows; switching 10 nodes from 4 to 9 per
		// page grows 12 windows to 18, a smaller size drops the extra windows.
		Ke224cVideoCanvas[] tmpCanvas = new Ke224cVideoCanvas[fke224conePageNums * fke224cpageNums];
		int[] tmpFlowState = new int[tmpCanvas.length];
		long[] tmpReconnectTime = new long[tmpCanvas.length];
		synchronized (fke224cstateLock)
		{
			for (int i = 0; i < tmpCanvas.length; i++)
			{
				if (i < fke224ccanvas.length)
				{
					tmpCanvas[i] = fke224ccanvas[i];
					tmpFlowState[i] = fke224ciPlayFlowState[i];
					tmpReconnectTime[i] = fke224creconnectTime[i];
				} else
				{
					tmpCanvas[i] = new Ke224cVideoCanvas(0, 0, fke224ccon, fke224cisScreenScale);
					tmpCanvas[i].btnAdd.setOnClickListener(new AddOnClick(i));
				}
			}
			fke224ciPlayFlowState = tmpFlowState;
			fke224creconnectTime = tmpReconnectTime;
			fke224ccanvas = tmpCanvas;
		}
		// A new page starts at every multiple of fke224conePageNums and receives the following
		// windows.
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			if (i % fke224conePageNums == 0)
			{
				RelativeLayout page = new RelativeLayout(fke224ccon);
				canvas(page, i / fke224conePageNums, fke224conePageNums);
				page.setOnTouchListener(new ParentViewListener());
				fke224ccontentViews[i / fke224conePageNums] = page;
			}
		}
		// A new adapter each time, since the page array itself was replaced.
		fke224cplayViewPagerAdapter = new PlayViewPagerAdapter(fke224ccontentViews);
		setAdapter(fke224cplayViewPagerAdapter);
		if (fke224ccanvas.length <= fke224cindex)
			fke224cindex = 0;
		// The page is derived from the selection; index 5 at 4 per page shows page 1.
		fke224ccurrentPage = fke224cindex / fke224conePageNums;
		// Only after a count change: windows now off the shown page stop with their picture kept,
		// and prepared windows on it that have a node and whose tempbCleanLastView is not set
		// start playing.
		if (isAdd)
		{
			for (int i = 0; i < fke224ccanvas.length && i < fke224ctotal; i++)
			{
				if (!isOnCurrentPage(i))
				{
					if (fke224ccanvas[i].fke224cisPlayed())
					{
						fke224ccanvas[i].fke224cSetbCleanLastView(false);
						fke224ccanvas[i].fke224cStop();
					}
				} else if (!fke224ccanvas[i].fke224cisPlayed() && fke224ccanvas[i].fke224cisPrepared()
						&& !fke224ccanvas[i].tempbCleanLastView)
				{
					play(i);
				}
			}
		}
		setCurrentItem(fke224ccurrentPage);
	}

	private boolean isOnCurrentPage(int i)
	{
		// Page 1 at 4 per page covers indexes 4 to 7.
		return i >= fke224ccurrentPage * fke224conePageNums && i < (fke224ccurrentPage + 1) * fke224conePageNums;
	}

	/** Lays out one page as a max x max grid with max = (int) sqrt(pageNums). */
	public void canvas(RelativeLayout content, int page, int pageNums)
	{
		// The grid side is the integer square root: 4, 9 and 16 per page give 2, 3 and 4 cells a
		// side.
		int max = Math.max(1, (int) Math.sqrt(pageNums));
		int perWidth = fke224cplayWidth / max;
		int perHeight = fke224cplayHight / max;
		int col = 0;
		int row = 0;
		// Each window's cell is stored in ci relative to the page, which is what getCanvasIndex
		// hit-tests against.
		for (int i = page * pageNums; i < page * pageNums + pageNums && i < fke224ccanvas.length; i++)
		{
			Ke224cVideoCanvas canvas = fke224ccanvas[i];
			canvas.fke224csetPosition(col * perWidth, row * perHeight);
			canvas.setSize(perWidth, perHeight);
			Ke224cCanvasInfo ci = canvas.ci;
			ci.left = col * perWidth;
			ci.right = ci.left + perWidth;
			ci.top = row * perHeight;
			ci.bottom = ci.top + perHeight;
			content.addView(canvas.fke224cgetView());
			col++;
			// The row break uses the global index, which lines up with the page because a page
			// starts at a multiple of pageNums; at 4 per page, window 5 ends row 0 of page 1.
			if ((i + 1) % max == 0)
			{
				row++;
				col = 0;
			}
		}
	}

	class ViewOnPageListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// Windows leaving view stop with their picture kept; prepared windows coming into view
			// that have a node and are not flagged with tempbCleanLastView restart; the first
			// window of the page becomes selected.
			fke224ccurrentPage = position;
			for (int i = 0; i < fke224ccanvas.length; i++)
			{
				if (!isOnCurrentPage(i))
				{
					if (fke224ccanvas[i].fke224cisPlayed())
					{
						fke224ccanvas[i].fke224cSetbCleanLastView(false);
						fke224ccanvas[i].fke224cStop(null);
					}
				} else if (i < fke224ctotal && !fke224ccanvas[i].fke224cisPlayed() && fke224ccanvas[i].fke224cisPrepared()
						&& !fke224ccanvas[i].tempbCleanLastView)
				{
					play(i);
				}
			}
			selectCanvas(fke224ccurrentPage * fke224conePageNums);
		}
	}

	/** Windows per page (1, 4, 9, 16); the choice is saved by the playback screen. */
	public void fke224csetOnePageNum(int onePageNums)
	{
		// Same count, or pages not built yet, does nothing.
		if (onePageNums == fke224conePageNums || fke224ccontentViews == null)
			return;
		fke224cisSinglePlayView = false;
		// The choice is saved before the rebuild, through the playback fragment when one is set.
		if (fke224cfgPlayBack != null)
			fke224cfgPlayBack.saveOnePageNum(onePageNums);
		fke224conePageNums = onePageNums;
		// With 10 nodes and 9 per page this gives 2 pages and 18 windows after the rebuild.
		fke224cpageNums = (fke224ctotal - 1) / onePageNums + 1;
		for (int i = 0; i < fke224ccontentViews.length; i++)
		{
			if (fke224ccontentViews[i] != null)
				fke224ccontentViews[i].removeAllViews();
		}
		// The page array is sized before the rebuild, which then resizes the window arrays to
		// match it.
		fke224ccontentViews = new RelativeLayout[fke224cpageNums];
		initeViewPagerContents(true);
		selectCanvas(fke224cindex);
	}

	/** One window per page, keeping the old count for the double tap back. */
	public void setOnePageOneNum(int index)
	{
		fke224cisSinglePlayView = true;
		fke224cpreOnePageNums = fke224conePageNums;
		fke224conePageNums = 1;
		// Multiplying keeps exactly one page per existing window: 3 pages of 4 become 12 pages of
		// 1, so the window array keeps its length and empty windows keep their own page.
		fke224cpageNums *= fke224cpreOnePageNums;
		fke224cindex = index;
		for (int i = 0; i < fke224ccontentViews.length; i++)
		{
			if (fke224ccontentViews[i] != null)
				fke224ccontentViews[i].removeAllViews();
		}
		fke224ccontentViews = new RelativeLayout[fke224cpageNums];
		initeViewPagerContents(true);
		selectCanvas(index);
	}

	public void setfke224cisLand(boolean isLand)
	{
		fke224cisLand = isLand;
		// Zeroing the stored size makes the next pre-draw see a change and recompute.
		fke224cplayHight = 0;
		fke224cplayWidth = 0;
		// The listener is never removed and runs before every draw; it only acts when both
		// measured sides differ from the stored size.
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				int measuredHeight = getMeasuredHeight();
				int measuredWidth = getMeasuredWidth();
				if (measuredWidth != fke224cplayWidth && measuredHeight != fke224cplayHight)
				{
					WindowManager wm = (WindowManager) fke224ccon.getSystemService(Context.WINDOW_SERVICE);
					int screenWidth = wm.getDefaultDisplay().getWidth() - 5;
					int screenHeight = wm.getDefaultDisplay().getHeight();
					fke224cplayWidth = screenWidth;
					// The width leaves a 5 px margin, and portrait uses 9/10 of it as height: a
					// 1080 px wide screen gives 1075 by 967.
					fke224cplayHight = fke224cisLand ? screenHeight : screenWidth * 9 / 10;
					if (getLayoutParams() instanceof FrameLayout.LayoutParams)
					{
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
						params.width = fke224cplayWidth;
						params.height = fke224cplayHight;
						params.gravity = Gravity.CENTER_VERTICAL;
						setLayoutParams(params);
					} else
					{
						// a parent that sizes this view itself: the windows fill what it gives
						fke224cplayWidth = measuredWidth;
						fke224cplayHight = measuredHeight;
					}
					// Pages are rebuilt at the new size only once windows exist.
					if (fke224ccontentViews != null && fke224ccanvas.length > 0)
					{
						initeViewPagerContents(false);
						selectCanvas(fke224cindex);
					}
				}
				// Returning true lets the current draw go ahead.
				return true;
			}
		});
	}

	// ------------------------------------------------------------------ selection and state

	public void selectCanvas(int index)
	{
		// An index past the array is ignored and the old selection stays.
		if (index >= fke224ccanvas.length)
			return;
		fke224cindex = index;
		for (Ke224cVideoCanvas canvas : fke224ccanvas)
		{
			// Every window goes back to FIT_XY, which also ends a pinch zoom on the previously
			// selected one.
			canvas.fke224csetHightLight(false);
			canvas.imgVideo.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		fke224ccanvas[index].fke224csetHightLight(true);
		fke224ccanvas[index].fke224cgetView().bringToFront();
		if (fke224ctvTitle != null)
		{
			// An empty window name falls back to a fixed string from resources.
			if (!TextUtils.isEmpty(fke224ccanvas[index].Name))
				fke224ctvTitle.setText(fke224ccanvas[index].Name);
			else
				fke224ctvTitle.setText(getResources().getString(R.string.main_ke224cscategory_live));
		}
		// Moves the seek bar to the newly selected window's time when that window has a range.
		if (fke224cseekBar != null && fke224ccanvas[index].fke224cisPrepared())
			fke224cseekBar.setCurrentTime(fke224ccanvas[index].player.getCurrentTime());
	}

	public void sendSateMessage(int i, int state)
	{
		if (fke224cstateChangeListener == null)
			return;
		Ke224cVideoCanvas canvas = fke224ccanvas[i];
		// The frame rate is only sent while playing; the page count goes along so the listener can
		// tell which layout the index belongs to.
		fke224cstateChangeListener.stateChange(i, state, state == fke224cPLAYING ? canvas.fke224cgetPlayFrameRate() : "",
				canvas.Name, fke224conePageNums);
		fke224cstateChangeListener.fke224cisPlaying(i, state == fke224cPLAYING);
		fke224cstateChangeListener.fke224cisRecord(i, canvas.fke224cgetVideoRecordState());
		fke224cstateChangeListener.fke224cisAudio(i, canvas.fke224cIsAudio());
		fke224cstateChangeListener.fke224cisMainStream(i, canvas.stream);
	}

	String showState(int state)
	{
		// PLAYING maps to an empty string because the handler appends the frame rate; 7 shares the
		// stop text, 10 gives the buffering text and any unknown code the generic failure text.
		if (state == fke224cCONNECTTING)
			return fke224ccon.getString(R.string.ke224csconnecting);
		if (state == fke224cPLAYING)
			return "";
		if (state == fke224cSTOP || state == 7)
			return fke224ccon.getString(R.string.stopke224cs);
		if (state == fke224cREADY)
			return fke224ccon.getString(R.string.readyke224cs);
		if (state == 10)
			return fke224ccon.getString(R.string.ke224csbuffering);
		if (state == -102)
			return fke224ccon.getString(R.string.ke224cspassworderro);
		if (state == -101)
			return fke224ccon.getString(R.string.usererroke224cs);
		if (state == -111)
			return fke224ccon.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
		if (state == -112)
			return fke224ccon.getString(R.string.camera_ke224csoffline);
		if (state == -139)
			return fke224ccon.getString(R.string.not_ke224csfound_record);
		if (state == fke224cCONNECTTING_FAIL)
			return fke224ccon.getString(R.string.net_ke224csconnect_fail);
		return fke224ccon.getString(R.string.connect_ke224csfail);
	}

	/** Polls the windows of the shown page until fke224cisRun is cleared; one poller at a time. */
	public void fke224cstartGetState()
	{
		// The flag keeps a second call from starting a second loop while one runs.
		if (fke224cisRun)
			return;
		fke224cisRun = true;
		new Thread()
		{
			public void run()
			{
				try
				{
					while (fke224cisRun)
					{
						// While offline or with no windows, the loop idles in 200 ms steps instead
						// of polling.
						if (!NetworkStatus.connected || fke224ccanvas.length == 0)
						{
							sleep(200);
							continue;
						}
						// Only the shown page is polled; the bounds are read again each pass, so a
						// page change takes effect on the next pass.
						for (int i = fke224ccurrentPage * fke224conePageNums; i < (fke224ccurrentPage + 1) * fke224conePageNums; i++)
						{
							// The pause comes before each window: 500 ms in single view, 100 ms
							// otherwise, so a pass over 4 windows takes about 400 ms.
							sleep(fke224conePageNums == 1 ? 500 : 100);
							// The lock is held across the read, the reconnect check and the post
							// so a rebuild cannot swap the arrays midway.
							synchronized (fke224cstateLock)
							{
								// The last page can reach past the array, and a null window is
								// still being created; either ends the pass early.
								if (i >= fke224ccanvas.length || fke224ccanvas[i] == null)
									break;
								int state = fke224ccanvas[i].fke224cgetState();
								reconnect(i, state);
								Message msg = new Message();
								msg.what = 0;
								msg.arg1 = i;
								msg.arg2 = state;
								// The resume flag is copied into the message here, so the handler
								// sees its value at poll time.
								msg.obj = AKe224cHome.resumeFlag;
								fke224chandler.sendMessage(msg);
							}
						}
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * A failed window (state 3 or below 0) is restarted 6 s after the first failure, unless it
	 * plays again meanwhile, the user stopped it or the failure is final (wrong user or password,
	 * no record, not supported).
	 */
	private void reconnect(int index, int state)
	{
		// Runs on the poller thread with the lock held; a window the user stopped is never
		// retried.
		if (index >= fke224ciPlayFlowState.length || fke224ciPlayFlowState[index] == fke224cSTOP)
			return;
		// A final error is stored as the flow state and retried no more while the player keeps
		// reporting it.
		for (int code : fke224cFINAL_ERRORS)
		{
			if (state == code)
			{
				fke224ciPlayFlowState[index] = state;
				return;
			}
		}
		// A window marked by the delayed stop is replayed on the first poll after the poller runs
		// again; PlayRunnable then sets CONNECTTING, so the replay is requested only once.
		if (fke224ciPlayFlowState[index] == fke224cRECONNECT)
			fke224chandler.post(new PlayRunnable(index));
		long now = System.currentTimeMillis();
		if (state == fke224cPLAYING)
			fke224creconnectTime[index] = 0;
		// Only the first failure starts the timer, so repeated failing polls do not push the retry
		// back.
		if ((state < 0 || state == fke224cCONNECTTING_FAIL) && fke224creconnectTime[index] == 0)
			fke224creconnectTime[index] = now;
		// A failure first seen at time t is retried on the first poll after t + 6000 ms; the timer
		// is cleared, so a still-failing window waits another 6 s.
		if (fke224creconnectTime[index] != 0 && now - fke224creconnectTime[index] > 6000)
		{
			fke224creconnectTime[index] = 0;
			fke224ciPlayFlowState[index] = fke224cCONNECTTING;
			fke224chandler.post(new PlayRunnable(index));
		}
	}

	private void setFlowState(int index, int state)
	{
		synchronized (fke224cstateLock)
		{
			fke224ciPlayFlowState[index] = state;
		}
	}

	/**
	 * Besides the state, clears the failure timer so a fresh start gets the full 6 s before a
	 * retry.
	 */
	private void resetFlowState(int index, int state)
	{
		synchronized (fke224cstateLock)
		{
			fke224ciPlayFlowState[index] = state;
			fke224creconnectTime[index] = 0;
		}
	}

	public void fke224cstopDelayed(boolean isStop, int delayedTime)
	{
		stopDelayed(isStop, delayedTime);
	}

	private void stopDelayed(boolean isStop, int delayedTime)
	{
		// True ends the poller and stops all windows after delayedTime ms; false only cancels a
		// pending stop.
		fke224cfragmentIsStop = isStop;
		fke224cstopHandler.removeCallbacks(fke224cstopRunble);
		if (isStop)
		{
			fke224cisRun = false;
			fke224cstopHandler.postDelayed(fke224cstopRunble, delayedTime);
		}
	}

	public boolean isfke224cisRun()
	{
		return fke224cisRun;
	}

	public void setfke224cisRun(boolean isRun)
	{
		fke224cisRun = isRun;
	}

	// ------------------------------------------------------------------ play and stop

	public void play(int index)
	{
		Ke224cVideoCanvas canvas = fke224ccanvas[index];
		// Marks the window as started and clears its timer before starting it, so an old failure
		// time cannot trigger a restart at once.
		canvas.fke224cSetbCleanLastView(false);
		resetFlowState(index, fke224cCONNECTTING);
		canvas.fke224cPlay();
		if (canvas.fke224cgetNode() != null)
			canvas.fke224cgetNode().fke224cnodeState = fke224cPLAYING;
		// Starts the poller if it is not already running, so state text and reconnects follow this
		// play.
		fke224cstartGetState();
	}

	/** Plays the selected window. */
	public void fke224cplayBack()
	{
		// Does nothing for a window without a node and range.
		if (fke224ccanvas.length > 0 && fke224ccanvas[fke224cindex].fke224cisPrepared())
			play(fke224cindex);
	}

	/** Plays the prepared windows of the shown page. */
	public void fke224cplayAllPage()
	{
		selectCanvas(fke224ccurrentPage * fke224conePageNums);
		fke224cPlayAll();
	}

	public void fke224cPlayAll()
	{
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			// Windows past fke224ctotal never play, so empty padding windows stay idle.
			if (isOnCurrentPage(i) && i < fke224ctotal && fke224ccanvas[i].fke224cisPrepared())
				play(i);
			else
				fke224ccanvas[i].fke224cSetbCleanLastView(false);
		}
	}

	/** Stops every prepared window (on the calling thread). */
	public void fke224cStopAll()
	{
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			if (fke224ccanvas[i].fke224cisPrepared())
			{
				// STOP is written before the stop so the poller neither retries the window nor
				// lets the delayed stop mark it RECONNECT.
				setFlowState(i, fke224cSTOP);
				fke224ccanvas[i].fke224cSetbCleanLastView(true);
				fke224ccanvas[i].fke224cStop();
				if (fke224ccanvas[i].fke224cgetNode() != null)
					fke224ccanvas[i].fke224cgetNode().fke224cnodeState = fke224cSTOP;
			}
		}
	}

	/** Stops every prepared window on a new thread, then sends message 0 to the handler. */
	public void StopAll(final Handler handler)
	{
		// Runs on a new thread; the message to the handler comes after every window has been
		// stopped.
		new Thread()
		{
			public void run()
			{
				fke224cStopAll();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/** Stops the selected window at the user's request. */
	public void fke224cstopRun()
	{
		final int index = fke224cindex;
		if (fke224ccanvas.length == 0)
			return;
		// Marked STOP before stopping, and the listener is told at once rather than on the next
		// poll.
		setFlowState(index, fke224cSTOP);
		if (fke224ccanvas[index].fke224cisPrepared())
			fke224ccanvas[index].fke224cStop(null);
		sendSateMessage(index, fke224cSTOP);
	}

	/** A stopped (4) or ready (0) window starts; any other stops and clears its picture. */
	public void fke224cplayAndStop()
	{
		if (fke224ccanvas.length == 0 || !fke224ccanvas[fke224cindex].fke224cisPrepared())
			return;
		int state = fke224ccanvas[fke224cindex].fke224cgetState();
		// Any state other than stopped or ready, connecting and failed included, counts as running
		// and is stopped with its picture cleared.
		if (state != fke224cSTOP && state != fke224cREADY)
		{
			setFlowState(fke224cindex, fke224cSTOP);
			fke224ccanvas[fke224cindex].fke224cSetbCleanLastView(true);
			fke224ccanvas[fke224cindex].fke224cStop();
		} else
		{
			play(fke224cindex);
			if (fke224cfgPlayBack != null)
				fke224cfgPlayBack.showStoppedIcon();
		}
	}

	// ------------------------------------------------------------------ media

	public long fke224cgetDataCount()
	{
		// 0 when there are no windows.
		return fke224ccanvas.length == 0 ? 0 : fke224ccanvas[fke224cindex].fke224cgetDatacount();
	}

	public void fke224csetIsAudio(boolean isAudio)
	{
		if (fke224ccanvas.length > 0 && fke224ccanvas[fke224cindex].fke224cisPrepared())
			fke224ccanvas[fke224cindex].fke224csetIsAudio(isAudio);
	}

	/** At most one window has sound: the selected one toggles, all others are muted. */
	public void fke224csetAudio()
	{
		// Toggles the selected window and mutes all others, so two presses turn its sound on and
		// off again.
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			if (i != fke224cindex)
				fke224ccanvas[i].fke224csetIsAudio(false);
			else
				fke224ccanvas[i].fke224csetIsAudio(!fke224ccanvas[i].fke224cIsAudio());
		}
		if (fke224ccanvas.length > 0 && fke224cstateChangeListener != null)
			fke224cstateChangeListener.fke224cisAudio(fke224cindex, fke224ccanvas[fke224cindex].fke224cIsAudio());
	}

	public void fke224csnap() throws Exception
	{
		Ke224cVideoCanvas canvas = fke224ccanvas[fke224cindex];
		if (!canvas.fke224cisPrepared())
			return;
		// Only a playing window can take a snapshot; otherwise a short notice is shown.
		if (canvas.fke224cisPlayed())
			canvas.fke224csetSnap();
		else
			Toast.makeText(fke224ccon, R.string.only_ke224csplay_snap, Toast.LENGTH_SHORT).show();
	}

	/** Toggles recording of the selected playing window; false when it is not playing. */
	public boolean fke224crecord() throws Exception
	{
		Ke224cVideoCanvas canvas = fke224ccanvas[fke224cindex];
		if (!canvas.fke224cisPrepared())
			return false;
		if (canvas.fke224cisPlayed())
		{
			canvas.fke224csetVideo();
			if (fke224cstateChangeListener != null)
				fke224cstateChangeListener.fke224cisRecord(fke224cindex, canvas.fke224cgetVideoRecordState());
			return true;
		}
		Ke224cShow.fke224ctoast(fke224ccon, R.string.only_ke224csplay_record);
		return false;
	}

	// ------------------------------------------------------------------ setters

	public void setTitleView(TextView tvTitle)
	{
		fke224ctvTitle = tvTitle;
	}

	public void setfke224cfgPlayBack(PlaybackFragment fgPlayBack)
	{
		fke224cfgPlayBack = fgPlayBack;
	}

	public void setfke224cstateChangeListener(Ke224cStateChangeListener listener)
	{
		fke224cstateChangeListener = listener;
	}

	// ------------------------------------------------------------------ touch

	/** Taps on the already selected window count towards a double tap; this clears the count. */
	@Override
	public void run()
	{
		fke224ccount = 0;
	}

	/** A double tap on the selected window toggles one window per page. */
	private void isDoubleClick(int index)
	{
		// A first tap on the already selected window arms the counter, and clickHandler clears it
		// after 200 ms; a tap on another window only selects it, since onTouch calls this before
		// selectCanvas.
		if (fke224ccount == 0 && fke224cindex == index)
		{
			fke224ccount++;
			fke224cfTime = System.currentTimeMillis();
			fke224cclickHandler.postDelayed(this, 200);
		} else if (fke224ccount == 1 && fke224cindex == index)
		{
			// A second tap on the same window inside that time toggles between single view and the
			// saved count.
			if (System.currentTimeMillis() - fke224cfTime < 500)
			{
				if (!fke224cisSinglePlayView)
				{
					setOnePageOneNum(index);
				} else
				{
					fke224cisSinglePlayView = false;
					fke224csetOnePageNum(fke224cpreOnePageNums);
				}
			}
			fke224ccount = 0;
		}
	}

	class AddOnClick implements View.OnClickListener
	{
		int i;

		AddOnClick(int i)
		{
			this.i = i;
		}

		@Override
		public void onClick(View v)
		{
			// Selects the empty window first, so the device chosen in the picker can be placed
			// there; the picker opens in playback mode with request code 3.
			selectCanvas(i);
			((Activity) fke224ccon).startActivityForResult(new Intent(fke224ccon, AddAKe224cToPlayBack.class).putExtra("isPlayBack", true), 3);
		}
	}

	/** Tap selects a window, double tap toggles single view, two fingers zoom a playing window. */
	class ParentViewListener implements View.OnTouchListener
	{
		public boolean onTouch(View view, MotionEvent event)
		{
			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				// Gaps between cells give -1 and the event is consumed without changing anything.
				int index = getCanvasIndex(event.getX(), event.getY());
				if (index == -1)
					return true;
				// With a single node there is no grid to toggle, so double taps are skipped.
				if (fke224ctotal != 1)
					isDoubleClick(index);
				if (index != fke224cindex)
					selectCanvas(index);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Pinch zoom is only allowed in single view on a playing window; MATRIX scaling
				// hands its touches to the zoom helper.
				if (event.getPointerCount() > 1 && fke224conePageNums == 1
						&& fke224ccanvas[fke224cindex].fke224cgetState() == fke224cPLAYING)
					fke224ccanvas[fke224cindex].imgVideo.setScaleType(ImageView.ScaleType.MATRIX);
				break;
			default:
				break;
			}
			Ke224cVideoCanvas canvas = fke224ccanvas[fke224cindex];
			// While zoomed, every event goes to deal.handleTouch, and when it returns true the
			// window goes back to FIT_XY; all events are consumed.
			if (canvas.imgVideo.getScaleType() == ImageView.ScaleType.MATRIX && canvas.deal.handleTouch(canvas.imgVideo, event))
				canvas.imgVideo.setScaleType(ImageView.ScaleType.FIT_XY);
			return true;
		}
	}

	public int getCanvasIndex(float x, float y)
	{
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			// Only the shown page's windows are tested, since cells of other pages share the same
			// page-relative coordinates.
			if (!isOnCurrentPage(i))
				continue;
			Ke224cCanvasInfo ci = fke224ccanvas[i].ci;
			// Edges are inclusive, so a point on a shared border goes to the lower index.
			if (x >= ci.left && x <= ci.right && y >= ci.top && y <= ci.bottom)
				return i;
		}
		return -1;
	}

	class PlayRunnable implements Runnable
	{
		final int i;

		PlayRunnable(int i)
		{
			this.i = i;
		}

		@Override
		public void run()
		{
			// Runs later on the handler's thread, after a rebuild may have shrunk the array, so
			// the index is checked again; a prepared window is reconnected and marked CONNECTTING.
			if (i < fke224ccanvas.length && fke224ccanvas[i].fke224cisPrepared())
			{
				resetFlowState(i, fke224cCONNECTTING);
				fke224ccanvas[i].fke224cReconnect();
			}
		}
	}

	/**
	 * Delayed stop of all windows when the screen goes away; windows the user did not stop are
	 * marked RECONNECT so the poller restarts them when it runs again.
	 */
	class StopRunable implements Runnable
	{
		@Override
		public void run()
		{
			// Each prepared window is reported as stopped to the listener, marked RECONNECT unless
			// the user stopped it, then stopped; once the poller runs again, only windows on the
			// shown page are replayed.
			for (int i = 0; i < fke224ccanvas.length; i++)
			{
				if (!fke224ccanvas[i].fke224cisPrepared())
					continue;
				if (fke224cstateChangeListener != null)
					fke224cstateChangeListener.stateChange(i, fke224cSTOP, "", fke224ccanvas[i].Name, fke224conePageNums);
				synchronized (fke224cstateLock)
				{
					if (fke224ciPlayFlowState[i] != fke224cSTOP)
						fke224ciPlayFlowState[i] = fke224cRECONNECT;
				}
				fke224ccanvas[i].fke224cStop(null);
			}
		}
	}
}
