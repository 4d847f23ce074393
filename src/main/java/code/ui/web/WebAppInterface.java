/*
 * Bridges a WebView page to native Android features such as location, camera and album picking,
 * audio recording and playback, sharing, login, clipboard, NFC and image saving. Each
 * @JavascriptInterface method is called from page script on a WebView background thread and posts
 * its work to the UI thread with mWebView.post. Results go back by loading a javascript: URL that
 * calls a global page function, with each string argument passed through escapeJs. Recording,
 * uploading and playback share the audioFile and mUpLoadAudioCall fields and the recorder and
 * player held in StaticObjectManage. Screens started for a result go through mFragment when
 * present, so the result lands in that fragment's or activity's onActivityResult under a Constants
 * request code.
 */
package code.ui.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import code.base.BaseActivity;
import code.base.BaseCallBack;
import code.common.GlideEngine;
import code.constants.Constants;
import code.http.HttpClient;
import code.interfaces.LocationListener;
import code.manager.AppConfigureManage;
import code.manager.LocationManage;
import code.manager.SpManage;
import code.manager.StaticObjectManage;
import code.model.analysis.PositionInfo;
import code.model.analysis.ResponseRes;
import code.ui.activity.LoginActivity;
import code.ui.activity.NfcActivity;
import code.ui.activity.PlayActivity;
import code.ui.activity.QrProduceActivity;
import code.ui.activity.ScanActivity;
import code.ui.activity.SearchLocationActivity;
import code.ui.activity.WebActivity;
import code.ui.permission.DefaultRationale;
import code.ui.permission.PermissionSetting;
import code.ui.widget.BottomPopupDialog;
import code.ui.widget.ToastSet;
import code.utils.BitmapUtils;
import code.utils.FileUtils;
import code.utils.NetUtils;
import code.utils.SystemUtils;
import code.utils.Utils;
import code.utils.ViewUtils;

import com.obnorel.app.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * web调用
 */
public class WebAppInterface {
    /**
     * Host activity used for permissions, dialogs, intents and the liveness check (null or
     * finishing) that most callbacks make before touching the page.
     */
    private FragmentActivity mActivity;
    /**
     * Set only by the Fragment constructor; when non-null, screens started for a result are
     * launched through the fragment so its onActivityResult receives them rather than the
     * activity's.
     */
    private Fragment mFragment;
    /**
     * Page that calls in and is called back; every callback goes through mWebView.post so loadUrl
     * always runs on the UI thread, whichever thread the result came from.
     */
    private WebView mWebView;
    /**
     * Number captured by CallPhone and read again only when the confirm button in the dialog is
     * pressed.
     */
    private String callPhoneNumber = null;
    private Gson mGson;
    /**
     * Host hooks for pull-to-refresh and payment; it is never null-checked, so a host that lets
     * the page call OpenRefresh, CloseRefresh or the payment method must pass one.
     */
    private WebCallBack mWebCallBack;

    /**
     * Current recording file; non-null from StartRecord until deleteAudioFile runs, and while it
     * is set StartRecord refuses to begin another recording.
     */
    private File audioFile;
    /**
     * In-flight audio upload; while set, OverRecord starts no second upload and QXPlayAudioState
     * leaves the recording file to the upload callbacks.
     */
    private Call mUpLoadAudioCall;
    /**
     * Worker that prepares the shared player for PlayAudio; each PlayAudio call replaces it with a
     * new thread.
     */
    private Thread mThread;

    /**
     * Built once in the constructor so the same instance is handed to startLocation in Location
     * and later to removeLocation.
     */
    private LocationListener mLocationListener;

