/*
 * Exercises the login, register and password-reset screens against the server field inherited from
 * Screens, which records the verification code sent to each phone. register() fills a form with
 * that recorded code and waits for it to finish; login() only fills and taps; refused() taps a
 * button and expects a given string resource as the latest toast. Flows cover logging in from the
 * page's NeedLogin call, moving between forms, local validation in the order the forms check it
 * and refusals from the server.
 */
package code.screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import code.ui.activity.LoginActivity;
import code.ui.activity.MainWebActivity;
import code.ui.activity.RegisterOrModifyActivity;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityLoginBinding;
import com.obnorel.app.databinding.ActivityRegisterOrModifyBinding;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends Screens {

    @Test
    public void loginFromThePageAnswersQXLoginSuccess() throws Exception {
        // The account is registered first so the page-started login has valid credentials.
        register(new Intent(app, RegisterOrModifyActivity.class), "13900000901", "secret1");
        MainWebActivity page = page();
        qxa(web(page)).NeedLogin();
        idle();
        // NeedLogin starts the login screen for a result; it is built from that intent and its
        // result relayed to the page screen.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        LoginActivity login = open(LoginActivity.class, request.intent);
        login("13900000901", "secret1", login);
        waitFor(login::isFinishing);
        shadowOf(page).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
        // Success is '1', a numeric value and a 32-character value of word characters.
        assertTrue(lastUrl(web(page)), lastUrl(web(page)).matches("javascript:QXLoginSuccess\\('1','\\d+','\\w{32}'\\)"));
    }

    @Test
    public void registerAndResetFromTheLoginScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.getBinding().tvRegister.performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // One form serves both flows: is_register is true from the register link and false from
        // forgot password.
        assertTrue(request.intent.getBooleanExtra("is_register", false));
        RegisterOrModifyActivity form = register(request.intent, "13900000902", "secret1");
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The registered phone comes back in the form's result and fills the login name field.
        assertEquals("13900000902", login.getBinding().editUserName.getText().toString());

        login.getBinding().tvForgetPassword.performClick();
        request = shadowOf(login).getNextStartedActivityForResult();
        assertFalse(request.intent.getBooleanExtra("is_register", true));
        assertEquals(Activity.RESULT_OK, shadowOf(register(request.intent, "13900000902", "secret2")).getResultCode());
    }

    @Test
    public void formsRefuseBadInputAndShowTheServersRefusal() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ActivityLoginBinding l = login.getBinding();
        refused(R.string.login_user_name_empty, l.btnLogin);
        // A seven-digit name is refused as malformed; eleven digits pass on to the password check.
        l.editUserName.setText("1390000");
        refused(R.string.login_user_name_error, l.btnLogin);
        l.editUserName.setText("13900000903");
        refused(R.string.login_password_empty, l.btnLogin);
        // Locally valid input for an unregistered phone reaches the server, whose refusal shows as
        // a toast while the login screen stays open.
        login("13900000903", "secret1", login);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        RegisterOrModifyActivity form = open(RegisterOrModifyActivity.class, null);
        ActivityRegisterOrModifyBinding r = form.getBinding();
        refused(R.string.error_user_name_empty, r.btSendVerification);
        // A phone beginning with 2 is refused when submitting; sending a code with no phone was
        // refused just before.
        r.edtPhone.setText("23900000903");
        refused(R.string.error_user_name, r.btLogin);
        r.edtPhone.setText("13900000903");
        refused(R.string.error_verification_code_empty, r.btLogin);
        r.edtVerification.setText("000000");
        refused(R.string.error_password_empty, r.btLogin);
        // Five password characters are refused for length; six pass, and the wrong code 000000 is
        // then refused by the server.
        r.edtPassword.setText("12345");
        refused(R.string.error_password_length, r.btLogin);
        r.edtPassword.setText("123456");
        r.btLogin.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void snsLoginWithoutThePlatformAppAnswersFailure() {
        // SNSLogin answers the page with '0' and two empty values when the login cannot go ahead.
        MainWebActivity page = page();
        qxa(web(page)).SNSLogin("1");
        idle();
        assertEquals("javascript:QXLoginSuccess('0','','')", lastUrl(web(page)));
    }

    private void refused(int message, View button) {
        button.performClick();
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void login(String phone, String password, LoginActivity login) {
        login.getBinding().editUserName.setText(phone);
        login.getBinding().editPassword.setText(password);
        login.getBinding().btnLogin.performClick();
    }

    /** Fills the register or reset form with the code the stand-in sent and submits it. */
    private RegisterOrModifyActivity register(Intent intent, String phone, String password) throws Exception {
        RegisterOrModifyActivity form = open(RegisterOrModifyActivity.class, intent);
        ActivityRegisterOrModifyBinding b = form.getBinding();
        b.edtPhone.setText(phone);
        b.btSendVerification.performClick();
        // The send button must disable itself right after the tap; the code is then polled from
        // the server's record for this phone.
        assertFalse(b.btSendVerification.isEnabled());
        waitFor(() -> server.lastCode(phone) != null);
        b.edtVerification.setText(server.lastCode(phone));
        b.edtPassword.setText(password);
        b.btLogin.performClick();
        // The form finishes on success, and callers read its result code and data afterwards.
        waitFor(form::isFinishing);
        return form;
    }
}
