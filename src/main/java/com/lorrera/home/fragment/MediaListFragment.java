/*
 * Shows saved pictures and recordings as a grid. The file list is loaded on a background thread,
 * and the grid is wired up on the main thread once a Handler message arrives. startLoading shows a
 * blocking progress dialog and starts LoadThread, whose loadMediaFiles fills mediaItems and posts
 * a loaded or an error message to MediaHandler. The handler then attaches a new adapter and starts
 * ThumbnailTask, which fills in bitmaps one item at a time and refreshes the grid after each.
 * Tapping a cell opens an image viewer or one of two video players. The delete button copies the
 * adapter's selection into mediaItems before DeleteTask removes the files and rebuilds the list.
 */
package com.lorrera.home.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cMediaListItem;
import com.lorrera.device.VideoAKe224cPlayback;
import com.lorrera.device.VideoPlayAKe224cback2;
import com.lorrera.device.config.BitmapLoader;
import com.lorrera.device.config.FileUtils;
import com.lorrera.home.ImageAKe224cView;
import com.lorrera.view.adapter.MediaAdapter;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of captured images and videos from the user image and video directories; the list is static so other
 * screens can index into it by position, and needReload lets another fragment force a rescan on
 * the next view creation.
 */
public class MediaListFragment extends Fragment {
    /**
     * Passed to every new adapter in MediaHandler; nothing in this class sets it to true.
     */
    private boolean selectionEnabled = false;
    private Button backButton, menuButton;
    private MediaAdapter adapter;
    /**
     * Each loadMediaFiles call replaces this with a new ArrayList, so a reference to the old list
     * taken elsewhere no longer sees later loads.
     */
    public static List<Ke224cMediaListItem> mediaItems;
    private ProgressDialog loadingDialog;
    LoadingDialog deleteDialog;
    private Handler handler;
    private GridView gridView;
    /**
     * Message codes that tell MediaHandler whether loading finished or the image directory could
     * not be created.
     */
    private final int loadedMsgWhat = 8888;
    private final int sdErrorMsgWhat = 8889;
    /**
     * Read from the display metrics in initViews and handed to each adapter; both stay 0 until the
     * view is first built.
     */
    private int screenWidth = 0, screenHeight = 0;
    public static boolean needReload = true;

    /**
     * Linear, case-insensitive match on the full stored path; returns the first match, or null
     * when none matches. mediaItems must already have been loaded, or the size() call fails.
     */
    public Ke224cMediaListItem findItemByFileName(String fileName) {
        for (int i = 0; i < mediaItems.size(); i++) {
            Ke224cMediaListItem mi = mediaItems.get(i);
            if (mi.fke224cfileName.equalsIgnoreCase(fileName)) {
                return mi;
            }
        }
        return null;
    }

