/*
 * A generic reply envelope: code and msg describe the outcome, and data carries the typed payload.
 */
package code.model.analysis;

/**
 * 接口返回的统一格式 {"code":0,"msg":"","data":...}
 */
public class ResponseRes<T> {
    public int code;
    public String msg;
    public T data;

    public T getData() {
        return data;
    }
}
