/*
 * Exposes the controls of a form with phone, password and verification-code inputs, a send-code
 * button, a submit button, a title, a password label, a top icon and an agreement row. Every view
 * is looked up once by id from the inflated root.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.app.R;

// Hand-written binding for layout/activity_register_or_modify.xml (this build has no data-binding compiler).
public class ActivityRegisterOrModifyBinding extends NoVariableBinding {
    /**
     * Button extends TextView, so this button can be handed to Timing.setTextView to show a
     * countdown in its text.
     */
    public final Button btSendVerification;
    public final Button btLogin;
    public final ImageView ivTopIcon;
    public final TextView ivBack;
    public final TextView tvTitle;
    public final TextView tvPassword;
    /**
     * A LinearLayout, so the whole agreement row can be shown or hidden as one unit.
     */
    public final LinearLayout llAgreement;
    public final EditText edtPhone;
    public final EditText edtPassword;
    public final EditText edtVerification;

    public ActivityRegisterOrModifyBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The lookups are independent of each other; a missing id leaves only that one field null.
        btSendVerification = (Button) root.findViewById(R.id.bt_send_verification);
        btLogin = (Button) root.findViewById(R.id.bt_login);
        ivTopIcon = (ImageView) root.findViewById(R.id.iv_top_icon);
        ivBack = (TextView) root.findViewById(R.id.iv_back);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvPassword = (TextView) root.findViewById(R.id.tv_password);
        llAgreement = (LinearLayout) root.findViewById(R.id.ll_agreement);
        edtPhone = (EditText) root.findViewById(R.id.edt_phone);
        edtPassword = (EditText) root.findViewById(R.id.edt_password);
        edtVerification = (EditText) root.findViewById(R.id.edt_verification);
    }
}
