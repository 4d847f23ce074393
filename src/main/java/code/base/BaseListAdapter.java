/*
 * RecyclerView adapter base that keeps its items in its own ArrayList and refreshes the whole list
 * after changes. Subclasses create and bind the holders; setDataList, delete and clear always
 * notify, addAll notifies only when items were added, and getData returns null instead of throwing
 * for a bad position.
 */
package code.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    protected ArrayList<T> mDataList = new ArrayList<>();
    /**
     * Stored for subclasses to call; this class never invokes it.
     */
    protected OnItemClickListener myItemClickListener;

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the adapter's own list, not a copy; editing it directly does not notify the view.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public T getData(int position) {
        if (position > -1 && position < mDataList.size()) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

    public void setDataList(Collection<T> data) {
        // Items are copied in, so later changes to the passed collection do not reach the adapter;
        // null simply empties it.
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> data) {
        if (data == null) {
            return;
        }
        // ArrayList.addAll returns false for an empty collection, so adding nothing skips the
        // refresh.
        if (mDataList.addAll(data)) {
            notifyDataSetChanged();
        }
    }

    public void delete(int position) {
        // An out-of-range position removes nothing but the view is still refreshed.
        if (position > -1 && position < mDataList.size()) {
            mDataList.remove(position);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * recyclerview的itemview点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.myItemClickListener = listener;
    }
}
