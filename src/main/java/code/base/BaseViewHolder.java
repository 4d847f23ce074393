/*
 * RecyclerView holder that wraps a data-binding object and hands it back typed as SV.
 */
package code.base;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public class BaseViewHolder<SV extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private SV binding;

    public BaseViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        // The cast is unchecked, so a mismatched binding type only fails where getBinding's result
        // is used.
        this.binding = (SV) binding;
    }

    public SV getBinding() {
        return binding;
    }

    public void run(int position) {

    }
}
