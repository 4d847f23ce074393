package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform enum: the platforms the app offers, with the name the share board shows.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    SINA("新浪微博"),
    QQ("QQ"),
    QZONE("QQ空间"),
    TWITTER("Twitter"),
    FACEBOOK("Facebook"),
    FACEBOOK_MESSAGER("Messenger");

    private final String mShowWord;

    SHARE_MEDIA(String showWord) {
        mShowWord = showWord;
    }

    public String getShowWord() {
        return mShowWord;
    }
}
