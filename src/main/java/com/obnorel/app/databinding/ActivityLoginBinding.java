/*
 * Holds typed references to the login screen's button, user name and password inputs and its
 * clear, back, forgot-password and register controls, all looked up once by id from the inflated
 * root.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnorel.app.R;

// Hand-written binding for layout/activity_login.xml (this build has no data-binding compiler).
public class ActivityLoginBinding extends NoVariableBinding {
    public final Button btnLogin;
    public final EditText editUserName;
    public final EditText editPassword;
    /**
     * ivClearUserName, ivClearPassword and ivBack are declared as TextView, so the layout must use
     * TextView or a subclass for those ids.
     */
    public final TextView ivClearUserName;
    public final TextView ivClearPassword;
    public final TextView ivBack;
    public final TextView tvForgetPassword;
    public final TextView tvRegister;

    /**
     * Each lookup is cast to the field's widget type; a missing id leaves that field null, and a
     * different widget class throws ClassCastException right here at construction.
     */
    public ActivityLoginBinding(DataBindingComponent component, View root) {
        super(component, root);
        btnLogin = (Button) root.findViewById(R.id.btn_login);
        editUserName = (EditText) root.findViewById(R.id.edit_user_name);
        editPassword = (EditText) root.findViewById(R.id.edit_password);
        ivClearUserName = (TextView) root.findViewById(R.id.iv_clear_user_name);
        ivClearPassword = (TextView) root.findViewById(R.id.iv_clear_password);
        ivBack = (TextView) root.findViewById(R.id.iv_back);
        tvForgetPassword = (TextView) root.findViewById(R.id.tv_forget_password);
        tvRegister = (TextView) root.findViewById(R.id.tv_register);
    }
}
