/*
 * Host actions that the web page can trigger.
 */
package code.ui.web;

/**
 * 网页(JS)调用的宿主功能
 */
public interface WebCallBack {
    void openRefresh();

    void closeRefresh();

    void pay(String type, String orderNo, String money);
}
