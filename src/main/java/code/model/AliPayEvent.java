/*
 * Copies the two Alipay result fields out of the raw map. A key that is absent becomes null.
 */
package code.model;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的返回结果，resultStatus "9000" 为支付成功
 */
public class AliPayEvent {
    private String resultStatus;
    private String result;

    public AliPayEvent(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
