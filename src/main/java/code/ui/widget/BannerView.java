/*
 * Shows a list of ads in a ViewPager, one center-cropped Glide image per page. Each ad is reported
 * once through onItemShow the first time it is displayed; the tracking restarts whenever setPages
 * runs, and taps go to onItemClick. Automatic paging reposts a Runnable on this view's handler
 * until stopTurning removes it.
 */
package code.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import code.model.analysis.AdConfigInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 自动轮播的广告图: ViewPager中每页一张图片，每条广告第一次显示时回调onItemShow
 */
public class BannerView extends FrameLayout {
    private ViewPager viewPager;
    /**
     * The view keeps its own list, filled from the caller's list by setPages.
     */
    private List<AdConfigInfo.AdItemInfo> items = new ArrayList<>();
    /**
     * Positions already reported through onItemShow. Set.add returning false is what stops a
     * second report.
     */
    private Set<Integer> shownPositions = new HashSet<>();
    private OnBannerListener listener;
    private boolean turning;
    /**
     * The delay in milliseconds between page turns, set by startTurning.
     */
    private long turningTime;

    private Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            // The position wraps to the start, so with 3 items page 2 goes to 0. With one item or
            // none the page stays put, but the timer keeps running.
            if (items.size() > 1)
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size());
            // Reposting itself keeps the carousel turning until stopTurning removes the callback.
            postDelayed(this, turningTime);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Both swipes and timer turns come through here, so either one can report an ad as shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onShow(position);
            }
        });
    }

    public void setPages(List<AdConfigInfo.AdItemInfo> pages, OnBannerListener listener) {
        this.listener = listener;
        // Replacing the pages also resets which ones have been reported.
        items.clear();
        items.addAll(pages);
        shownPositions.clear();
        // A fresh adapter is installed on every call.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(container.getContext()).load(items.get(position).img).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the tap happens, so it reflects the one set
                        // most recently.
                        if (BannerView.this.listener != null)
                            BannerView.this.listener.onItemClick(items.get(position));
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The first page is reported here directly, because the page-change listener only fires
        // when the selection changes.
        if (!items.isEmpty())
            onShow(0);
    }

    private void onShow(int position) {
        // The bounds check guards against a position that is no longer in the list.
        if (listener != null && position < items.size() && shownPositions.add(position))
            listener.onItemShow(items.get(position));
    }

    public boolean isTurning() {
        return turning;
    }

    /**
     * 每隔time毫秒翻到下一页(主线程)
     */
    public void startTurning(long time) {
        // Stopping first ensures only one turn Runnable is ever queued.
        stopTurning();
        turningTime = time;
        turning = true;
        // The first turn happens after one full interval, not immediately.
        postDelayed(turnRunnable, time);
    }

    public void stopTurning() {
        turning = false;
        // removeCallbacks also drops a turn that was already queued.
        removeCallbacks(turnRunnable);
    }

    public interface OnBannerListener {
        void onItemClick(AdConfigInfo.AdItemInfo item);

        void onItemShow(AdConfigInfo.AdItemInfo item);
    }
}
