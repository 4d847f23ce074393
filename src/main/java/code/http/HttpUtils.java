/*
 * Builds and caches Retrofit service proxies for three base URLs, and adds helpers for multipart
 * parts and for joining request fields. A lazily created singleton keeps one proxy per backend in
 * Object fields. Each getter creates its proxy once under a lock on the class and returns it cast
 * to the requested type. All backends use the same lenient Gson and the same OkHttp settings from
 * getOkClient. Only the main backend uses the custom converter that turns non-zero result codes
 * into CustomException.
 */
package code.http;

import android.text.TextUtils;

import code.http.converter.CustomGsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {

    public static final String TAG = "HttpUtils";

    public static final int TOKEN_INVALID = 250;                    // 令牌失效

    public static final String KEY_DATA_CODE = "code";
    /**
     * The converter compares the response's code field against SUCCESS, and any other value,
     * TOKEN_INVALID included, is thrown as CustomException.
     */
    public static final int SUCCESS = 0;
    /**
     * A local code, not sent by the server, used when the body cannot be read as JSON or lacks the
     * code field.
     */
    public static final int DATA_IN_WRONG_FORMAT = -2;
    public static final String TEXT_DATA_IN_WRONG_FORMAT = "数据格式错误!";


    public static final String KEY_DATA_MSG = "msg";


    private static final String API_BAIDU = "http://api.map.baidu.com/";            //百度地址

    private Gson gson;
    private static HttpUtils instance;

    /**
     * Held as Object so one field can hold a proxy of any interface; the getter casts it back, so
     * the first class passed decides the type for all later calls.
     */
    private Object mainHttps;                           //正式调
    private Object baiduHttps;
    private Object limitHttps;

    /**
     * Double-checked lazy init: the outer check skips the lock once the instance is set, and the
     * inner one stops two threads that both saw null from creating two instances.
     */
    public static HttpUtils getInstance() {
        if (instance == null)
            synchronized (HttpUtils.class) {
                if (instance == null)
                    instance = new HttpUtils();
            }
        return instance;
    }


    public <T> T getMainServer(Class<T> clazz) {
        if (mainHttps == null)
            synchronized (HttpUtils.class) {
                if (mainHttps == null) {
                    // The proxy is created only on the first call, and later calls with a
                    // different class still get this first proxy.
                    mainHttps = getBuilder("https://api.example/").build().create(clazz);
                }
            }

        return (T) mainHttps;
    }

    public <T> T getBaiDuService(Class<T> clazz) {
        if (baiduHttps == null)
            synchronized (HttpUtils.class) {
                if (baiduHttps == null) {
                    final Retrofit.Builder builder = new Retrofit.Builder();
                    builder.client(getOkClient());
                    builder.baseUrl(API_BAIDU);
                    // Uses the stock Gson converter, so non-zero codes from this backend reach the
                    // caller as normal responses rather than as CustomException.
                    builder.addConverterFactory(GsonConverterFactory.create(getGson()));
                    baiduHttps = builder.build().create(clazz);
                }
            }

        return (T) baiduHttps;
    }

    public <T> T getLimitService(Class<T> clazz) {
        if (limitHttps == null)
            synchronized (HttpUtils.class) {
                if (limitHttps == null) {
                    final Retrofit.Builder builder = new Retrofit.Builder();
                    builder.client(getOkClient());
                    builder.baseUrl("https://limit.example/unipay/");
                    builder.addConverterFactory(GsonConverterFactory.create(getGson()));
                    limitHttps = builder.build().create(clazz);
                }
            }

        return (T) limitHttps;
    }


    /**
     * Only getMainServer uses this builder; it differs from the inline builders only in its custom
     * converter.
     */
    private Retrofit.Builder getBuilder(String baseUrl) {
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(getOkClient());
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(CustomGsonConverterFactory.create(getGson()));
        return builder;
    }

    /**
     * Lenient parsing accepts slightly malformed JSON, and serializeNulls writes null fields
     * instead of dropping them; every caller reaches this inside a synchronized getter.
     */
    private Gson getGson() {
        if (gson == null) {
            final GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setLenient();
            gsonBuilder.serializeNulls();
            gson = gsonBuilder.create();
        }
        return gson;
    }

    /**
     * Builds a new OkHttpClient on each call, so each proxy gets its own client and connection
     * pool; the timeouts are 10 s to connect and 20 s to read or write.
     */
    public OkHttpClient getOkClient() {
        return new OkHttpClient.Builder().addInterceptor(getInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    private HttpLoggingInterceptor getInterceptor() {
        final HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor log nothing.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return logInterceptor;
    }


    /**
     * 添加文件
     */
    public static boolean addFilePart(final List<MultipartBody.Part> parts, final String name, final String filePath, final String mediaType) {

        // Returns false without touching the list when the path is null or empty or the file is
        // missing, so callers can tell whether a part was added.
        if (TextUtils.isEmpty(filePath))
            return false;

        final File dataFile = new File(filePath);
        if (!dataFile.exists())
            return false;

        // The part's filename is the file's own name, so /sdcard/a.jpg is sent as a.jpg.
        final RequestBody requestFile = RequestBody.create(MediaType.parse(mediaType), dataFile);
        parts.add(MultipartBody.Part.createFormData(name, dataFile.getName(), requestFile));
        return true;
    }

    /**
     * 添加参数
     */
    public static boolean addTextPart(final List<MultipartBody.Part> parts, final String name, final String content) {
        // Only null is rejected; an empty string still adds a part with an empty body.
        if (content == null)
            return false;
        final RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), content);
        // A null filename makes this a plain form field rather than a file part.
        parts.add(MultipartBody.Part.createFormData(name, null, requestBody));
        return true;
    }

    public static StringBuffer getRequestData(ArrayList<String> data) {
        // Joins the entries with & and drops the trailing one, so [a=1, b=2] gives a=1&b=2.
        StringBuffer sf = new StringBuffer("");
        try {
            for (String temp : data) {
                sf.append(temp);
                sf.append("&");
            }

            // On an empty list the length is 0, so deleteCharAt(-1) throws, and the catch returns
            // an empty buffer.
            sf.deleteCharAt(sf.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sf;
    }

}
