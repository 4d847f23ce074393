/*
 * Carries a payment result code and message; Controller's handler treats code 0 as success and any
 * other as failure.
 */
package code.model;

/**
 * 微信支付回调信息
 */
public class WXPayEvent {
    private int code;                    // 返回码0代表成功
    private String message;
    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
}
