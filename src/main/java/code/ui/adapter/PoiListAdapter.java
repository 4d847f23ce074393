/*
 * Shows location search results in a RecyclerView, one item_poi row per PoiInfo with its name and
 * address. A row tap is passed to the base adapter's item click listener with that row's position.
 */
package code.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import code.base.BaseListAdapter;
import code.base.BaseViewHolder;

import com.baidu.mapapi.search.core.PoiInfo;
import com.obnorel.app.R;
import com.obnorel.app.databinding.ItemPoiBinding;

/**
 * 地点搜索结果列表
 */
public class PoiListAdapter extends BaseListAdapter<PoiInfo> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        ItemPoiBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_poi, parent, false);
        return new BaseViewHolder<ItemPoiBinding>(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds only because onCreateViewHolder always wraps an ItemPoiBinding.
        ItemPoiBinding binding = ((BaseViewHolder<ItemPoiBinding>) holder).getBinding();
        PoiInfo info = getData(position);
        binding.tvName.setText(info.name);
        binding.tvAddress.setText(info.address);
        // The listener is replaced on every bind, and it reports the position captured when the
        // row was bound.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener has been set, taps are ignored.
                if (myItemClickListener != null)
                    myItemClickListener.onItemClick(v, position);
            }
        });
    }
}
