/*
 * Binds the picture page layout's image and enter control, looking each up once by id under the
 * root; a missing id leaves its field null and another view type fails the cast.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.app.R;

// Hand-written binding for layout/fragment_show_pic.xml (this build has no data-binding compiler).
public class FragmentShowPicBinding extends NoVariableBinding {
    public final ImageView ivPic;
    public final TextView tvEnter;

    public FragmentShowPicBinding(DataBindingComponent component, View root) {
        super(component, root);
        ivPic = (ImageView) root.findViewById(R.id.iv_pic);
        tvEnter = (TextView) root.findViewById(R.id.tv_enter);
    }
}
