/*
 * Scans a device QR code and asks the server for that device's super password. Tapping the find
 * button starts a QR scan when camera permission is granted, requests permission when the stored
 * state is 0, and otherwise only shows a note. handleScanResult takes scanned text, decrypts it
 * with CryptoUtil, parses the JSON into Ke224cDevQRCodeInfo, removes the separators from the MAC
 * and sends requestSuperPassword. The reply handler then shows the password, or a sent-by-email or
 * sent-by-message note, depending on the code's type. A loading dialog covers the request and is
 * dismissed on a reply or on a parsing failure.
 */
package com.lorrera.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.Core.Utils.LogUtil;
import com.Player.web.response.ResponseDeviceSuperPasswordInfo;
import com.Player.web.websocket.CryptoUtil;
import com.Player.web.websocket.WebSocketClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.BackgroundExecutor;
import com.lorrera.device.config.BitmapLoader;
import com.lorrera.home.CustomAKe224cCaptureActivity;
import com.lorrera.user.data.Ke224cDevQRCodeInfo;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

public class FindSuperPasswordFragment extends Fragment implements OnClickListener {
    LoadingDialog loadingDialog;

    private View rootView;
    private DrawerLayout drawerLayout;
    private Activity activity;

    public AKe224cApplication app;
    private TextView resultText;

    /**
     * Shared across instances. 1 means granted and scanning starts at once, 0 means the user is
     * asked for permission first, and any other value only shows a note. It is refreshed in onCreate
     * each time a fragment is created.
     */
    private static int cameraPermissionState = -100;

    /**
     * Runs once per fragment. The menu button only works when setDrawerLayout was called before
     * the first onCreateView.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fragment_find_sup_pwd,
                container, false);

        if (drawerLayout != null) {
            rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(
                    this);
        } else {
            rootView.findViewById(R.id.ke224cidmenu_btn).setVisibility(
                    View.GONE);
        }
        resultText = rootView.findViewById(R.id.tvke224cidresult);
        rootView.findViewById(R.id.btke224cidfind_sup_pwd).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan accepts only QR codes, beeps on success and keeps the barcode image.
                if (cameraPermissionState == 1) {
                    IntentIntegrator integrator = new IntentIntegrator(getActivity());
                    integrator.setCaptureActivity(CustomAKe224cCaptureActivity.class).setDesiredBarcodeFormats("QR_CODE").setPrompt("").setCameraId(0)
                            .setBeepEnabled(true).setBarcodeImageEnabled(true)
                            .initiateScan();
                } else if (cameraPermissionState == 0) {
                    com.tbruyelle.rxpermissions2.RxPermissions rxPermissions
                            = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());

                    // A grant sets the shared state to 1, so later taps scan directly, and then
                    // starts the scan at once. A denial leaves the state at 0 and shows a note, so
                    // the next tap asks again.
                    rxPermissions.request(Manifest.permission.CAMERA)
                            .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean isGranted) throws Exception {
                                    if (isGranted) {
                                        Ke224cShow.fke224ctoast(getActivity(),
                                                getResources().getString(R.string.permission_ke224cscamera_note_2));
                                        cameraPermissionState = 1;
                                        IntentIntegrator integrator = new IntentIntegrator(
                                                getActivity());
                                        integrator.setCaptureActivity(CustomAKe224cCaptureActivity.class).setDesiredBarcodeFormats("QR_CODE").setPrompt("").setCameraId(0)
                                                .setBeepEnabled(true).setBarcodeImageEnabled(true)
                                                .initiateScan();
                                    } else {
                                        Ke224cShow.fke224ctoast(getActivity(),
                                                getResources().getString(R.string.permission_ke224cscamera_note_3));
                                    }
                                }
                            });
                } else {
                    Ke224cShow.fke224ctoast(getActivity(),
                            getResources().getString(R.string.permission_ke224cscamera_note_1));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity and app come from the attached activity, so this fragment must be attached
        // before onCreate, as the framework does.
        activity = getActivity();
        app = (AKe224cApplication) activity.getApplicationContext();
        loadingDialog = new LoadingDialog(getActivity());

        super.onCreate(savedInstanceState);
        // Re-reads the permission into the static field, which updates it for every instance.
        cameraPermissionState = BitmapLoader.getPermissionState(getActivity(), Manifest.permission.CAMERA);
    }


    /**
     * The dialog is shown first. Any exception from decrypting, parsing or reading the MAC goes to
     * the catch, which shows the parse-error text and dismisses the dialog. info is final so that
     * the reply handler can read its type.
     */
    @SuppressLint("HandlerLeak")
    public void handleScanResult(String result) {
        final Ke224cDevQRCodeInfo info;
        loadingDialog.show();
        try {
            LogUtil.logDebug("dealScanResult result: " + result);
            String des = CryptoUtil.decrypt(result);
            LogUtil.logDebug("dealScanResult decryptResult: " + des);
            info = BackgroundExecutor
                    .getInstance()
                    .fromJson(des,
                            Ke224cDevQRCodeInfo.class);

            // The MAC is sent without its "-" or ":" separators.
            String mac = info.getMac().replaceAll("-", "");
            // For example, "12-34-56:78:9A-BC" becomes "123456789ABC".
            mac = mac.replaceAll(":", "");

            // The reply comes back on the main thread, and the handler dismisses the dialog first.
            // A 200 reply with a body is shown according to type 0, 1 or 2, and any other type
            // leaves the text unchanged. Every other reply shows the failure text.
            WebSocketClient.getInstance().requestSuperPassword(info.getType(), mac, info.getTime(), info.getEmail(), info.getArea(), info.getPhone(), new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    loadingDialog.dismiss();
                    ResponseDeviceSuperPasswordInfo response = (ResponseDeviceSuperPasswordInfo) msg.obj;
                    if (response != null && response.h != null && response.h.e == 200 && response.b != null) {
                        if (info.getType() == 0) {
                            // show sup password
                            resultText.setText(response.b.super_password);
                        } else if (info.getType() == 1) {
                            // show send to email
                            resultText.setText(R.string.sup_pwd_ke224cssend_email);
                        } else if (info.getType() == 2) {
                            // show send to message
                            resultText.setText(R.string.sup_pwd_ke224cssend_message);
                        }
                    } else {
                        resultText.setText(R.string.get_pwd_ke224cssend_failed);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            resultText.setText(R.string.qr_code_ke224csparsing_error);
            loadingDialog.dismiss();
        }
    }


    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            initView(inflater, container);
        }

        // rootView is reused across view recreation, so it is detached from its old parent before
        // it is returned.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the menu button is handled, and only when a drawer was set.
        if (id == R.id.ke224cidmenu_btn) {
            if (drawerLayout != null)
                drawerLayout.openDrawer(8388611);
        }
    }
}
