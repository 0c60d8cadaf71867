/*
 * A screen that either adds a directory node under a parent or renames an existing node, depending
 * on the "isModify" intent extra. The save button rejects empty text, then runs the add or rename
 * on a worker thread. On success the worker refreshes the node list through DeviceConfig before it
 * posts a result code to resultHandler. On the main thread, resultHandler shows a toast, finishes
 * the screen only on success, and dismisses the progress dialog. onCreate sets parentId and
 * editNode, and the worker threads read them.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Source.TFileListNode;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceConfig;
import com.gardeRio.AKe224cApplication;

public class AddAKe224cDir extends BaseActivity {
    AKe224cApplication app;
    private String parentId;
    /**
     * Codes 2 and 3 report rename results; add results use the literal codes 0 and 1 in
     * resultHandler.
     */
    public final static int MSG_MODIFY_SUCCESS = 2;
    public final static int MSG_MODIFY_FAILED = 3;
    EditText aliasInput;
    /**
     * Set once from the "isModify" extra in onCreate, and chooses rename over add when saving.
     */
    boolean isModify;
    /**
     * Node being renamed; it is looked up only when isModify is true, so it stays null in add
     * mode.
     */
    Ke224cPlayNode editNode;
    TextView titleView;
    private ProgressDialog progressDialog;

    /**
     * Shows the progress dialog, then does the add off the main thread; the outcome reaches the UI
     * only through resultHandler, which also dismisses the dialog.
     */
    void addDirectory(final String name) {
        progressDialog.show();
        new Thread() {

            @Override
            public void run() {

                // parentId comes from the "currentParent" extra; if no node matches, parent is
                // null and that null is still passed to addDirNode.
                Ke224cPlayNode playNode = DeviceConfig.getPlayNodeByNodeId(app.getPlayNodes(),
                        parentId);

                TFileListNode parent = playNode == null ? null : playNode.node;
                if (DeviceConfig.addDirNode(
                        app.getPlayerCore(), parent,
                        name)) {
                    // The refresh runs on the worker before the success code is posted, so it has
                    // returned before the screen finishes.
                    DeviceConfig.refreshNodeList(
                            app.getPlayerCore(),
                            app);
                    resultHandler.sendEmptyMessage(0);
                } else {

                    resultHandler.sendEmptyMessage(1);
                }
            }

        }.start();
    }

    /**
     * Same flow as addDirectory, but it renames editNode's node and reports with
     * MSG_MODIFY_SUCCESS or MSG_MODIFY_FAILED.
     */
    void modifyDirectory(final String name) {
        progressDialog.show();
        new Thread() {

            @Override
            public void run() {

                if (DeviceConfig.renameNode(
                        app.getPlayerCore(), editNode.node,
                        name)) {
                    DeviceConfig.refreshNodeList(
                            app.getPlayerCore(),
                            app);
                    resultHandler.sendEmptyMessage(MSG_MODIFY_SUCCESS);
                } else {

                    resultHandler.sendEmptyMessage(MSG_MODIFY_FAILED);
                }
            }

        }.start();
    }

    // 0: add succeeded, 1: add failed
    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both success cases finish the activity, while failures keep it open so the name can
            // be edited and saved again; the dismiss after the switch runs for every code.
            switch (msg.what) {
                case 0:
                    Ke224cShow.fke224ctoast(AddAKe224cDir.this,
                            R.string.ke224csadd_success);
                    finish();
                    break;
                case MSG_MODIFY_SUCCESS:
                    Ke224cShow
                            .fke224ctoast(AddAKe224cDir.this, R.string.modify_ke224cssuccess);
                    finish();
                    break;
                case 1:
                    Ke224cShow
                            .fke224ctoast(AddAKe224cDir.this, R.string.ke224csadd_failed);
                    break;
                case MSG_MODIFY_FAILED:
                    Ke224cShow
                            .fke224ctoast(AddAKe224cDir.this, R.string.ke224csmodify_failed);
                    break;
            }
            progressDialog.dismiss();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_ladd_dir);
        app = (AKe224cApplication) getApplicationContext();
        aliasInput = (EditText) findViewById(R.id.etke224ciduser_alias);
        titleView = (TextView) findViewById(R.id.titleke224cidname);

        // Example: with isModify true and a "currentId" that matches a node, the input is
        // prefilled with that node's name and the title switches to the modify text.
        isModify = getIntent().getBooleanExtra("isModify", false);
        if (isModify) {
            String id = getIntent().getStringExtra("currentId");
            editNode = DeviceConfig
                    .getPlayNodeByNodeId(app.getPlayNodes(), id);
            aliasInput.setText(editNode.fke224cgetName());
            titleView.setText(getString(R.string.ke224csmodify_user));
        }
        progressDialog = new ProgressDialog(this);
        // Read only in add mode, by the worker thread in addDirectory.
        parentId = getIntent().getStringExtra("currentParent");
        findViewById(R.id.ke224cidback_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        findViewById(R.id.btnke224cidsave).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String name = aliasInput.getText().toString();
                        // Only empty text is rejected; a name of spaces passes TextUtils.isEmpty
                        // and is sent to the add or rename.
                        if (TextUtils.isEmpty(name)) {
                            Ke224cShow
                                    .fke224ctoast(
                                            AddAKe224cDir.this, R.string.ke224csinput_not_empty_directory);
                            return;
                        }
                        if (isModify) {
                            modifyDirectory(name);
                        } else {
                            addDirectory(name);
                        }

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
