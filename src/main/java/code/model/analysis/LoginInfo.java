/*
 * User id and token pair, plain public fields, no checks.
 */
package code.model.analysis;

public class LoginInfo {
    public String userId;
    public String token;
}
