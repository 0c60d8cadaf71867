/*
 * Shows a set of video windows as pages of a grid inside a swipeable pager, keeps each window's
 * playback in step with the page on screen, and turns touches into selection, layout changes and
 * camera moves. initeData creates one canvas per slot and prepares those with a node, then
 * initeViewPagerContents and canvas place the canvases on pages; later page changes stop the
 * windows that left view and start the ones now shown. startGetState runs a background poller that
 * reads each visible canvas state, passes it to reconnet and posts it to fke224chandler, which
 * updates the window label on the UI thread and reports the selected window to the state listener.
 * fke224ciPlayFlowState and fke224creconnectTime stay index-aligned with fke224ccanvas and are
 * swapped together under fke224cstateLock.
 */
package com.lorrera.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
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

import com.lorrera.cctv.lite.R;
import com.lorrera.device.AddAKe224cToPlayBack;
import com.lorrera.device.config.NetworkStatus;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.fragment.LivePlayFragment;
import com.lorrera.user.data.Ke224cCanvasInfo;
import com.lorrera.user.data.Ke224cDevAbilityLevel;
import com.lorrera.user.data.Ke224cDevLight;
import com.lorrera.view.adapter.PlayViewPagerAdapter;
import com.lorrera.view.widget.custom.Ke224cCustomViewPager;
import com.lorrera.view.widget.custom.Ke224cPageIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class Ke224cPlayLayout extends Ke224cCustomViewPager implements Runnable
{
	/**
	 * Handed to each canvas that initeData creates, through fke224csetRefreshListhandler.
	 */
	Handler fke224crefreshListhandler;
	List<Ke224cPlayNode> fke224cnodeList;// 播放列表
	/**
	 * Assigned from getfke224cnodeList at the end of initeData. That method returns the
	 * fke224cnodeList object itself after refilling it, so this field and fke224cnodeList refer to
	 * the same list.
	 */
	List<Ke224cPlayNode> fke224cmemoryNodeList;
	private Context fke224ccon;
	TextView fke224ctvTitle;
	ShowStopLayoutListener fke224cshowListener;
	Ke224cStateChangeListener fke224cstateChangeListener;
	/**
	 * Computed as (total - 1) / per-page + 1, the rounded-up quotient; for example 9 windows at 4
	 * per page give 8 / 4 + 1 = 3 pages.
	 */
	int fke224cpageNums = 0;// 总页数
	int fke224ccurrentPage;// 当前页
	/**
	 * One RelativeLayout per page, handed to PlayViewPagerAdapter; its length must equal
	 * fke224cpageNums before initeViewPagerContents fills it.
	 */
	public RelativeLayout[] fke224ccontentViews;// 页面
	/**
	 * Starts as an empty array so that length checks made before initeData see zero windows.
	 */
	public Ke224cVideoCanvas[] fke224ccanvas = new Ke224cVideoCanvas[0];// 所有窗口
	/**
	 * Playback state the layout has asked for, per window, kept apart from the state the canvas
	 * reports: STOP after a stop request, CONNECTTING after a play or reconnect, RECONNECT set by
	 * StopRunable, or a stored credential error code.
	 */
	int[] fke224ciPlayFlowState;
	/**
	 * A value of 0 means no failure timer is running for that window; otherwise it holds the
	 * System.currentTimeMillis() of the first failure seen.
	 */
	long[] fke224creconnectTime;// 断线时间 超过6秒自动重连
	/** Guards the canvas, flow-state and timer arrays shared with the state poller thread. */
	private final Object fke224cstateLock = new Object();
	/**
	 * True while the state poller thread is running; startGetState reads it to avoid starting a
	 * second poller, and setting it false ends the poller after its current page sweep.
	 */
	private boolean fke224cisRun = false;
	
	
	/**
	 * Index over all slots, not within a page; the page that holds it is fke224cindex /
	 * fke224conePageNums, so index 5 at 4 per page is on page 1.
	 */
	public int fke224cindex = 0;// 当前选中窗口
	/**
	 * Tap counter for isDoubleClick; run() sets it back to 0 200 ms after the first tap, and a
	 * swipe also clears it.
	 */
	private int fke224ccount = 0;//双击判断变量
	private long fke224cfTime = 0;//第一次点击的时间
	public final int fke224cOFFSET_VAULE = 120;
	public int fke224cviewsNum;
	private boolean fke224cisShow;
	/**视频播放状态*/
	public static final int fke224cSTATE=0;
	/**
	 * Window totals that initeCanvas matches to pick a row count; 25 has no case there, so that
	 * total leaves the row count unchanged.
	 */
	public static final int fke224cROW_TOTAL_1=1;
	public static final int fke224cROW_TOTAL_4=4;
	public static final int fke224cROW_TOTAL_8=8;
	public static final int fke224cROW_TOTAL_9=9;
	public static final int fke224cROW_TOTAL_12=12;
	public static final int fke224cROW_TOTAL_16=16;
	public static final int fke224cROW_TOTAL_25=25;
	public static final int fke224cADDTOPLAY_MULTI=1;
	public static final int fke224cADDTOPLAY_SINGLE=2;
	/**
	 * Canvas and flow state codes; fke224cgetState results, fke224ciPlayFlowState entries and
	 * msg.arg2 in fke224chandler are all compared against them.
	 */
	public static final byte fke224cREADY = 0;
	public static final byte fke224cCONNECTTING = 1;
	public static final byte fke224cPLAYING = 2;
	public static final byte fke224cSTOP = 4;
	public static final byte fke224cCONNECTTING_FAIL = 3;
	/**
	 * Flow-state marker written by StopRunable; on each later poll, reconnet posts a PlayRunnble
	 * for a window that still carries it.
	 */
	public static final byte fke224cRECONNECT = 12;
	
	// 中心坐标X和Y
	float fke224ccx, fke224ccy;
	// 是否移动了
	boolean fke224cisMoved = false;
	public boolean fke224cisSinglePlayView = false;
	public boolean fke224cisLand = false;
	boolean fke224cisMoveStop = false;
	boolean fke224cisShowPtz = false;
	/**
	 * Runs fke224cstopRunble after the delay that stopDelayed(true, ...) gives; stopDelayed
	 * removes any pending run before it schedules another.
	 */
	public Handler fke224cstopHandler=new Handler();
	StopRunable fke224cstopRunble=new StopRunable();
	/**
	 * Posts this object's run() 200 ms after a first tap so that the tap count falls back to 0.
	 */
	public Handler fke224cclickHandler=new Handler();
	/**
	 * Both stay 0 until the pre-draw listener from setfke224cisLand measures the display; canvas()
	 * divides them to size the cells.
	 */
	int fke224cplayWidth = 0;
	int fke224cplayHight = 0;
	/**
	 * Row count that initeCanvas picks from the window total.
	 */
	int fke224crow = 0;
	/**
	 * Number of usable windows: the node count, or 16 when initeData gets an empty list; slots at
	 * or above it are never started by page changes or PlayAll.
	 */
	public int fke224ctotal = 0;
	/**
	 * Records the last isStop value passed to stopDelayed.
	 */
	public boolean fke224cfragmentIsStop=false;
	LivePlayFragment fke224cfgPlay;
	/**用户名错误 直接停止重连*/
	private static final int fke224cNPC_D_MPI_MON_ERROR_USERID_ERROR = -101;
	/**密码错误 直接停止重连*/
	private static final int fke224cNPC_D_MPI_MON_ERROR_USERPWD_ERROR = -102;
	/**搞不清是啥错误没处理*/
	private static final int fke224cPC_D_MPI_MON_ERROR_REJECT_ACCESS = -111;
	/**
	 * Handles the poller's messages on the looper of the thread that created this view. Each
	 * message carries what = 0, arg1 = window index, arg2 = the canvas state and obj = the Boolean
	 * resume flag.
	 */
	Handler fke224chandler = new Handler()// 接收播放状态的handler，通过判断arg2来确定要进行的操作
			{

				@Override
				public void handleMessage(Message msg)
				{
					if (msg.what == 0)
					{
						// The poller may send an index taken from an older, longer canvas array,
						// so indexes past the current array are dropped.
						if (msg.arg1 >= fke224ccanvas.length)
							return;
						// While connecting, the spinner and add button stay as they are. Any other
						// state hides the spinner, and the add button appears only for STOP or
						// READY.
						if (msg.arg2 != fke224cCONNECTTING)
						{
							fke224ccanvas[msg.arg1].fke224csetProgressVisible(false);
							if (msg.arg2 == fke224cSTOP || msg.arg2 == fke224cREADY)
							{
								fke224ccanvas[msg.arg1].fke224csetBtnAddVisible(true);
							} else
							{
								fke224ccanvas[msg.arg1].fke224csetBtnAddVisible(false);
							}
						}
						// Negative states are error codes. When the resume flag is false the label
						// reads "connecting" instead, so an error of -9 seen before resume shows
						// as connecting.
						if (msg.arg2 < 0)
						{

							boolean isRseume = (Boolean) msg.obj;
							if (!isRseume)
							{
								fke224ccanvas[msg.arg1].fke224csetState(showState(fke224cCONNECTTING));
							} else
							{
								fke224ccanvas[msg.arg1].fke224csetState(showState(msg.arg2));
							}
						} else if (msg.arg2 == fke224cCONNECTTING_FAIL)
						{
							fke224ccanvas[msg.arg1].fke224csetState(showState(msg.arg2));
						} else
						{
							// Any state other than fail or an error gets its label, a space and,
							// only when playing, the frame rate; since showState gives "" for
							// PLAYING, a playing window shows just " " plus the rate.
							fke224ccanvas[msg.arg1].fke224csetState(showState(msg.arg2) + " " + (msg.arg2 == fke224cPLAYING? fke224ccanvas[msg.arg1].fke224cgetPlayFrameRate():""));
						}
						// Only the selected window's state goes out to fke224cstateChangeListener,
						// so that listener must be set before polling starts.
						if (fke224cindex == msg.arg1)
							sendSateMessage(msg.arg1, msg.arg2);
					}
				}

			};
	/**
	 * Windows per page; 4 unless initeData sees a single node, pinch and double tap change it to
	 * 1, 4, 9 or 16, and initeData keeps the current value when there is more than one node.
	 */
	public int fke224conePageNums = 4;// 一页有多少窗口数
	private Ke224cCanvasSelectListener fke224ccanvasSelectListener;
	/**
	 * Both constructors install ViewOnPageListener so that swiping starts and stops windows.
	 */
	public Ke224cPlayLayout(Context context)
	{
		super(context);
		setOnPageChangeListener(new ViewOnPageListener());
	}

	public Ke224cPlayLayout(Context context, AttributeSet set)
	{
		super(context, set);
		setOnPageChangeListener(new ViewOnPageListener());
	}

	/**
	 * Maps a state code to display text, and any code not listed falls back to the stop text. Code
	 * 1 gives an empty string, and -10 falls through into the -11 case, so both give the
	 * exception-error text.
	 */
	public static String GetDescription(Context context, int state)
	{
		String string = context.getString(R.string.stopke224cs);
		switch (state)
		{
		case 0:
			string = context.getString(R.string.readyke224cs);
			break;
		case 1:
			string = "";
			break;
		case 2:
			string = context.getString(R.string.stopke224cs);
			break;
		case 3:
			string = context.getString(R.string.connect_ke224csfail);
			break;
		case -13:
			return context.getString(R.string.max_ke224cschannel);
		case -12:
			return context.getString(R.string.unsupport_ke224csdevice);
		case -10:
			context.getString(R.string.ke224csno_data);
		case -11:
			string = context.getString(R.string.exception_ke224cserror);
			break;
		case -9:
			return context.getString(R.string.net_ke224cserror);
		default:
			return string;
		}
		return string;
	}

	/**
	 * Resizes the canvas, flow-state and timer arrays to fke224cpageNums * fke224conePageNums
	 * slots and keeps existing canvases at the same index, then rebuilds one page view per page.
	 * For example, 3 pages of 4 switched to single view become 12 pages of 1, still 12 slots, so
	 * every canvas and its state carries over. With isAdd true, windows are also stopped or
	 * started to match the page that holds fke224cindex.
	 */
	private void initeViewPagerContents(boolean isAdd)
	{
		// A canvas view must leave its old page before canvas() adds it to a new one, because an
		// Android view can have only one parent.
		if (fke224ccontentViews != null)
		{
			for (int i = 0; i < fke224ccontentViews.length; i++)
			{
				if (fke224ccontentViews[i] != null)
					fke224ccontentViews[i].removeAllViews();
			}
		}
		// Temporary arrays are filled first and published all at once, so the poller never sees
		// arrays of different lengths.
		Ke224cVideoCanvas[] tmpCanvas = new Ke224cVideoCanvas[fke224conePageNums * fke224cpageNums];
		int tmpePlayFlowState[] = new int[fke224cpageNums * fke224conePageNums];
		long tmpreconnectTime[] = new long[fke224cpageNums * fke224conePageNums];
		synchronized (fke224cstateLock)
		{
			for (int i = 0; i < tmpCanvas.length; i++)
			{
				// Slots below the old length keep their canvas, flow state and timer; new slots
				// start READY with no timer running.
				if (i < fke224ccanvas.length)
				{
					tmpCanvas[i] = fke224ccanvas[i];
					tmpePlayFlowState[i] = fke224ciPlayFlowState[i];
					tmpreconnectTime[i] = fke224creconnectTime[i];
				} else
				{
					// New canvases get the current screen-scale setting and an add button that
					// opens the picker for their own slot.
					tmpCanvas[i] = new Ke224cVideoCanvas(0, 0, fke224ccon,fke224cisScreenScale);
					tmpePlayFlowState[i] = fke224cREADY;
					tmpreconnectTime[i] = 0;
					tmpCanvas[i].btnAdd.setOnClickListener(new AddOnClick(i));
				}

			}
			fke224ciPlayFlowState = tmpePlayFlowState;
			fke224creconnectTime = tmpreconnectTime;
			fke224ccanvas = tmpCanvas;
		}
		// Creates a page at every multiple of the per-page count; with 4 per page and 12 slots,
		// pages are made at slots 0, 4 and 8.
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			int viewIndex = i / (fke224conePageNums);
			if (i%fke224conePageNums==0)
			{
				RelativeLayout relativeLayout = new RelativeLayout(fke224ccon);
				canvas(relativeLayout, viewIndex, fke224conePageNums);
				relativeLayout.setOnTouchListener(new ParentViewListener());
				fke224ccontentViews[viewIndex] = relativeLayout;
			}

		}
		// A new adapter is built on every rebuild because the page array itself has been replaced.
		fke224cplayViewPagerAdapter = new PlayViewPagerAdapter(fke224ccontentViews);
		setAdapter(fke224cplayViewPagerAdapter);// Add contents to the adapter.
		// If the selected slot no longer exists it goes back to 0, and the current page is derived
		// from it, for example slot 6 at 4 per page gives page 1.
		if (fke224ccanvas.length <= fke224cindex)
			fke224cindex = 0;
		fke224ccurrentPage = fke224cindex / fke224conePageNums;
		// Slots at or above fke224ctotal are skipped. Off-page windows that are playing are
		// stopped with their last frame kept and their node marked STOP. On-page windows are
		// started only if prepared, not already playing, not buffering (state 10) and without
		// tempbCleanLastView set.
		if (isAdd)
		{
			for (int i = 0; i < fke224ccanvas.length; i++)
			{
				if (i>= fke224ctotal)
					continue;
				if (i < fke224ccurrentPage*fke224conePageNums||i>= fke224ccurrentPage*fke224conePageNums+fke224conePageNums)
				{
					if (fke224ccanvas[i].fke224cisPlayed())
					{
						try
						{
							fke224ccanvas[i].fke224cSetbCleanLastView(false);
							fke224ccanvas[i].fke224cStop();
							fke224ccanvas[i].fke224cgetNode().fke224cnodeState=fke224cSTOP;
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				} else
				{
					// 10: 缓冲中
					if (!fke224ccanvas[i].fke224cisPlayed()&&fke224ccanvas[i].fke224cgetState()!=10&&fke224ccanvas[i].fke224cisPrepared()
							&&!fke224ccanvas[i].tempbCleanLastView)
					{
						// Flow state goes to CONNECTTING before play so that reconnet does not
						// treat the window as stopped.
						setFlowState(i, fke224cCONNECTTING);
						fke224ccanvas[i].fke224cPlay();
						fke224ccanvas[i].fke224cgetNode().fke224cnodeState=fke224cPLAYING;
					}
				}
			}
		}
		// The pager position and the page indicator must follow the recomputed page.
		setCurrentItem(fke224ccurrentPage);
		fke224cpageIndicatorView.setCurrentPage(fke224ccurrentPage, fke224cpageNums);
	}

	/**
	 * 是否RTL
	 */
	private boolean isRtl()
	{
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
	}



	/**
	 * Keeps playback tied to the visible page: when a page is selected, windows on other pages
	 * stop and prepared windows on the new page start.
	 */
	class ViewOnPageListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
			// Set for every scroll-state change, idle included; onPageSelected sets it back to
			// false.
			fke224cisScroll = true;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			fke224cisScroll = false;
			fke224ccurrentPage = position;
			// Unlike initeViewPagerContents, this also stops windows that are still buffering, and
			// it leaves each node's fke224cnodeState unchanged.
			for (int i = 0; i < fke224ccanvas.length; i++)
			{
				if (i < fke224ccurrentPage*fke224conePageNums||i>= fke224ccurrentPage*fke224conePageNums+fke224conePageNums)
				{
					if (fke224ccanvas[i].fke224cisPlayed() || fke224ccanvas[i].fke224cisBuffing())
					{
						try
						{
							fke224ccanvas[i].fke224cSetbCleanLastView(false);
							fke224ccanvas[i].fke224cStop();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}else
				{
					// Empty slots past the window total are skipped without being started.
					if (i>= fke224ctotal)
						continue;
					if (!fke224ccanvas[i].fke224cisPlayed()&&fke224ccanvas[i].fke224cisPrepared()&&!fke224ccanvas[i].tempbCleanLastView)
					{
						setFlowState(i, fke224cCONNECTTING);
						fke224ccanvas[i].fke224cPlay();
					}
				}

			}
			// The first window of the newly selected page becomes the selected one, which updates
			// the title and the highlight.
			selectCanvas(fke224ccurrentPage*fke224conePageNums);
			fke224cpageIndicatorView.setCurrentPage(fke224ccurrentPage, fke224cpageNums);
		}

	}

	/**
	 * Places a canvas and stores the same rectangle in its ci hit box, which getCanvasIndex uses
	 * to map touches to windows.
	 */
	private Ke224cVideoCanvas layout(Ke224cVideoCanvas ke224cvideoCanvas, int left, int top, int width, int height)
	{
		
		ke224cvideoCanvas.fke224csetPosition(left, top);
		ke224cvideoCanvas.setSize(width, height);
		ke224cvideoCanvas.ci.left = left;
		ke224cvideoCanvas.ci.right = left + width;
		ke224cvideoCanvas.ci.top = top;
		ke224cvideoCanvas.ci.bottom = top + height;
		return ke224cvideoCanvas;
	}


	/**
	 * Lays out one page's canvases in rows of max = (int) sqrt(pageNums) cells, each w / max by h
	 * / max. For example, at 4 per page in 1075 x 967, max is 2, cells are 537 x 483, and the
	 * third slot of the page sits at (0, 483). Layout stops early at the end of the array or at a
	 * null slot.
	 */
	public void canvas(RelativeLayout content, int _page, int pageNums)
	{
		int w = fke224cplayWidth;
		int h = fke224cplayHight;
		int start = _page * (pageNums);
		int end = start + pageNums;
		int col = 0;
		int row = 0;
		int max = (int) Math.sqrt(pageNums);
		int perWidth ;
		int perHeight ;
		if (fke224cisLand)
		{
			perHeight = h / max;
			perWidth = w / max;
		} else
		{
			perWidth = w / max;
			perHeight = h / max;
		}

		for (int i = start; i < end; i++)
		{
			if (i >= fke224ccanvas.length)
				break;
			Ke224cVideoCanvas ke224cvideoCanvas = fke224ccanvas[i];
			if (ke224cvideoCanvas == null)
				break;
			ke224cvideoCanvas = layout(ke224cvideoCanvas, col * perWidth, row * perHeight, perWidth, perHeight);
			content.addView(ke224cvideoCanvas.fke224cgetView());
			col++;
			// Rows wrap on the absolute index; this lines up with the page because start is a
			// multiple of pageNums, which for 1, 4, 9 and 16 is a multiple of max.
			if ((i+1) % max == 0)
			{
				row++;
				col = 0;
			}
			
		}

	}

	/**
	 * Stops all windows on a background thread first, then, on the thread that called this method,
	 * rebuilds everything through the four-argument initeData and calls
	 * stopLisenter.complete(null). The Handler is bound to the caller's looper, so the caller must
	 * be on a looper thread such as the UI thread.
	 */
	public void initeData(Activity con, List<Ke224cPlayNode> nodeList,final boolean isScreenScale,final int tmpMediaStreamType,
		final	Ke224cStopLisenter stopLisenter)
	{
		StopAll(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				initeData(con, nodeList, tmpMediaStreamType, isScreenScale);
				stopLisenter.complete(null);
				super.handleMessage(msg);
			}
		});
	}

	/**
	 * Builds a canvas for every slot and prepares each non-null node in list order. A null list
	 * finishes the activity. One node gives a single-window page; an empty list still builds 16
	 * empty slots. For example, 6 nodes at 4 per page give 2 pages and 8 canvases, and slots 6 and
	 * 7 show only their add buttons.
	 */
	public void initeData(Activity con, List<Ke224cPlayNode> nodeList, int streamType, boolean fke224cisScreenScale)
	{
		this.fke224cisScreenScale = fke224cisScreenScale;
		fke224ccon = con;
		if (nodeList == null)
		{
			con.finish();
			return;
		}
		this.fke224cnodeList = nodeList;
		fke224ctotal = nodeList.size();
		if (fke224ctotal == 1)
		{
			fke224conePageNums = 1;
		} else if (fke224ctotal == 0)
		{
			// 最多16通道
			fke224ctotal = 16;
		}
		// Page count is rounded up so that every window has a slot; the canvas array is therefore
		// always at least as long as the node list.
		fke224cpageNums = (fke224ctotal - 1) / fke224conePageNums + 1;// 总页数
		fke224ccurrentPage = 0;// 当前页
		fke224cindex=0;
		fke224ccontentViews = new RelativeLayout[fke224cpageNums];
		synchronized (fke224cstateLock)
		{
			fke224ccanvas = new Ke224cVideoCanvas[fke224cpageNums * fke224conePageNums];
			fke224ciPlayFlowState = new int[fke224cpageNums * fke224conePageNums];
			fke224creconnectTime = new long[fke224cpageNums * fke224conePageNums];
		}
		for (int i = 0; i < fke224cpageNums * fke224conePageNums; i++)
		{
			fke224ccanvas[i] = new Ke224cVideoCanvas(0, 0, fke224ccon,fke224cisScreenScale);
			fke224ccanvas[i].fke224csetRefreshListhandler(fke224crefreshListhandler);
			fke224ccanvas[i].btnAdd.setOnClickListener(new AddOnClick(i));
		}
		// A null node leaves its slot unprepared, so play and stop calls skip it.
		for (int i = 0; i < fke224cnodeList.size(); i++)
		{
			Ke224cPlayNode node = fke224cnodeList.get(i);
			if (node != null)
			{
				fke224ccanvas[i].fke224csetNode(node);
				fke224ccanvas[i].fke224cPrepare(node.fke224cgetName(), node.fke224cgetDeviceId(), node.fke224cgetfke224croute(), streamType, true);
			}
		}
		// getfke224cnodeList clears and refills the list the caller passed in, since that object
		// is now fke224cnodeList, keeping only nodes whose canvas state is not STOP.
		fke224cmemoryNodeList=getfke224cnodeList();
		// initeCanvas sets the row count and registers a pre-draw listener that rebuilds the pages
		// once real sizes are known; the next line builds them at once without starting playback.
		initeCanvas(fke224ctotal);
		initeViewPagerContents(false);
	}

	boolean fke224cisScroll=false;
	/**
	 * Distance between two fingers at the start of a pinch and at the latest move, used to pick
	 * the next per-page count.
	 */
	private float fke224cvoldDist ;  
	private float fke224cnewDist ;  
	/**
	 * Per-page count saved before a switch to single view, so a double tap can go back to it.
	 */
	private int fke224cpreOnePageNums=1;
	boolean fke224cisStopMemory=false;
	/**
	 * 1 while a pinch that began on a window other than the selected one is in progress, -1
	 * otherwise; it resets after one step, so each pinch changes the grid once.
	 */
	int fke224cmode = -1;
	/**
	 * Add button handler for one slot: it selects that slot, then opens the picker for a result
	 * with request code 2, in single-select mode.
	 */
	class AddOnClick implements View.OnClickListener
	{
		int i;

		public AddOnClick(int i)
		{
			this.i = i;
		}
		@Override
		public void onClick(View v)
		{
			selectCanvas(i);
			((Activity) fke224ccon).startActivityForResult(new Intent(fke224ccon, AddAKe224cToPlayBack.class).putExtra("isSingleSelect", true), 2);
		}
	}

	/**
	 * The dialog is built once, on the first call; later calls show that same dialog and ignore
	 * the message passed in.
	 */
	public void showDialog(String err)
	{
		if (fke224cdialog == null)
		{
			fke224cdialog = new Ke224cMyDialog.Builder(fke224ccon).setMessage(err).setPositiveButton(R.string.ke224cspositive, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.cancelke224cs, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).create();
		}
		if (!fke224cdialog.isShowing())
		{
			fke224cdialog.show();
		}
	}

	private Ke224cMyDialog fke224cdialog;
	/**
	 * Sets fke224cviewsNum, and for the listed totals also the row count and fke224ctotal; only a
	 * total of 1 turns on single view. It then re-measures through setfke224cisLand and cancels
	 * any pending delayed stop.
	 */
	public void initeCanvas(int total)
	{
		fke224cviewsNum=total;
		switch (total)
		{
		case fke224cROW_TOTAL_1:
			fke224crow = 1;
			fke224ctotal=total;
			fke224cisSinglePlayView=true;
			break;
		case fke224cROW_TOTAL_4:
			fke224crow = 2;
			fke224ctotal=total;
			break;
		case fke224cROW_TOTAL_8:
			fke224crow = 2;
			fke224ctotal=total;
			break;
		case fke224cROW_TOTAL_9:
			fke224crow = 3;
			fke224ctotal=total;
			break;
		case fke224cROW_TOTAL_16:
			fke224crow = 4;
			fke224ctotal=total;
			break;
		case fke224cROW_TOTAL_12:
			fke224crow = 3;
			fke224ctotal=total;
			break;
		}
		setfke224cisLand(fke224cisLand);
		// With isStop false, stopDelayed only removes a pending StopRunable and records that the
		// fragment is not stopped.
		stopDelayed(false, 0);
	}

	/**
	 * Same as initeCanvas.
	 */
	public void playCanvas(int total)
	{
		initeCanvas(total);
	}

	/**
	 * Zeroes the stored sizes and registers a pre-draw listener that sets this view's size from
	 * the display. In portrait the height is 9/10 of the width, so a 1080 px wide display gives
	 * 1075 x 967; in landscape the full display height is used. The parent's layout params must be
	 * FrameLayout.LayoutParams, or the cast fails.
	 */
	public void setfke224cisLand(boolean isLand)
	{
		this.fke224cisLand = isLand;
		fke224cplayHight=0;
		fke224cplayWidth=0;
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				int getMeasuredHeight = getMeasuredHeight();
				int getMeasuredWidth = getMeasuredWidth();
				// The listener acts only when both measured width and height differ from the
				// stored values, then rebuilds the pages and keeps the current selection.
				if (getMeasuredWidth != fke224cplayWidth && fke224cplayHight != getMeasuredHeight)
				{
					WindowManager wm = (WindowManager) fke224ccon.getSystemService(Context.WINDOW_SERVICE);
					int screenwidth = wm.getDefaultDisplay().getWidth()-5;
					int screenhight = wm.getDefaultDisplay().getHeight();
					fke224cplayWidth = screenwidth;
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
					if (fke224cisLand)
					{
						params.height = screenhight;
						fke224cplayHight = screenhight;
					} else
					{
						params.height = fke224cplayWidth*9/10;
						fke224cplayHight = params.height ;

					}
					params.width = fke224cplayWidth;
					params.gravity = Gravity.CENTER_VERTICAL;
					setLayoutParams(params);
					fke224cplayWidth = screenwidth;
					initeViewPagerContents(false);
					selectCanvas( fke224cindex);
				}
				return true;
			}
		});
	}

	/**
	 * Always cancels a pending StopRunable. With isStop true it also clears fke224cisRun, which
	 * ends the poller after its current sweep, and schedules StopRunable after delayedTime ms.
	 */
	public void stopDelayed(boolean isStop,int delayedTime)
	{
		fke224cfragmentIsStop=isStop;
		fke224cstopHandler.removeCallbacks(fke224cstopRunble);
		if (isStop)
		{
			fke224cisRun=false;
			fke224cstopHandler.postDelayed(fke224cstopRunble, delayedTime);
		}
	}
	/**
	 * Binds a node to the selected slot and prepares it; nothing is started here.
	 */
	public void initeData(Ke224cPlayNode node, int streamType)
	{
		fke224ccanvas[fke224cindex].fke224csetNode(node);
		fke224ccanvas[fke224cindex].fke224cPrepare(node.fke224cgetName(), node.fke224cgetDeviceId(), node.fke224cgetfke224croute(), streamType, true);
	}

	/**
	 * Counts taps on the already selected window only: the first tap starts a count that run()
	 * clears 200 ms later, and a second tap on the same window before then toggles between single
	 * view and fke224cpreOnePageNums per page. Taps at 0 and 150 ms on a window in a 4-window grid
	 * open it full page. Returns false only when a toggle happened.
	 */
	public boolean isDoubleClick(int index,int preOnePageNums)
	{
		if (fke224ccount == 0&&fke224cindex==index)
		{
			fke224ccount++;
			fke224cfTime = System.currentTimeMillis();
			fke224cclickHandler.postDelayed(this, 200);// 200毫秒后重置点击计数
		} else if (fke224ccount == 1&&fke224cindex==index)// 实现双击方法
		{
			// The 500 ms check is looser than the 200 ms reset, so in practice the second tap must
			// come within 200 ms.
			if ((System.currentTimeMillis() - fke224cfTime) < 500)
			{
				if (!fke224cisSinglePlayView)
				{
					setOnePageOneNum(index);
					fke224cisSinglePlayView = true;
				}else
				{
					fke224cisSinglePlayView = false;
					setOnePageNum(preOnePageNums);
				}
				return false;
			} else
			{
				fke224ccount = 0;
			}
				
		}
		return true;
	}

	/**
	 * Posted by fke224cclickHandler; resets the tap count so that a slow second tap counts as a
	 * new first tap.
	 */
	@Override
	public void run()
	{
		fke224ccount = 0;
	}

	/**
	 * Notifies the select listener with the previous and new index, clears every highlight,
	 * highlights the chosen window and raises it above its siblings on the page. The title shows
	 * the window's name or a default label. fke224ctvTitle must be set first, and index must be
	 * within the canvas array.
	 */
	public void selectCanvas(int index)
	{
		int preIndex = fke224cindex;
		fke224cindex = index;
		if (fke224ccanvasSelectListener != null)
		{
			fke224ccanvasSelectListener.onCanvasSelect(preIndex, fke224cindex);
		}
		ResetCanvasBackground();
			
		fke224ccanvas[index].fke224csetHightLight(true);
		fke224ccanvas[index].fke224cgetView().bringToFront();

		if (!TextUtils.isEmpty(fke224ccanvas[index].Name))
		{
			fke224ctvTitle.setText("" + fke224ccanvas[index].Name);
		} else
		{
			fke224ctvTitle.setText(getResources().getString(R.string.main_ke224cscategory_live));
		}

	}

	/**
	 * Pushes the full status of window i (state, frame rate when playing, name, talk, record,
	 * audio and stream) to fke224cstateChangeListener, which must be non-null.
	 */
	public void sendSateMessage(int i, int state)
	{
		fke224cstateChangeListener.stateChange(i, state, state==fke224cPLAYING?fke224ccanvas[i].fke224cgetPlayFrameRate():"",
				fke224ccanvas[i].Name, fke224conePageNums);
		fke224cstateChangeListener.fke224cisTalk(i, fke224ccanvas[i].fke224cIsPPt());
		fke224cstateChangeListener.fke224cisPlaying(i, state==fke224cPLAYING);
		fke224cstateChangeListener.fke224cisRecord(i, fke224ccanvas[i].fke224cgetVideoRecordState());
		fke224cstateChangeListener.fke224cisAudio(i, fke224ccanvas[i].fke224cIsAudio());
		fke224cstateChangeListener.fke224cisMainStream(i, fke224ccanvas[i].stream);
	}

	public void setfke224cstateChangeListener(Ke224cStateChangeListener fke224cstateChangeListener)
	{
		this.fke224cstateChangeListener = fke224cstateChangeListener;
	}

	public Ke224cStateChangeListener getfke224cstateChangeListener()
	{
		return fke224cstateChangeListener;
	}
	
	/**
	 * Also sets each video image back to FIT_XY, which ends any pinch-zoom left in MATRIX mode.
	 */
	public void ResetCanvasBackground()
	{
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			if (fke224ccanvas[i] != null)
			{
				fke224ccanvas[i].fke224csetHightLight(false);
				fke224ccanvas[i].imgVideo.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}

	}

	/**
	 * Only prepared canvases are released; empty slots are skipped.
	 */
	public void release()
	{
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			if (fke224ccanvas[i].fke224cisPrepared())
				fke224ccanvas[i].fke224crelease();
		}
	}

	public String getCurrentSelectId()
	{
		return fke224ccanvas[fke224cindex].DevId;
	}

	public long getDataCount()
	{
		return fke224ccanvas[fke224cindex].fke224cgetDatacount();
	}

	/**
	 * Marks the window STOP at once so the poller's reconnet leaves it alone, runs the canvas stop
	 * on a new thread, and reports STOP to the listener right away without waiting for that
	 * thread.
	 */
	public void stop(int index)
	{
		setFlowState(index, fke224cSTOP);
		new Thread()
		{
			public void run()
			{
				if (fke224ccanvas[index].fke224cisPrepared())
				{
					try
					{
						fke224ccanvas[index].fke224cStop();
						fke224ccanvas[index].fke224cgetNode().fke224cnodeState=fke224cSTOP;
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}.start();
		sendSateMessage(index, fke224ciPlayFlowState[index]);
	}
	/**
	 * Toggles the selected window. Any state other than STOP or READY (playing, connecting, an
	 * error) is stopped on the calling thread and fke224cSetbCleanLastView(true) is called;
	 * otherwise it plays, and the fragment, if set, resets its stop-all state.
	 */
	public void playAndStop()
	{
		// 4: 已停止, 0: 准备
		if (!(fke224ccanvas[fke224cindex].fke224cgetState()==fke224cSTOP)&&
				!(fke224ccanvas[fke224cindex].fke224cgetState()==fke224cREADY))
		{
			try
			{
				int index = fke224cindex;
				setFlowState(index, fke224cSTOP);
				fke224ccanvas[index].fke224cStop();
				fke224ccanvas[fke224cindex].fke224cSetbCleanLastView(true);
				fke224ccanvas[fke224cindex].fke224cgetNode().fke224cnodeState=fke224cSTOP;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}else
		{
			play(fke224cindex);
			if(fke224cfgPlay!=null)
			{
				this.fke224cfgPlay.resetStopAllState();
			}
		}
	}
	/**
	 * Stops the selected window through stop(int).
	 */
	public void stopRun()
	{
		stop(fke224cindex);
	}

	/**
	 * Stops every prepared window on a background thread, then sends message 0 to the given
	 * handler so the caller can go on once all stops are done.
	 */
	public void StopAll( final Handler handler)
	{
		new Thread()
		{
			public void run()
			{
				for (int i = 0; i < fke224ccanvas.length; i++)
				{
					if (fke224ccanvas[i].fke224cisPrepared())
					{
						try
						{
							setFlowState(i, fke224cSTOP);
							fke224ccanvas[i].fke224cSetbCleanLastView(true);
							fke224ccanvas[i].fke224cstop();
							fke224ccanvas[i].fke224cgetNode().fke224cnodeState=fke224cSTOP;
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				handler.sendEmptyMessage(0);
			}
		}.start();

	}
	
	
	/**
	 * Same stop loop as the other StopAll, but on the calling thread and using fke224cStop.
	 */
	public void StopAll()
	{
					for (int i = 0; i < fke224ccanvas.length; i++)
					{
						if (fke224ccanvas[i].fke224cisPrepared())
						{
							try
							{
								setFlowState(i, fke224cSTOP);
								fke224ccanvas[i].fke224cSetbCleanLastView(true);
								fke224ccanvas[i].fke224cStop();
								fke224ccanvas[i].fke224cgetNode().fke224cnodeState=fke224cSTOP;
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					// This empty message reaches fke224chandler with arg1 and arg2 both 0, so
					// window 0 is shown as READY.
					fke224chandler.sendEmptyMessage(0);
	}

	/**
	 * Starts only the windows on the current page below the window total, and calls
	 * fke224cSetbCleanLastView(false) on every canvas.
	 */
	public void PlayAll()
	{
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			if (i >= fke224ccurrentPage*fke224conePageNums && i < fke224ccurrentPage*fke224conePageNums+fke224conePageNums && i < fke224ctotal)
			{
				setFlowState(i, fke224cCONNECTTING);
				fke224ccanvas[i].fke224cPlay();
				if (fke224ccanvas[i].fke224cgetNode() != null)
					fke224ccanvas[i].fke224cgetNode().fke224cnodeState=fke224cPLAYING;
			}
			fke224ccanvas[i].fke224cSetbCleanLastView(false);
		}
	}

	/**
	 * Restarts each window of the current page through RefreshChannel; the arrays always hold
	 * whole pages, so the last slot of the page is in range.
	 */
	public void RefreshAll()
	{
		for (int i = fke224ccurrentPage * fke224conePageNums; i < fke224ccurrentPage * fke224conePageNums + fke224conePageNums; i++)
		{
			RefreshChannel(i);
		}
	}

	/**
	 * Skips windows that are unprepared or still connecting; otherwise it stops the window, then
	 * plays it again, which resets its failure timer and makes sure the poller is running.
	 */
	public void RefreshChannel(int index)
	{
		if (fke224ccanvas[index].fke224cisPrepared() && fke224ccanvas[index].fke224cgetState() != fke224cCONNECTTING)
		{
			try
			{
				if (fke224ccanvas[index].fke224cisPrepared())
				{
					fke224ccanvas[index].fke224cstop();
					play(index);
					fke224ccanvas[index].fke224cgetNode().fke224cnodeState=fke224cPLAYING;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Plays the selected window only if it has been prepared.
	 */
	public void play()
	{
		if (fke224ccanvas[fke224cindex].fke224cisPrepared())
			play(fke224cindex);
	}
	/**
	 * Clears the clean-last-view flag, sets flow CONNECTTING and zeroes the failure timer so
	 * reconnect counting starts fresh, starts the canvas, and starts the poller if it is not
	 * running.
	 */
	public void play(int index)
	{
		fke224ccanvas[index].fke224cSetbCleanLastView(false);
		resetFlowState(index, fke224cCONNECTTING);
		fke224ccanvas[index].fke224cPlay();
		if (fke224ccanvas[index].fke224cgetNode() != null)
			fke224ccanvas[index].fke224cgetNode().fke224cnodeState=fke224cPLAYING;
		startGetState();
	}

	public boolean isPrepared()
	{
		return fke224ccanvas[fke224cindex].fke224cisPrepared();
	}

	public boolean isPlayed()
	{
		return fke224ccanvas[fke224cindex].fke224cisPlayed();
	}

	public Ke224cPlayNode getNode()
	{
		return fke224ccanvas[fke224cindex].node;
	}

	/**
	 * Stops the selected window first if it is playing, sets its flow back to CONNECTTING with no
	 * timer, and returns whatever fke224csetStream returns.
	 */
	public int setStream()
	{
		if(fke224ccanvas[fke224cindex].fke224cgetState()==fke224cPLAYING)
		{
			setFlowState(fke224cindex, fke224cSTOP);
			fke224ccanvas[fke224cindex].fke224cstop();
			fke224ccanvas[fke224cindex].fke224cgetNode().fke224cnodeState=fke224cSTOP;
		}
		resetFlowState(fke224cindex, fke224cCONNECTTING);
		return fke224ccanvas[fke224cindex].fke224csetStream();
	}

	/**
	 * Returns null unless the selected window is both prepared and playing.
	 */
	public int[] getPlayRate()
	{
		if(fke224ccanvas[fke224cindex].fke224cisPrepared()&&fke224ccanvas[fke224cindex].fke224cisPlayed() )
			return fke224ccanvas[fke224cindex].fke224cgetPlayRate();
		return null;
	}

	/**
	 * Walks slots 0 to fke224conePageNums - 1 that are below the total; each prepared one is
	 * stopped with a CurrentStop callback that plays it again once the stop completes.
	 */
	public void playCurrentPage()
	{
		for (int i = 0; i < fke224conePageNums; i++)
		{
			if (i < fke224ctotal)
			{
				if (fke224ccanvas[i].fke224cisPrepared())
				{
					fke224ccanvas[i].fke224cStop(new CurrentStop(i));
				}
			}
		}
	}
	/**
	 * Stop callback that plays one window again after it has stopped.
	 */
	class CurrentStop implements Ke224cStopLisenter
	{
		int currentStopIndex = 0;

		public CurrentStop(int index)
		{
			currentStopIndex = index;
		}

		@Override
		public void complete(Ke224cVideoCanvas canvas)
		{
			// complete may run off the UI thread, so post() queues the replay on this view's UI
			// thread.
			post(new Runnable()
			{
				public void run()
				{
					getPlayLayout().play(currentStopIndex);
				}

			});
		}

		final Ke224cPlayLayout getPlayLayout()
		{
			return Ke224cPlayLayout.this;
		}
	}

	/**
	 * Listener type stored through setfke224cshowListener.
	 */
	public static interface ShowStopLayoutListener
	{
		void showStateListener(boolean isShow);

		void isStop(boolean iSStop);

		void isMoveVisibleListener(boolean isShow);
	}

	public boolean isfke224cisRun()
	{
		return fke224cisRun;
	}

	public void setfke224cisRun(boolean fke224cisRun)
	{
		this.fke224cisRun = fke224cisRun;
	}

	/**
	 * Starts one background poller unless fke224cisRun already shows one running. For each slot on
	 * the current page it sleeps 500 ms in single view or 100 ms otherwise, then reads the canvas
	 * state under fke224cstateLock, applies reconnet and posts the state to fke224chandler. A full
	 * sweep of a 4-window page therefore takes at least 400 ms. fke224cisRun is checked only
	 * between sweeps.
	 */
	public void startGetState()
	{
		if (fke224cisRun)
			return;
		fke224cisRun = true;
		new Thread()
		{
			public void run()
			{
				try
				{
					synchronized (fke224ccanvas)
					{
						while (fke224cisRun)
						{
							if(!NetworkStatus.connected)
								continue;
							if (fke224ccanvas == null)
								continue;
							// The page bounds are read again on each sweep, so a page change takes
							// effect on the next sweep.
							for (int i = fke224ccurrentPage * fke224conePageNums; i < fke224ccurrentPage * fke224conePageNums + fke224conePageNums; i++)
							{
								if (fke224conePageNums==1)
								{
									sleep(500);								
								}else if (fke224conePageNums==4) {
									sleep(100);
								}else
									sleep(100);
								synchronized (fke224cstateLock)
								{
									if (i >= fke224ccanvas.length&&i>= fke224ctotal)
									{
										break;
									}
									if (fke224ccanvas[i] == null)
										break;
									int state = fke224ccanvas[i].fke224cgetState();
									reconnet(i, state);
									Message msg = new Message();
									msg.what = 0;
									msg.arg1 = i;
									msg.arg2 = state;
									// The resume flag travels with the state so the handler can
									// show "connecting" in place of an error before resume.
									msg.obj = AKe224cHome.resumeFlag;
									fke224chandler.sendMessage(msg);
								}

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
	 * While the window is not stopped by the user, a failure (negative state or 3) starts a timer.
	 * More than 6000 ms after the first failure a reconnect is posted, unless the window plays
	 * again meanwhile. For example, a failure seen
	 * at t=10000 ms reconnects on the first poll after t=16000 ms.
	 */
	private void reconnet(int index, int state)
	{
		if (index >= fke224ciPlayFlowState.length)
			return;
		// A window the user stopped is never reconnected, whatever its canvas reports.
		if(fke224ciPlayFlowState[index] == fke224cSTOP)
			return;
		// Credential errors are stored as the flow state and end the call before the timer code,
		// so a wrong user name or password is never retried on its own.
		if (state == fke224cNPC_D_MPI_MON_ERROR_USERID_ERROR || state == fke224cNPC_D_MPI_MON_ERROR_USERPWD_ERROR)
		{
			fke224ciPlayFlowState[index] = state;
			return;
		}
		// StopRunable's marker causes a reconnect on every poll until PlayRunnble replaces the
		// marker through resetFlowState; a window that is not prepared keeps the marker.
		if (fke224ciPlayFlowState[index] == fke224cRECONNECT)
			fke224chandler.post(new PlayRunnble(index));
		long currentTimeMillis = System.currentTimeMillis();
		// Reaching PLAYING cancels any running failure timer.
		if (state == fke224cPLAYING)
			fke224creconnectTime[index] = 0;
		if (state < 0||state==fke224cCONNECTTING_FAIL)
		{
			if (fke224creconnectTime[index] == 0)
				fke224creconnectTime[index] = currentTimeMillis;		}
		// Zeroing the timer before posting means the next failure starts a new 6000 ms wait.
		if (currentTimeMillis-fke224creconnectTime[index] > 6000&&!(fke224creconnectTime[index] == 0))
		{
			fke224creconnectTime[index] = 0;
			fke224chandler.post(new PlayRunnble(index));
			fke224ciPlayFlowState[index]=fke224cCONNECTTING;
		}
	}

	/**
	 * Writes one flow-state entry under the lock and leaves the failure timer as it is.
	 */
	private void setFlowState(int index, int state)
	{
		synchronized (fke224cstateLock)
		{
			fke224ciPlayFlowState[index] = state;
		}
	}

	/**
	 * Like setFlowState, but also zeroes the failure timer, so an earlier failure cannot trigger a
	 * reconnect.
	 */
	private void resetFlowState(int index, int state)
	{
		synchronized (fke224cstateLock)
		{
			fke224ciPlayFlowState[index] = state;
			fke224creconnectTime[index] = 0;
		}
	}

	/**
	 * Rebuilds fke224cnodeList in place and returns that same object, so every earlier reference
	 * to it sees the new contents. It holds the node of each slot that has one and whose state is
	 * not STOP, in slot order.
	 */
	public List<Ke224cPlayNode> getfke224cnodeList()
	{
		if(this.fke224cnodeList==null)
		{
			fke224cnodeList=new ArrayList<Ke224cPlayNode>();
		}
		fke224cnodeList.clear();
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			if(fke224ccanvas[i]!=null&&fke224ccanvas[i].node!=null&&
					fke224ccanvas[i].fke224cgetState()!=fke224cSTOP)
				fke224cnodeList.add(fke224ccanvas[i].fke224cgetNode());
		}
		return fke224cnodeList;
	}

	public List<Ke224cPlayNode> getfke224cmemoryNodeList()
	{
		return fke224cmemoryNodeList;
	}

	/**配置播放列表*/
	public void  setfke224cnodeList(List<Ke224cPlayNode> fke224cnodeList)
	{
		// Nodes are bound by position, so the list must not be longer than the canvas array; null
		// entries and slots whose canvas isStoping are skipped, and stream type -1 is passed to
		// fke224cPrepare.
		if (fke224cnodeList==null)
			return;
		for (int i = 0; i < fke224cnodeList.size(); i++)
		{
			Ke224cPlayNode node = fke224cnodeList.get(i);
			if (node!=null&&!fke224ccanvas[i].isStoping)
			{
				fke224ccanvas[i].fke224csetNode(node);
				fke224ccanvas[i].fke224cPrepare(node.fke224cgetName(), node.fke224cgetDeviceId(),
						node.fke224cgetfke224croute(), -1, true);
			}
		}
	}

	/**
	 * Label text for a state code; any code not listed, including other negative codes, shows the
	 * connect-fail text. PLAYING gives an empty string so that the handler shows only the frame
	 * rate.
	 */
	String showState(int states)
	{
		String state;
		if (states == fke224cCONNECTTING)
			state = fke224ccon.getString(R.string.ke224csconnecting);
		else if (states == fke224cPLAYING)
		{
			state = "";
		} else if (states == fke224cCONNECTTING_FAIL)
		{
			state = fke224ccon.getString(R.string.net_ke224csconnect_fail);
		} else if (states == fke224cSTOP)
		{
			state = fke224ccon.getString(R.string.stopke224cs);
		} else if (states == fke224cNPC_D_MPI_MON_ERROR_USERPWD_ERROR)
			state = fke224ccon.getString(R.string.ke224cspassworderro);
		else if (states == fke224cNPC_D_MPI_MON_ERROR_USERID_ERROR)
			state = fke224ccon.getString(R.string.usererroke224cs);
		else if (states == fke224cPC_D_MPI_MON_ERROR_REJECT_ACCESS)
			state = fke224ccon.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
		else if (states == -112)
			state = fke224ccon.getString(R.string.camera_ke224csoffline);
		else if (states == fke224cREADY)
			state = fke224ccon.getString(R.string.readyke224cs);
		else if (states == 10)
			state = fke224ccon.getString(R.string.ke224csbuffering);
		else if (states == 7)
			state = fke224ccon.getString(R.string.stopke224cs);
		else
			state = fke224ccon.getString(R.string.connect_ke224csfail);
		return state;
	}

	public int gettotal()
	{
		return fke224ctotal;
	}

	public void settotal(int total)
	{
		this.fke224ctotal = total;
	}

	/**
	 * Screen-scale setting given to canvases as they are created; setfke224cisScreenScale changes
	 * only the selected canvas and does not update this field.
	 */
	private boolean fke224cisScreenScale;

	public boolean isfke224cisLand()
	{
		return fke224cisLand;
	}

	public void setfke224cisScreenScale(boolean isScreenScale)
	{
		fke224ccanvas[fke224cindex].fke224csetScreenScale(isScreenScale);
	}

	public boolean isPPT()
	{
		return fke224ccanvas[fke224cindex].fke224cIsPPt();
	}

	/**
	 * Stops one window on a background thread and always sends message 0 to the handler
	 * afterwards, even when the window was not prepared.
	 */
	public void Stop(int index, final Handler handler)
	{
		new Thread()
		{
			public void run()
			{
				if (fke224ccanvas[index].fke224cisPrepared())
				{
					try
					{
						setFlowState(index, fke224cSTOP);
						fke224ccanvas[index].fke224cSetbCleanLastView(true);
						fke224ccanvas[index].fke224cstop();
						fke224ccanvas[index].fke224cgetNode().fke224cnodeState=fke224cSTOP;
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

	/**
	 * Only canvases that initeData creates receive this handler.
	 */
	public void setfke224crefreshListhandler(Handler fke224crefreshListhandler)
	{
		this.fke224crefreshListhandler = fke224crefreshListhandler;
	}

	public Handler getfke224crefreshListhandler()
	{
		return fke224crefreshListhandler;
	}

	/**
	 * Calls fke224csetVideo on the selected window and returns true when it is playing. A prepared
	 * window that is not playing shows a toast and returns false, and an unprepared one returns
	 * false with no message.
	 */
	public boolean record() throws Exception
	{
		if(fke224ccanvas[fke224cindex].fke224cisPrepared())
		{
			if (fke224ccanvas[fke224cindex].fke224cisPlayed())
			{
				fke224ccanvas[fke224cindex].fke224csetVideo();// 录像
				return true;
			}
			Ke224cShow.fke224ctoast(fke224ccon, R.string.only_ke224csplay_record);
		}
		return false;
	}

	/**
	 * Passes the recording flag to the selected window only if it has been prepared.
	 */
	public void SetRecorder(boolean recordering)
	{
		if (fke224ccanvas[fke224cindex].fke224cisPrepared())
			fke224ccanvas[fke224cindex].fke224cSetRecorder(recordering);
	}

	/**
	 * Calls fke224csetSnap on the selected window when it is playing; a prepared window that is
	 * not playing shows a toast instead.
	 */
	public void snap() throws Exception
	{
		if(fke224ccanvas[fke224cindex].fke224cisPrepared())
		{
			if (fke224ccanvas[fke224cindex].fke224cisPlayed())
				fke224ccanvas[fke224cindex].fke224csetSnap();// 拍照
			else
				Toast.makeText(fke224ccon, R.string.only_ke224csplay_snap, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Same as snap() but saves to the given path and shows no message when the window is not
	 * playing.
	 */
	public void snap(String path) throws Exception
	{
		if(fke224ccanvas[fke224cindex].fke224cisPrepared() && fke224ccanvas[fke224cindex].fke224cisPlayed())
			fke224ccanvas[fke224cindex].fke224csetSnap(path);// 拍照
	}
	
	public boolean IsAudio()
	{
		return fke224ccanvas[fke224cindex].fke224cIsAudio();
	}

	/**
	 * Audio is on when the prepared window's player is not muted; an unprepared window reports
	 * false.
	 */
	public boolean getAudio()
	{
		if (fke224ccanvas[fke224cindex].fke224cisPrepared())
			return !fke224ccanvas[fke224cindex].player.isMute();
		return false;
	}

	public void setIsAudio(boolean isAudio)
	{
		if (fke224ccanvas[fke224cindex].fke224cisPrepared())
			fke224ccanvas[fke224cindex].fke224csetIsAudio(isAudio);
	}
	
	/**
	 * Reports the snapshot flag only for a window that is prepared and playing; otherwise false.
	 */
	public boolean GetIsSnapPicture(int index)
	{
		if(fke224ccanvas[index].fke224cisPrepared() && fke224ccanvas[index].fke224cisPlayed())
			return fke224ccanvas[index].fke224cGetIsSnapPicture();
		else
			return false;
	}
	
	/**
	 * Keeps audio on at most one window: every other window is set silent and the selected one
	 * flips, so pressing twice on window 2 turns its audio on, then off.
	 */
	public void setAudio()
	{
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			if (fke224cindex != i)
			{
				fke224ccanvas[i].fke224csetIsAudio(false);
			} else
			{
				if (fke224ccanvas[i].fke224cIsAudio())
					fke224ccanvas[i].fke224csetIsAudio(false);
				else
					fke224ccanvas[i].fke224csetIsAudio(true);
			}

		}
	}
	/**
	 * Same one-window rule as setAudio, for talk: every other window is turned off and the
	 * selected one flips.
	 */
	public void setPPT()
	{
		for (int i = 0; i <  fke224ccanvas.length; i++)
		{
			if (fke224cindex != i)
			{
				fke224ccanvas[i].fke224csetPPT(false);
			} else
			{
				if ( fke224ccanvas[i].fke224cIsPPt())
					 fke224ccanvas[i].fke224csetPPT(false);
				else
					 fke224ccanvas[i].fke224csetPPT(true);
			}

		}
	}
	/**
	 * Sets talk on the selected window only if it has been prepared.
	 */
	public void  setPPT(boolean open)
	{

		if( fke224ccanvas[fke224cindex].fke224cisPrepared())
		{
			fke224ccanvas[fke224cindex].fke224csetPPT(open);
		}
	}

	/**
	 * Sets talk on the given window only if it has been prepared.
	 */
	public void setPPT(int index, boolean open)
	{
		if (fke224ccanvas[index].fke224cisPrepared())
		{
			fke224ccanvas[index].fke224csetPPT(open);
		}
	}

	/**
	 * Passes open and the two extra values to the selected window's fke224csetPPT if it has been
	 * prepared.
	 */
	public void setPPT(boolean open, int i, int i1)
	{
		if (fke224ccanvas[fke224cindex].fke224cisPrepared())
		{
			fke224ccanvas[fke224cindex].fke224csetPPT(open, i, i1);
		}
	}

	/**
	 * Sets talk through the no-recorder-collect variant on the selected window, if it has been
	 * prepared.
	 */
	public void setPPTNoRecorderCollect(boolean open)
	{
		if (fke224ccanvas[fke224cindex].fke224cisPrepared())
		{
			fke224ccanvas[fke224cindex].fke224csetPPTNoRecorderCollect(open);
		}
	}

	public void setPPTNoRecorderCollect(boolean open, int i, int i1)
	{
		if (fke224ccanvas[fke224cindex].fke224cisPrepared())
		{
			fke224ccanvas[fke224cindex].fke224csetPPTNoRecorderCollect(open, i, i1);
		}
	}

	/**
	 * One-window toggle like setPPT, using the no-recorder-collect variant for both off and on.
	 */
	public void setPPTNoRecorderCollect()
	{
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			if (fke224cindex != i)
			{
				fke224ccanvas[i].fke224csetPPTNoRecorderCollect(false);
			} else
			{
				if (fke224ccanvas[i].fke224cIsPPt())
				{
					fke224ccanvas[i].fke224csetPPTNoRecorderCollect(false);
				} else
				{
					fke224ccanvas[i].fke224csetPPTNoRecorderCollect(true);
				}
			}
		}
	}

	/**
	 * Turns talk off on the other windows through fke224csetPPT; the selected window is turned off
	 * if talking, otherwise turned on through the no-recorder-collect variant with i and i1.
	 */
	public void setPPTNoRecorderCollect(int i, int i1)
	{
		for (int j = 0; j < fke224ccanvas.length; j++)
		{
			if (fke224cindex != j)
			{
				fke224ccanvas[j].fke224csetPPT(false);
			} else
			{
				if (fke224ccanvas[j].fke224cIsPPt())
					fke224ccanvas[j].fke224csetPPT(false);
				else
					fke224ccanvas[j].fke224csetPPTNoRecorderCollect(true, i, i1);
			}
		}
	}

	/**
	 * PTZ commands go only to a window that is playing; the touch handler sends a direction with
	 * speed 3, then (0, 0) one second later.
	 */
	public void setPTZ(int direction, int speed)
	{
		if (fke224ccanvas[fke224cindex].fke224cisPlayed())
			fke224ccanvas[fke224cindex].player.setPtz(direction, speed);
	}

	/**
	 * Device queries and light changes are passed on only while the selected window plays;
	 * otherwise the listener is never called.
	 */
	public void getDevAbilityLevel(Ke224cIModel1.ResultListener<Ke224cDevAbilityLevel, Integer> listener)
	{
		if (fke224ccanvas[fke224cindex].fke224cisPlayed())
			fke224ccanvas[fke224cindex].getDevAbilityLevel(listener);
	}

	public void getDevLight(Ke224cIModel1.ResultListener<Ke224cDevLight, Integer> listener)
	{
		if (fke224ccanvas[fke224cindex].fke224cisPlayed())
			fke224ccanvas[fke224cindex].getDevLight(listener);
	}

	public void setDevLight(int light, Ke224cIModel1.ResultListener<Integer, Integer> listener)
	{
		if (fke224ccanvas[fke224cindex].fke224cisPlayed())
			fke224ccanvas[fke224cindex].setDevLight(light, listener);
	}

	/**
	 * Returns 1 when the selected slot has no canvas.
	 */
	public int getStreamType() {
		if(fke224ccanvas[fke224cindex]!=null)
		{
			return fke224ccanvas[fke224cindex].fke224cgetStreamType();
		}
		return 1;
	}

	public void setMediaStreamType(int streamType) {
		if(fke224ccanvas[fke224cindex]!=null)
		{
			fke224ccanvas[fke224cindex].fke224csetMediaStreamType(streamType);
		}
	}

	/**
	 * Switches the grid to onePageNums per page and rebuilds with isAdd true, so playback follows
	 * the new current page. For example, 16 windows going from 4 to 9 per page give 15 / 9 + 1 = 2
	 * pages and 18 slots, with slots 16 and 17 empty. fke224cstateChangeListener must be non-null
	 * as well.
	 */
	public void setOnePageNum(int onePageNums)
	{
		// Asking for the current count does nothing, so the pages are not rebuilt.
		if (onePageNums == fke224conePageNums)
			return;
		fke224cisSinglePlayView = false;
		// fke224cfgPlay must be set before the per-page count changes; its radios follow the count.
		fke224cfgPlay.checkPageRadio(onePageNums);
		fke224conePageNums = onePageNums;
		fke224cpageNums = (fke224ctotal - 1) / onePageNums + 1;
		fke224cisShowPtz = false;
		// Any PTZ controls shown in single view are hidden because the grid is leaving that mode.
		fke224cstateChangeListener.fke224cshowControlBtn(fke224cindex, false);
		for (int i = 0; i < fke224ccontentViews.length; i++)
		{
			fke224ccontentViews[i].removeAllViews();
		}
		// The page array must be replaced before initeViewPagerContents, which fills it by page
		// index.
		fke224ccontentViews = new RelativeLayout[fke224cpageNums];
		initeViewPagerContents(true);
		selectCanvas(fke224cindex);
	}

	/**
	 * Shows one window per page and makes index the selected window. The page count is multiplied
	 * by the old per-page count, so the slot count stays the same: 3 pages of 4 become 12 pages of
	 * 1. The old count is saved in fke224cpreOnePageNums for the way back.
	 */
	public void setOnePageOneNum(int index)
	{
		fke224cisSinglePlayView = true;
		fke224cpreOnePageNums = fke224conePageNums;
		int preOnePageNums = fke224cpreOnePageNums;
		fke224conePageNums = 1;
		fke224cpageNums *= preOnePageNums;
		// initeViewPagerContents derives the current page from this index, so with one window per
		// page, page equals index.
		fke224cindex = index;
		for (int i = 0; i < fke224ccontentViews.length; i++)
		{
			fke224ccontentViews[i].removeAllViews();
		}
		fke224ccontentViews = new RelativeLayout[fke224cpageNums];
		initeViewPagerContents(true);
		selectCanvas(index);
	}

	public void setTitleView(TextView fke224ctvTitle) {
		this.fke224ctvTitle = fke224ctvTitle;
	}

	public Ke224cPageIndicatorView getfke224cpageIndicatorView() {
		return fke224cpageIndicatorView;
	}

	public void setfke224cpageIndicatorView(Ke224cPageIndicatorView fke224cpageIndicatorView) {
		this.fke224cpageIndicatorView = fke224cpageIndicatorView;
	}

	public Ke224cCanvasSelectListener getfke224ccanvasSelectListener() {
		return fke224ccanvasSelectListener;
	}

	public void setfke224ccanvasSelectListener(Ke224cCanvasSelectListener fke224ccanvasSelectListener) {
		this.fke224ccanvasSelectListener = fke224ccanvasSelectListener;
	}

	public LivePlayFragment getfke224cfgPlay() {
		return fke224cfgPlay;
	}

	public void setfke224cfgPlay(LivePlayFragment fke224cfgPlay) {
		this.fke224cfgPlay = fke224cfgPlay;
	}

	public ShowStopLayoutListener getfke224cshowListener() {
		return fke224cshowListener;
	}

	public void setfke224cshowListener(ShowStopLayoutListener fke224cshowListener) {
		this.fke224cshowListener = fke224cshowListener;
	}

	Ke224cPageIndicatorView fke224cpageIndicatorView;
	PlayViewPagerAdapter fke224cplayViewPagerAdapter;

	/**
	 * Touch handler installed on every page. A tap selects a window, counts toward a double tap,
	 * or in single view toggles the PTZ controls. A swipe, when isfke224cisCanScroll() is false,
	 * becomes a PTZ direction sent on release. A pinch between windows changes the per-page count.
	 * A second finger on the selected playing window in single view enables zoom.
	 */
	class ParentViewListener implements View.OnTouchListener
	{
		private float x, y;

		/**
		 * Direction code of the last swipe, or -1 when there is none; it is sent as the PTZ
		 * direction on ACTION_UP.
		 */
		private byte isMoveDirection = -1;
		public boolean onTouch(View view, MotionEvent event)
		{
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
			// 设置拖动模式: 单点触控
			case MotionEvent.ACTION_DOWN:
				this.x=event.getX();
				this.y=event.getY();
				 
				// A tap that hits no window on the current page is consumed and does nothing more.
				int index = getCanvasIndex(this.x, this.y);
				if (index==-1)
				 return true;
				 // Double tap is ignored when there is only one window in total.
				 if (fke224ctotal!=1)
					 isDoubleClick(index,fke224cpreOnePageNums);
				 if(index==fke224cindex)
				 {
					//单画面时点击显示云台控制等信息
					if (fke224conePageNums==1)
					{
						// In single view, a tap on the selected window flips the PTZ control
						// overlay.
						if (fke224cisShowPtz)
							 fke224cisShowPtz=false;
						else 
							fke224cisShowPtz=true;
						 fke224cstateChangeListener.fke224cshowControlBtn(fke224cindex, fke224cisShowPtz);
					}
				 }else selectCanvas(index);
				 break;
			case MotionEvent.ACTION_MOVE:
				// A move must pass 120 px on an axis to count. Moving down gives 10, moving up
				// gives 9, moving right gives 12 and moving left gives 11; a diagonal adds both
				// tests (down-right 38, down-left 37, up-right 36, up-left 35). A swipe also
				// cancels a pending double tap.
				if (!isfke224cisCanScroll())
				{
					float newX = event.getX();
					float newY = event.getY();
					float boundary = 120;
					if ((newY - y) > boundary)
					{
						fke224ccount = 0;
						if ((newX - x) > boundary)
						{
							isMoveDirection = 38;
						} else if ((x - newX) > boundary)
						{
							isMoveDirection = 37;
						}else isMoveDirection = 10;

					} else if ((y - newY) > boundary)
					{
						fke224ccount = 0;
						if ((newX - x) > boundary)
						{
							isMoveDirection = 36;
						} else if ((x - newX) > boundary)
						{
							isMoveDirection = 35;
						}else isMoveDirection = 9;
					} else if ((newX - x) > boundary)
					{
						fke224ccount = 0;
						isMoveDirection = 12;
					} else if ((x - newX) > boundary)
					{
						fke224ccount = 0;
						isMoveDirection = 11;
					}
				} else
				{
					// 双指缩放切换每页窗口数
					if (fke224cmode==1)
					{
						// Spreading the fingers by more than 100 px goes 4 to 1, 9 to 4 and 16 to
						// 9; pinching in by more than 100 px goes 4 to 9 and 9 to 16. Other counts
						// stay as they are.
						if (event.getPointerCount()>1)
						{
							fke224cnewDist = spacing(event);  
							if (fke224cnewDist>fke224cvoldDist && fke224cnewDist-fke224cvoldDist>100)
							{
								if (fke224conePageNums==4)
									setOnePageOneNum(fke224cindex);
								else 
								{
									if (fke224conePageNums==16)
									{
										fke224cisSinglePlayView=false;
										setOnePageNum(9);
									}else if (fke224conePageNums==9)
									{
										fke224cisSinglePlayView=false;
										setOnePageNum(4);
									}
								}
								fke224cmode=-1;
							}else if (fke224cnewDist<fke224cvoldDist && fke224cvoldDist-fke224cnewDist>100)
							{
								if (fke224conePageNums==4)
								{
									fke224cisSinglePlayView=false;
									setOnePageNum(9);
								}else
								{
									if (fke224conePageNums==9)
									{
										fke224cisSinglePlayView=false;
										setOnePageNum(16);
									}
									
								}
								fke224cmode=-1;
							}
						}
						
					}else fke224cmode=-1;
				}
				break;
			case MotionEvent.ACTION_UP:
				// After a swipe, shows a gesture hint over this view's screen area, starts PTZ at
				// speed 3, and sends (0, 0) one second later to stop it.
				if (isMoveDirection != -1 )
				{
					// 显示手势提示
					int[] local = new int[2];
					getLocationOnScreen(local);
					Rect rect = new Rect(local[0], local[1], local[0]+getWidth(), local[1]+getHeight());
					Ke224cShow.fke224ctoast(fke224ccon, rect, isMoveDirection,fke224cisLand);
					setPTZ(isMoveDirection, 3);
					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							setPTZ(0, 0);
						}
					}, 1000);
					isMoveDirection = -1;
				}
				break;
			// 设置多点触摸
			case MotionEvent.ACTION_POINTER_DOWN:
				
			{
				// A second finger on the selected playing window in single view puts its image
				// into MATRIX mode for zoom; a second finger anywhere else records the start
				// distance and begins a pinch.
				if (event.getPointerCount()>1)
				{
					int anotherIndex = getCanvasIndex(event.getX(1), event.getY(1));
					if (anotherIndex==fke224cindex)
					{
						if (fke224ccanvas[fke224cindex].fke224cgetState()==fke224cPLAYING)
						{
								if (fke224conePageNums==1)
								{
									fke224ccanvas[fke224cindex].imgVideo.setScaleType(ImageView.ScaleType.MATRIX);
								}

						}
					}else 
					{
						fke224cvoldDist = spacing(event);  
						fke224cmode = 1; 
					}

				}
			}
				break;
			default:
				break;
			}
			// While the selected image is in MATRIX mode every event also goes to its deal
			// handler; a true result returns the image to FIT_XY.
			if (fke224ccanvas[fke224cindex].imgVideo.getScaleType()==ImageView.ScaleType.MATRIX)
			{
				if (fke224ccanvas[fke224cindex].deal.handleTouch(fke224ccanvas[fke224cindex].imgVideo, event))
				{
					fke224ccanvas[fke224cindex].imgVideo.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			// Always returns true so that the page receives the whole gesture.
			return true;
		}
	}
	/**
	 * Maps a point on the page to a slot index by testing the ci rectangles of the current page's
	 * windows only, returning -1 on a miss. In right-to-left locales x is mirrored first, so on a
	 * 1075 px wide view a touch at x = 100 is tested as 975.
	 */
	public int getCanvasIndex(float x,float y)
	{
		int current = fke224ccurrentPage*fke224cpageNums+fke224conePageNums;
		if (isRtl())
			x=getWidth()-x;
		for (int i = 0; i < fke224ccanvas.length; i++)
		{
			if (i < fke224ccurrentPage*fke224conePageNums||i>= fke224ccurrentPage*fke224conePageNums+fke224conePageNums)
			{
				continue;
			}else{
				Ke224cCanvasInfo ci= fke224ccanvas[i].ci;
				if (x >= ci.left && x <= ci.right && y >= ci.top&& y <= ci.bottom)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/** 计算两个触摸点之间的距离 */  
	private float spacing(MotionEvent event) {  
	    // Straight-line distance between the first two pointers; points at (0, 0) and (300, 400)
	    // give 500.
	    float x = event.getX(0) - event.getX(1);  
	    float y = event.getY(0) - event.getY(1);  
	    return (float)Math.sqrt(x * x + y * y);  
	}  
	/**
	 * Posted to fke224chandler by reconnet, so the reconnect runs on the UI thread.
	 */
	class PlayRunnble implements Runnable
	{
		int i;

		public PlayRunnble(int i)
		{
			this.i = i;
		}

		/**
		 * Only a prepared window is reconnected; resetting its flow state first replaces a
		 * RECONNECT marker and clears the failure timer before fke224cReconnect runs.
		 */
		public synchronized  void Reconnect(int i)
		{
			if (fke224ccanvas[i].fke224cisPrepared())
			{
				resetFlowState(i, fke224cCONNECTTING);
				fke224ccanvas[i].fke224cReconnect();
			}
		}

		@Override
		public void run()
		{
			Reconnect(i);

		}

	}


	class ReconnectRun implements Runnable
	{
		int i = 0;

		public ReconnectRun(int i)
		{
			this.i = i;
		}

		@Override
		public void run()
		{

		}

	}
	/**
	 * Runs after the delay set by stopDelayed(true, ...). For each prepared window it reports STOP
	 * to fke224cstateChangeListener, marks the flow RECONNECT unless the user had stopped it, and
	 * stops the canvas; when the poller runs again, reconnet restarts the marked windows.
	 */
	class StopRunable implements Runnable
	{

		@Override
		public void run()
		{

			for (int i = 0; i < fke224ccanvas.length; i++)
			{
				if (fke224ccanvas[i].fke224cisPrepared())
				{
					try
					{
						fke224cstateChangeListener.stateChange(i, fke224cSTOP, "", fke224ccanvas[i].Name, fke224conePageNums);
						// The marker is written under the lock because the poller reads the same
						// array.
						synchronized (fke224cstateLock)
						{
							if (fke224ciPlayFlowState[i]!=fke224cSTOP)
							{
								fke224ciPlayFlowState[i]=fke224cRECONNECT;
							}
						}
						fke224ccanvas[i].fke224cStop();
					} catch (Exception e)
					{
						e.printStackTrace();
						fke224cisRun = false;
					}
				}
			}

		}

	}
}
