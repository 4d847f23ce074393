/*
 * Frame capture is chained: startSpotDelay posts requestFrame, which arms a one-shot preview
 * callback, and onPreviewFrame re-arms it after each empty decode until processData returns text.
 * At most one frame is in hand at a time. stopCamera and onDestroy clear spotting and the pending
 * post, so no later frame reaches the delegate.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the BGAQRCode scanner view: shows the back camera's preview (android.hardware.Camera
 * on a SurfaceView) with a scan box, takes one preview frame at a time and hands it to processData
 * until a code is read, then tells the Delegate.
 */
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final SurfaceView surfaceView;
    private final View scanRect;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private Camera camera;
    private boolean surfaceReady;
    private boolean spotting;

    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null && spotting) {
                camera.setOneShotPreviewCallback(QRCodeView.this);
            }
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable box = new GradientDrawable();
        box.setStroke((int) (2 * density), Color.WHITE);
        scanRect = new View(context);
        scanRect.setBackground(box);
        scanRect.setVisibility(GONE);
        int side = (int) (240 * density);
        addView(scanRect, new LayoutParams(side, side, Gravity.CENTER));
    }

    /**
     * Decodes one NV21 preview frame; returns the text, or null when no code was found.
     */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Opens the camera if needed and starts looking at frames after delay ms.
     */
    public void startSpotDelay(int delay) {
        if (camera == null && !openCamera()) {
            return;
        }
        spotting = true;
        handler.removeCallbacks(requestFrame);
        handler.postDelayed(requestFrame, delay);
    }

    public void showScanRect() {
        scanRect.setVisibility(VISIBLE);
    }

    public void stopCamera() {
        spotting = false;
        handler.removeCallbacks(requestFrame);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private boolean openCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Back camera sensors are mounted at 90 degrees to the natural screen orientation.
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        camera.setDisplayOrientation((450 - rotation * 90) % 360);
        startPreview();
        return true;
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (camera == null || !spotting) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = processData(data, size.width, size.height);
        if (TextUtils.isEmpty(result)) {
            camera.setOneShotPreviewCallback(this);
        } else {
            spotting = false;
            if (delegate != null) {
                delegate.onScanQRCodeSuccess(result);
            }
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
