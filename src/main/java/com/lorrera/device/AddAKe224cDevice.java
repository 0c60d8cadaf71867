/*
 * Lets the user describe one device and sends it to the cloud through the shared WebSocketClient,
 * either as a new node or as a change to an existing one. onCreate reads the isModify flag and,
 * for a change, looks the node up in the application's play-node list, decodes its connection
 * string and prefills the form. If that node is missing, the screen closes at once. The search
 * button opens the LAN search screen, and onActivityResult offers that screen's static result list
 * as a pick list. save checks the fields, shows the loading dialog and hands resultHandler to the
 * client, which reports the outcome through it.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.BaseActivity;
import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.config.Ke224cSearchDeviceInfo;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.List;

/**
 * Adds a device to the account's device tree in the cloud, or (with "isModify" and the node's
 * dwNodeId as "currentId") changes a node's name and connection details. The device is named by
 * its cloud id or by its network address and port, with its user and password; a device found by
 * the LAN search fills the form. Returns RESULT_OK when the cloud accepted the change.
 */
public class AddAKe224cDevice extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the search screen; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_SEARCH = 1;
    /** id_type of the cloud node: 0 cloud id (UMID), 1 network address. */
    private static final int ID_TYPE_UMID = 0, ID_TYPE_ADDRESS = 1;

    private AKe224cApplication app;
    private boolean isModify;
    /**
     * Set only in modify mode; save reads the node id, type, channel and parent from it, so it is
     * never null when isModify is true and save runs.
     */
    private Ke224cPlayNode playNode;
    /**
     * Connection details decoded in modify mode; save sends its stream type back unchanged.
     */
    private TDevNodeInfor nodeInfo;
    /**
     * The node's usVendorId when modifying, or the picked device's vendor after a search;
     * otherwise it keeps the field default 0.
     */
    private int vendorId;
    private EditText nameEdit, umidEdit, addressEdit, portEdit, userEdit, passwordEdit, channelsEdit;
    private RadioButton byUmidRadio, byAddressRadio;
    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply ends the wait, success or not, so the dialog shown in save is closed
            // first.
            loadingDialog.dismiss();
            ResponseCommon response = (ResponseCommon) msg.obj;
            if (response != null && response.h != null && response.h.e == 200) {
                Ke224cShow.fke224ctoast(AddAKe224cDevice.this, isModify ? R.string.modify_ke224cssuccess : R.string.ke224csadd_success);
                // Only this path returns RESULT_OK; leaving by the back button after a failure
                // returns the default canceled result.
                setResult(RESULT_OK);
                finish();
            } else {
                Ke224cShow.fke224ctoast(AddAKe224cDevice.this, isModify ? R.string.ke224csmodify_failed : R.string.ke224csadd_failed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_ladd_device);
        app = (AKe224cApplication) getApplicationContext();
        nameEdit = (EditText) findViewById(R.id.ke224cidedit_name);
        umidEdit = (EditText) findViewById(R.id.ke224cidedit_umid);
        addressEdit = (EditText) findViewById(R.id.ke224cidedit_address);
        portEdit = (EditText) findViewById(R.id.ke224cidedit_port);
        userEdit = (EditText) findViewById(R.id.ke224cidedit_user);
        passwordEdit = (EditText) findViewById(R.id.ke224cidedit_password);
        channelsEdit = (EditText) findViewById(R.id.ke224cidedit_channels);
        byUmidRadio = (RadioButton) findViewById(R.id.ke224cidrb_umid);
        byAddressRadio = (RadioButton) findViewById(R.id.ke224cidrb_address);
        findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
        findViewById(R.id.ke224cidbtnSave).setOnClickListener(this);
        findViewById(R.id.ke224cidbtn_search).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);

        // Defaults to false, so starting the screen without extras means adding a device.
        isModify = getIntent().getBooleanExtra("isModify", false);
        if (isModify) {
            // currentId holds the node's dwNodeId as a string.
            playNode = DeviceConfig.getPlayNodeByNodeId(app.getPlayNodes(), getIntent().getStringExtra("currentId"));
            if (playNode == null) {
                // Returning right after finish keeps the code below from using a null playNode.
                finish();
                return;
            }
            // The connection details are kept in the node's connection string.
            nodeInfo = TDevNodeInfor.changeToTDevNodeInfor(playNode.fke224cgetDeviceId(), playNode.node.iConnMode);
            vendorId = playNode.node.usVendorId;
            ((TextView) findViewById(R.id.titleke224cidname)).setText(playNode.fke224cgetName());
            nameEdit.setText(playNode.fke224cgetName());
            // The connection string's device id is preferred; when it is empty, the node's own
            // sDevId is shown instead.
            umidEdit.setText(TextUtils.isEmpty(nodeInfo.pDevId) ? playNode.node.sDevId : nodeInfo.pDevId);
            addressEdit.setText(nodeInfo.pAddress);
            // A port of 0 or less is shown as an empty field, so save refuses address mode until a
            // port is typed.
            portEdit.setText(nodeInfo.devport > 0 ? String.valueOf(nodeInfo.devport) : "");
            userEdit.setText(nodeInfo.pDevUser);
            passwordEdit.setText(nodeInfo.pDevPwd);
            (playNode.node.id_type == ID_TYPE_ADDRESS ? byAddressRadio : byUmidRadio).setChecked(true);
            // The channel layout of an existing node is not changed here.
            findViewById(R.id.ke224cidlayout_channels).setVisibility(View.GONE);
            // Only the add flow offers filling the form from a LAN search.
            findViewById(R.id.ke224cidbtn_search).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ke224cidback_btn) {
            finish();
        } else if (id == R.id.ke224cidbtn_search) {
            // The reply comes back in onActivityResult under REQUEST_SEARCH.
            startActivityForResult(new Intent(this, SearchAKe224cDevice.class), REQUEST_SEARCH);
        } else if (id == R.id.ke224cidbtnSave) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen keeps what it found; one of those devices fills the form.
        final List<Ke224cSearchDeviceInfo> found = SearchAKe224cDevice.devices;
        // The result code is not checked, so leaving a search that did find devices still offers
        // them; an empty or null list leaves the form unchanged.
        if (requestCode != REQUEST_SEARCH || found == null || found.isEmpty()) {
            return;
        }
        // Each row is the device name and its first address, two spaces apart; the row index is
        // also the index into found, which the click listener uses.
        String[] items = new String[found.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = found.get(i).getfke224csDevName() + "  " + found.get(i).fke224csIpaddr_1;
        }
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // found is a final local, so the pick refers to the list as it was when
                        // the dialog opened.
                        fillFromSearch(found.get(which));
                    }
                })
                .setNegativeButton(R.string.ke224csnegative, null)
                .show();
    }

    private void fillFromSearch(Ke224cSearchDeviceInfo dev) {
        // Kept so save sends the picked device's vendor.
        vendorId = dev.fke224cdwVendorId;
        nameEdit.setText(dev.getfke224csDevName());
        umidEdit.setText(dev.fke224csDevId);
        addressEdit.setText(dev.fke224csIpaddr_1);
        // The port is always written, even when it is 0, which save then rejects in address mode.
        portEdit.setText(String.valueOf(dev.fke224ciDevPort));
        userEdit.setText(dev.fke224csDevUserName);
        // A reported channel count of 0 or less becomes 1.
        channelsEdit.setText(String.valueOf(Math.max(1, dev.fke224cusChNum)));
        // A device with a cloud id is reachable from anywhere, so that is preferred.
        (TextUtils.isEmpty(dev.fke224csDevId) ? byAddressRadio : byUmidRadio).setChecked(true);
    }

    /**
     * Parses the trimmed text, returning def when it is not an integer; for example " 8000 " gives
     * 8000, while "80a" or "" give def. s must not be null; the EditText text passed in never is.
     */
    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String umid = umidEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        int port = toInt(portEdit.getText().toString(), 0);
        String user = userEdit.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces are sent as part of it.
        String password = passwordEdit.getText().toString();
        // Any state other than the address radio being checked, including neither radio checked,
        // means cloud-id mode.
        int idType = byAddressRadio.isChecked() ? ID_TYPE_ADDRESS : ID_TYPE_UMID;
        // A name is always required. Cloud-id mode needs an id, and address mode needs an address
        // and a port above 0. For example, address mode with port text "0" or "abc" gets port 0
        // and is refused. User, password and channels may be empty.
        if (TextUtils.isEmpty(name) || (idType == ID_TYPE_UMID ? TextUtils.isEmpty(umid) : TextUtils.isEmpty(address) || port <= 0)) {
            Ke224cShow.fke224ctoast(this, R.string.input_ke224csnot_empty);
            return;
        }
        // resultHandler dismisses this dialog when the client reports back.
        loadingDialog.show();
        WebSocketClient client = WebSocketClient.getInstance();
        if (isModify) {
            // The node's type, channel number, stream type and parent are sent unchanged, and the
            // channel count sent is at least 1.
            client.modifyDevice(playNode.node.dwNodeId, name, playNode.node.iNodeType, idType, vendorId, umid, address, port,
                    user, password, playNode.fke224cdev_ch_no, nodeInfo.streamtype, playNode.fke224cgetParentId(),
                    Math.max(1, playNode.dev_ch_num), resultHandler);
        } else {
            // A device with more than one channel is added as a DVR with a camera node per channel,
            // watched on its sub stream (1) by default.
            int channels = Math.max(1, toInt(channelsEdit.getText().toString(), 1));
            client.addNode(name, channels > 1 ? Ke224cPlayNode.fke224cTYPE_DVR : Ke224cPlayNode.fke224cTYPE_CAMERA, idType, vendorId,
                    umid, address, port, user, password, 0, 1, "", channels, resultHandler);
        }
    }
}
