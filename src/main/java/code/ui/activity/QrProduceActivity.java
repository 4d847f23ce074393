/*
 * Shows a QR code for a URL passed by the caller, optionally with a logo downloaded from a second
 * URL, and lets the user save it as a PNG. onCreate reads both URLs, then initQrcode either draws
 * at once or downloads the logo and draws from the callback. draw keeps the result in mQrBitmap
 * and shows the save button only when encoding succeeds. saveQrcode writes a snapshot of the
 * displayed image view into a QrCode folder on external storage and asks the media scanner to
 * index it.
 */
package code.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import code.base.BaseActivity;
import code.http.HttpClient;
import code.ui.widget.ToastSet;
import code.utils.DensityUtils;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityQrProduceBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 制作二维码界面
 */
public class QrProduceActivity extends BaseActivity<ActivityQrProduceBinding> {

    /**二维码链接地址*/
    public static final String QR_CODE_URL = "QrCodeUrl";
    /**二维码logo地址*/
    public static final String QR_LOGO_URL = "QrLogoUrl";

    /**
     * The most recently encoded code. It is null until draw succeeds, and saveQrcode will not save
     * while it is null.
     */
    private Bitmap            mQrBitmap;
    private String            mQrCodeUrl;                         //QR二维码链接地址
    private String            mQrLogoUrl;                         //URL二维码图片的logo地址

    @Override
    protected int getContentLayout() {
        return R.layout.activity_qr_produce;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQrCodeUrl = getIntent().getStringExtra(QR_CODE_URL);
        mQrLogoUrl = getIntent().getStringExtra(QR_LOGO_URL);
        // Intent extras take priority; saved values are used only when the intent gives no code
        // URL.
        if(TextUtils.isEmpty(mQrCodeUrl) && savedInstanceState != null){
            mQrCodeUrl = savedInstanceState.getString(QR_CODE_URL);
            mQrLogoUrl = savedInstanceState.getString(QR_LOGO_URL);
        }
        // Kept hidden until a code has been drawn, so there is always something to save when it is
        // tapped.
        getBinding().tvSave.setVisibility(View.GONE);
        getBinding().tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                saveQrcode();
                v.setEnabled(true);
            }
        });
        getBinding().ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initQrcode();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(QR_CODE_URL, mQrCodeUrl);
        outState.putString(QR_LOGO_URL, mQrLogoUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including back presses, so the screen always slides out toward
        // the bottom.
        overridePendingTransition(R.anim.hold_place, R.anim.out_to_bottom );
    }

    private void initQrcode(){
        // Side length in pixels of the square code: 240dp converted at the screen density, for
        // example 720 px at density 3.0.
        final int qrSize = DensityUtils.dip2px(this, 240f);
        if(TextUtils.isEmpty(mQrLogoUrl)){
            draw(qrSize, null);
        }else{
            Call<ResponseBody> logoCall = null;
            try {
                // Building the call is wrapped in try, so any exception while creating the service
                // or the request falls back to a code without a logo below.
                logoCall = HttpClient.Builder.getMainService().downloadPicture(mQrLogoUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(logoCall != null){
                logoCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The download completes asynchronously, so nothing is drawn into an
                        // activity that has gone or is finishing.
                        if(getActivity() == null || getActivity().isFinishing()){
                            return;
                        }
                        Bitmap logoBitmap = null;
                        ResponseBody body = response.body();
                        if(body == null){
                            draw(qrSize, logoBitmap);
                        }else{
                            // Only a body whose MIME top-level type is image is decoded. Every
                            // other outcome, including a decode that returns null, draws the code
                            // without a logo.
                            if(body.contentType() != null){
                                if(TextUtils.equals(body.contentType().type(), "image")){
                                    InputStream inputStream = body.byteStream();
                                    logoBitmap = BitmapFactory.decodeStream(inputStream);
                                    draw(qrSize, logoBitmap);
                                }else {
                                    draw(qrSize, logoBitmap);
                                }
                            }else{
                                draw(qrSize, logoBitmap);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if(getActivity() == null || getActivity().isFinishing()){
                            return;
                        }
                        // A network failure still produces a code, just without the logo.
                        draw(qrSize, null);
                    }
                });
            }else{
                draw(qrSize, null);
            }
        }
    }

    /**
     * Encodes on the calling thread, using black modules and the logo when one is given and the
     * plain encoder otherwise. A null result shows a failure toast and leaves the save button
     * hidden.
     */
    private void draw(int qrSize, Bitmap logoBitmap){
        if(logoBitmap != null){
            mQrBitmap = QRCodeEncoder.syncEncodeQRCode(mQrCodeUrl, qrSize, Color.BLACK, logoBitmap);
        }else{
            mQrBitmap = QRCodeEncoder.syncEncodeQRCode(mQrCodeUrl, qrSize);
        }
        if(mQrBitmap == null){
            ToastSet.showText(QrProduceActivity.this, R.string.qr_code_produce_fail);
        }else{
            getBinding().ivQr.setImageBitmap(mQrBitmap);
            getBinding().tvSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the view's drawing cache into a new bitmap so the cache can be switched off
     * afterwards. Returns null when the view produces no cache.
     */
    private Bitmap getCacheBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap = null;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    private void saveQrcode(){
        if(mQrBitmap == null){
            ToastSet.showText(QrProduceActivity.this, R.string.qr_code_save_fail);
            return;
        }
        // The current time in milliseconds names the file, so repeated saves create separate files
        // unless two fall in the same millisecond.
        String name = String.valueOf(System.currentTimeMillis());
        if(TextUtils.isEmpty(name)){
            ToastSet.showText(QrProduceActivity.this, R.string.qr_code_save_fail);
            return;
        }
        File sdCardDir = null;
        // External storage is used only when it is mounted; otherwise sdPath stays empty and the
        // save ends with the storage failure toast.
        boolean isSdMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSdMounted) {
            sdCardDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        String sdPath = null;
        if (sdCardDir != null) {
            sdPath = sdCardDir.toString();
        }
        if(TextUtils.isEmpty(sdPath)){
            ToastSet.showText(QrProduceActivity.this, R.string.sd_fail);
            return;
        }
        // The result of mkdirs is not checked; if the folder cannot be made, opening the file
        // throws FileNotFoundException and the failure toast is shown.
        File dir=new File(sdPath + "/QrCode");
        if(!dir.exists()){
            dir.mkdirs();
        }
        File file=new File(dir.getPath() + "/"+ name+ ".png");

        boolean isSave = false;
        // The saved image is what the image view draws, not mQrBitmap itself, so it follows the
        // view's size and scaling.
        Bitmap qrBitmap = getCacheBitmapFromView(getBinding().ivQr);
        if(qrBitmap == null){
            ToastSet.showText(QrProduceActivity.this, R.string.qr_code_save_fail);
            return;
        }
        OutputStream out = null;
        try {
            out=new FileOutputStream(file);
            qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Set right after compress. An exception while opening the file leaves it false and
            // leads to the failure toast.
            isSave = true;
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isSave){
            // Scanning the new path lets gallery apps list the image without waiting for a later
            // media rescan.
            MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, null, null);
            ToastSet.showText(QrProduceActivity.this, R.string.qr_code_save_success);
        }else {
            ToastSet.showText(QrProduceActivity.this, R.string.qr_code_save_fail);
        }
    }
}
