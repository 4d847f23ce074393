/*
 * When permissions have been refused for good, this shows a dialog listing them and offers to open
 * the system settings. An optional action runs when the user comes back from settings, and an
 * optional listener handles the cancel button.
 */
package code.ui.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

/**
 * 权限被永久拒绝时引导到设置页
 */
public class PermissionSetting {

    /**
     * This form passes null for both the comeback action and the cancel listener, so cancel only
     * closes the dialog.
     */
    public static void showSetting(Context context, List<String> permissions) {
        showSetting(context, permissions, null, null);
    }

    public static void showSetting(final Context context, List<String> permissions,
                                   final Setting.Action onComeback, DialogInterface.OnClickListener onCancel) {
        List<String> names = Permission.transformText(context, permissions);
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("以下权限已被拒绝，请在设置中开启：\n" + TextUtils.join("\n", names))
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the permission settings through AndPermission. onComeback is the
                        // action supplied by the caller.
                        AndPermission.with(context).runtime().setting().onComeback(onComeback).start();
                    }
                })
                .setNegativeButton("取消", onCancel)
                .show();
    }
}
