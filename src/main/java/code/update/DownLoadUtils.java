/*
 * Wraps the system DownloadManager for APK updates: check whether the platform download provider
 * is enabled, open its settings page if not, enqueue a download, then poll its status by id and
 * resolve the finished file. One process-wide instance holds the application context and the
 * manager, so every caller shares them. The id returned by download is the key that
 * getDownloadStatus and queryDownloadedApk expect.
 */
package code.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;

public class DownLoadUtils {
  /**
   * Package of the system download provider; both the enabled check and the settings shortcut
   * target it.
   */
  private static final String DOWNLOAD_PACKAGE = "com.android.providers.downloads";
  private static DownLoadUtils instance;
  private Context context;
  private DownloadManager downloadManager;

  private DownLoadUtils(Context context) {
    this.context = context;
    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
  }

  /**
   * Synchronized so concurrent first calls cannot create two instances; the context passed on any
   * later call is ignored.
   */
  public static synchronized DownLoadUtils getInstance(Context context) {
    if (instance == null) {
      // Storing the application context keeps the singleton from retaining whichever Activity
      // called first.
      instance = new DownLoadUtils(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * 下载管理器是否可用：只有被停用时不可用，查不到该应用时按可用处理
   */
  public boolean canDownload() {
    try {
      // Throws IllegalArgumentException when the package is not installed, which the catch below
      // treats as usable.
      int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_PACKAGE);
      // DEFAULT and ENABLED both count as usable; any of the three disabled states blocks
      // downloads.
      return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
          && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
          && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    } catch (IllegalArgumentException e) {
      return true;
    }
  }

  /**
   * 打开下载管理器的应用详情页，让用户启用它
   */
  public void skipToDownloadManager() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.parse("package:" + DOWNLOAD_PACKAGE));
    // NEW_TASK is required because the stored context is the application context, not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * DownloadManager.STATUS_*，查不到该下载时为 -1
   */
  public int getDownloadStatus(long downloadId) {
    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
    if (cursor == null) {
      return -1;
    }
    try {
      // Filtering by id yields at most one row; an empty cursor means the id is unknown or was
      // removed, giving -1.
      return cursor.moveToFirst()
          ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
    } finally {
      cursor.close();
    }
  }

  /**
   * 已完成下载的文件，没有时为 null
   */
  public File queryDownloadedApk(long downloadId) {
    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
    if (cursor == null) {
      return null;
    }
    try {
      // Only a successful row yields a file; pending, running, paused or failed downloads all give
      // null.
      if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
          == DownloadManager.STATUS_SUCCESSFUL) {
        String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        if (uri != null) {
          // For a destination set with setDestinationInExternalFilesDir the local URI is a file
          // URI, so its path is the location on disk.
          return new File(Uri.parse(uri).getPath());
        }
      }
      return null;
    } finally {
      cursor.close();
    }
  }

  public DownloadManager getDownloadManager() {
    return downloadManager;
  }

  /**
   * 下载APK到应用外部文件的Download目录，通知栏显示进度，返回下载id
   */
  public long download(String url, String title, String description, String packageName) {
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    // The notification stays after completion so the user can still tap it.
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setTitle(title);
    request.setDescription(description);
    request.setMimeType("application/vnd.android.package-archive");
    // The file name comes from packageName, e.g. a package x.y is saved as x.y.apk in this app's
    // external Download folder.
    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, packageName + ".apk");
    return downloadManager.enqueue(request);
  }
}