    private AKe224cApplication app;
    private FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity and application are captured here, so they are only valid after this call;
        // views are built later in onCreateView.
        activity = this.getActivity();
        // The cast requires the application object to be an AKe224cApplication; any other class
        // throws ClassCastException here.
        app = (AKe224cApplication) activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * Created in initViews during onCreateView, so the no-argument Handler binds to the main
     * looper and this method may touch views even though LoadThread sends the messages.
     */
    class MediaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == loadedMsgWhat) {
                // A fresh adapter is built on every load because loadMediaFiles always supplies a
                // new list object.
                adapter = new MediaAdapter(activity, mediaItems, screenWidth, screenHeight);
                if (mediaItems.size() == 0) {
                    Toast.makeText(activity, com.lorrera.cctv.lite.R.string.none_ke224csfiles, Toast.LENGTH_SHORT)
                            .show();
                }

                // rootView must already exist; the grid is looked up again on each load and given
                // the new adapter.
                gridView = (GridView) rootView.findViewById(com.lorrera.cctv.lite.R.id.menuke224cidgridView);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new ItemClickListener());
                adapter.setSelectionEnabled(selectionEnabled);
                loadingDialog.dismiss();
                // Thumbnails start only after the adapter exists, because
                // ThumbnailTask.onProgressUpdate calls adapter.notifyDataSetChanged.
                new ThumbnailTask().execute();
            } else if (msg.what == sdErrorMsgWhat) {
                Toast.makeText(activity, "无法创建访问SD卡内容", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
            super.handleMessage(msg);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes straight into mediaItems, which matches grid order because the
            // adapter was built from the same list.
            if (!mediaItems.get(position).fke224cisVideo) {
                Intent itemIntent = new Intent(activity, ImageAKe224cView.class);
                // The image viewer gets only the index, so it depends on the static list still
                // holding the same items when it opens.
                itemIntent.putExtra("position", position);
                startActivity(itemIntent);
            } else {
                playVideo(mediaItems.get(position).getfke224cfileName());
            }

        }
    }

    /**
     * The dialog is built once and reused. It is not cancelable, so the screen stays blocked until
     * MediaHandler dismisses it on either message.
     */
    void startLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(false);
            loadingDialog.setTitle(getString(com.lorrera.cctv.lite.R.string.loading_ke224cslist));
            loadingDialog.setMessage(getString(com.lorrera.cctv.lite.R.string.wait_ke224cslist));
        }

        loadingDialog.show();
        // Every call starts a new thread, and each one replaces mediaItems when it runs.
        new LoadThread().start();
    }

    class LoadThread extends Thread {
        @Override
        public void run() {
            loadMediaFiles();
        }
    }

    private View rootView;

    public void openImage(String fileName) {

        System.out.println("文件名：" + fileName);
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uriStr = Uri.fromFile(new File(fileName));
        i.setDataAndType(uriStr, "image/*");
        startActivity(i);
    }

    public void playVideo(String fileName) {
        // The player is chosen by the substring anywhere in the path: ".../clip_new.mp4" opens
        // VideoPlayAKe224cback2, while ".../clip.mp4" opens VideoAKe224cPlayback.
        if (fileName.contains("_new")) {
            Intent intent2 = new Intent(activity, VideoPlayAKe224cback2.class);
            intent2.putExtra("fileName", fileName);
            System.out.println("发过去的的：：~~~！~" + fileName);
            startActivity(intent2);
        } else {
            Intent intent1 = new Intent(activity, VideoAKe224cPlayback.class);
            intent1.putExtra("fileName", fileName);
            System.out.println("发过去的的：：~~~！~" + fileName);
            startActivity(intent1);
        }

    }

    private DrawerLayout drawerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initViews and its listeners run
        // only for the first creation.
        boolean viewCreated = rootView == null;
        if (viewCreated) {
            initViews(inflater, container);
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before the fragment returns it for reattachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Loading happens when the flag is set or the view is newly built, so a returning fragment
        // keeps its old list until something sets needReload again.
        if (needReload || viewCreated) {
            startLoading();
            needReload = false;
        }
        return rootView;
    }

    /**
     * Deletes the file at that index's path and returns File.delete's result; mediaItems itself is
     * left unchanged.
     */
    public boolean deleteItem(int position) {
        System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
        File del = new File(mediaItems.get(position).fke224cfileName);
        return del.delete();
    }

    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the container does not receive the view here; the fragment
        // machinery attaches whatever onCreateView returns.
        rootView = inflater.inflate(com.lorrera.cctv.lite.R.layout.l_ke224cl_limage_list, container, false);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Must be created before startLoading, because LoadThread posts to this handler as soon as
        // the file scan ends.
        handler = new MediaHandler();
        backButton = (Button) rootView.findViewById(com.lorrera.cctv.lite.R.id.ke224cidback_btn);
        backButton.setBackgroundResource(com.lorrera.cctv.lite.R.drawable.navigation_back_ke224cc__);
        backButton.setOnClickListener(new ButtonClickListener());

        // 删除
        menuButton = (Button) rootView.findViewById(com.lorrera.cctv.lite.R.id.menuke224cidbtn1);
        // This button starts the delete flow in ButtonClickListener.
        menuButton.setOnClickListener(new ButtonClickListener());

    }

    /**
     * Walks mediaItems in order. Videos get a frame grabbed from the file, or a shared default
     * bitmap when no frame can be made; a video whose file no longer exists keeps a null bitmap.
     * Pictures are loaded through BitmapLoader.
     */
    public class ThumbnailTask extends AsyncTask<Void, Void, Void> {
        Bitmap defaultThumb;

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < mediaItems.size(); i++) {
                Ke224cMediaListItem mi = mediaItems.get(i);
                if (mi.fke224cisVideo) {
                    File file = new File(mi.fke224cfileName);
                    if (file.exists()) {
                        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(mi.fke224cfileName, 3);
                        if (bmp == null) {
                            // The fallback is decoded at most once per task and the same Bitmap
                            // object is shared by every video that needs it.
                            if (defaultThumb == null) {
                                defaultThumb = BitmapFactory.decodeResource(activity.getResources(),
                                        com.lorrera.cctv.lite.R.drawable.main_category_recordp_ke224cc__);
                            }
                            mi.fke224cbmp = defaultThumb;
                        } else {
                            mi.fke224cbmp = bmp;
                        }
                    }
                } else {
                    mi.fke224cbmp = BitmapLoader.loadBitmap(mi.fke224cfileName);
                }

                // Publishing after each item lets onProgressUpdate refresh the grid on the main
                // thread as thumbnails arrive, instead of once at the end.
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            adapter.notifyDataSetChanged();
        }
    }

    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The menu and back ids share this branch; both open the drawer only if
                // setDrawerLayout supplied one.
                case com.lorrera.cctv.lite.R.id.ke224cidmenu_btn:
                case com.lorrera.cctv.lite.R.id.ke224cidback_btn:
                    if (drawerLayout != null)
                        drawerLayout.openDrawer(Gravity.START);
                    break;
                case com.lorrera.cctv.lite.R.id.menuke224cidbtn1:
                    if (adapter == null) {
                        return;
                    }
                    boolean hasSeleted = false;
                    // Copies the adapter's selection into the items by index. For example,
                    // selected = {false, true, false} marks only the second item and sets
                    // hasSeleted to true. The array is assumed to be no longer than mediaItems.
                    for (int i = 0; i < adapter.selected.length; i++) {
                        mediaItems.get(i).fke224cisSelected = adapter.selected[i];
                        if (adapter.selected[i]) {
                            hasSeleted = true;
                        }
                    }

                    if (hasSeleted) {
                        new DeleteTask().execute();

                    } else {
                        // With nothing selected, the user only sees a hint and no task runs.
                        Toast.makeText(activity, com.lorrera.cctv.lite.R.string.tips_ke224csselect, Toast.LENGTH_SHORT).show();
                    }

            }
        }
    }

    /**
     * onPreExecute shows a shared loading dialog, doInBackground deletes every flagged file, and
     * onPostExecute dismisses the dialog and rebuilds the list from disk.
     */
    public class DeleteTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Items are not removed during the loop, so the indexes passed to deleteItem stay
            // aligned with mediaItems.
            for (int i = 0; i < mediaItems.size(); i++) {
                Ke224cMediaListItem mi = mediaItems.get(i);
                if (mi.fke224cisSelected) {
                    deleteItem(i);
                }
            }
            // The list is emptied so that the following loadMediaFiles rebuilds it only from the
            // files still on disk.
            mediaItems.clear();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            deleteDialog.dismiss();
            Toast.makeText(activity, activity.getString(com.lorrera.cctv.lite.R.string.delete_ke224cssuccess), Toast.LENGTH_SHORT).show();
            // Rescans both directories and posts the loaded message, which gives the grid a new
            // adapter with all selections cleared.
            loadMediaFiles();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Created lazily on the first delete and reused for later ones.
            if (deleteDialog == null) {
                deleteDialog = new LoadingDialog(activity);
            }
            deleteDialog.show();
            super.onPreExecute();
        }

    }

    /**
     * Set by the hosting code; while it is null, the back and menu buttons do nothing.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void loadMediaFiles() {
        mediaItems = new ArrayList<Ke224cMediaListItem>();
        // If the image directory cannot be created, the error message is posted and mediaItems
        // stays an empty new list.
        if (!FileUtils.createDir(Ke224cConfig.fke224cUserImageDir)) {
            handler.sendEmptyMessage(sdErrorMsgWhat);
            return;
        }
        List<String> fileNames = FileUtils.listFiles(Ke224cConfig.fke224cUserImageDir);
        // recordings of remote playback are kept in the user's video folder
        fileNames.addAll(FileUtils.listFiles(Ke224cConfig.fke224cUserVideoDir));
        for (int i = 0; i < fileNames.size(); i++) {
            String filename = fileNames.get(i);
            // The display name is everything after the last '/', so "/a/b/cam1.jpg" shows as
            // "cam1.jpg". An item counts as a video when "mp4" appears anywhere in the path.
            addItem(null, filename, filename.substring(filename.lastIndexOf("/") + 1),
                    filename.contains("mp4"));
        }
        Message msg = Message.obtain();
        msg.what = loadedMsgWhat;
        // Posting through the handler moves the finished list back to the main thread, where
        // MediaHandler builds the adapter.
        handler.sendMessage(msg);
    }

    /**
     * Items start with whatever bitmap is passed in (null from loadMediaFiles); ThumbnailTask
     * fills the bitmap in later.
     */
    public void addItem(Bitmap bmp, String fileName, String timeString, boolean isVideo) {
        Ke224cMediaListItem netcamItem = new Ke224cMediaListItem();
        netcamItem.fke224cbmp = bmp;
        netcamItem.fke224cfileName = fileName;
        netcamItem.displayName = timeString;
        netcamItem.fke224cisVideo = isVideo;
        mediaItems.add(netcamItem);
    }
}
