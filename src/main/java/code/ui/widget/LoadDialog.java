/*
 * Builds a modal loading indicator from the dialog_load layout with the LoadDialogStyle theme,
 * shows the optional message under it, and lets callers set how strongly the screen behind it is
 * dimmed.
 */
package code.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obnorel.app.R;

/**
 * 加载中对话框，msg为空时只显示进度圈
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context, String msg) {
        super(context, R.style.LoadDialogStyle);
        setContentView(R.layout.dialog_load);
        TextView tvMsg = (TextView) findViewById(R.id.tv_load_msg);
        // Null and empty messages are treated alike; GONE also frees the space the text would take
        // instead of leaving a blank gap.
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
        }
    }

    /**
     * 对话框后面屏幕的变暗程度(0 不变暗, 1 全黑)
     */
    public void setScreenAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = alpha;
        getWindow().setAttributes(params);
        // dimAmount only takes effect while FLAG_DIM_BEHIND is set, so the flag is added even if
        // the theme did not turn dimming on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
