/*
 * Asks a configured server for a newer build and, if one is offered, prompts the user to install
 * or download it. checkUpdate gathers the installed version and app key. requestGet then queries
 * the server on a background thread, parses the JSON reply and posts it through a Handler to
 * showUpdateDialog, which passes the user's choice to DownloadApk. checkUpdate fills the instance
 * fields before the request starts, and they are only read afterwards.
 */
package code.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import code.manager.AppConfigureManage;

import com.obnorel.app.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateAppManage {
  private final static String TAG = "UpdateAppManage";
  private Activity context;
  private String packageName;
  private int versionCode;
  private Handler handler;

  private UpdateAppManage() {
  }

  /**
   * Returns at once while an earlier update download is still in progress, and also when the
   * installed version cannot be read.
   */
  public static void checkUpdate(final Activity context) {
    if (DownloadApk.isDownloading(context)) {
      return;
    }

    UpdateAppManage kiicellUpdateApp = new UpdateAppManage();
    kiicellUpdateApp.packageName = context.getPackageName();
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      kiicellUpdateApp.versionCode = info.versionCode;
    } catch (Exception e) {
      Log.e(TAG, e.toString());
      return;
    }
    kiicellUpdateApp.context = context;
    // The Handler binds to the calling thread's looper, so checkUpdate must run on a thread that
    // has one, normally the main thread, for the dialog to appear there.
    kiicellUpdateApp.handler = new Handler();
    final HashMap<String, String> params = new HashMap<String, String>() {{
      put("app_key", AppConfigureManage.getInstance().getAppKey());
    }};
    kiicellUpdateApp.requestGet(params);
  }

  private void showUpdateDialog(BaseUpdateInfo baseUpdateInfo) {
    if (context == null || context.isFinishing()) {
      return;
    }
    if (baseUpdateInfo == null || baseUpdateInfo.data == null) {
      return;
    }
    final UpdateInfo data = baseUpdateInfo.data;
    // Example: with installed versionCode 12, a reply with versioncode 12 or an empty updateurl
    // shows nothing, while 13 shows the dialog.
    if (TextUtils.isEmpty(data.updateurl) || data.versioncode <= versionCode) {
      return;
    }

    String positiveButtonText = null;
    // Only the label changes; on click, downloadApk finds the finished download and installs it
    // rather than fetching it again.
    if (DownloadApk.isDownNewestApk(context, data.versioncode)) {
      positiveButtonText = context.getString(R.string.install);
    } else {
      positiveButtonText = context.getString(R.string.immediate_updates);
    }


    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(context.getString(R.string.version_update));
    builder.setMessage(data.updateinfo);
    builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Otherwise skipToDownloadManager is called and no download is enqueued.
        if (DownLoadUtils.getInstance(context.getApplicationContext())
            .canDownload()) {
          DownloadApk.downloadApk(context.getApplicationContext(),
              data.updateurl,
              context.getString(R.string.app_name) + " " + context.getString(R.string.update),
              packageName, data.versioncode);
        } else {
          DownLoadUtils.getInstance(context.getApplicationContext())
              .skipToDownloadManager();
        }
      }
    }).setCancelable(false).create().show()
    ;

  }


  public void requestGet(final HashMap<String, String> paramsMap) {
    final String baseUrl = AppConfigureManage.getInstance().getAppUpdateUrl();
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          StringBuilder stringBuilder = new StringBuilder();
          //处理参数
          int pos = 0;
          // Builds key=value pairs joined by &, URL-encoding values as UTF-8 but not keys; the
          // result is appended straight to the base URL, so any ? separator must already be part
          // of the configured URL.
          for (String key : paramsMap.keySet()) {
            if (pos > 0) {
              stringBuilder.append("&");
            }
            //对参数进行 utf-8 编码
            stringBuilder.append(String.format("%s=%s", key,
                URLEncoder.encode(paramsMap.get(key), "utf-8")));
            pos++;
          }
          String  urlStr = baseUrl + stringBuilder.toString();
          URL url = new URL(urlStr);
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          conn.setConnectTimeout(5000);
          conn.setReadTimeout(5000);
          conn.setUseCaches(true);
          conn.setRequestMethod("GET");
          conn.setRequestProperty("Content-Type", "application/json");
          conn.addRequestProperty("Connection", "Keep-Alive");
          conn.connect();
          int responseCode = conn.getResponseCode();
          // Non-200 responses and every exception are only logged, and no dialog appears.
          if (responseCode == HttpURLConnection.HTTP_OK) {

            String resultStr = streamToString(conn.getInputStream());
            try {
              JSONObject jsonObject = new JSONObject(resultStr);
              // code is read as a string and then parsed, so both a numeric and a quoted 0 pass;
              // any other value shows nothing.
              int retValue = Integer.parseInt(jsonObject.getString("code"));
              if (retValue == 0) {
                final BaseUpdateInfo baseUpdateInfo = getGson().fromJson(resultStr, BaseUpdateInfo.class);
                // Posting returns to the Handler's thread, because the dialog has to be built on
                // the UI thread.
                handler.post(new Runnable() {
                  public void run() {
                    showUpdateDialog(baseUpdateInfo);
                  }
                });
              }
            } catch (Exception e) {
              Log.e(TAG, e.toString());
            }
          }
          conn.disconnect();
        } catch (Exception e) {
          Log.e(TAG, e.toString());
        }
      }
    }).start();
  }

  private  Gson getGson() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.setLenient();
    gsonBuilder.serializeNulls();
    return gsonBuilder.create();
  }

  public String streamToString(InputStream stream) {
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

      byte[] bytes = new byte[1024];
      int len = 0;
      while ((len = stream.read(bytes)) != -1) {
        byteArrayOutputStream.write(bytes, 0, len);
      }
      byteArrayOutputStream.close();
      stream.close();

      bytes = byteArrayOutputStream.toByteArray();

      // Decodes with the platform default charset; any read error returns null instead.
      return  new String(bytes);

    } catch (Exception e) {
      Log.e(TAG, e.toString());
      return null;
    }
  }

  /**
   * Mirrors the reply: code is the status checked in requestGet, and data carries the offered
   * versioncode, message text and download URL used by showUpdateDialog.
   */
  public static class BaseUpdateInfo {
    public int code;
    public String msg;
    public UpdateInfo data;
  }

  public static class UpdateInfo {
    public String updateinfo;
    public int versioncode;
    public String updateurl;
  }
}
