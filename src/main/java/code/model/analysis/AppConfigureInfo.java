/*
 * Holds the app's configuration tree as public fields: boolean switches for startup and page
 * progress, navigation bar, tab bar, new-feature pages, ads and landscape mode, plus nested groups
 * for endpoint URLs, service keys, login UI, title bar and tab bar. The nested classes are inner,
 * not static, so each of their instances belongs to an enclosing AppConfigureInfo. No logic lives
 * here; readers take the fields as they are.
 */
package code.model.analysis;

import java.util.ArrayList;

public class AppConfigureInfo {
    public boolean APP_START_PROGRESS;
    public QxTecAPI INTERFACEURL;
    public NewFeatureInfo NEWFEATURE;
    public AllKeyInfo ALLKEY;
    public LoginUiInfo LOGINUIINFO;
    public TitleBarInfo NAVIGATIONINFO;
    public TabBarInfo TABBARINFO;
    public boolean PAGE_LOADING_PROGRESS;
    public boolean NEED_NAVIGATIONBAR;
    public boolean NEED_TABBAR;
    public boolean NEED_NEWFEATURE;
    public boolean LANDSCAPE;
    public boolean NEED_AD;
    public boolean NEED_FULLAD;
    public String HOME_URL;

    public class LoginUiInfo{
        public String LOGINCOLOR;
        public String AGREEMENTURL;
    }

    /**
     * Keys and secrets for push, sharing, social login and map services, all held as plain
     * strings.
     */
    public class AllKeyInfo {
        /**
         * 启动服务
         */
        public String QXAPPKEY;

        public String JPUSHKEY;

        /**
         * 友盟分享
         */
        public String UMSOCIALKEY;

        public String UMSECRET;

        public String WECHATKEY;

        public String WECHATSECRET;

	    public String SINAKEY;

	    public String SINASECRET;

	    public String SINA_REDIRECT_URL;

        public String QQID_ANDROID;

        public String QQKEY_ANDROID;

        public String BAIDUMAPKEY_ANDROID;

        public String TWITTERID_ANDROID;

        public String TWITTERSECRET_ANDROID;
    }

    /**
     * Endpoint addresses for login, verification code, password reset, registration, update,
     * upload, ad tracking and payment, each a plain string.
     */
    public class QxTecAPI {
        public String LOGINURL;

        public String CHECKKEYURL;

        public String GETCODEURL;

        public String FORGETPWDURL;

        public String REGISTERURL;

        public String APP_UPDATE_URL;
        /**
         * 上传文件
         */
        public String UPLOADURL;

        /**
         * 度量接口
         */

        public String ADURL;
        public String CLICKADURL;
        public String PRESENTADURL;

        public String PAYURL;
    }

    /**
     * Image list for the new-feature pages and whether a page indicator is wanted.
     */
    public class NewFeatureInfo {
        public ArrayList<String> NEWFEATURE_IMAGES;
        public boolean NEED_PAGECONTROL;
    }

    public class TitleBarInfo {
        public String NAVIGATIONBAR_BGCOLOR;
        public String NAVIGATIONBAR_TITLECOLOR;
    }

    /**
     * Titles, URLs and normal and selected images are separate lists; nothing here checks that
     * their lengths match.
     */
    public class TabBarInfo {
        public ArrayList<String> TABBAR_TITLES;
        public ArrayList<String> TABBAR_URLS;
        public String TABBAR_BGCOLOR;
        public ArrayList<String> TABBAR_NORIMAGES;
        public ArrayList<String> TABBAR_SELIMAGES;
        public String TABBAR_NORCOLOR;
        public String TABBAR_SELCOLOR;
    }
}
