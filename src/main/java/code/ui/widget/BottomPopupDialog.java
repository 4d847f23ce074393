/*
 * A bottom sheet dialog that lists text options and reports which index was tapped. The option
 * strings travel in the arguments. The listener is a plain field set by the caller after
 * newInstance. Any tap, whether on an option or on cancel, dismisses the dialog.
 */
package code.ui.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import code.utils.DensityUtils;

import com.obnorel.app.R;

import java.util.ArrayList;

/**
 * 底部弹出的选项列表
 */
public class BottomPopupDialog extends DialogFragment {
    private static final String ITEMS = "items";
    private OnItemClickListener mOnItemClickListener;

    public static BottomPopupDialog newInstance(ArrayList<String> items) {
        BottomPopupDialog dialog = new BottomPopupDialog();
        Bundle args = new Bundle();
        // Keeping the items in the arguments lets the dialog rebuild its rows if it is recreated.
        args.putStringArrayList(ITEMS, items);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_popup, null);
        LinearLayout llItems = (LinearLayout) view.findViewById(R.id.ll_items);
        ArrayList<String> items = getArguments().getStringArrayList(ITEMS);
        // Each row is 50dp tall, converted to pixels for the current screen.
        int height = DensityUtils.dip2px(getActivity(), 50);
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the index, so each click handler reports its own row.
            final int position = i;
            TextView item = new TextView(getActivity());
            item.setText(items.get(i));
            item.setTextSize(16);
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. A listener that is null
                    // only closes it.
                    dismiss();
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(position);
                }
            });
            // Rows are added in list order, so the reported position matches the index in the
            // items list.
            llItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Pins the dialog to the bottom of the screen at full width, with its height wrapping the
        // rows.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
