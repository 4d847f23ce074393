/*
 * Runs a QR scanner and returns its outcome to the caller before closing. The layout's QRCodeView
 * reports to this activity as its delegate. Spotting starts one second after each onStart, and the
 * camera is stopped in onStop. A decoded code vibrates the phone and returns RESULT_OK with the
 * text, while going back returns RESULT_CANCELED with false and an empty string.
 */
package code.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import code.base.BaseActivity;
import code.ui.widget.ToastSet;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityScanBinding;

public class ScanActivity extends BaseActivity<ActivityScanBinding> implements QRCodeView.Delegate {
    /**
     * Both keys are set on every exit path, so the caller can read them whether the scan succeeded
     * or was cancelled.
     */
    public static final String QR_SCAN_RESULT = "QrScanResult";
    public static final String QR_SCAN_CONTENT = "QrScanContent";

    @Override
    protected int getContentLayout() {
        return R.layout.activity_scan;
    }

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        getBinding().ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getBinding().zxView.setDelegate(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(QR_SCAN_RESULT, false);
        intent.putExtra(QR_SCAN_CONTENT, "");
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        Intent intent = new Intent();
        intent.putExtra(QR_SCAN_RESULT, true);
        intent.putExtra(QR_SCAN_CONTENT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastSet.showText(this, R.string.open_camera_error);
    }

    /**
     * Vibrates for 200 ms as feedback when a code is decoded.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getBinding().zxView.startSpotDelay(1000);
        getBinding().zxView.showScanRect();
    }

    @Override
    protected void onStop() {
        getBinding().zxView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the scanner view release its own resources before the activity is destroyed.
        getBinding().zxView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold_place, R.anim.out_to_bottom);
    }
}
