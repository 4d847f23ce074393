/*
 * Binding without view fields: it only passes the component and root to the superclass, for a
 * layout none of whose views are read by id.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

// Hand-written binding for layout/activity_play.xml (this build has no data-binding compiler).
public class ActivityPlayBinding extends NoVariableBinding {
    public ActivityPlayBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
