/*
 * Maps a layout resource id to the binding class that wraps an inflated view of that layout. Only
 * the single-view getDataBinder builds anything: it compares the id against a fixed list of
 * layouts and constructs the matching binding from the given component and root view. Every layout
 * used with data binding needs its own case here, or binding it yields null.
 */
package android.databinding;

import android.view.View;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityLoginBinding;
import com.obnorel.app.databinding.ActivityMainBinding;
import com.obnorel.app.databinding.ActivityNfcBinding;
import com.obnorel.app.databinding.ActivityPlayBinding;
import com.obnorel.app.databinding.ActivityQrProduceBinding;
import com.obnorel.app.databinding.ActivityRegisterOrModifyBinding;
import com.obnorel.app.databinding.ActivityScanBinding;
import com.obnorel.app.databinding.ActivitySearchLocationBinding;
import com.obnorel.app.databinding.ActivityShowBinding;
import com.obnorel.app.databinding.ActivitySplashBinding;
import com.obnorel.app.databinding.ActivityWebBinding;
import com.obnorel.app.databinding.FragmentShowPicBinding;
import com.obnorel.app.databinding.ItemPoiBinding;
import com.obnorel.app.databinding.LayoutTitleBarBinding;

// Hand-written stand-in for the mapper the data-binding compiler generates: layout id -> binding class.
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;

    /**
     * The layout id picks the binding class, and the component and root view are handed straight
     * to that binding's constructor. For example, R.layout.item_poi, which PoiListAdapter
     * inflates, produces an ItemPoiBinding. R.layout.activity_web, which MainFragment uses,
     * produces an ActivityWebBinding.
     */
    ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_web:
                return new ActivityWebBinding(component, view);
            case R.layout.activity_main:
                return new ActivityMainBinding(component, view);
            case R.layout.activity_splash:
                return new ActivitySplashBinding(component, view);
            case R.layout.activity_show:
                return new ActivityShowBinding(component, view);
            case R.layout.activity_scan:
                return new ActivityScanBinding(component, view);
            case R.layout.activity_qr_produce:
                return new ActivityQrProduceBinding(component, view);
            case R.layout.activity_login:
                return new ActivityLoginBinding(component, view);
            case R.layout.activity_register_or_modify:
                return new ActivityRegisterOrModifyBinding(component, view);
            case R.layout.activity_search_location:
                return new ActivitySearchLocationBinding(component, view);
            case R.layout.activity_nfc:
                return new ActivityNfcBinding(component, view);
            case R.layout.activity_play:
                return new ActivityPlayBinding(component, view);
            case R.layout.layout_title_bar:
                return new LayoutTitleBarBinding(component, view);
            case R.layout.fragment_show_pic:
                return new FragmentShowPicBinding(component, view);
            case R.layout.item_poi:
                return new ItemPoiBinding(component, view);
        }
        // Any layout id not listed above ends here, so a newly added layout gets no binding until
        // it has its own case.
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
