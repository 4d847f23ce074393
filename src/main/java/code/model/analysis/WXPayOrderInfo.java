/*
 * WeChat pay order parameters, filled by Gson from the server reply.
 */
package code.model.analysis;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单返回的参数
 */
public class WXPayOrderInfo {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * Java does not allow the field name package, so the annotation maps the JSON key "package"
     * onto xpackage.
     */
    @SerializedName("package")
    public String xpackage;
    public String noncestr;
    public String timestamp;
    public String sign;
}
