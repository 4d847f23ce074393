/*
 * Reuses the social SDK's WeChat callback activity unchanged, adding no members.
 */
package com.obnorel.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
