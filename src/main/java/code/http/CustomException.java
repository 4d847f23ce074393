/*
 * Carries a numeric result code and the raw response text alongside the message, as an unchecked
 * exception so callers need not declare it.
 */
package code.http;

public class CustomException extends RuntimeException {

    private int code;
    private String response;

    public CustomException(int code, String message, String response) {
        super(message);
        this.code = code;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }
}
