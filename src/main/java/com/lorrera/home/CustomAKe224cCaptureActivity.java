/*
 * Hosts a barcode scanner from the ZXing embedded library inside a custom layout that has its own
 * back button. A CaptureManager is bound to the decorated barcode view, configured from the
 * launching intent and the saved state, and starts decoding straight away. Each lifecycle,
 * permission and key callback is passed on to the manager or the view, so the camera opens, pauses
 * and is released together with the activity.
 */
package com.lorrera.home;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.BaseActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.lorrera.cctv.lite.R;

public class CustomAKe224cCaptureActivity extends BaseActivity {
    private CaptureManager captureManager;
    DecoratedBarcodeView barcodeView;
    ViewfinderView viewfinderView;
    private boolean flashEnabled;

    /**
     * Check if the device's camera has a Flashlight.
     *
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasCameraFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_activity_custom_capture);
        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.ke224ciddecoratedBarcodeView);
        viewfinderView = (ViewfinderView) findViewById(R.id.ke224cidzxing_viewfinder_view);
        // The manager drives the camera and decoding through this barcode view, so the view must
        // be found before the manager is created.
        captureManager = new CaptureManager(this, barcodeView);
        // This applies the scan settings from the launching intent and any state saved earlier; it
        // runs before decode so those settings are in effect when scanning starts.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; only when it does not consume the key does the
        // normal activity handling run.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission result is passed straight to the manager, which owns the camera
        // permission request.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager writes its own state into the bundle; on recreation, initializeFromIntent
        // reads it back from savedInstanceState.
        captureManager.onSaveInstanceState(outState);
    }
}
