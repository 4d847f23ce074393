/*
 * Wires a web page screen together: sets up the WebView and its client callbacks, a JavaScript
 * bridge named qxa, pull-to-refresh, downloads and full-screen video, then relays activity results
 * and payment outcomes back to the page through WebAppInterface. A payment starts in pay, which
 * requests an order from the server, then runs the Alipay SDK on a worker thread or sends a WeChat
 * request; both outcomes come back as messages on mHandler and end in QXEndPay with "1" or "0".
 * The constructor runs init, which creates mWebInterface and the clients that every other method
 * relies on.
 */
package code.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import code.base.BaseActivity;
import code.base.BaseCallBack;
import code.constants.Constants;
import code.http.HttpClient;
import code.manager.AppConfigureManage;
import code.model.AliPayEvent;
import code.model.WXPayEvent;
import code.model.analysis.ResponseRes;
import code.model.analysis.WXPayOrderInfo;
import code.ui.web.MWebChromeClient;
import code.ui.web.MWebViewClient;
import code.ui.web.WCCCallBack;
import code.ui.web.WVCCallBack;
import code.ui.web.WebAppInterface;
import code.ui.web.WebCallBack;
import code.ui.widget.ToastSet;
import code.ui.widget.WebView4Scroll;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.search.core.PoiInfo;
import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityWebBinding;
import com.obnorel.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class Controller implements WebCallBack {
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the Controller; the Alipay worker thread posts here, and the handler is also handed
     * to WXPayEntryActivity.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive once the activity is finishing are dropped, so the page is not
            // called back.
            if (mActivity.isFinishing()) return;
            // WX_PAY: 微信支付结果, ALI_PAY: 支付宝支付结果
            if (msg.what == Constants.WX_PAY) {
                WXPayEvent payEvent = (WXPayEvent) msg.obj;
                // The order number is not in the message; orderNum from the latest pay call is
                // reported instead.
                if (payEvent.getCode() == 0)
                    mWebInterface.QXEndPay("1", orderNum);
                else
                    mWebInterface.QXEndPay("0", orderNum);
            }
            else if (msg.what == Constants.ALI_PAY){
                AliPayEvent payEvent = (AliPayEvent) msg.obj;
                String resultStatus = payEvent.getResultStatus();
                // Only the exact status "9000" reports "1"; any other status, null included,
                // reports "0".
                if (TextUtils.equals(resultStatus, "9000")) {
                    mWebInterface.QXEndPay("1", orderNum);
                } else {
                    mWebInterface.QXEndPay("0", orderNum);
                }
            }
        }
    };
    private IWXAPI mApi;
    /**
     * Non-null while an order request is in flight; pay returns early then, so a repeated tap is
     * ignored until a callback clears it.
     */
    private Call mPayCall;
    private BaseActivity mActivity;
    private Fragment mFragment;
    private ActivityWebBinding mBinding;
    private MWebViewClient mMWebViewClient;
    private MWebChromeClient mMWebChromeClient;
    private WebAppInterface mWebInterface;
    private ControllerCallBack mCallBack;
    /**
     * Set by openRefresh and closeRefresh; the swipe is enabled only when this is true and the
     * page is at the top.
     */
    private boolean isRefresh;
    /**
     * Order number of the last pay call, read by every payment result path.
     */
    private String orderNum;


    /**
     * Activity-only variant; the file picker and the bridge then bind to the activity.
     */
    public Controller(BaseActivity mActivity, ActivityWebBinding mBinding, IWXAPI mApi, ControllerCallBack mCallBack) {
        this(mActivity, null, mBinding, mApi, mCallBack);
    }

    public Controller(BaseActivity mActivity, Fragment mFragment, ActivityWebBinding mBinding, IWXAPI mApi, ControllerCallBack mCallBack) {
        this.mActivity = mActivity;
        this.mFragment = mFragment;
        this.mBinding = mBinding;
        this.mApi = mApi;
        this.mCallBack = mCallBack;
        init();
    }

    private ActivityWebBinding getBinding() {
        return mBinding;
    }

    public WebAppInterface getWebInterface() {
        return mWebInterface;
    }

    public MWebViewClient getWebViewClient() {
        return mMWebViewClient;
    }

    public void init() {
        getBinding().swipeContainer.setColorSchemeResources(R.color.theme);
        // Starts disabled; only openRefresh or the scroll listener turns it on.
        getBinding().swipeContainer.setEnabled(false);
        getBinding().swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBinding().webView.reload();
            }
        });
        getBinding().webView.setOnScrollChangedListener(new WebView4Scroll.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                // Example: scrolled to t=0 with isRefresh true enables the swipe; t=120 or
                // isRefresh false disables it, so pulling down mid-page scrolls the page instead
                // of reloading.
                if (t <= 0 && isRefresh) {
                    if (!getBinding().swipeContainer.isEnabled())
                        getBinding().swipeContainer.setEnabled(true);
                } else {
                    if (getBinding().swipeContainer.isEnabled())
                        getBinding().swipeContainer.setEnabled(false);
                }

            }
        });
        mMWebViewClient = new MWebViewClient(mActivity, new WVCCallBack() {
            @Override
            public void callPhone(String phone) {
                // mWebInterface is assigned later in init, but the clients are attached only after
                // that assignment, so it is set by the time this fires.
                mWebInterface.CallPhone(phone);
            }

            @Override
            public void loadFinished(WebView webView, String url) {
                if (getBinding().swipeContainer.isRefreshing())
                    getBinding().swipeContainer.setRefreshing(false);
                // A ControllerCallBack must be supplied: unlike loadProgress, this call does not
                // check for null.
                mCallBack.loadFinished(webView, url);
            }

            @Override
            public void startLoad(String url) {
            }

            @Override
            public void payResult(String result, String order) {
                mWebInterface.QXEndPay(result,order);
            }
        });
        mMWebChromeClient = new MWebChromeClient(mActivity, new WCCCallBack() {
            @Override
            public void selectFile(Intent intent) {
                // With a fragment, the picker is started from it so the result is delivered to the
                // fragment rather than the activity.
                if (mFragment != null)
                    mFragment.startActivityForResult(intent, Constants.FILE_PICKER_REQUEST);
                else
                    mActivity.startActivityForResult(intent, Constants.FILE_PICKER_REQUEST);
            }

            @Override
            public void receivedTitle(String title) {
                getBinding().layoutTitleBar.tvTitle.setText(title);
            }

            @Override
            public void loadProgress(WebView view, int progress) {
                if (mCallBack != null)
                    mCallBack.loadProgress(view, progress);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // Full-screen video forces landscape, hides the WebView and shows the video
                // container; onHideCustomView undoes all three and drops the view.
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getBinding().webView.setVisibility(View.GONE);
                getBinding().flVideoContainer.setVisibility(View.VISIBLE);
                getBinding().flVideoContainer.addView(view);
            }

            @Override
            public void onHideCustomView() {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getBinding().webView.setVisibility(View.VISIBLE);
                getBinding().flVideoContainer.setVisibility(View.GONE);
                getBinding().flVideoContainer.removeAllViews();
            }
        });

        getBinding().webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to any app that can browse the URL; with no such app the
                // exception is only logged and nothing is downloaded.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        // The bridge binds to the fragment when there is one, the same target the file picker
        // uses.
        if (mFragment != null)
            mWebInterface = new WebAppInterface(mFragment, getBinding().webView, this);
        else
            mWebInterface = new WebAppInterface(mActivity, getBinding().webView, this);
        // Scripts reach the bridge as window.qxa; WebView exposes it to pages loaded after this
        // call.
        getBinding().webView.addJavascriptInterface(mWebInterface, "qxa");
        getBinding().webView.setWebViewClient(mMWebViewClient);
        getBinding().webView.setWebChromeClient(mMWebChromeClient);
        // 不显示webview滚动条
        getBinding().webView.setHorizontalScrollBarEnabled(false);
        getBinding().webView.setVerticalScrollBarEnabled(false);
        getBinding().webView.getSettings().setGeolocationEnabled(true);
        getBinding().webView.getSettings().setDomStorageEnabled(true);
        getBinding().webView.getSettings().setJavaScriptEnabled(true);
        // Autoplay without a tap is allowed only where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getBinding().webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content instead of blocking all
            // of it.
            getBinding().webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The default user agent is read first so ";QUXUN" is appended to it rather than replacing
        // it, giving pages a marker for this WebView.
        String userAgent = getBinding().webView.getSettings().getUserAgentString();
        /**
         * 获取网页中的userAgent
         */
        getBinding().webView.getSettings().setUserAgentString(
                userAgent + ";QUXUN");
    }

    /**
     * Returns true for every request code handled here, even when the result was cancelled, and
     * false for unknown codes so the caller can handle them.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Constants.SELECT_IMAGE_REQUEST == requestCode) {
            //选择图片回调
            if (Activity.RESULT_OK == resultCode) {
                // Only the first picked path is uploaded.
                List<String> paths = Matisse.obtainPathResult(data);
                File file = new File(paths.get(0));
                mWebInterface.upLoadImage(file, 1);
            }
        } else if (Constants.QR_REQUEST == requestCode) {
            // These defaults report a failed scan with empty content when no data comes back, so
            // the page always gets an answer.
            String content = "";
            boolean scanResult = false;
            if (data != null) {
                scanResult = data.getBooleanExtra("QrScanResult", false);
                content = data.getStringExtra("QrScanContent");
            }
            mWebInterface.QXScanEnd(scanResult, content);
        } else if (Constants.LOGIN_REQUEST == requestCode) {
            // A cancelled login sends nothing to the page.
            if (resultCode == Activity.RESULT_OK && data != null) {
                mWebInterface.QXLoginSuccess(true, data.getStringExtra("userId"), data.getStringExtra("token"));
            }
        } else if (Constants.NFC_REQUEST == requestCode) {
            // A cancel or missing data reports failure with null bytes.
            if (resultCode == Activity.RESULT_OK && data != null) {
                mWebInterface.QXNfcEnd(true, data.getByteArrayExtra("NfcContent"));
            } else {
                mWebInterface.QXNfcEnd(false, null);
            }
        } else if (Constants.SELECT_LOCATION_REQUEST == requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PoiInfo poiinfo = data.getParcelableExtra("SearchLocationPoiInfo");

                // A result without a location is ignored and the page gets no reply.
                if (poiinfo != null && poiinfo.location != null) {
                    // BigDecimal.valueOf keeps the double's shortest decimal form and its toString
                    // writes small values plainly, e.g. 1.0E-4 becomes "0.00010" instead of
                    // Double's "1.0E-4".
                    mWebInterface.QXEndSelectLocation(poiinfo.name, poiinfo.address,
                            String.valueOf(BigDecimal.valueOf(poiinfo.location.longitude)),
                            String.valueOf(BigDecimal.valueOf(poiinfo.location.latitude)));
                }
            }
        } else if (Constants.FILE_PICKER_REQUEST == requestCode) {
            // Passed even when data is null or the pick was cancelled, so the chrome client sees
            // every outcome.
            mMWebChromeClient.selectFileIntent(data, resultCode);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Location is stopped through the bridge before the WebView is destroyed; the WebView is
     * unusable after this.
     */
    public void onDestroy() {
        if (mWebInterface != null)
            mWebInterface.removeLocation();
        if (getBinding().webView != null)
            getBinding().webView.destroy();
    }

    public void openRefresh() {
        isRefresh = true;
        // Enabling only at the top matches the scroll listener's rule, which keeps the state in
        // step as the page moves.
        if (getBinding().webView.getScrollY() <= 0)
            getBinding().swipeContainer.setEnabled(true);
    }

    public void closeRefresh() {
        isRefresh = false;
        getBinding().swipeContainer.setEnabled(false);
    }

    public void pay(String type, String payorder, String md5) {
        // Only one order request at a time; a call while another is in flight does nothing.
        if (mPayCall != null)
            return;
        // Stored before the type check so every failure path, a missing WeChat app included,
        // reports this order.
        this.orderNum = payorder;
        // Type "1" goes to Alipay, "2" to WeChat; any other value does nothing and the page gets
        // no result.
        if (TextUtils.equals(type, "1")) {
            mPayCall = HttpClient.Builder.getMainService().getCreateAliOrder(AppConfigureManage.getInstance().getPayUrl(), type, payorder, md5);
            mPayCall.enqueue(new BaseCallBack<ResponseRes<String>>(mActivity) {
                @Override
                public void onSuccess(Call<ResponseRes<String>> call, final ResponseRes<String> res) {
                    if (mActivity == null || mActivity.isFinishing())
                        return;
                    // PayTask.payV2 blocks until the user finishes, so it runs on its own thread
                    // and posts an ALI_PAY message back to mHandler.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(mActivity);
                            Map<String, String> result = alipay.payV2(res.getData(), true);
                            AliPayEvent event = new AliPayEvent(result);
                            mHandler.sendMessage(mHandler.obtainMessage(Constants.ALI_PAY, event));
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    // Cleared only if this is still the tracked call, which lets the next payment
                    // start.
                    if (mPayCall == call)
                        mPayCall = null;
                }

                @Override
                public void onFailure(Call<ResponseRes<String>> call, Throwable t) {
                    if (mActivity == null || mActivity.isFinishing())
                        return;
                    // A failed order request reports "0" for the stored order.
                    mWebInterface.QXEndPay("0", orderNum);
                    if (mPayCall == call)
                        mPayCall = null;
                }
            });
        } else if (TextUtils.equals(type, "2")) {
            // Without WeChat installed the page is told of failure at once and no order is
            // requested.
            if (!mApi.isWXAppInstalled()) {
                ToastSet.showText(mActivity, "请先安装微信客户端");
                mWebInterface.QXEndPay("0", orderNum);
                return;
            }
            mPayCall = HttpClient.Builder.getMainService().getCreateWXOrder(AppConfigureManage.getInstance().getPayUrl(), type, payorder, md5);
            mPayCall.enqueue(new BaseCallBack<ResponseRes<WXPayOrderInfo>>(mActivity) {
                @Override
                public void onSuccess(Call<ResponseRes<WXPayOrderInfo>> call, ResponseRes<WXPayOrderInfo> res) {
                    if (mActivity == null || mActivity.isFinishing())
                        return;
                    // This is a static field, so the latest Controller to start a WeChat payment
                    // is the one whose handler is installed.
                    WXPayEntryActivity.handler = mHandler;
                    WXPayOrderInfo info = res.getData();
                    PayReq request = new PayReq();
                    request.appId = info.appid;
                    request.partnerId = info.partnerid;
                    request.prepayId = info.prepayid;
                    request.packageValue = info.xpackage;
                    request.nonceStr = info.noncestr;
                    request.timeStamp = info.timestamp;
                    request.sign = info.sign;
                    // sendReq hands the signed order to the WeChat app; the outcome arrives later
                    // as a WX_PAY message, not here.
                    mApi.sendReq(request);
                    if (mPayCall == call)
                        mPayCall = null;
                }

                @Override
                public void onFailure(Call<ResponseRes<WXPayOrderInfo>> call, Throwable t) {
                    if (mActivity == null || mActivity.isFinishing())
                        return;
                    mWebInterface.QXEndPay("0", orderNum);
                    if (mPayCall == call)
                        mPayCall = null;
                }
            });
        }
    }

    /**
     * Host hooks for page progress and page finish; loadProgress is skipped when no callback is
     * set.
     */
    public interface ControllerCallBack {
        void loadProgress(WebView view, int progress);

        void loadFinished(WebView view, String url);
    }
}
