/*
 * Reacts to the system's download-complete broadcast. When the finished download's id matches the
 * one DownloadApk saved in its private preferences, it looks up the file, records its absolute
 * path under the shared APK-path key and launches the package installer on it. If the file is
 * missing it shows a failure toast, and downloads with any other id are ignored.
 */
package code.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import code.ui.widget.ToastSet;

import com.obnorel.app.R;

import java.io.File;

public class ApkInstallReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    // Only broadcasts explicitly addressed to this app's package are handled; an intent with no
    // package set fails this check.
    if (TextUtils.equals(context.getPackageName(), intent.getPackage())) {
      if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
        long completeDownloadId =
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        installApk(context, completeDownloadId);
      }
    }
  }

  private void installApk(Context context, long completeDownloadId) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(
        DownloadApk.DOWNLOAD_MANAGER_SHARED_PREFERENCES, Context.MODE_PRIVATE);

    // The id comes from DownloadApk.start, so only the updater's own download leads to an install.
    if (completeDownloadId == sharedPreferences.getLong(
        DownloadApk.DOWNLOAD_MANAGER_DOWNLOAD_ID, -1)) {
      File file = DownLoadUtils.getInstance(context).queryDownloadedApk(completeDownloadId);
      if (file != null && file.exists()) {
        SharedPreferences.Editor editor = DownloadApk.getDownloadApkSharedPreferences(context).edit();
        // Recording the path lets DownloadApk.isDownNewestApk later offer install instead of a
        // fresh download.
        editor.putString(DownloadApk.DOWNLOAD_MANAGER_APK_PATH, file.getAbsolutePath());
        editor.commit();
        Intent install = new Intent(Intent.ACTION_VIEW);
        //打开apk这种文件类型的uri
        Uri apkUri = Uri.fromFile(file);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because this context is the receiver's, not an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
      } else {
        ToastSet.showText(context, context.getString(R.string.download_failed));
      }
    }
  }
}
