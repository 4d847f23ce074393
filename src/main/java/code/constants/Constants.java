/*
 * Holds app-wide constants as public static finals with no logic: integer codes for login
 * platforms, payment types and request codes, plus string keys and paths that other code looks up
 * by these names.
 */
package code.constants;

public class Constants {

    public static final String HEAD_URL = ";QUXUN";

    /**
     * The platform codes are the distinct values 1 to 3, but WEI_XIN takes 1 and QQ takes 2, so
     * the declaration order does not follow the numeric order.
     */
    public static final int QQ = 2;
    public static final int WEI_XIN = 1;
    public static final int SINA = 3;

    public static final String APP_LIMIT = "QunXunLimit";                                   //权限

    /**
     * The payment type codes 232 and 233 sit just above the request codes 222 to 227, so the two
     * ranges do not overlap; a new code must avoid both.
     */
    public static final int ALI_PAY = 233;
    public static final int WX_PAY = 232;
    /**
     * Payment results are compared as strings, not integers: success is "1" and failure is "0".
     */
    public static final String PAY_SUCCESS = "1";
    public static final String PAY_FAIL = "0";


    /**
     * The request codes run consecutively from 222 to 227 and each is unique, so any two of them
     * can be told apart.
     */
    public static final int QR_REQUEST = 222;
    public static final int LOGIN_REQUEST = 223;
    public static final int FILE_PICKER_REQUEST = 224;          //文件
    public static final int NFC_REQUEST = 225;                  //NFC
    public static final int SELECT_LOCATION_REQUEST = 226;      //定位
    public static final int SELECT_IMAGE_REQUEST = 227;      //选择图片

    /**
     * These strings are lookup keys, so changing a value changes which stored entry it names,
     * while renaming the field does not.
     */
    public static final String TOKEN = "token";
    public static final String USER_ID = "userId";

    // 显示引导页
    public static final String DISPLAY_NEW_FEATURES = "DisplayNewFeature";
    public static final String IS_SHOW_AD = "IsShowAD";
    public static final String IS_SHOW_TITLE_BAR = "IsShowTitleBar";
    public static final String IS_SHOW_AD_TITLE_BAR = "IsShowAdTitleBar";
    public static final int DISPLAY_NEW_FEATURES_NUM = 1;

    public static final String SKIP_URL = "SkipUrl";

    public static final String OPEN_AD_INFO = "OpenAdInfo";
    public static final String OPEN_AD_IMG = "OpenAdImg";
    public static final String OPEN_AD_URL = "OpenAdUrl";
    public static final String OPEN_AD_ID = "OpenAdId";
    public static final String OPEN_AD_START = "OpenAdStart";
    public static final String OPEN_AD_END = "OpenAdEnd";

    public static final String QR_CODE_PATH = "/QrCode";

    public static final String WEB_CALL_NAME = "qxa";

    public static final int FIRST_PAGE_FRAGMENT_BASE = 10000;


}
