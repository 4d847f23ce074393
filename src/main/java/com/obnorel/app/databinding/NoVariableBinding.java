/*
 * Satisfies ViewDataBinding for layouts with no variables, and every hook reports that there is
 * nothing to do.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

// Base of the hand-written bindings (this build has no data-binding compiler): the layouts bind views only, no
// variables or expressions, so there is nothing to execute or observe.
public abstract class NoVariableBinding extends ViewDataBinding {

    /**
     * The 0 is the number of observable local fields, so no field is tracked for change callbacks.
     */
    protected NoVariableBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    /**
     * Returning false tells callers that no variable id is known to this binding.
     */
    @Override
    public boolean setVariable(int variableId, Object value) { return false; }

    @Override
    protected void executeBindings() { }

    @Override
    public void invalidateAll() { }

    @Override
    public boolean hasPendingBindings() { return false; }
}
