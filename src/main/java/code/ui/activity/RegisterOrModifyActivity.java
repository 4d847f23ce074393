/*
 * Runs one of two flows, creating an account or resetting a password, chosen by a boolean kept
 * across recreation. The user enters an 11-digit mobile number and asks for a verification code,
 * which starts a countdown from 60 that locks the send button. The user then submits the code and
 * a password, and only the password's MD5 hash is posted. Both flows share MCallBack, which on
 * success returns the phone number to the caller with RESULT_OK and closes the screen. The
 * agreement row appears only in register mode when a protocol URL is configured.
 */
package code.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import code.base.BaseActivity;
import code.base.BaseCallBack;
import code.http.HttpClient;
import code.manager.AppConfigureManage;
import code.model.analysis.ResponseRes;
import code.ui.widget.AgreementPopupWindow;
import code.ui.widget.ToastSet;
import code.utils.CipherUtils;
import code.utils.DensityUtils;
import code.utils.Timing;
import code.utils.Utils;
import code.utils.VerificationUtils;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityRegisterOrModifyBinding;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;

import retrofit2.Call;

public class RegisterOrModifyActivity extends BaseActivity<ActivityRegisterOrModifyBinding> implements View.OnClickListener {
    private Timing mTiming;
    /**
     * Used as both the intent extra key and the saved-state key; a missing value defaults to true,
     * so the screen opens in register mode unless told otherwise.
     */
    public static final String IS_REGISTER = "is_register";
    /**
     * True means registration and false means password reset. It is set in onCreate before
     * initView reads it, and it picks the title, labels, request type and endpoint.
     */
    private boolean isRegister;
    /**
     * Read from AppConfigureManage in initView. If it is empty, the agreement row is hidden;
     * otherwise showAgreement loads it into the popup.
     */
    private String protocolUrl;
    /**
     * Kept so a popup already on screen can be dismissed before a new one replaces it.
     */
    private AgreementPopupWindow mAgreementPopupWindow;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register_or_modify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first launch reads the intent, while a recreated activity takes the mode from its
        // saved bundle, so rotation or process death does not flip the flow.
        if (savedInstanceState == null) {
            isRegister = getIntent().getBooleanExtra(IS_REGISTER, true);
        } else {
            isRegister = savedInstanceState.getBoolean(IS_REGISTER, true);
        }

