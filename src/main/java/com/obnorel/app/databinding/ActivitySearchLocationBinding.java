/*
 * Exposes a RecyclerView for results, a search input and clear, back and confirm controls of its
 * layout, each found by id once from the root.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnorel.app.R;

// Hand-written binding for layout/activity_search_location.xml (this build has no data-binding compiler).
public class ActivitySearchLocationBinding extends NoVariableBinding {
    /**
     * Only the reference is taken here; no adapter is attached, so the list stays empty until its
     * owner sets one.
     */
    public final RecyclerView rcPoi;
    public final EditText editSearchContent;
    public final TextView ivBack;
    /**
     * ivBack, ivClearSearch and tvConfirm are TextViews, so the layout elements for those ids must
     * be TextView or a subclass.
     */
    public final TextView ivClearSearch;
    public final TextView tvConfirm;

    public ActivitySearchLocationBinding(DataBindingComponent component, View root) {
        super(component, root);
        rcPoi = (RecyclerView) root.findViewById(R.id.rc_poi);
        editSearchContent = (EditText) root.findViewById(R.id.edit_search_content);
        ivBack = (TextView) root.findViewById(R.id.iv_back);
        ivClearSearch = (TextView) root.findViewById(R.id.iv_clear_search);
        tvConfirm = (TextView) root.findViewById(R.id.tv_confirm);
    }
}
