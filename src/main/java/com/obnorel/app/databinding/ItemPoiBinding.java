/*
 * Holds the name and address text views of one list row, found once by id under the row's root so
 * an adapter can fill them without repeated lookups.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.obnorel.app.R;

// Hand-written binding for layout/item_poi.xml (this build has no data-binding compiler).
public class ItemPoiBinding extends NoVariableBinding {
    public final TextView tvName;
    public final TextView tvAddress;

    public ItemPoiBinding(DataBindingComponent component, View root) {
        super(component, root);
        tvName = (TextView) root.findViewById(R.id.tv_name);
        tvAddress = (TextView) root.findViewById(R.id.tv_address);
    }
}