        // Must run after isRegister is assigned, because the labels and the agreement listener
        // depend on it.
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the mode so that the else branch in onCreate can restore it.
        outState.putBoolean(IS_REGISTER, isRegister);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        protocolUrl = AppConfigureManage.getInstance().getProtocolUrl();
        // setBackground exists only from JELLY_BEAN (API 16), so older devices get the same
        // drawable through setBackgroundDrawable: a rounded rectangle with 5dp corners in the
        // configured login button colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getBinding().btSendVerification.setBackground(Utils.getRoundRectDrawable(DensityUtils.dip2px(this, 5.0F),
                    AppConfigureManage.getInstance().getLoginBtnBgColor()));
            getBinding().btLogin.setBackground(Utils.getRoundRectDrawable(DensityUtils.dip2px(this, 5.0F),
                    AppConfigureManage.getInstance().getLoginBtnBgColor()));
        } else {
            getBinding().btSendVerification.setBackgroundDrawable(Utils.getRoundRectDrawable(DensityUtils.dip2px(this, 5.0F),
                    AppConfigureManage.getInstance().getLoginBtnBgColor()));
            getBinding().btLogin.setBackgroundDrawable(Utils.getRoundRectDrawable(DensityUtils.dip2px(this, 5.0F),
                    AppConfigureManage.getInstance().getLoginBtnBgColor()));
        }

        // Glide loads the launcher icon into the header, cropped to a circle.
        Glide.with(this)
                .load(R.mipmap.ic_launcher)
                .apply(new RequestOptions().circleCrop())
                .into(getBinding().ivTopIcon);

        getBinding().ivBack.setOnClickListener(this);
        getBinding().btSendVerification.setOnClickListener(this);
        getBinding().btLogin.setOnClickListener(this);

        if (isRegister) {
            getBinding().tvTitle.setText(R.string.register_or_modify_register);
            getBinding().tvPassword.setText(R.string.register_or_modify_passwprd);
            getBinding().btLogin.setText(R.string.register_or_modify_register);
            // Only register mode attaches a click listener to the agreement row, so in reset mode
            // its onClick case never fires.
            getBinding().llAgreement.setVisibility(View.VISIBLE);
            getBinding().llAgreement.setOnClickListener(this);
        } else {
            getBinding().tvTitle.setText(R.string.register_or_modify_reset);
            getBinding().tvPassword.setText(R.string.register_or_modify_new_password);
            getBinding().btLogin.setText(R.string.register_or_modify_reset);
            getBinding().llAgreement.setVisibility(View.GONE);
        }

        // Runs after the mode choice and overrides it, so without a URL the row is hidden even
        // when registering.
        if (TextUtils.isEmpty(protocolUrl))
            getBinding().llAgreement.setVisibility(View.GONE);

        // The countdown is bound to the send button. onStart disables the button and onComplete
        // re-enables it, so no second code can be requested while it is counting.
        mTiming = new Timing(60, "%1$dS", "发送验证码");
        mTiming.setTextView(getBinding().btSendVerification);
        mTiming.setTimingComplete(new Timing.TimingComplete() {
            @Override
            public void onStart() {
                getBinding().btSendVerification.setEnabled(false);
            }

            @Override
            public void onComplete() {
                getBinding().btSendVerification.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. A tap on the ll_agreement case can only arrive in register mode,
        // because that is the only time a listener is attached.
        switch (v.getId()) {
            case R.id.iv_back: {
                onBackPressed();
                break;
            }
            case R.id.bt_send_verification: {
                send();
                break;
            }
            case R.id.bt_login: {
                login();
                break;
            }
            case R.id.ll_agreement: {
                showAgreement();
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on touch-down. The event is still passed to super afterwards, so
        // hiding the keyboard never swallows the tap itself.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isShouldHideInput(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown. mTiming is null only if initView never ran.
        if (mTiming != null)
            mTiming.stopTime();
        super.onDestroy();
    }

    private void showAgreement() {
        // Dismisses any visible popup first, so repeated taps do not stack windows.
        if (mAgreementPopupWindow != null && mAgreementPopupWindow.isShowing())
            mAgreementPopupWindow.dismiss();

        mAgreementPopupWindow = new AgreementPopupWindow(this);
        // Centres the popup over the activity's content root before loading the protocol URL into
        // it.
        mAgreementPopupWindow.showAtLocation((View) findViewById(android.R.id.content),
                Gravity.CENTER, 0, 0);
        mAgreementPopupWindow.loadWebUrl(protocolUrl);
    }

    /**
     * Checks run in order: phone empty, phone format, code empty, password empty, password length.
     * The first failure shows a toast and returns before the progress dialog appears. For example,
     * "12345" is non-empty but has length 5, so it stops at error_user_name.
     */
    private void login() {
        String userName = getBinding().edtPhone.getText().toString();
        String password = getBinding().edtPassword.getText().toString();
        String verification = getBinding().edtVerification.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            ToastSet.showText(this, R.string.error_user_name_empty);
            return;
        }

        // Because of short-circuiting, matcherMobile runs only on input that is exactly 11
        // characters.
        if (userName.length() != 11 || !VerificationUtils.matcherMobile(userName)) {
            ToastSet.showText(this, R.string.error_user_name);
            return;
        }

        if (TextUtils.isEmpty(verification)) {
            ToastSet.showText(this, R.string.error_verification_code_empty);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastSet.showText(this, R.string.error_password_empty);
            return;
        }

        // The bounds are inclusive: passwords of 6 and 14 characters pass, while 5 or 15 fail.
        if (password.length() < 6 || password.length() > 14) {
            ToastSet.showText(this, R.string.error_password_length);
            return;
        }

        // The dialog stays up until MCallBack hides it on failure; on success the activity
        // finishes instead.
        showProgressDialog();

        // The two branches post the same four fields and differ only in type ("0" versus "1") and
        // target URL.
        if (isRegister) {
            HashMap<String, String> post = new HashMap<>();
            post.put("type", "0");
            post.put("phone", userName);
            post.put("code", verification);
            // The plain password never leaves the device; only CipherUtils.md5L of it is posted.
            post.put("password", CipherUtils.md5L(password));
            HttpClient.Builder.getMainService().postRegister(AppConfigureManage.getInstance().getRegisterUrl(),
                    post)
                    .enqueue(new MCallBack(this, isRegister, userName));
        } else {
            HashMap<String, String> post = new HashMap<>();
            post.put("type", "1");
            post.put("phone", userName);
            post.put("code", verification);
            post.put("password", CipherUtils.md5L(password));
            HttpClient.Builder.getMainService().postForget(AppConfigureManage.getInstance().getModifyUrl(),
                    post)
                    .enqueue(new MCallBack(this, isRegister, userName));
        }
    }

    /**
     * Uses the same phone checks as login. The countdown starts before the request is enqueued, so
     * the button is disabled at once rather than after a reply.
     */
    private void send() {
        String userName = getBinding().edtPhone.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastSet.showText(this, R.string.error_user_name_empty);
            return;
        }

        if (userName.length() != 11 || !VerificationUtils.matcherMobile(userName)) {
            ToastSet.showText(this, R.string.error_user_name);
            return;
        }

        mTiming.startTiming();
        HashMap<String, String> post = new HashMap<>();
        post.put("phone", userName);
        // Uses the same type codes that login posts: "0" for register and "1" for reset.
        post.put("type", isRegister ? "0" : "1");
        HttpClient.Builder.getMainService().postVerificationCode(AppConfigureManage.getInstance().getSendCodeUrl(),
                post)
                .enqueue(new BaseCallBack<ResponseRes<Object>>(this,
                        getString(R.string.register_or_modify_send_verification_code_fail)) {
                    // Nothing happens on success; the countdown keeps running until it completes.
                    @Override
                    public void onSuccess(Call<ResponseRes<Object>> call, ResponseRes<Object> response) {

                    }

                    @Override
                    public void onFailure(Call<ResponseRes<Object>> call, Throwable t) {
                        // If the screen is already finishing, nothing happens. Otherwise the base
                        // class reports the failure with the send-failure message given to its
                        // constructor, and then the countdown's removeTime is called.
                        if (!RegisterOrModifyActivity.this.isFinishing()) {
                            super.onFailure(call, t);
                            RegisterOrModifyActivity.this.mTiming.removeTime();
                        }
                    }
                });
    }

    /**
     * Captures the mode and phone number at submit time, so the result does not depend on later
     * field edits.
     */
    private class MCallBack extends BaseCallBack<ResponseRes<Object>> {
        private boolean register;
        private String username;

        public MCallBack(Context context, boolean register, String username) {
            super(context);
            this.register = register;
            this.username = username;
        }

        @Override
        public void onSuccess(Call<ResponseRes<Object>> call, ResponseRes<Object> response) {
            // The isFinishing guard means a response that arrives after the user has left does
            // nothing.
            if (!RegisterOrModifyActivity.this.isFinishing()) {
                if (register)
                    ToastSet.showText(RegisterOrModifyActivity.this.getActivity(), "注册成功！");
                else
                    ToastSet.showText(RegisterOrModifyActivity.this.getActivity(), "重设密码成功！");
                // The caller receives the submitted phone number under the "UserName" extra.
                Intent intent = new Intent();
                intent.putExtra("UserName", username);
                RegisterOrModifyActivity.this.setResult(RESULT_OK, intent);
                RegisterOrModifyActivity.this.finish();
            }
        }

        @Override
        public void onFailure(Call<ResponseRes<Object>> call, Throwable t) {
            // Only the failure path hides the progress dialog, which leaves the form usable for
            // another attempt; on success, finish closes the screen instead.
            if (!RegisterOrModifyActivity.this.isFinishing()) {
                super.onFailure(call, t);
                RegisterOrModifyActivity.this.hideProgressDialog();
            }
        }
    }
}
