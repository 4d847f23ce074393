/*
 * Drives one app-update download through the system DownloadManager, keeping its id and the
 * finished APK path in one private preferences file. downloadApk uses the stored id to decide
 * whether to install a finished file, leave a running download alone, or remove the old entry and
 * enqueue a new one through start. start writes the new id, which ApkInstallReceiver matches on
 * completion, so registerBroadcast must run before the download finishes. isDownloading and
 * isDownNewestApk let callers read that state before prompting the user.
 */
package code.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import code.ui.widget.ToastSet;

import com.obnorel.app.R;

import java.io.File;

public class DownloadApk {
  /**
   * Preferences file shared with ApkInstallReceiver; the two keys below hold the current download
   * id (read as -1 when absent) and the path of the last completed APK.
   */
  public static final String DOWNLOAD_MANAGER_SHARED_PREFERENCES = "SharedPreferencesDownloadManager";
  public static final String DOWNLOAD_MANAGER_DOWNLOAD_ID = "DownloadManagerDownloadId";
  public static final String DOWNLOAD_MANAGER_APK_PATH = "DownloadManagerApkPath";
  /**
   * Holds the last registered receiver so unregisterBroadcast can detach it; registering again
   * replaces the reference.
   */
  private static ApkInstallReceiver apkInstallReceiver = null;

