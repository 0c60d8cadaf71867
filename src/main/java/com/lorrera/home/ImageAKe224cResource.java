/*
 * Reading the two media folders runs on LoadFilesThread, which fills the static items list and
 * then posts okMessage or errorMessage to ResultHandler on the main thread. The handler builds a
 * MediaAdapter over items, binds it to the grid and starts ThumbnailTask, which fills each item's
 * bitmap and refreshes the grid item by item. The menu button copies the adapter's selection flags
 * into items and runs DeleteItemsTask, which deletes the selected files, empties the list and
 * calls loadFiles again. A tap on an image opens ImageAKe224cView with its grid position, and a
 * tap on a video goes to playFile.
 */
package com.lorrera.home;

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
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cMediaListItem;
import com.lorrera.device.VideoAKe224cPlayback;
import com.lorrera.device.VideoPlayAKe224cback2;
import com.lorrera.device.config.BitmapLoader;
import com.lorrera.device.config.FileUtils;
import com.lorrera.view.adapter.MediaAdapter;
import com.lorrera.view.widget.custom.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved images and videos from the user image and video folders in a grid, loads thumbnails in the
 * background and deletes selected files.
 */
public class ImageAKe224cResource extends BaseActivity {
    private GridView gridView;
    private MediaAdapter adapter;
    /**
     * Static and rebuilt as a new empty list in every onCreate. Grid positions index straight into
     * this list, so adapter positions and list indices must stay in step.
     */
    public static List<Ke224cMediaListItem> items;
    private Handler handler;
    private ProgressDialog progressDialog;
    private Button backButton;
    private Button menuButton;
    LoadingDialog deleteDialog;
    /**
     * These two codes are the only messages loadFiles sends to ResultHandler: success and failure
     * to create the image folder.
     */
    private final int okMessage = 8888;
    private final int errorMessage = 8889;
    private boolean gridMode = false;
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Items start with the bitmap given here, which loadFiles passes as null; ThumbnailTask fills
     * it in later.
     */
    public void addItem(Bitmap bmp, String fileName, String title,
                        boolean isVideo) {
        Ke224cMediaListItem item = new Ke224cMediaListItem();
        item.fke224cbmp = bmp;
        item.fke224cfileName = fileName;
        item.displayName = title;
        item.fke224cisVideo = isVideo;
        items.add(item);
    }

    /**
     * Compares the full stored path ignoring case and returns the first match, or null if no item
     * has that path.
     */
    public Ke224cMediaListItem findItem(String fileName) {
        for (int i = 0; i < items.size(); i++) {
            Ke224cMediaListItem item = items.get(i);
            if (item.fke224cfileName.equalsIgnoreCase(fileName)) {
                return item;
            }
        }
        return null;
    }

    public void loadFiles() {
        // Only the image folder is created when missing; if that fails, nothing is listed and the
        // handler just reports the error.
        if (!FileUtils.createDir(Ke224cConfig.fke224cUserImageDir)) {
            handler.sendEmptyMessage(errorMessage);
            return;
        }
       List<String> filesList = FileUtils.listFiles(Ke224cConfig.fke224cUserImageDir);
        // recordings of remote playback are kept in the user's video folder
        filesList.addAll(FileUtils.listFiles(Ke224cConfig.fke224cUserVideoDir));
        for (int i = 0; i < filesList.size(); i++) {
            String filePath = filesList.get(i);
            // The display title is the text after the last slash, for example "/dir/snap.jpg"
            // gives "snap.jpg", while the full path stays in the file name field.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            // A path counts as video when it contains "mp4" anywhere, with case kept; "clip.MP4"
            // would be treated as an image.
            boolean isVideo = filePath.contains("mp4");
            addItem(null, filePath, fileName, isVideo);
        }

        // loadFiles may run off the main thread, so the grid is bound only from the handler, which
        // runs on the main thread.
        Message msg = Message.obtain();
        msg.what = okMessage;
        handler.sendMessage(msg);
    }

    public void openFile(String filePath) {
        System.out.println("文件名：" + filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.l_ke224cl_limage_list);

        // The screen size is handed to MediaAdapter when it is built.
        DisplayMetrics display = new DisplayMetrics();
        ImageAKe224cResource.this.getWindowManager().getDefaultDisplay()
                .getMetrics(display);
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;

        items = new ArrayList<Ke224cMediaListItem>();
        // The handler is created here, on the main thread and before LoadFilesThread starts, so
        // the thread's messages are handled on the main looper.
        handler = new ResultHandler();

        backButton = (Button) findViewById(R.id.ke224cidback_btn);
        backButton.setOnClickListener(new ButtonClickListener());

        menuButton = (Button) findViewById(R.id.menuke224cidbtn1);
        menuButton.setOnClickListener(new ButtonClickListener());

        // The dialog cannot be cancelled by the user; ResultHandler dismisses it for both success
        // and error.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.loading_ke224cslist));
            progressDialog.setMessage(getString(R.string.wait_ke224cslist));
        }

