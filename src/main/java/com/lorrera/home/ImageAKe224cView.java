/*
 * Full-screen viewer that steps through the still pictures of a media list. With no cached
 * drawable, onCreate starts a worker thread that filters the chosen list down to pictures, remaps
 * the clicked position into that list, loads a bitmap, scales it to screen width and then posts to
 * updateHandler. showPrevious, showNext and the delete dialog follow the same load, scale and post
 * path. Only updateHandler writes to the views, after the other paths have stored bitmap and
 * currentIndex, which the worker thread and the UI thread share.
 */
package com.lorrera.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cMediaListItem;
import com.lorrera.device.config.BitmapLoader;
import com.lorrera.device.config.FileUtils;
import com.lorrera.device.config.TouchZoomHelper;
import com.lorrera.home.fragment.MediaListFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ImageAKe224cView extends BaseActivity implements View.OnTouchListener, android.view.View.OnClickListener {
	
    // Static drawable shown at once instead of loading from a list; onDestroy clears it, so the
    // next viewer loads from the list unless it is set again.
    private static Drawable cachedDrawable;
    private static int imageMessage;
    private Toast toast;
    private ImageView imageView;
    private TextView counterView;
    private Button backButton, lastButton, nextButton;
    // Volatile so that the list assigned on the worker thread is seen by the UI thread.
    private volatile List<Ke224cMediaListItem> mediaItems;
    private int currentIndex;
	// The scaled bitmap now shown; it is replaced on every step and recycled in onDestroy.
	private Bitmap bitmap;
    // Display width in pixels; every loaded bitmap is scaled to exactly this width.
    private float screenWidth;
    private TouchZoomHelper touchController;
	

	public static Drawable getCachedDrawable() {
		return cachedDrawable;
	}

	public static void setCachedDrawable(Drawable cachedDrawable) {
		ImageAKe224cView.cachedDrawable = cachedDrawable;
	}
	
	// Runs on the main thread; callers set bitmap and currentIndex before sending, so the view and
	// the counter show the values they stored.
	private Handler updateHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == imageMessage){
				imageView.setImageBitmap(bitmap);
				// A new zoom helper is attached for each new bitmap, and its enabled flag is
				// cleared straight after.
				touchController = TouchZoomHelper.attach(imageView);
				touchController.enabled = false;
				// The counter is one-based: index 2 of 5 pictures shows "3/5".
				counterView.setText((currentIndex + 1) + "/" + mediaItems.size());
			}
		}
	};
	
	// Wraps around: from index 0 it goes to the last item, so with 4 pictures 0 becomes 3. It
	// returns at once while the list has not been built.
	public void showPrevious(){
		if(mediaItems == null) return;
		int previous = currentIndex;
		if(previous != 0){
			currentIndex = currentIndex - 1;
		}else{
			currentIndex = mediaItems.size()-1;
		}
        bitmap = BitmapLoader.loadBitmap(mediaItems.get(currentIndex).fke224cfileName);
        // Height keeps the aspect ratio: a 1000x500 bitmap on a 720-pixel-wide screen becomes
        // 720x360.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int)screenWidth, (int)(screenWidth/bitmap.getWidth()*bitmap.getHeight()), false);//构建一个图片对象
        updateHandler.sendEmptyMessage(imageMessage);
	}
	
	// Wraps forward: from the last index it goes back to 0.
	public void showNext(){
		if(mediaItems == null) return;
		int next = currentIndex;
		if(next!=mediaItems.size()-1){
			currentIndex = currentIndex + 1;
		}else {
			currentIndex = 0;
		}
        bitmap = BitmapLoader.loadBitmap(mediaItems.get(currentIndex).fke224cfileName);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int)screenWidth, (int)(screenWidth/bitmap.getWidth()*bitmap.getHeight()), false);//构建一个图片对象
        updateHandler.sendEmptyMessage(imageMessage);
	}
	
	public void reset(){
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lastke224cidphoto:
			showPrevious();
			break;
		case R.id.nextke224cidphoto:
			showNext();
			break;
		case R.id.ke224cidback_btn:
			finish();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.l_ke224cl_image_viewer);
		// An index into the unfiltered list the viewer was opened from; the worker thread remaps
		// it to an index among pictures only.
		currentIndex = getIntent().getIntExtra("position", 0);
		imageView = (ImageView) findViewById(R.id.imgke224cid);
		imageView.setOnTouchListener(this);
		counterView = (TextView) findViewById(R.id.ke224cidnumber_photos);
		backButton = (Button) findViewById(R.id.ke224cidback_btn);
		lastButton = (Button) findViewById(R.id.lastke224cidphoto);
		nextButton = (Button) findViewById(R.id.nextke224cidphoto);
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;

		toast = Toast.makeText(this, getResources()
				.getString(R.string.wait_ke224cslist), Toast.LENGTH_SHORT);
		// On this path the list is never built, so mediaItems stays null and showPrevious and
		// showNext return without doing anything.
		if (cachedDrawable != null) {
			imageView.setImageDrawable(cachedDrawable);
			touchController = TouchZoomHelper.attach(imageView);
			touchController.enabled = false;
		} else {
			toast.show();
			new Thread(){
				@Override
				public void run(){
					// the list of the grid the viewer was opened from (More's images or the media page)
					List<Ke224cMediaListItem> mediaList = getIntent().getBooleanExtra("fromResource", false)
							? ImageAKe224cResource.items : MediaListFragment.mediaItems;
					if(mediaList == null) return;
					List<Ke224cMediaListItem> items = new ArrayList<Ke224cMediaListItem>();
					int counter = 0;
					// keep only the pictures and map the clicked position into that list
					for(int i=0;i<mediaList.size();i++){
						if(mediaList.get(i).fke224cisVideo == false){
							// Remapping example: for [picture, video, picture, picture] with
							// position 2, counter is 1 when i reaches 2, so currentIndex becomes
							// 1, the second picture.
							if(i == currentIndex) currentIndex = counter;
							if(items.add(mediaList.get(i))){
								counter ++;
							}
						}
					}
					// The list is published only after filtering has finished, so the UI thread
					// never sees it half built.
					mediaItems = items;
                    bitmap = BitmapLoader.loadBitmap(mediaItems.get(currentIndex).fke224cfileName);
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int)screenWidth, (int)(screenWidth/bitmap.getWidth()*bitmap.getHeight()), false);//构建一个图片对象
                    new StringBuilder().append(bitmap.getWidth()).append(";").append(bitmap.getHeight());
					try {
						// Waits half a second on the worker thread before posting the first image.
						sleep(500);
						updateHandler.sendEmptyMessage(imageMessage);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	// The drawable is detached from the view before the bitmap is recycled, so the view no longer
	// refers to it.
	protected void onDestroy() {
		cachedDrawable = null;
		if(touchController != null)
            touchController.release();
		imageView.setImageDrawable(null);
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	public void onStop() {
		super.onStop();
	}

	// Touching an empty image restarts the wait toast by cancelling it and showing it again. Once
	// a drawable is set, gestures on the image go to the zoom helper. It always returns true, so
	// every event is consumed here.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView.getDrawable() == null
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			if (toast != null) {
                toast.cancel();
            }
			toast.show();
		} else if (touchController != null && imageView.getDrawable() != null && v.getId() == R.id.imgke224cid) {//手势
			touchController.onTouch(v, event);
		}
		return true;
	}

	
	// Asks for confirmation and shows the file name. Only when the file is deleted on disk is the
	// item removed from the list and a neighbouring picture shown.
	public void deleteCurrent(){
		if(mediaItems.size() > 0){
			new AlertDialog.Builder(this).setTitle(getResources()
					.getString(R.string.ke224csdelete))
					.setMessage(mediaItems.get(currentIndex).getfke224cfileName())
					.setPositiveButton(getResources().getString(R.string.ke224cspositive),
							new DialogInterface.OnClickListener(){
								@SuppressWarnings({ "deprecation", "rawtypes" })
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									if (FileUtils.deleteFile(mediaItems.get(currentIndex).getfke224cfileName())) {
										// Deleting the only remaining picture shows a toast and
										// closes the viewer.
										if(mediaItems.size() == 1){
											Toast.makeText(ImageAKe224cView.this, R.string.none_ke224csfiles, Toast.LENGTH_SHORT).show();
											mediaItems.remove(currentIndex);
											bitmap = null;
											finish();
										}else{
											mediaItems.remove(currentIndex);
											// After removal at index 0 the next picture moves into
											// index 0; otherwise the viewer steps back one, so
											// deleting index 3 of 5 shows the old index 2.
											if(currentIndex == 0){
                                                bitmap = BitmapLoader.loadBitmap(mediaItems.get(currentIndex).fke224cfileName);
                                                bitmap = Bitmap.createScaledBitmap(bitmap, (int)screenWidth, (int)(screenWidth/bitmap.getWidth()*bitmap.getHeight()), false);//构建一个图片对象
											}else{
												currentIndex = currentIndex - 1;
                                                bitmap = BitmapLoader.loadBitmap(mediaItems.get(currentIndex).fke224cfileName);
                                                bitmap = Bitmap.createScaledBitmap(bitmap, (int)screenWidth, (int)(screenWidth/bitmap.getWidth()*bitmap.getHeight()), false);//构建一个图片对象
											}
										}
										updateHandler.sendEmptyMessage(imageMessage);
									}
								}
									
							}).setNegativeButton(getResources().getString(R.string.cancelke224cs), null).show();
		}
	}
	
}
