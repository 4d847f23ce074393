/*
 * Loads the app's startup configuration from a JSON document named QXCONFIG.json and turns it into
 * typed fields with fallbacks. init must run first; until it does, getInstance returns null. init
 * parses the JSON with Gson into AppConfigureInfo, then copies each section (tab bar, new-feature
 * screens, third-party keys, API URLs, navigation bar, login UI) into the instance. Missing
 * sections leave their fields at the Java defaults. Display flags are turned off when the data
 * they need is absent. Colour strings are parsed with fallbacks, and tab bar lists are padded to
 * the number of tab URLs. The getters then expose the stored values, and two derived checks decide
 * whether update and limit checks are enabled.
 */
package code.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import code.model.analysis.AdConfigInfo;
import code.model.analysis.AppConfigureInfo;
import code.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

/**
 * 配置管理
 */
public class AppConfigureManage {

    /* 实例 */
    private static AppConfigureManage instance;

    /*文件提供者*/
    private String providerStr;

    /*首页Url*/
    private String firstPageUrl;

    /*是否显示Tab*/
    private boolean isShowTabBar;

    /*TabBar的的选中Icon*/
    private ArrayList<String> tabBarIconSel = new ArrayList<>();

    /*TabBar的的未选中Icon*/
    private ArrayList<String> tabBarIconNoSel = new ArrayList<>();

    /*TabBar的标题*/
    private ArrayList<String> tabBarTitle = new ArrayList<>();

    /*TabBar的Url*/
    private ArrayList<String> tabBarUrl = new ArrayList<>();

    /*TabBar背景颜色*/
    private int tabBarBgColor;

    /*TabBar选中颜色*/
    private int tabBarTextSelColor;

    /*TabBar未选中颜色*/
    private int tabBarTextNoSelColor;

    /*是否显示新特性*/
    private boolean isShowNewFeature;

    /*是否显示新特性小点*/
    private boolean isShowNewFeatureDot;

    /*新特性图片*/
    private ArrayList<String> newFeaturePic = new ArrayList<>();

    /*更新的Url*/
    private String appUpdateUrl;

    /*限制使用Url*/
    private String limitAppUrl;

    /*---------------key---------------------*/
    /*微信Id*/
    private String wxId;

    /*微信secret*/
    private String wxSecret;

    /*QQId*/
    private String qqId;

    /*QQkey*/
    private String qqKey;

    /*新浪Key*/
    private String sinaKey;

    /*新浪secret*/
    private String sinaSecret;

    /*新浪回调*/
    private String sinaRedirectUrl;

    /*Twitter key*/
    private String twitterId;

    /*Twitter secret*/
    private String twitterSecret;

    /*友盟分享key*/
    private String umKey;

    /*友盟分享secret*/
    private String umSecret;

    /*极光推送key*/
    private String jpushKey;

    /*baidu key*/
    private String baiduKey;

    /*app key*/
    private String appKey;

    /*-----------------接口Url------------------*/

    /*协议*/
    private String protocolUrl;

    /*登陆*/
    private String loginUrl;

    /*注册*/
    private String registerUrl;

    /*修改*/
    private String modifyUrl;

    /*验证码*/
    private String sendCodeUrl;

    /*支付*/
    private String payUrl;

    /*上传文件*/
    private String upLoadFileUrl;

    /*广告配置Url*/
    private String adConfigUrl;

    /*广告统计Url*/
    private String adShowStatisticsUrl;

    /*广告点击Url*/
    private String adClickStatisticsUrl;

    /*登录背景色*/
    private int loginBtnBgColor;

    /*是否显示导航栏*/
    private boolean isShowTitleBar;

    /*导航栏背景颜色*/
    private int titleBarBgColor;

    /*导航栏标题颜色*/
    private int titleBarTitleColor;


    /*是否显示广告*/
    private boolean isShowAD;

    /*是否全屏广告*/
    private boolean isFullAD;

    /*广告*/
    private AdConfigInfo adConfigInfo;

    /*展示网页进度*/
    private boolean pageLoadingProgress;

    /*展示启动屏进度*/
    private boolean appStartProgress;

    /*横竖屏：true 横屏，否则竖屏*/
    private boolean landscape;