        progressDialog.show();
        new LoadFilesThread().start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null until the first load has finished; after returning from the viewer
        // or the player, the grid is marked for refresh and redrawn.
        if (adapter != null) {
            adapter.needRefresh = true;
            adapter.notifyDataSetChanged();
        }
    }


    public class ButtonClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.menuke224cidbtn1:
                    if (adapter == null) {
                        break;
                    }
                    boolean hasSelected = false;
                    // selected[i] is copied onto items.get(i), so the adapter's array is indexed
                    // the same way as the list.
                    for (int i = 0; i < adapter.selected.length; i++) {
                        items.get(i).fke224cisSelected = adapter.selected[i];
                        if (adapter.selected[i]) {
                            hasSelected = true;
                        }
                    }
                    // With nothing selected, only a hint is shown and no files are touched.
                    if (!hasSelected) {
                        Toast.makeText(ImageAKe224cResource.this,
                                R.string.tips_ke224csselect,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        new DeleteItemsTask().execute();
                    }

                    break;
                case R.id.ke224cidback_btn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    public void playFile(String filePath) {
        // Any path containing "_new" goes to VideoPlayAKe224cback2 and any other path to
        // VideoAKe224cPlayback; both get the path in the "fileName" extra.
        if (filePath.contains("_new")) {
            Intent intent = new Intent(this, VideoPlayAKe224cback2.class);
            intent.putExtra("fileName", filePath);
            System.out.println("发过去的的：：~~~！~" + filePath);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, VideoAKe224cPlayback.class);
            intent.putExtra("fileName", filePath);
            System.out.println("发过去的的：：~~~！~" + filePath);
            startActivity(intent);
        }

    }

    /**
     * Deletes only the file on disk; the item stays in the list, and the result of File.delete is
     * returned to the caller.
     */
    public boolean deleteItem(int position) {
        System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
        File file = new File(items.get(position).fke224cfileName);
        return file.delete();

    }

    public class ThumbnailTask extends AsyncTask<Void, Void, Void> {

        /**
         * Decoded at most once per task and shared by every video whose thumbnail cannot be made.
         */
        Bitmap defaultBitmap;

        @Override
        protected Void doInBackground(Void... params) {

            // Works through the shared list in the background; a video whose file no longer exists
            // keeps a null bitmap.
            for (int i = 0; i < items.size(); i++) {
                Ke224cMediaListItem item = items.get(i);


                if (item.fke224cisVideo) {
                    File file = new File(item.fke224cfileName);
                    if (file.exists()) {
                        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(item.fke224cfileName,
                                MediaStore.Images.Thumbnails.MICRO_KIND);
                        if (bmp == null) {
                            if (defaultBitmap == null) {
                                defaultBitmap = BitmapFactory.decodeResource(ImageAKe224cResource.this.getResources(), R.drawable.main_category_recordp_ke224cc__);
                            }
                            item.fke224cbmp = defaultBitmap;
                        } else {
                            item.fke224cbmp = bmp;

                        }
                    }
                } else {
                    item.fke224cbmp = BitmapLoader.loadBitmap(item.fke224cfileName);
                }

                // Publishing after every item lets the grid show each thumbnail as soon as it is
                // ready.
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread; the adapter exists because this task is started only after
            // the handler has built it.
            adapter.notifyDataSetChanged();

        }
    }

    public class DeleteItemsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Each selected item is deleted by its index; the list is still complete here, so
            // indices match the selection copied from the adapter.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).fke224cisSelected) {
                    deleteItem(i);
                }
            }
            // loadFiles only appends, so the list is emptied first; otherwise the reload would
            // list every remaining file twice.
            items.clear();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            deleteDialog.dismiss();
            Toast.makeText(ImageAKe224cResource.this, ImageAKe224cResource.this.getString(R.string.delete_ke224cssuccess), Toast.LENGTH_SHORT).show();
            // Here loadFiles runs on the main thread and posts okMessage, so the handler rebuilds
            // the adapter and starts a new ThumbnailTask.
            loadFiles();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog is created once and reused by later deletions; it is shown before
            // the background work and dismissed in onPostExecute.
            if (deleteDialog == null) {
                deleteDialog = new LoadingDialog(ImageAKe224cResource.this);
            }
            deleteDialog.show();
            super.onPreExecute();
        }
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == okMessage) {

                // A new adapter is built for every successful load, replacing the previous one
                // along with its selection state.
                adapter = new MediaAdapter(ImageAKe224cResource.this, items,
                        screenWidth, screenHeight);

                // An empty list still binds the grid; the toast only tells the user there are no
                // files.
                if (items.size() == 0) {
                    Toast.makeText(ImageAKe224cResource.this,
                            R.string.none_ke224csfiles, Toast.LENGTH_SHORT)
                            .show();
                }

                gridView = (GridView) findViewById(R.id.menuke224cidgridView);   //得到控件
                gridView.setAdapter(adapter);   //设置适配器达到数据和控件相绑定
                gridView.setOnItemClickListener(new ItemClickListener());

                adapter.setSelectionEnabled(gridMode);


                progressDialog.dismiss();
                // Started only after the grid is bound, so its progress updates have an adapter to
                // notify.
                new ThumbnailTask().execute();
            } else if (msg.what == errorMessage) {
                Toast.makeText(ImageAKe224cResource.this, "无法创建访问SD卡内容", Toast.LENGTH_SHORT).show();
                // On error, no adapter or grid is set up; only the progress dialog is closed.
                progressDialog.dismiss();
            }

            super.handleMessage(msg);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Images are opened by position with "fromResource" set to true; videos are opened
            // through their stored path.
            if (!items.get(position).fke224cisVideo) {
                Intent intent = new Intent(ImageAKe224cResource.this, ImageAKe224cView.class);
                intent.putExtra("position", position);
                intent.putExtra("fromResource", true);
                startActivity(intent);
            } else {
                playFile(items.get(position).getfke224cfileName());
            }

        }

    }

    /**
     * Keeps the folder listing off the main thread; its result reaches the UI only through the
     * handler.
     */
    class LoadFilesThread extends Thread {
        @Override
        public void run() {
            loadFiles();
        }
    }

}
