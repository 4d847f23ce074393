package code.model;

/**
 * 微信支付回调信息
 */
public class WXPayEvent {
    private int code;                    // 返回码0代表成功
    private String messgae;
    public void setMessgae(String messgae) {
        this.messgae = messgae;
    }
    public String getMessgae() {
        return messgae;
    }
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
}