  public static SharedPreferences getDownloadApkSharedPreferences(@Nullable Context context) {
    return context.getSharedPreferences(
              DOWNLOAD_MANAGER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
  }
  public static void downloadApk(Context context, String down_url,
      String title, String package_name, int version_code) {

    SharedPreferences sharedPreferences =
        context.getSharedPreferences(DOWNLOAD_MANAGER_SHARED_PREFERENCES,
            Context.MODE_PRIVATE);

    long downloadId =
        sharedPreferences.getLong(DOWNLOAD_MANAGER_DOWNLOAD_ID, -1);
    // -1 means no download was ever enqueued, so a new one is started directly.
    if (downloadId != -1) {
      DownLoadUtils downloadUtils =
          DownLoadUtils.getInstance(context);
      int status = downloadUtils.getDownloadStatus(downloadId);
      // A finished file is installed only if it still exists and passes compare; otherwise the old
      // entry is removed from DownloadManager and a new download begins.
      if (DownloadManager.STATUS_SUCCESSFUL == status) {
        File file = downloadUtils.queryDownloadedApk(downloadId);
        if (file != null && file.exists()) {
          PackageInfo packageInfo = getApkInfo(context, file.getAbsolutePath());
          // Example: installed versionCode 5 and server version_code 7; an archive at 7 is
          // installed, while one at 6 is newer than installed but below 7, so it is removed and
          // fetched again.
          boolean compare_result = compare(packageInfo, context, version_code);
          if (compare_result) {
            Uri uri = Uri.fromFile(file);
            startInstall(context, uri);
          } else {
            DownloadManager downloadManager =
                downloadUtils.getDownloadManager();
            downloadManager.remove(downloadId);
            start(context, down_url, title, package_name);
          }
        } else {
          DownloadManager downloadManager =
              downloadUtils.getDownloadManager();
          downloadManager.remove(downloadId);
          start(context, down_url, title, package_name);
        }
      } else if (DownloadManager.STATUS_FAILED == status) {
        DownloadManager downloadManager =
            downloadUtils.getDownloadManager();
        downloadManager.remove(downloadId);
        start(context, down_url, title, package_name);
      } else if ((DownloadManager.STATUS_PENDING != status)
                 && (DownloadManager.STATUS_RUNNING != status)
                 && (DownloadManager.STATUS_PAUSED != status)) {
          DownloadManager downloadManager =
              downloadUtils.getDownloadManager();
          downloadManager.remove(downloadId);
          start(context, down_url, title, package_name);
        }
    } else {
      start(context, down_url, title, package_name);
    }
  }

  private static void start(Context context, String down_url,
      String title, String package_name) {
    // Without mounted external storage nothing is enqueued, the stored id stays unchanged and only
    // a toast is shown.
    if (hasSdCard()) {
      DownLoadUtils downLoadUtils =
          DownLoadUtils.getInstance(context);
      long new_id = downLoadUtils.download(down_url, title,
              context.getString(R.string.download_complete_after_open), package_name);
      SharedPreferences.Editor editor =
          getDownloadApkSharedPreferences(context).edit();
      // Overwrites the previous id, so ApkInstallReceiver reacts only to the latest download.
      editor.putLong(DOWNLOAD_MANAGER_DOWNLOAD_ID, new_id);
      // commit writes synchronously, so the id is stored before the completion broadcast can be
      // handled.
      editor.commit();
    } else {
      String sd_fail = context.getResources().getString(R.string.sd_fail);
      ToastSet.showText(context, sd_fail);
    }
  }

  public static void registerBroadcast(Context context) {
    apkInstallReceiver = new ApkInstallReceiver();
    IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    context.registerReceiver(apkInstallReceiver, intentFilter);
  }


  public static void unregisterBroadcast(Context context) {
    if (apkInstallReceiver != null) {
      context.unregisterReceiver(apkInstallReceiver);
    }
  }


  private static void startInstall(Context context, Uri uri) {
    Intent install = new Intent(Intent.ACTION_VIEW);
    //打开apk这种文件类型的uri
    install.setDataAndType(uri, "application/vnd.android.package-archive");
    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    context.startActivity(install);

  }

  private static PackageInfo getApkInfo(Context context, String apk_path) {
    PackageManager packageManager = context.getPackageManager();
    // Parses the archive without installing it; the result is null when the file is not a readable
    // package.
    return packageManager.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
  }

  /**
   * True only when the archive belongs to this app, is strictly newer than the installed build and
   * reaches the version the server announced; a null archive or context, another package or a
   * failed lookup gives false.
   */
  private static boolean compare(PackageInfo packageInfo,
      Context context, int compare_version_code) {
    if (packageInfo == null || context == null) {
      return false;
    }
    String ownPackageName = context.getPackageName();
    String apkPackageName = packageInfo.packageName;
    if (TextUtils.equals(ownPackageName, apkPackageName)) {
      try {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo installedPackageInfo =
            packageManager.getPackageInfo(ownPackageName, 0);

        if (packageInfo.versionCode > installedPackageInfo.versionCode
            && packageInfo.versionCode >= compare_version_code) {
          return true;
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  private static boolean hasSdCard() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * True only while the stored download is pending, running or paused; UpdateAppManage.checkUpdate
   * uses it to skip checking during a download.
   */
  public static boolean isDownloading(Context context) {

    SharedPreferences sharedPreferences =
        getDownloadApkSharedPreferences(context);
    long downloadId = sharedPreferences.getLong(DOWNLOAD_MANAGER_DOWNLOAD_ID, -1L);
    if (downloadId != -1L) {
      DownLoadUtils downloadUtils =
          DownLoadUtils.getInstance(context);
      int status = downloadUtils.getDownloadStatus(downloadId);
      if ((DownloadManager.STATUS_PENDING == status)
          || (DownloadManager.STATUS_RUNNING == status)
          || (DownloadManager.STATUS_PAUSED == status)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Decides whether install can be offered: the APK recorded by ApkInstallReceiver must exist,
   * carry this app's package name, be newer than the installed build and reach compare_code.
   */
  public static boolean isDownNewestApk(Context context, int compare_code) {
    String apk_path =
          getDownloadApkSharedPreferences(context).getString(DOWNLOAD_MANAGER_APK_PATH,
                  null);
    if (apk_path != null) {

      File file = new File(apk_path);
      if (file != null && file.exists()) {
        PackageInfo packageInfo = getApkInfo(context, apk_path);
        try {
          String packageName = context.getPackageName();
          PackageInfo installedPackageInfo =
              context.getPackageManager().getPackageInfo(packageName, 0);
          if (packageInfo != null) {
            if (TextUtils.equals(packageInfo.packageName, packageName)) {
              if (packageInfo.versionCode > installedPackageInfo.versionCode
                  && packageInfo.versionCode >= compare_code) {
                return true;
              }
            }
          }
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        // A recorded file that fails the checks is deleted so it is not offered again; the stored
        // path stays and then fails the existence check.
        file.delete();
      }

    }

    return false;
  }
}