    /**
     * Activity-hosted bridge; everything here needs only the activity, the page and the host
     * callback, and mFragment stays null.
     */
    public WebAppInterface(FragmentActivity activity, WebView web, WebCallBack webCallBack) {
        this.mActivity = activity;
        this.mWebView = web;
        this.mWebCallBack = webCallBack;


        // Lenient Gson that serializes nulls, so a PositionInfo with an unset field still produces
        // that key with a null value in the JSON sent to the page.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gsonBuilder.serializeNulls();
        mGson = gsonBuilder.create();

        // The listener drops fixes that arrive after the activity is gone or without a page, and
        // forwards each non-null fix as longitude, latitude and the fix's full JSON.
        mLocationListener = new LocationListener() {
            @Override
            public void onLocation(PositionInfo positionInfo) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                if (mWebView == null) {
                    return;
                }

                if (positionInfo != null) {
                    QXLocationEnd(positionInfo.getLongitude(), positionInfo.getLatitude(), mGson.toJson(positionInfo));
                }
            }
        };
    }

    /**
     * For a page inside a fragment: the fragment must already be attached so getActivity() returns
     * its host, and mFragment is assigned after delegating so requests for a result are routed to
     * the fragment.
     */
    public WebAppInterface(Fragment fragment, WebView web, WebCallBack webCallBack) {
        this(fragment.getActivity(), web, webCallBack);
        mFragment = fragment;
    }

    /**
     * 转义后放入js单引号字符串
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; for example a'b\c becomes a\'b\\c. Line breaks and U+2028/U+2029 would
        // end a single-quoted script literal, and '%' becomes \x25 so it cannot be read as the
        // start of a percent-escape in the javascript: URL. A null input stays null, and string
        // concatenation then puts the text null into the script.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "\\x25")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * 选择图片
     */
    public void selectImage(boolean isFast) {
        Matisse matisse;
        // Opening the picker from the fragment when there is one sends the SELECT_IMAGE_REQUEST
        // result to the same component a fragment-built bridge belongs to.
        if (mFragment == null) {
            matisse = Matisse.from(mActivity);
        } else {
            matisse = Matisse.from(mFragment);
        }
        // Images only, cropped to 1000 by 1000; captureStrategy uses the configured provider
        // authority for camera files, and isFast goes to fastCapture, which ShowCamera sets true
        // for its camera option and false for its album option.
        matisse.choose(MimeType.ofImage(), true, true)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .captureStrategy(new CaptureStrategy(true, AppConfigureManage.getInstance().getProviderStr()))
                .crop(true, 0.0F, 0.0F, 1000, 1000)
                .imageEngine(new GlideEngine())
                .capture(false)
                .fastCapture(isFast)
                .forResult(Constants.SELECT_IMAGE_REQUEST);
    }

    /**
     * 获取地址
     */
    @JavascriptInterface
    public void Location() {
        // JavascriptInterface methods are called on a WebView background thread, so the permission
        // request and everything after it are posted to the UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // Location permission group: when granted, updates start on the shared
                // LocationManage with mLocationListener; when denied, only the settings hint may
                // appear and the page gets no reply.
                AndPermission.with(mActivity)
                        .runtime()
                        .permission(Permission.Group.LOCATION)
                        .rationale(new DefaultRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                LocationManage.getInstance().startLocation(mLocationListener);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // The settings hint appears only when the user chose never to be
                                // asked again; an ordinary denial ends silently.
                                if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                                    PermissionSetting.showSetting(mActivity, permissions);
                                }
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * 返回c端地址
     */
    public void QXLocationEnd(final double longitude, final double latitude, final String positionJson) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Coordinates go through BigDecimal.valueOf, which builds the decimal from
                    // Double.toString, so 116.404 is sent as 116.404; all three values reach the
                    // page as quoted strings, longitude first.
                    mWebView.loadUrl("javascript:QXLoction('" + BigDecimal.valueOf(longitude) + "','" + BigDecimal.valueOf(latitude) + "','" + escapeJs(positionJson) + "')");
                } catch (Exception e) {
                    // Any failure building or loading the script is only logged, and the fix is
                    // not resent.
                    e.printStackTrace();
                }

            }
        });
    }

    @JavascriptInterface
    public void ScanQRCode() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // Camera permission: granted opens ScanActivity under QR_REQUEST, with its outcome
                // arriving in onActivityResult of the fragment or activity; denied replies at once
                // with an empty failed result.
                AndPermission.with(mActivity)
                        .runtime()
                        .permission(Permission.Group.CAMERA)
                        .rationale(new DefaultRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Failures starting the scanner are swallowed, and the page then
                                // gets no reply at all.
                                try {
                                    Intent intent = new Intent(mActivity, ScanActivity.class);
                                    if (mFragment != null) {
                                        mFragment.startActivityForResult(intent, Constants.QR_REQUEST);
                                    } else {
                                        mActivity.startActivityForResult(intent, Constants.QR_REQUEST);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // The failure reply is sent before the optional settings hint so
                                // the page is answered whatever the user does next.
                                QXScanEnd(false, "");

                                if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                                    PermissionSetting.showSetting(mActivity, permissions);
                                }
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * 返回扫码结果
     */
    public void QXScanEnd(final boolean state, final String result) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // state reaches the page as the text 'true' or 'false', unlike the login and
                // picture-saving callbacks, which send '1' or '0'.
                mWebView.loadUrl("javascript:QXScanEnd('" + state + "','" + escapeJs(result) + "')");
            }
        });
    }

    /**
     * 拔打电话
     */
    @JavascriptInterface
    public void CallPhone(String phone) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // The number is copied into the field before the empty check; an empty or null
                // number ends here with no dialog and no reply to the page.
                callPhoneNumber = phone;
                if (TextUtils.isEmpty(callPhoneNumber)) {
                    return;
                }

                AndPermission.with(mActivity)
                        .runtime()
                        .permission("android.permission.CALL_PHONE")
                        .rationale(new DefaultRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Even with the permission granted, the call is placed only after
                                // the user confirms; cancelling closes the dialog and nothing is
                                // sent to the page.
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setTitle("确认拨打电话?")
                                        .setMessage("呼叫:" + callPhoneNumber)
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // ACTION_CALL dials directly rather than opening the
                                                    // dialer, which is why CALL_PHONE is requested
                                                    // first; a failure to start is only logged.
                                                    mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhoneNumber)));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .show();
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                                    PermissionSetting.showSetting(mActivity, permissions);
                                }
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * 开始录音
     */
    @JavascriptInterface
    public void StartRecord() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                AndPermission.with(mActivity)
                        .runtime()
                        .permission("android.permission.RECORD_AUDIO")
                        .rationale(new DefaultRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // A non-null audioFile means a recording or its upload is still
                                // running, so a second StartRecord is ignored without any reply.
                                if (audioFile != null) {
                                    return;
                                }
                                try {
                                    // Stops the shared recorder and player first; reset then
                                    // returns the recorder to its initial state so the
                                    // configuration setters below are accepted.
                                    stop();

                                    StaticObjectManage.mMediaRecorder.reset();
                                    String path = Utils.getExternalFilesTempDir(mWebView.getContext());
                                    // Without a temp directory the user sees a toast and the page
                                    // gets QXRecordFail, which also clears audioFile.
                                    if (TextUtils.isEmpty(path)) {
                                        ToastSet.showText(mActivity, "录音失败！\nSD卡不存在或已被禁用");
                                        QXRecordFail();
                                        return;
                                    }
                                    // audioFile first holds the directory so it can be created,
                                    // then is replaced by a timestamped file inside it named
                                    // <millis>.m4a.
                                    audioFile = new File(path);
                                    if (!audioFile.exists()) {
                                        audioFile.mkdirs();
                                    }

                                    audioFile = new File(audioFile, System.currentTimeMillis() + ".m4a");
                                    // MediaRecorder needs this order: source, then output format,
                                    // then encoder and its parameters, then output file, then
                                    // prepare and start; the result is AAC audio in an MPEG-4
                                    // container, two channels at 44100 Hz.
                                    StaticObjectManage.mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                    StaticObjectManage.mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                                    StaticObjectManage.mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                                    StaticObjectManage.mMediaRecorder.setAudioChannels(2);
                                    StaticObjectManage.mMediaRecorder.setAudioSamplingRate(44100);
                                    StaticObjectManage.mMediaRecorder.setOutputFile(audioFile.getAbsolutePath());
                                    StaticObjectManage.mMediaRecorder.prepare();
                                    StaticObjectManage.mMediaRecorder.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    QXRecordFail();
                                }
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // A denied microphone permission fails the recording immediately,
                                // before the optional settings hint.
                                QXRecordFail();

                                if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                                    PermissionSetting.showSetting(mActivity, permissions);
                                }
                            }
                        })
                        .start();
            }
        });
    }


    /**
     * 返回录音失败
     */
    public void QXRecordFail() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Clearing audioFile here is what lets StartRecord begin again after a failure.
                deleteAudioFile();

                mWebView.loadUrl("javascript:QXRecordFail()");
            }
        });
    }

    /**
     * 返回录制结果
     */
    public void QXRecordEnd(final String audioUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The upload callbacks already delete the file before calling in, so audioFile is
                // usually null here; a null URL is sent as an empty string.
                deleteAudioFile();

                mWebView.loadUrl("javascript:QXRecordEnd('" + (audioUrl == null ? "" : escapeJs(audioUrl)) + "')");
            }
        });
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public void GetDeviceinfo() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // READ_PHONE_STATE only decides whether the adresseMac field is included: granted
                // and denied both answer through QXDeviceinfo, so the page always gets a reply.
                AndPermission.with(mActivity)
                        .runtime()
                        .permission("android.permission.READ_PHONE_STATE")
                        .rationale(new DefaultRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                QXDeviceinfo(true);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                QXDeviceinfo(false);
                                if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                                    PermissionSetting.showSetting(mActivity, permissions);
                                }
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * Builds one JSON object and passes its escaped text to the page's QXDeviceinfo; with
     * isAuthority the adresseMac key is added first, as an empty string when the lookup returns
     * nothing.
     */
    public void QXDeviceinfo(final boolean isAuthority) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                if (isAuthority) {
                    String macAddress = NetUtils.getAdresseMAC(mActivity);
                    try {
                        jsonObject.put("adresseMac", TextUtils.isEmpty(macAddress) ? "" : macAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    //设备信息
                    jsonObject.put("manufacturer", Build.MANUFACTURER);
                    jsonObject.put("product", Build.PRODUCT);
                    jsonObject.put("model", Build.MODEL);
                    jsonObject.put("brand", Build.BRAND);
                    jsonObject.put("device", Build.DEVICE);
                    jsonObject.put("versionName", Build.VERSION.RELEASE);
                    jsonObject.put("versionCode", Build.VERSION.SDK_INT);
                    jsonObject.put("serial", Build.SERIAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mWebView.loadUrl("javascript:QXDeviceinfo('" + escapeJs(jsonObject.toString()) + "')");
            }
        });
    }

    /**
     * 打开地图搜索选择位置
     */
    @JavascriptInterface
    public void SelectLocation() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // Location permission is required before SearchLocationActivity opens under
                // SELECT_LOCATION_REQUEST; the chosen place returns through onActivityResult of
                // the fragment or activity, and a denial sends nothing to the page.
                AndPermission.with(mActivity)
                        .runtime()
                        .permission(Permission.Group.LOCATION)
                        .rationale(new DefaultRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                if (mFragment != null) {
                                    mFragment.startActivityForResult(new Intent(mActivity, SearchLocationActivity.class), Constants.SELECT_LOCATION_REQUEST);
                                } else {
                                    mActivity.startActivityForResult(new Intent(mActivity, SearchLocationActivity.class), Constants.SELECT_LOCATION_REQUEST);
                                }
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                                    PermissionSetting.showSetting(mActivity, permissions);
                                }
                            }
                        })
                        .start();
            }
        });
    }

    public void QXEndSelectLocation(final String name, final String address, final String longitude, final String latitude) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // All four values arrive as strings and are escaped one by one; a null one becomes
                // the text null inside the script.
                mWebView.loadUrl("javascript:QXEndSelectLocation('" + escapeJs(name) + "','" + escapeJs(address) + "','" + escapeJs(longitude) + "','" + escapeJs(latitude) + "')");
            }
        });
    }

    /**
     * 图片选择
     */
    @JavascriptInterface
    public void ShowCamera() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Two-item sheet whose click position is the list index, so reordering these
                // strings changes which branch below runs.
                BottomPopupDialog bottomPopupDialog = BottomPopupDialog.newInstance(new ArrayList<String>() {
                    {
                        add("拍照");
                        add("相册中获取");
                    }
                });
                bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Only the camera option asks for camera permission; the album option
                        // opens the picker directly.
                        if (position == 0) {
                            AndPermission.with(mActivity)
                                    .runtime()
                                    .permission(Permission.Group.CAMERA)
                                    .rationale(new DefaultRationale())
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            selectImage(true);
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> permissions) {
                                            if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                                                PermissionSetting.showSetting(mActivity, permissions);
                                            }
                                        }
                                    })
                                    .start();
                        } else if (position == 1) {
                            selectImage(false);
                        }
                    }
                });

                try {
                    // Showing a dialog fragment can throw once the activity has saved its state;
                    // the exception is swallowed and the page gets nothing.
                    bottomPopupDialog.show(mActivity.getSupportFragmentManager(), null);
                } catch (Exception e) {
                }
            }
        });
    }

    public void QXGetImageWithPath(final String picUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Reports an uploaded image URL; upLoadImage calls this for uploadType 1.
                mWebView.loadUrl("javascript:QXGetImageWithPath('" + escapeJs(picUrl) + "')");
            }
        });
    }

    /**
     * 调用使用系统发送sms
     */
    @JavascriptInterface
    public void SendMessage(final String phoneNumber) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Opens the system SMS composer for the number with an empty body; nothing is
                // reported back to the page.
                SystemUtils.sendSMS(mActivity, phoneNumber, "");
            }
        });
    }

    /**
     * 调用系统默认邮箱客户端
     */
    @JavascriptInterface
    public void SendMail(final String mail) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Hands the address to the system mail client through SystemUtils; nothing is
                // reported back.
                SystemUtils.sendMail(mActivity, mail);
            }
        });
    }

    /**
     * 生成二维码
     */
    @JavascriptInterface
    public void CreatQRCodeAndIconUrl(final String qrCodeUrl, final String iconUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Both values travel to QrProduceActivity as the extras QrCodeUrl and QrLogoUrl;
                // no result comes back to the page.
                Intent intent = new Intent(mActivity, QrProduceActivity.class);
                intent.putExtra("QrCodeUrl", qrCodeUrl);
                intent.putExtra("QrLogoUrl", iconUrl);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * 打开下拉刷新
     */
    @JavascriptInterface
    public void OpenRefresh() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Delegates to the host's callback; mWebCallBack must be non-null.
                mWebCallBack.openRefresh();
            }
        });
    }

    /**
     * 关闭下拉刷新
     */
    @JavascriptInterface
    public void CloseRefresh() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebCallBack.closeRefresh();
            }
        });
    }

    /**
     * 清除缓存
     */
    @JavascriptInterface
    public void ClearCache() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Deletes the whole temp directory, which is also where recordings, screenshots
                // and downloaded share images are written, then clears the WebView cache including
                // its files on disk.
                String cachePath = Utils.getExternalFilesTempDir(mWebView.getContext());
                if (!TextUtils.isEmpty(cachePath)) {
                    FileUtils.deleteDirectory(new File(cachePath));
                }

                mWebView.clearCache(true);
            }
        });
    }

    /**
     * 打开系统默认浏览器
     */
    @JavascriptInterface
    public void OpenSystemBrowser(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The URL is handed to SystemUtils.openWeb unchanged.
                SystemUtils.openWeb(mActivity, url);
            }
        });
    }

    /**
     * 使用百度地图进行路线规划
     */
    @JavascriptInterface
    public void OpenBaiDuMap(final String startAddress, final String startLongitude, final String startLatitude,
                             final String endAddress, final String endLongitude, final String endLatitude) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The route is opened only when the com.baidu.BaiduMap package is installed;
                // otherwise the user sees a toast and no intent is sent.
                if (SystemUtils.isInstalled(mActivity, "com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    // Latitude comes before longitude in each latlng pair and only the names are
                    // URI-encoded; for example start latitude 39.9, longitude 116.4, name A gives
                    // origin=latlng:39.9,116.4|name:A, and an empty name drops the |name: part.
                    intent.setData(Uri.parse("baidumap://map/direction?origin=latlng:" + startLatitude + "," +
                            startLongitude + (TextUtils.isEmpty(startAddress) ? "" : "|name:" + Uri.encode(startAddress)) +
                            "&destination=latlng:" + endLatitude + "," + endLongitude +
                            (TextUtils.isEmpty(endAddress) ? "" : "|name:" + Uri.encode(endAddress))));
                    mActivity.startActivity(intent);
                } else {
                    ToastSet.showText(mActivity, "没有安装百度地图");
                }
            }
        });
    }

    /**
     * 录音结束
     */
    @JavascriptInterface
    public void OverRecord() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid audio was
                    // captured, for example when called right after start or with nothing
                    // recording; that case is reported as QXRecordFail.
                    StaticObjectManage.mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    QXRecordFail();
                    return;
                }

                // Uploads only when a recording file exists and no upload is running, so repeated
                // OverRecord calls send at most one upload per recording.
                if (audioFile != null && audioFile.exists() && mUpLoadAudioCall == null) {
                    postUpLoadAudio();
                }
            }
        });
    }

    /**
     * 播放音频
     */
    @JavascriptInterface
    public void PlayAudio(final String audioUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Stopping both recorder and player and then resetting the player lets a new
                // source be set even while an earlier clip is playing.
                stop();
                StaticObjectManage.mMediaPlayer.reset();

                // prepare() is synchronous and may fetch the source over the network, so it runs
                // on a worker thread; the listeners registered there then drive playback and
                // report state.
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StaticObjectManage.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Playback starts only once preparation has finished.
                                    mp.start();
                                }
                            });
                            StaticObjectManage.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Normal completion reports state '1' to the page.
                                    QXPlayAudioState("1");
                                }
                            });
                            StaticObjectManage.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    // Returning true marks the error as handled, so the completion
                                    // listener does not also fire and the page sees only '0'.
                                    QXPlayAudioState("0");
                                    return true;
                                }
                            });
                            StaticObjectManage.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            StaticObjectManage.mMediaPlayer.setDataSource(audioUrl);
                            StaticObjectManage.mMediaPlayer.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure while setting the source or preparing also reports '0'.
                            QXPlayAudioState("0");
                        }
                    }
                });
                mThread.start();
            }
        });
    }

    /**
     * 播放状态更新
     */
    public void QXPlayAudioState(final String state) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // A recording that is still being uploaded is left to the upload's callbacks.
                if (mUpLoadAudioCall == null) deleteAudioFile();

                mWebView.loadUrl("javascript:QXPlayAudioState('" + escapeJs(state) + "')");
            }
        });
    }

    /**
     * 播放结束
     */
    @JavascriptInterface
    public void OverPlayAudio() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // stop on a player that was never prepared throws IllegalStateException, which
                    // is only logged; no state is sent to the page from here.
                    StaticObjectManage.mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 截图并上传
     */
    @JavascriptInterface
    public void ScreenshotsToShare(final String shareType) {
        // Maps the page's type to an upload type: '1' or any other value gives 2 (share only), '2'
        // gives 3 (return the URL only) and '3' gives 4 (both); see upLoadImage for how each is
        // used.
        int shareTypeInt = 2;
        if (TextUtils.equals(shareType, "1")) {
            shareTypeInt = 2;
        } else if (TextUtils.equals(shareType, "2")) {
            shareTypeInt = 3;
        } else if (TextUtils.equals(shareType, "3")) {
            shareTypeInt = 4;
        }
        final int uploadType = shareTypeInt;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String cachePath = Utils.getExternalFilesTempDir(mWebView.getContext());
                // Without a temp directory the page gets an empty QXScreenshots reply for types 3
                // and 4, and nothing for type 2.
                if (TextUtils.isEmpty(cachePath)) {
                    if (uploadType == 2) {
                    } else if (uploadType == 3) {
                        QXScreenshots("");
                    } else if (uploadType == 4) {
                        QXScreenshots("");
                    }
                    return;
                }

                // bitmap为原截图(缩放后需回收)，bitmapToSave为要保存的图
                Bitmap bitmap = ViewUtils.getCacheBitmapFromView(mWebView);
                Bitmap bitmapToSave = null;
                if (bitmap != null) {
                    int width = bitmap.getWidth(), height = bitmap.getHeight();
                    // Scales so the longer side becomes 800 pixels; for example 1080 by 2340 gives
                    // scale 800/2340, about 0.342, and a bitmap of about 369 by 800. Captures of
                    // at most 800 on both sides are saved as they are.
                    if (width > 800 || height > 800) {
                        float scale;
                        if (width > height) {
                            scale = 800.0F / width;
                        } else {
                            scale = 800.0F / height;
                        }
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        try {
                            // If scaling throws, bitmapToSave stays null and the method ends in
                            // the no-image branch below.
                            bitmapToSave = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no scaling the same bitmap is saved, and bitmap is cleared so the
                        // cleanup below recycles that object only once, through bitmapToSave.
                        bitmapToSave = bitmap;
                        bitmap = null;
                    }
                }

                if (bitmapToSave != null) {
                    File photoFile = new File(cachePath);
                    if (!photoFile.exists()) {
                        photoFile.mkdirs();
                    }
                    // Fixed file name, so each screenshot overwrites the previous one in the temp
                    // directory.
                    photoFile = new File(photoFile, "shareWebScreenshot.jpg");
                    if (BitmapUtils.saveBitmap(photoFile, bitmapToSave)) {
                        // The upload reads the saved file rather than the bitmaps, so recycling
                        // both bitmaps afterwards does not affect it.
                        upLoadImage(photoFile, uploadType);
                    } else {
                        if (uploadType == 2) {
                        } else if (uploadType == 3) {
                            QXScreenshots("");
                        } else if (uploadType == 4) {
                            QXScreenshots("");
                        }
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    if (bitmapToSave != null && !bitmapToSave.isRecycled()) {
                        bitmapToSave.recycle();
                    }
                } else {
                    // No capture or a failed scale ends like a missing directory: an empty reply
                    // for types 3 and 4, none for type 2.
                    if (uploadType == 2) {
                    } else if (uploadType == 3) {
                        QXScreenshots("");
                    } else if (uploadType == 4) {
                        QXScreenshots("");
                    }
                }
            }
        });
    }

    /**
     * 返回截图地址
     */
    public void QXScreenshots(final String imageUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Receives an empty string whenever capture, saving or the upload fails for types
                // 3 and 4.
                mWebView.loadUrl("javascript:QXScreenshots('" + escapeJs(imageUrl) + "')");
            }
        });
    }

    /**
     * 复制到剪切板
     */
    @JavascriptInterface
    public void CopytoClipboard(final String text) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Stored as a plain-text clip labelled text; nothing is sent back to the page.
                cmb.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
    }

    /**
     * 粘贴剪切项
     */
    @JavascriptInterface
    public void PasteClipboard() {
        // Unlike most bridge methods, the clipboard is read on the calling thread, and only the
        // loadUrl calls are posted to the UI thread.
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb.hasPrimaryClip()) {
            // Only the first clip item is used, converted to text and trimmed, so a clip holding "
            // abc" followed by a newline arrives as abc; without a clip the page gets an empty
            // string.
            final String text = cmb.getPrimaryClip().getItemAt(0).coerceToText(mActivity).toString().trim();
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:QXPasteClipboard('" + escapeJs(text) + "')");
                }
            });
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:QXPasteClipboard('')");
                }
            });
        }
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    public void GetVersion() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                PackageInfo packageInfo = null;
                try {
                    // Looks up the app's own versionName; if the lookup fails the page gets an
                    // empty string.
                    packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mWebView.loadUrl("javascript:QXGetVersion('" + (packageInfo == null ? "" : escapeJs(packageInfo.versionName)) + "')");
            }
        });
    }

    /**
     * web缓存保存
     */
    @JavascriptInterface
    public void QXCookieSaveValue(final String value, final String key) {
        // Arguments are checked on the calling thread and bad input only shows a toast; an empty
        // value is stored while a null one is rejected. The value comes before the key in the
        // parameter list.
        if (TextUtils.isEmpty(key) || value == null) {
            ToastSet.showText(mActivity, "参数错误");
            return;
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Stored in the web-cookie preferences from SpManage, the same store the read,
                // remove and clear methods below use.
                SpManage.getWebCookieSp(mActivity).setString(key, value);
            }
        });

    }

    /**
     * web缓存读取
     */
    @JavascriptInterface
    public void QXCookieGetValue(final String key) {
        if (TextUtils.isEmpty(key)) {
            ToastSet.showText(mActivity, "参数错误");
            return;
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // A missing key is sent as an empty value, so the page cannot tell it from a
                // stored empty string; the key is echoed back as the second argument.
                String value = SpManage.getWebCookieSp(mActivity).getString(key);

                mWebView.loadUrl("javascript:QXGetValue('" + (value == null ? "" : escapeJs(value)) + "','" + escapeJs(key) + "')");
            }
        });

    }

    /**
     * 根据key删除value
     */
    @JavascriptInterface
    public void QXCookieRemoveValue(final String key) {
        if (TextUtils.isEmpty(key)) {
            ToastSet.showText(mActivity, "参数错误");
            return;
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Removes one key from the web-cookie store; no reply is sent.
                SpManage.getWebCookieSp(mActivity).remove(key);
            }
        });

    }

    /**
     * 删除全部
     */
    @JavascriptInterface
    public void QXCookieRemoveAllValue() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Empties the whole web-cookie store, leaving other preferences alone; no reply is
                // sent.
                SpManage.getWebCookieSp(mActivity).clear();
            }
        });
    }


    /**
     * 跳转登录界面
     */
    @JavascriptInterface
    public void NeedLogin() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                try {
                    // Launched for LOGIN_REQUEST through the fragment when there is one;
                    // overridePendingTransition must follow the start call for its animation to
                    // apply. Any failure is swallowed.
                    if (mFragment != null) {
                        mFragment.startActivityForResult(intent, Constants.LOGIN_REQUEST);
                    } else {
                        mActivity.startActivityForResult(intent, Constants.LOGIN_REQUEST);
                    }
                    mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.hold_place);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 微信、新浪、qq登录[1微信|2qq|3新浪]
     */
    @JavascriptInterface
    public void SNSLogin(final String type) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // A type that is not an integer leaves loginInt at -1. Each platform is tried only
                // when its app id or key is configured; an unconfigured platform or unmatched type
                // sends nothing to the page.
                int loginInt = -1;
                try {
                    loginInt = Integer.valueOf(type);
                } catch (Exception e) {
                }
                switch (loginInt) {
                    case Constants.WEI_XIN:
                        if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getWxId())) {
                            thirdPartyLogin(SHARE_MEDIA.WEIXIN);
                        }
                        break;
                    case Constants.QQ:
                        if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getQqId())) {
                            thirdPartyLogin(SHARE_MEDIA.QQ);
                        }
                        break;
                    case Constants.SINA:
                        if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getSinaKey())) {
                            thirdPartyLogin(SHARE_MEDIA.SINA);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Asks the share SDK for the user's profile on the given platform and turns the outcome into a
     * single QXLoginSuccess call; success requires both uid and accessToken in the returned map.
     */
    private void thirdPartyLogin(final SHARE_MEDIA shareMedia) {
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                // Late callbacks after the activity has finished are dropped without replying.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // A completion missing either value is handled as a cancel, so the page gets a
                // failure with empty strings.
                String uid = map.get("uid"), accessToken = map.get("accessToken");
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken)) {
                    QXLoginSuccess(true, uid, accessToken);
                } else {
                    onCancel(share_media, action);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                QXLoginSuccess(false, "", "");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                QXLoginSuccess(false, "", "");
            }
        });
    }

    /**
     * 登录回调
     */
    public void QXLoginSuccess(final boolean isSuccess, final String openId, final String token) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Success is sent as '1' or '0', followed by the escaped uid and token.
                mWebView.loadUrl("javascript:QXLoginSuccess('" + (isSuccess ? 1 : 0)
                        + "','" + escapeJs(openId) + "','" + escapeJs(token) + "')");
            }
        });
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void Close_CurrentPage() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Finishes the host activity even when the bridge belongs to a fragment.
                mActivity.finish();
            }
        });
    }

    /**
     * 打开新页面,是否显示标题栏[1:显示]
     */
    @JavascriptInterface
    public void New_OpenPageWithURL(final String url, final String isNeedTitle) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("SkipUrl", url);
                // Only the exact string '1' shows the title bar; null or any other value hides it.
                intent.putExtra("IsShowTitleBar", TextUtils.equals(isNeedTitle, "1"));
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void ShareTitleContentShareUrl(final String title, final String text, final String shareurl) {
        // The three- and four-argument overloads of both share names all end in the four-argument
        // ShareTitleContentIconShareUrl, with null meaning no image.
        ShareTitleContentIconShareUrl(title, text, shareurl, null);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void ShareTitleContentShareUrl(final String title, final String text, final String shareurl, final String imgurl) {
        ShareTitleContentIconShareUrl(title, text, shareurl, imgurl);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void ShareTitleContentIconShareUrl(final String title, final String text, final String shareurl) {
        ShareTitleContentIconShareUrl(title, text, shareurl, null);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void ShareTitleContentIconShareUrl(final String title, final String text, final String shareurl, final String imgurl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The board lists only platforms whose app id or key is configured, and WeChat and
                // QQ each add two targets; with none configured nothing opens and the page gets no
                // reply.
                List<SHARE_MEDIA> shareMediaList = new ArrayList<>();
                if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getWxId())) {
                    shareMediaList.add(SHARE_MEDIA.WEIXIN);
                    shareMediaList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getSinaKey())) {
                    shareMediaList.add(SHARE_MEDIA.SINA);
                }
                if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getQqId())) {
                    shareMediaList.add(SHARE_MEDIA.QQ);
                    shareMediaList.add(SHARE_MEDIA.QZONE);
                }
                if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getTwitterId())) {
                    shareMediaList.add(SHARE_MEDIA.TWITTER);
                }
                // The Facebook targets depend on a string resource rather than on
                // AppConfigureManage.
                if (!TextUtils.isEmpty(mActivity.getString(R.string.facebook_app_id))) {
                    shareMediaList.add(SHARE_MEDIA.FACEBOOK);
                    shareMediaList.add(SHARE_MEDIA.FACEBOOK_MESSAGER);
                }
                if (shareMediaList.size() <= 0) {
                    return;
                }

                new ShareAction(mActivity).setDisplayList(shareMediaList.toArray(new SHARE_MEDIA[shareMediaList.size()]))
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // Twitter bypasses the share SDK: the composer gets title and text
                                // on two lines plus the URL; a malformed URL or other failure is
                                // swallowed, and no share result is ever sent for Twitter.
                                if (SHARE_MEDIA.TWITTER == share_media) {
                                    try {
                                        new TweetComposer.Builder(mActivity)
                                                .text(title + "\n" + text)
                                                .url(new URL(shareurl))
                                                .show();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // Without an image URL the app's launcher icon becomes the
                                    // thumbnail and sharing starts at once.
                                    if (TextUtils.isEmpty(imgurl)) {
                                        UMWeb umWeb = new UMWeb(shareurl);
                                        umWeb.setTitle(title);
                                        umWeb.setDescription(text);
                                        umWeb.setThumb(new UMImage(mActivity, R.mipmap.ic_launcher));
                                        new ShareAction(mActivity).withMedia(umWeb).setPlatform(share_media).setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {

                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {
                                                QXShareResult(true);
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                QXShareResult(false);
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA share_media) {
                                                QXShareResult(false);
                                            }
                                        }).share();
                                    } else {
                                        try {
                                            // With an image URL the picture is downloaded first
                                            // behind a progress dialog and then used as the
                                            // thumbnail; every failure path hides the dialog and
                                            // reports QXShareFail.
                                            if (mActivity instanceof BaseActivity) {
                                                ((BaseActivity) mActivity).showProgressDialog("", true);
                                            }
                                            HttpClient.Builder.getMainService().downloadPicture(imgurl)
                                                    .enqueue(new Callback<ResponseBody>() {
                                                        @Override
                                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                            // If the activity is gone the dialog is left as is
                                                            // and the page gets no reply.
                                                            if (mActivity == null || mActivity.isFinishing()) {
                                                                return;
                                                            }

                                                            if (mActivity instanceof BaseActivity) {
                                                                ((BaseActivity) mActivity).hideProgressDialog();
                                                            }
                                                            ResponseBody responseBody = response.body();
                                                            boolean isSuccess = false;
                                                            // Only a body whose main content type is image is
                                                            // saved; for example image/png gives a <millis>.png
                                                            // file in the temp directory, and an empty subtype
                                                            // falls back to jpg.
                                                            if (responseBody != null && responseBody.contentType() != null
                                                                    && TextUtils.equals(responseBody.contentType().type(), "image")) {
                                                                String cachePath = Utils.getExternalFilesTempDir(mActivity);
                                                                File file = new File(cachePath);
                                                                if (!file.exists()) {
                                                                    file.mkdirs();
                                                                }
                                                                String suffix = TextUtils.isEmpty(responseBody.contentType().subtype()) ? "jpg" : responseBody.contentType().subtype();
                                                                File photoFile = new File(file, String.valueOf(System.currentTimeMillis()) + "." + suffix);

                                                                FileOutputStream fops = null;
                                                                BufferedInputStream bis = null;
                                                                try {
                                                                    InputStream is = responseBody.byteStream();
                                                                    fops = new FileOutputStream(photoFile);
                                                                    bis = new BufferedInputStream(is);

                                                                    // Copies in 1024-byte chunks; isSuccess is set as
                                                                    // soon as the copy ends, before the streams are
                                                                    // closed.
                                                                    byte[] buffer = new byte[1024];
                                                                    int c;
                                                                    while ((c = bis.read(buffer)) != -1) {
                                                                        fops.write(buffer, 0, c);
                                                                    }
                                                                    isSuccess = true;

                                                                    fops.flush();
                                                                    fops.close();
                                                                    fops = null;

                                                                    bis.close();
                                                                    bis = null;

                                                                    is.close();
                                                                    is = null;
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                } finally {
                                                                    // The finally block closes whatever the normal path
                                                                    // left open, for example after a write error.
                                                                    try {
                                                                        if (fops != null) fops.close();
                                                                        if (bis != null) bis.close();
                                                                    } catch (Exception ignored) {
                                                                    }
                                                                }

                                                                if (isSuccess) {
                                                                    UMWeb umWeb = new UMWeb(shareurl);
                                                                    umWeb.setTitle(title);
                                                                    umWeb.setDescription(text);
                                                                    umWeb.setThumb(new UMImage(mActivity, photoFile));
                                                                    new ShareAction(mActivity).withMedia(umWeb).setPlatform(share_media).setCallback(new UMShareListener() {
                                                                        @Override
                                                                        public void onStart(SHARE_MEDIA share_media) {

                                                                        }

                                                                        @Override
                                                                        public void onResult(SHARE_MEDIA share_media) {
                                                                            QXShareResult(true);
                                                                        }

                                                                        @Override
                                                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                                            QXShareResult(false);
                                                                        }

                                                                        @Override
                                                                        public void onCancel(SHARE_MEDIA share_media) {
                                                                            QXShareResult(false);
                                                                        }
                                                                    }).share();
                                                                    return;
                                                                }
                                                            }

                                                            // Reached for a missing or non-image body or a copy
                                                            // that failed.
                                                            QXShareResult(false);
                                                        }

                                                        @Override
                                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                            if (mActivity == null || mActivity.isFinishing()) {
                                                                return;
                                                            }

                                                            if (mActivity instanceof BaseActivity) {
                                                                ((BaseActivity) mActivity).hideProgressDialog();
                                                            }
                                                            QXShareResult(false);
                                                        }
                                                    });
                                        } catch (Exception e) {
                                            // Covers failures while building or enqueueing the
                                            // request on the UI thread, which would otherwise
                                            // leave the dialog showing.
                                            if (mActivity instanceof BaseActivity) {
                                                ((BaseActivity) mActivity).hideProgressDialog();
                                            }
                                            QXShareResult(false);
                                        }
                                    }
                                }
                            }
                        }).open();
            }
        });

    }

    /**
     * 分享结果
     */
    public void QXShareResult(final boolean isSuccess) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Success and failure call two different page functions, neither with arguments.
                if (isSuccess) {
                    mWebView.loadUrl("javascript:QXShareSuccess()");
                } else {
                    mWebView.loadUrl("javascript:QXShareFail()");
                }
            }
        });
    }

    /**
     * 快速支付
     */
    @JavascriptInterface
    public void QuickpaymentWithTypeAndOrderno(final String payType, final String orderNo, final String money) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Payment is handled entirely by the host's WebCallBack.pay; nothing is sent to
                // the page from here.
                mWebCallBack.pay(payType, orderNo, money);
            }
        });
    }

    /**
     * 支付结果
     */
    public void QXEndPay(final String type, final String orderinfo) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:QXEndPay('" + escapeJs(type) + "')");
            }
        });
    }

    /**
     * 监听web交互
     */
    @JavascriptInterface
    public void WebActivity() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // When StaticObjectManage.isReceiveSurvival is set, each call removes the pending
                // mRun and posts it again 10 seconds out, so mRun runs only after 10 seconds
                // without a call; calls at 0 s and 6 s move it to 16 s.
                if (StaticObjectManage.isReceiveSurvival) {
                    StaticObjectManage.mHandler.removeCallbacks(StaticObjectManage.mRun);
                    StaticObjectManage.mHandler.postDelayed(StaticObjectManage.mRun, 10 * 1000);
                }
            }
        });
    }

    /**
     * 回到第一个界面
     */
    @JavascriptInterface
    public void GoToLaunch() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Runs StaticObjectManage.mRun at once on the UI thread; it is the same runnable
                // WebActivity schedules.
                StaticObjectManage.mRun.run();
            }
        });
    }

    /**
     * 分享图片
     */
    @JavascriptInterface
    public void ShareImage(final String logoUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // shareImage posts again itself, so this call makes two UI-thread hops; keeping
                // shareImage self-posting lets upLoadImage call it from a network callback.
                shareImage(logoUrl);
            }
        });
    }

    /**
     * Shows the same configured-platform board as ShareTitleContentIconShareUrl, but every choice
     * downloads logoUrl and shares the picture itself instead of a link.
     */
    public void shareImage(final String logoUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                List<SHARE_MEDIA> shareMediaList = new ArrayList<>();
                if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getWxId())) {
                    shareMediaList.add(SHARE_MEDIA.WEIXIN);
                    shareMediaList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getSinaKey())) {
                    shareMediaList.add(SHARE_MEDIA.SINA);
                }
                if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getQqId())) {
                    shareMediaList.add(SHARE_MEDIA.QQ);
                    shareMediaList.add(SHARE_MEDIA.QZONE);
                }
                if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getTwitterId())) {
                    shareMediaList.add(SHARE_MEDIA.TWITTER);
                }
                if (!TextUtils.isEmpty(mActivity.getString(R.string.facebook_app_id))) {
                    shareMediaList.add(SHARE_MEDIA.FACEBOOK);
                    shareMediaList.add(SHARE_MEDIA.FACEBOOK_MESSAGER);
                }
                if (shareMediaList.size() <= 0) {
                    return;
                }

                new ShareAction(mActivity).setDisplayList(shareMediaList.toArray(new SHARE_MEDIA[shareMediaList.size()]))
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                try {
                                    if (mActivity instanceof BaseActivity) {
                                        ((BaseActivity) mActivity).showProgressDialog("", true);
                                    }
                                    // The image is downloaded again on every board click, behind a
                                    // progress dialog.
                                    HttpClient.Builder.getMainService().downloadPicture(logoUrl)
                                            .enqueue(new Callback<ResponseBody>() {
                                                @Override
                                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                    if (mActivity == null || mActivity.isFinishing()) {
                                                        return;
                                                    }

                                                    if (mActivity instanceof BaseActivity) {
                                                        ((BaseActivity) mActivity).hideProgressDialog();
                                                    }
                                                    ResponseBody responseBody = response.body();
                                                    boolean isSuccess = false;
                                                    // Same rule as link sharing: only an image body is
                                                    // saved, as <millis>.<subtype> in the temp directory
                                                    // with jpg as fallback.
                                                    if (responseBody != null && responseBody.contentType() != null
                                                            && TextUtils.equals(responseBody.contentType().type(), "image")) {
                                                        String cachePath = Utils.getExternalFilesTempDir(mActivity);
                                                        File file = new File(cachePath);
                                                        if (!file.exists()) {
                                                            file.mkdirs();
                                                        }
                                                        String suffix = TextUtils.isEmpty(responseBody.contentType().subtype()) ? "jpg" : responseBody.contentType().subtype();
                                                        File photoFile = new File(file, String.valueOf(System.currentTimeMillis()) + "." + suffix);

                                                        FileOutputStream fops = null;
                                                        BufferedInputStream bis = null;
                                                        try {
                                                            InputStream is = responseBody.byteStream();
                                                            fops = new FileOutputStream(photoFile);
                                                            bis = new BufferedInputStream(is);

                                                            byte[] buffer = new byte[1024];
                                                            int c;
                                                            while ((c = bis.read(buffer)) != -1) {
                                                                fops.write(buffer, 0, c);
                                                            }
                                                            isSuccess = true;

                                                            fops.flush();
                                                            fops.close();
                                                            fops = null;

                                                            bis.close();
                                                            bis = null;

                                                            is.close();
                                                            is = null;
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            try {
                                                                if (fops != null) fops.close();
                                                                if (bis != null) bis.close();
                                                            } catch (Exception ignored) {
                                                            }
                                                        }

                                                        if (isSuccess) {
                                                            // Twitter gets the app name as text and the local
                                                            // file as image; if the composer throws, control
                                                            // falls through to QXShareFail. Other platforms
                                                            // share the file through the SDK and report through
                                                            // its listener.
                                                            if (SHARE_MEDIA.TWITTER == share_media) {
                                                                try {
                                                                    new TweetComposer.Builder(mActivity)
                                                                            .text(mActivity.getString(R.string.app_name))
                                                                            .image(Uri.fromFile(photoFile))
                                                                            .show();
                                                                    return;
                                                                } catch (Exception e) {
                                                                }
                                                            } else {
                                                                UMImage umImage = new UMImage(mActivity, photoFile);
                                                                new ShareAction(mActivity).withMedia(umImage).setPlatform(share_media).setCallback(new UMShareListener() {
                                                                    @Override
                                                                    public void onStart(SHARE_MEDIA share_media) {

                                                                    }

                                                                    @Override
                                                                    public void onResult(SHARE_MEDIA share_media) {
                                                                        QXShareResult(true);
                                                                    }

                                                                    @Override
                                                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                                        QXShareResult(false);
                                                                    }

                                                                    @Override
                                                                    public void onCancel(SHARE_MEDIA share_media) {
                                                                        QXShareResult(false);
                                                                    }
                                                                }).share();
                                                                return;
                                                            }
                                                        }
                                                    }

                                                    // Reached for a missing or non-image body, a failed
                                                    // copy or a failed Twitter composer.
                                                    QXShareResult(false);
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                    if (mActivity == null || mActivity.isFinishing()) {
                                                        return;
                                                    }

                                                    if (mActivity instanceof BaseActivity) {
                                                        ((BaseActivity) mActivity).hideProgressDialog();
                                                    }
                                                    QXShareResult(false);
                                                }
                                            });
                                } catch (Exception e) {
                                    if (mActivity instanceof BaseActivity) {
                                        ((BaseActivity) mActivity).hideProgressDialog();
                                    }
                                    QXShareResult(false);
                                }
                            }
                        }).open();
            }
        });
    }


    /**
     * NFC
     */
    @JavascriptInterface
    public void OpenNfc() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // A null adapter means the device has no NFC, and a disabled one only gets a
                // toast; neither case replies to the page. A successful launch returns its result
                // under NFC_REQUEST.
                NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mActivity);
                if (nfcAdapter == null) {
                    ToastSet.showText(mActivity, "设备不支持NFC！");
                } else if (!nfcAdapter.isEnabled()) {
                    ToastSet.showText(mActivity, "请在系统设置中先启用NFC！");
                } else {
                    if (mFragment != null) {
                        mFragment.startActivityForResult(new Intent(mActivity, NfcActivity.class), Constants.NFC_REQUEST);
                    } else {
                        mActivity.startActivityForResult(new Intent(mActivity, NfcActivity.class), Constants.NFC_REQUEST);
                    }
                }
            }
        });
    }

    public void QXNfcEnd(final boolean isSuccess, final byte[] cardId) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Writes the card id as signed decimal bytes joined by commas, so {0x04, 0xA1}
                // becomes 4,-95, and a null or empty id sends an empty string; isSuccess is sent
                // as 'true' or 'false'. No escaping is needed because the text holds only digits,
                // minus signs and commas.
                StringBuffer sb = new StringBuffer();
                if (cardId != null && cardId.length > 0) {
                    for (int i = 0; i < cardId.length; i++) {
                        if (i != 0) {
                            sb.append(",");
                        }
                        sb.append(String.valueOf(cardId[i]));
                    }
                }

                mWebView.loadUrl("javascript:QXNfcEnd('" + isSuccess + "','" + sb.toString() + "')");
            }
        });
    }

    /**
     * 视频播放
     */
    @JavascriptInterface
    public void FullVideoPlayer(final String url, final String title) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The extras PlayUrl and PlayTitle carry the values to PlayActivity; nothing is
                // sent back.
                Intent intent = new Intent(mActivity, PlayActivity.class);
                intent.putExtra("PlayUrl", url);
                intent.putExtra("PlayTitle", title);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * 极光推送id
     */
    @JavascriptInterface
    public void GetPushId() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String registrationId = "";
                // The registration id is read only when a push key is configured; otherwise, or
                // when it is null, the page gets an empty string.
                if (mActivity != null && !TextUtils.isEmpty(AppConfigureManage.getInstance().getJpushKey())) {
                    registrationId = JPushInterface.getRegistrationID(mActivity.getApplicationContext());
                    if (registrationId == null) {
                        registrationId = "";
                    }
                }
                mWebView.loadUrl("javascript:QXPushId('" + escapeJs(registrationId) + "')");
            }
        });
    }

    /**
     * 保存图片
     */
    @JavascriptInterface
    public void SavePictureToAlbums(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Call<ResponseBody> responseBodyCall = null;
                try {
                    // Building the call can throw; that case and every later failure answer with
                    // QXSavePictureToAlbumsResult(false, url).
                    responseBodyCall = HttpClient.Builder.getMainService().downloadPicture(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (responseBodyCall != null) {
                    responseBodyCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (mActivity == null || mActivity.isFinishing()) {
                                return;
                            }

                            ResponseBody responseBody = response.body();

                            // A missing body or a non-image content type fails at once, before any
                            // file is created.
                            if (responseBody == null) {
                                QXSavePictureToAlbumsResult(false, url);
                                return;
                            }

                            boolean isSuccess = false;

                            if (responseBody.contentType() == null
                                    || !TextUtils.equals(responseBody.contentType().type(), "image")) {
                                QXSavePictureToAlbumsResult(false, url);
                                return;
                            }

                            // Unlike the share downloads, the file goes to the app's album
                            // directory, named <millis>.<subtype> with jpg as fallback.
                            String cachePath = Utils.getAppSystemAlbumsDir(mActivity);
                            File file = new File(cachePath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String suffix = TextUtils.isEmpty(responseBody.contentType().subtype()) ? "jpg" : responseBody.contentType().subtype();
                            File photoFile = new File(file, String.valueOf(System.currentTimeMillis()) + "." + suffix);

                            FileOutputStream fops = null;
                            BufferedInputStream bis = null;
                            try {
                                InputStream is = responseBody.byteStream();
                                fops = new FileOutputStream(photoFile);
                                bis = new BufferedInputStream(is);

                                byte[] buffer = new byte[1024];
                                int c;
                                while ((c = bis.read(buffer)) != -1) {
                                    fops.write(buffer, 0, c);
                                }
                                isSuccess = true;

                                fops.flush();
                                fops.close();
                                fops = null;

                                bis.close();
                                bis = null;

                                is.close();
                                is = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (fops != null) fops.close();
                                    if (bis != null) bis.close();
                                } catch (Exception ignored) {
                                }
                            }

                            if (isSuccess) {
                                // The media scan makes the new file visible to gallery apps; on
                                // failure any partial file is removed before replying.
                                MediaScannerConnection.scanFile(mActivity, new String[]{photoFile.getAbsolutePath()}, null, null);
                                QXSavePictureToAlbumsResult(true, url);
                            } else {
                                if (photoFile.exists()) {
                                    photoFile.delete();
                                }
                                QXSavePictureToAlbumsResult(false, url);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (mActivity == null || mActivity.isFinishing()) {
                                return;
                            }

                            QXSavePictureToAlbumsResult(false, url);
                        }
                    });
                } else {
                    QXSavePictureToAlbumsResult(false, url);
                }
            }
        });
    }

    public void QXSavePictureToAlbumsResult(final boolean isSuccess, final String picUrl) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Sends '1' or '0' plus the original URL, so the page can match each reply to its
                // request.
                mWebView.loadUrl("javascript:QXSavePictureToAlbumsResult('" + (isSuccess ? 1 : 0) + "','" + escapeJs(picUrl) + "')");
            }
        });
    }

    public void JPUSHMessage(final String value) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Forwards the given string, escaped, to the page's QXJPUSHMessage function.
                mWebView.loadUrl("javascript:QXJPUSHMessage('" + escapeJs(value) + "')");
            }
        });
    }

    public void removeLocation() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Unregisters the listener Location registered; posted to the UI thread, and any
                // failure is ignored.
                try {
                    LocationManage.getInstance().removeLocation(mLocationListener);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * APP限流
     */
    public static void getLimit(final Context context) {
        // Static, so it needs no page; when checking is enabled it queries the configured limit
        // URL with the app key, and only a reply whose code field is 100 writes 0 to QunXunLimit
        // in the app preferences. Other codes, parse errors and network failures leave the stored
        // value unchanged.
        if (AppConfigureManage.getInstance().isCheckLimit()) {
            HttpClient.Builder.getLimitService().getLimit(AppConfigureManage.getInstance().getLimitAppUrl(),
                    AppConfigureManage.getInstance().getAppKey()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            int code = response.body().getAsJsonPrimitive("code").getAsInt();
                            if (code == 100) {
                                SpManage.getAppSp(context).setInt("QunXunLimit", 0);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 上传音频
     */
    private void postUpLoadAudio() {
        // Sends the current recording as the multipart field file with type audio/mp4a-latm;
        // OverRecord makes sure audioFile exists first. Keeping the call in mUpLoadAudioCall tells
        // OverRecord and QXPlayAudioState that an upload is running.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", audioFile.getName(), RequestBody.create(MediaType.parse("audio/mp4a-latm"), audioFile));
        mUpLoadAudioCall = HttpClient.Builder.getMainService()
                .postUpLoadAudio(AppConfigureManage.getInstance().getUpLoadFileUrl(), file);
        mUpLoadAudioCall.enqueue(new BaseCallBack<ResponseRes<String>>(mActivity) {
            @Override
            public void onSuccess(Call<ResponseRes<String>> call, ResponseRes<String> res) {
                // The field is cleared only if it still holds this call, and the file is deleted
                // before the liveness check so it is removed even when the activity is gone.
                if (mUpLoadAudioCall == call) {
                    mUpLoadAudioCall = null;
                }

                deleteAudioFile();

                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // res.getData() is the uploaded file's URL, passed to the page as is; QXRecordEnd
                // sends null as an empty string.
                String url = res.getData();
                QXRecordEnd(url);
            }

            @Override
            public void onFailure(Call<ResponseRes<String>> call, Throwable t) {
                try {
                    if (mUpLoadAudioCall == call) {
                        mUpLoadAudioCall = null;
                    }

                    deleteAudioFile();

                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }

                    // A failed upload is reported as QXRecordEnd with an empty URL, not as
                    // QXRecordFail.
                    QXRecordEnd("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 停止
     */
    private void stop() {
        // Stops recorder and player independently; stop in the wrong state throws, so each is
        // caught on its own and the second still runs.
        try {
            StaticObjectManage.mMediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StaticObjectManage.mMediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the recording if present and always clears audioFile, which lets StartRecord begin
     * again; calling it a second time does nothing.
     */
    private void deleteAudioFile() {
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
        }
        audioFile = null;
    }

    /**
     * Uploads the file as the multipart field file and routes the URL by uploadType: 1 to
     * QXGetImageWithPath, 2 to shareImage, 3 to QXScreenshots, and 4 to both shareImage and
     * QXScreenshots. Sharing is skipped when the URL is empty.
     */
    public void upLoadImage(File photo, int uploadType) {
        //将file封装为MultipartBody.Part用于上传
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", photo.getName(), RequestBody.create(MediaType.parse("image/jpg"), photo));
        HttpClient.Builder.getMainService().postUploadPicture(AppConfigureManage.getInstance().getUpLoadFileUrl(), part)
                .enqueue(new BaseCallBack<ResponseRes<String>>(mActivity) {
                    @Override
                    public void onSuccess(Call<ResponseRes<String>> call, ResponseRes<String> res) {
                        // Results after the activity has finished are dropped without replying.
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        String url = res.getData();

                        if (uploadType == 1) {
                            QXGetImageWithPath(url);
                        } else if (uploadType == 2) {
                            if (!TextUtils.isEmpty(url)) {
                                shareImage(url);
                            }
                        } else if (uploadType == 3) {
                            QXScreenshots(url);
                        } else if (uploadType == 4) {
                            if (!TextUtils.isEmpty(url)) {
                                shareImage(url);
                            }
                            QXScreenshots(url);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseRes<String>> call, Throwable e) {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        // On failure only types 3 and 4 reply, with an empty URL; types 1 and 2
                        // send nothing to the page.
                        if (uploadType == 1) {
                        } else if (uploadType == 2) {
                        } else if (uploadType == 3) {
                            QXScreenshots("");
                        } else if (uploadType == 4) {
                            QXScreenshots("");
                        }
                    }
                });
    }
}
