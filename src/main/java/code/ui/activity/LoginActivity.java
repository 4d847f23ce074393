/*
 * Login form that takes an 11-digit mobile number and a password. Each field has a clear icon,
 * visible only while that field has focus and text. Register and forgot-password links open
 * RegisterOrModifyActivity under request code 223; a returned user name pre-fills the form. A
 * valid submit posts the name, the password run through CipherUtils.md5L and device details. On
 * success it finishes with userId and token as the result. Taps outside the focused input hide the
 * soft keyboard.
 */
package code.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import code.base.BaseActivity;
import code.base.BaseCallBack;
import code.http.HttpClient;
import code.manager.AppConfigureManage;
import code.model.analysis.LoginInfo;
import code.model.analysis.ResponseRes;
import code.ui.widget.ToastSet;
import code.utils.CipherUtils;
import code.utils.DensityUtils;
import code.utils.Utils;
import code.utils.VerificationUtils;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityLoginBinding;

import java.util.HashMap;

import retrofit2.Call;

public class LoginActivity extends BaseActivity<ActivityLoginBinding> implements View.OnClickListener {
	
	/**
	 * Extra key read from the RegisterOrModifyActivity result to pre-fill the user name.
	 */
	public static final String USER_NAME = "UserName";
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_login;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView() {
		// Rounded background with a 5 dp radius converted to pixels, coloured from configuration.
		// API 16+ uses setBackground, older versions the deprecated setter.
		Drawable drawable = Utils.getRoundRectDrawable(DensityUtils.dip2px(this, 5), AppConfigureManage.getInstance().getLoginBtnBgColor());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getBinding().btnLogin.setBackground(drawable);
		} else {
			//noinspection deprecation
			getBinding().btnLogin.setBackgroundDrawable(drawable);
		}
		
		getBinding().editUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus the other field's icon is hidden, so at most one clear icon
				// shows.
				if (hasFocus) {
					if (getBinding().editUserName.length() > 0) {
						getBinding().ivClearUserName.setVisibility(View.VISIBLE);
					} else {
						getBinding().ivClearUserName.setVisibility(View.GONE);
					}
					getBinding().ivClearPassword.setVisibility(View.GONE);
				} else {
					getBinding().ivClearUserName.setVisibility(View.GONE);
				}
			}
		});
		getBinding().editUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear icon whenever the field has text after an edit, and hides it
				// when emptied.
				if (s.length() > 0) {
					getBinding().ivClearUserName.setVisibility(View.VISIBLE);
				} else {
					getBinding().ivClearUserName.setVisibility(View.GONE);
				}
			}
		});
		getBinding().editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (getBinding().editPassword.length() > 0) {
						getBinding().ivClearPassword.setVisibility(View.VISIBLE);
					} else {
						getBinding().ivClearPassword.setVisibility(View.GONE);
					}
					getBinding().ivClearUserName.setVisibility(View.GONE);
				} else {
					getBinding().ivClearPassword.setVisibility(View.GONE);
				}
			}
		});
		getBinding().editPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					getBinding().ivClearPassword.setVisibility(View.VISIBLE);
				} else {
					getBinding().ivClearPassword.setVisibility(View.GONE);
				}
			}
		});
		
		getBinding().ivBack.setOnClickListener(this);
		getBinding().tvForgetPassword.setOnClickListener(this);
		getBinding().tvRegister.setOnClickListener(this);
		getBinding().btnLogin.setOnClickListener(this);
		getBinding().ivClearUserName.setOnClickListener(this);
		getBinding().ivClearPassword.setOnClickListener(this);
		
		// Both icons start hidden until a field gets focus or text.
		getBinding().ivClearUserName.setVisibility(View.GONE);
		getBinding().ivClearPassword.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 223 is shared by the register and forgot-password launches. Only RESULT_OK with a
		// non-empty name changes the form: the password is cleared and focused for fresh entry.
		if (requestCode == 223) {
			if (resultCode == RESULT_OK && data != null) {
				final String userName = data.getStringExtra(USER_NAME);
				if (!TextUtils.isEmpty(userName)) {
					getBinding().editUserName.setText(userName);
					getBinding().editPassword.setText("");
					getBinding().editPassword.requestFocus();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.tv_register: {
				Intent intent = new Intent(this, RegisterOrModifyActivity.class);
				// Both links open the same screen; is_register picks the mode.
				intent.putExtra("is_register", true);
				startActivityForResult(intent, 223);
				break;
			}
			case R.id.tv_forget_password: {
				Intent intent = new Intent(this, RegisterOrModifyActivity.class);
				intent.putExtra("is_register", false);
				startActivityForResult(intent, 223);
				break;
			}
			case R.id.btn_login:
				login();
				break;
			case R.id.iv_clear_user_name:
				getBinding().editUserName.setText("");
				getBinding().ivClearUserName.setVisibility(View.GONE);
				break;
			case R.id.iv_clear_password:
				getBinding().editPassword.setText("");
				getBinding().ivClearPassword.setVisibility(View.GONE);
				break;
		}
	}
	
	private void login() {
		final String userName = getBinding().editUserName.getText().toString();
		// Checks run in order and the first failure shows a toast and returns without a request.
		// Example: "1380013800" has 10 digits, so it fails the length check before
		// VerificationUtils is consulted.
		if (TextUtils.isEmpty(userName)) {
			ToastSet.showText(this, R.string.login_user_name_empty);
			return;
		}
		if (userName.length() != 11 || !VerificationUtils.matcherMobile(userName)) {
			ToastSet.showText(this, R.string.login_user_name_error);
			return;
		}
		final String password = getBinding().editPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastSet.showText(this, R.string.login_password_empty);
			return;
		}
		
		// The dialog stays up until failure hides it or success finishes the activity.
		showProgressDialog(getString(R.string.login_in_login));
		HashMap<String, String> map = new HashMap<>();
		map.put("userName", userName);
		map.put("pwd", CipherUtils.md5L(password));
		map.put("phone_type", "1");
		map.put("phone_model", Build.MODEL);
		map.put("system_version", Build.VERSION.RELEASE);
		// Sent asynchronously to the configured login URL. Callbacks arrive after the user may
		// already have left.
		HttpClient.Builder.getMainService().postLogin(AppConfigureManage.getInstance().getLoginUrl(), map).enqueue(new BaseCallBack<ResponseRes<LoginInfo>>(this) {
			@Override
			public void onSuccess(Call<ResponseRes<LoginInfo>> call, ResponseRes<LoginInfo> response) {
				// Guards against acting on a screen that is already closing.
				if (!isFinishing()) {
					Intent intent = new Intent();
					// userId and token from the response reach the caller through the RESULT_OK
					// intent.
					intent.putExtra("userId", response.getData().userId);
					intent.putExtra("token", response.getData().token);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.hold_place, R.anim.out_to_bottom);
				}
			}

            @Override
            public void onFailure(Call<ResponseRes<LoginInfo>> call, Throwable t) {
                // Base failure handling runs only while the screen is still open, then the dialog
                // is dismissed.
                if (!isFinishing()) {
                    super.onFailure(call, t);
                    hideProgressDialog();
                }
            }
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every exit, including back and success, uses the slide-out animation.
		overridePendingTransition(R.anim.hold_place, R.anim.out_to_bottom);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// Checked only on ACTION_DOWN; the event is still dispatched normally afterwards.
			// Clearing focus also fires the focus listeners, which hide the clear icons.
			if (Utils.isShouldHideInput(v, ev)) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null) {
					//noinspection ConstantConditions
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				v.clearFocus();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