    private AppConfigureManage() {
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static AppConfigureManage getInstance() {
        // Returns null until init has been called at least once.
        return instance;
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public static void init(Context context) {
        // Every init call builds a new instance with empty lists, so values from an earlier call
        // are not carried over.
        instance = new AppConfigureManage();
        instance.adConfigInfo = new AdConfigInfo();
        // FileProvider authority is derived from the package name, for example
        // "com.example.app.fileprovider" for package "com.example.app".
        instance.providerStr = context.getPackageName() + ".fileprovider";
        String json = Utils.getJson(context, "QXCONFIG.json");
        // An empty first read triggers one identical second read of the same file.
        if (TextUtils.isEmpty(json)) {
            json = Utils.getJson(context, "QXCONFIG.json");
        }
        GsonBuilder builder = new GsonBuilder();
        // Lenient parsing accepts loosely formed JSON, such as unquoted names or single-quoted
        // strings.
        builder.setLenient();
        builder.serializeNulls();
        Gson gson = builder.create();
        AppConfigureInfo appConfigureInfo = null;
        try {
            // Gson returns null for null or empty input; malformed JSON throws and is only
            // printed.
            appConfigureInfo = gson.fromJson(json, AppConfigureInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When parsing fails, the instance keeps only providerStr and the empty AdConfigInfo.
        // Every flag stays false and every URL and key stays null.
        if (appConfigureInfo == null) {
            return;
        }
        instance.firstPageUrl = Utils.changeStringNull(appConfigureInfo.HOME_URL);
        instance.isShowTabBar = appConfigureInfo.NEED_TABBAR;
        instance.isShowNewFeature = appConfigureInfo.NEED_NEWFEATURE;
        instance.isShowTitleBar = appConfigureInfo.NEED_NAVIGATIONBAR;
        instance.isShowAD = appConfigureInfo.NEED_AD;
        instance.isFullAD = appConfigureInfo.NEED_FULLAD;
        instance.landscape = appConfigureInfo.LANDSCAPE;
        instance.pageLoadingProgress = appConfigureInfo.PAGE_LOADING_PROGRESS;
        instance.appStartProgress = appConfigureInfo.APP_START_PROGRESS;
        if (appConfigureInfo.TABBARINFO != null) {
            // Tab count is taken from the URL list; with no URLs it stays 0 and the other lists
            // are not padded.
            int maxTabBarNum = 0;//暂时默认为0
            AppConfigureInfo.TabBarInfo tabBarInfo = appConfigureInfo.TABBARINFO;
            //TabBarUrl
            if (tabBarInfo.TABBAR_URLS != null) {
                instance.tabBarUrl.addAll(tabBarInfo.TABBAR_URLS);
                maxTabBarNum = instance.tabBarUrl.size();
            }
            //TabBarTitle
            if (tabBarInfo.TABBAR_TITLES != null) {
                instance.tabBarTitle.addAll(tabBarInfo.TABBAR_TITLES);
                // Pads the titles with "" up to the URL count. For example, 3 URLs and 1 title
                // give [title, "", ""]. A longer title list is kept as it is and not trimmed.
                defaultFill(instance.tabBarTitle, maxTabBarNum, "");
            }
            //TabBarIconSel
            if (tabBarInfo.TABBAR_SELIMAGES != null) {
                instance.tabBarIconSel.addAll(tabBarInfo.TABBAR_SELIMAGES);
                defaultFill(instance.tabBarIconSel, maxTabBarNum, "");
            }
            //TabBarIconNoSel
            if (tabBarInfo.TABBAR_NORIMAGES != null) {
                instance.tabBarIconNoSel.addAll(tabBarInfo.TABBAR_NORIMAGES);
                defaultFill(instance.tabBarIconNoSel, maxTabBarNum, "");
            }

            try {
                // parseColor throws for a null or unrecognised string, which then falls back to
                // light grey; the two calls below fall back to black and white.
                instance.tabBarTextSelColor = Color.parseColor(tabBarInfo.TABBAR_SELCOLOR);
            } catch (Exception e) {
                instance.tabBarTextSelColor = Color.LTGRAY;
            }
            try {
                instance.tabBarTextNoSelColor = Color.parseColor(tabBarInfo.TABBAR_NORCOLOR);
            } catch (Exception e) {
                instance.tabBarTextNoSelColor = Color.BLACK;
            }
            try {
                instance.tabBarBgColor = Color.parseColor(tabBarInfo.TABBAR_BGCOLOR);
            } catch (Exception e) {
                instance.tabBarBgColor = Color.WHITE;
            }

            // No URLs means no tabs to show, so the tab bar is hidden even if NEED_TABBAR is true.
            if (instance.tabBarUrl.isEmpty()) {
                instance.isShowTabBar = false;
            }
        } else {
            instance.isShowTabBar = false;
        }
        //新特性
        if (appConfigureInfo.NEWFEATURE != null) {
            AppConfigureInfo.NewFeatureInfo newFeatureInfo = appConfigureInfo.NEWFEATURE;
            // The page-dot flag is read only when the NEWFEATURE section exists, and stays false
            // otherwise.
            instance.isShowNewFeatureDot = newFeatureInfo.NEED_PAGECONTROL;
            if (newFeatureInfo.NEWFEATURE_IMAGES != null) {
                instance.newFeaturePic.addAll(newFeatureInfo.NEWFEATURE_IMAGES);
            }
            // The new-feature screen is disabled when it has no images, whatever NEED_NEWFEATURE
            // says.
            if (instance.newFeaturePic.isEmpty()) {
                instance.isShowNewFeature = false;
            }
        } else {
            instance.isShowNewFeature = false;
        }

        //ALLKEY
        if (appConfigureInfo.ALLKEY != null) {
            AppConfigureInfo.AllKeyInfo keyInfo = appConfigureInfo.ALLKEY;
            instance.wxId = Utils.changeStringNull(keyInfo.WECHATKEY);
            instance.wxSecret = Utils.changeStringNull(keyInfo.WECHATSECRET);
            instance.qqId = Utils.changeStringNull(keyInfo.QQID_ANDROID);
            instance.qqKey = Utils.changeStringNull(keyInfo.QQKEY_ANDROID);
            instance.sinaKey = Utils.changeStringNull(keyInfo.SINAKEY);
            instance.sinaSecret = Utils.changeStringNull(keyInfo.SINASECRET);
            instance.sinaRedirectUrl = Utils.changeStringNull(keyInfo.SINA_REDIRECT_URL);
            instance.twitterId = Utils.changeStringNull(keyInfo.TWITTERID_ANDROID);
            instance.twitterSecret = Utils.changeStringNull(keyInfo.TWITTERSECRET_ANDROID);
            instance.umKey = Utils.changeStringNull(keyInfo.UMSOCIALKEY);
            instance.umSecret = Utils.changeStringNull(keyInfo.UMSECRET);

            instance.jpushKey = Utils.changeStringNull(keyInfo.JPUSHKEY);
            instance.baiduKey = Utils.changeStringNull(keyInfo.BAIDUMAPKEY_ANDROID);
            instance.appKey = Utils.changeStringNull(keyInfo.QXAPPKEY);
        }

        //INTERFACEURL
        if (appConfigureInfo.INTERFACEURL != null) {
            AppConfigureInfo.QxTecAPI tecAPI = appConfigureInfo.INTERFACEURL;
            instance.loginUrl = Utils.changeStringNull(tecAPI.LOGINURL);
            instance.sendCodeUrl = Utils.changeStringNull(tecAPI.GETCODEURL);
            instance.registerUrl = Utils.changeStringNull(tecAPI.REGISTERURL);
            instance.modifyUrl = Utils.changeStringNull(tecAPI.FORGETPWDURL);
            instance.payUrl = Utils.changeStringNull(tecAPI.PAYURL);
            instance.upLoadFileUrl = Utils.changeStringNull(tecAPI.UPLOADURL);
            instance.adConfigUrl = Utils.changeStringNull(tecAPI.ADURL);
            instance.adShowStatisticsUrl = Utils.changeStringNull(tecAPI.PRESENTADURL);
            instance.adClickStatisticsUrl = Utils.changeStringNull(tecAPI.CLICKADURL);
            // CHECKKEYURL feeds the limit-check URL used by isCheckLimit, and APP_UPDATE_URL feeds
            // isCheckUpdate.
            instance.limitAppUrl = Utils.changeStringNull(tecAPI.CHECKKEYURL);
            instance.appUpdateUrl = Utils.changeStringNull(tecAPI.APP_UPDATE_URL);
        }
        //NAVIGATIONINFO
        if (appConfigureInfo.NAVIGATIONINFO != null) {
            AppConfigureInfo.TitleBarInfo titleBarInfo = appConfigureInfo.NAVIGATIONINFO;
            try {
                // A bad or missing colour falls back to white here and black for the title. If the
                // whole section is absent, both colours stay 0.
                instance.titleBarBgColor = Color.parseColor(titleBarInfo.NAVIGATIONBAR_BGCOLOR);
            } catch (Exception e) {
                instance.titleBarBgColor = Color.WHITE;
            }
            try {
                instance.titleBarTitleColor = Color.parseColor(titleBarInfo.NAVIGATIONBAR_TITLECOLOR);
            } catch (Exception e) {
                instance.titleBarTitleColor = Color.BLACK;
            }
        }

        //LOGINUIINFO
        if (appConfigureInfo.LOGINUIINFO != null) {
            AppConfigureInfo.LoginUiInfo loginUiInfo = appConfigureInfo.LOGINUIINFO;
            instance.protocolUrl = Utils.changeStringNull(loginUiInfo.AGREEMENTURL);
            try {
                instance.loginBtnBgColor = Color.parseColor(loginUiInfo.LOGINCOLOR);
            } catch (Exception e) {
                // The login button falls back to blue when LOGINCOLOR is missing or unparsable.
                instance.loginBtnBgColor = Color.BLUE;
            }
        }

    }

    /**
     * @param list        值
     * @param maxNum      最大值
     * @param defaultItem 默认值
     */
    private static void defaultFill(ArrayList<String> list, int maxNum, String defaultItem) {
        // Appends defaultItem until list.size() reaches maxNum. Nothing happens when the list is
        // already at or above maxNum, or when maxNum is 0.
        while (maxNum - list.size() > 0) {
            list.add(defaultItem);
        }
    }

    /**
     * 是否更新
     *
     * @return true：能更新，否则不能
     */
    public boolean isCheckUpdate() {
        // TextUtils.isEmpty treats null and "" alike, so both the update URL and the app key must
        // be non-empty.
        return !TextUtils.isEmpty(getAppUpdateUrl()) && !TextUtils.isEmpty(getAppKey());
    }

    /**
     * 是否检查限制使用
     *
     * @return true：检查， 否则不检查
     */
    public boolean isCheckLimit() {
        // Uses the same rule as isCheckUpdate, but with the limit-check URL.
        return !TextUtils.isEmpty(getLimitAppUrl()) && !TextUtils.isEmpty(getAppKey());
    }

    public boolean isShowTabBar() {
        return isShowTabBar;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect every later
     * reader.
     */
    public ArrayList<String> getTabBarIconSel() {
        return tabBarIconSel;
    }

    public ArrayList<String> getTabBarIconNoSel() {
        return tabBarIconNoSel;
    }

    public ArrayList<String> getTabBarTitle() {
        return tabBarTitle;
    }

    public ArrayList<String> getTabBarUrl() {
        return tabBarUrl;
    }

    public int getTabBarTextSelColor() {
        return tabBarTextSelColor;
    }

    public int getTabBarTextNoSelColor() {
        return tabBarTextNoSelColor;
    }

    public int getTabBarBgColor() {
        return tabBarBgColor;
    }

    public boolean isShowNewFeature() {
        return isShowNewFeature;
    }

    public boolean isShowNewFeatureDot() {
        return isShowNewFeatureDot;
    }

    public ArrayList<String> getNewFeaturePic() {
        return newFeaturePic;
    }

    public String getFirstPageUrl() {
        return firstPageUrl;
    }

    public String getAppUpdateUrl() {
        return appUpdateUrl;
    }

    public String getWxId() {
        return wxId;
    }

    public String getWxSecret() {
        return wxSecret;
    }

    public String getQqId() {
        return qqId;
    }

    public String getQqKey() {
        return qqKey;
    }

    public String getSinaKey() {
        return sinaKey;
    }

    public String getSinaSecret() {
        return sinaSecret;
    }

    public String getSinaRedirectUrl() {
        return sinaRedirectUrl;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public String getUmKey() {
        return umKey;
    }

    public String getUmSecret() {
        return umSecret;
    }

    public String getJpushKey() {
        return jpushKey;
    }

    public String getBaiduKey() {
        return baiduKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getModifyUrl() {
        return modifyUrl;
    }

    public String getSendCodeUrl() {
        return sendCodeUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getUpLoadFileUrl() {
        return upLoadFileUrl;
    }

    public String getAdConfigUrl() {
        return adConfigUrl;
    }

    public String getAdShowStatisticsUrl() {
        return adShowStatisticsUrl;
    }

    public String getAdClickStatisticsUrl() {
        return adClickStatisticsUrl;
    }

    public String getLimitAppUrl() {
        return limitAppUrl;
    }

    public boolean isShowTitleBar() {
        return isShowTitleBar;
    }

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public int getTitleBarTitleColor() {
        return titleBarTitleColor;
    }

    public int getLoginBtnBgColor() {
        return loginBtnBgColor;
    }

    public String getProviderStr() {
        return providerStr;
    }

    public boolean isShowAD() {
        return isShowAD;
    }

    public boolean isFullAD() {
        return isFullAD;
    }

    public AdConfigInfo getAdConfigInfo() {
        return adConfigInfo;
    }

    public void setAdConfigInfo(AdConfigInfo adConfigInfo) {
        // A null argument is ignored, keeping the current value.
        if (adConfigInfo != null) {
            this.adConfigInfo = adConfigInfo;
        }

    }

    /**
     * 是否横屏
     *
     * @return true：横屏，false 不是横屏
     */
    public boolean isLandscape() {
        return landscape;
    }

    /**
     * 显示加载进度条
     *
     * @return true ：显示
     */
    public boolean isPageLoadingProgress() {
        return pageLoadingProgress;
    }

    /**
     * APP开始都显示加载进度条
     *
     * @return true 开始显示加载进度
     */
    public boolean isAppStartProgress() {
        return appStartProgress;
    }
}
