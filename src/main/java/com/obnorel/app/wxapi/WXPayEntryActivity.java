/*
 * Receives WeChat's reply to a payment request, passes its result code to whatever Handler sits in
 * the static field, and then closes. A fresh start and a reused instance both hand their intent to
 * the SDK, which calls back onReq or onResp. An intent the SDK does not recognise closes the
 * screen at once.
 */
package com.obnorel.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import code.constants.Constants;
import code.manager.AppConfigureManage;
import code.model.WXPayEvent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调(微信SDK要求在 wxapi 包下)，结果以 what=Constants.WX_PAY 发给 handler
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by all instances and set from outside; while it is null, payment results are dropped
     * and the screen only closes.
     */
    public static Handler handler;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfigureManage.getInstance().getWxId());
        if (!api.handleIntent(getIntent(), this))
            finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first so that getIntent returns the latest intent from here on.
        setIntent(intent);
        if (!api.handleIntent(intent, this))
            finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded, and the event carries the SDK's errCode unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && handler != null) {
            WXPayEvent event = new WXPayEvent();
            event.setCode(resp.errCode);
            handler.sendMessage(handler.obtainMessage(Constants.WX_PAY, event));
        }
        finish();
    }
}
