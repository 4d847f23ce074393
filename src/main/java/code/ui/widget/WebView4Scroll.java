/*
 * A WebView that forwards every scroll position change to one optional listener, passing only the
 * new horizontal and vertical offsets in pixels.
 */
package code.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动位置的WebView
 */
public class WebView4Scroll extends WebView {
    private OnScrollChangedListener onScrollChangedListener;

    /**
     * Only the inflation constructor exists, so this view has to be created from a layout.
     */
    public WebView4Scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The old offsets are dropped; with no listener set the scroll is handled as in a plain
        // WebView.
        if (onScrollChangedListener != null)
            onScrollChangedListener.onScrollChanged(l, t);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t);
    }
}
