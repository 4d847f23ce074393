/*
 * Declares the Retrofit endpoints, each taking its URL per call through @Url, so the base URL of
 * the Retrofit instance only serves to resolve relative paths. Most calls return ResponseRes
 * wrappers, but getLimit returns a raw JsonObject and downloadPicture a raw ResponseBody. The
 * nested Builder hands out three cached proxies from HttpUtils. The main one uses the custom
 * converter that rejects non-zero result codes, and the other two use the plain Gson converter.
 */
package code.http;

import code.model.analysis.AdConfigInfo;
import code.model.analysis.LoginInfo;
import code.model.analysis.ResponseRes;
import code.model.analysis.WXPayOrderInfo;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HttpClient {

    @GET
    Call<JsonObject> getLimit(@Url String url, @Query("key") String key);


    /**
     * Form-encoded: each map entry becomes one name=value field in the request body.
     */
    @POST
    @FormUrlEncoded
    Call<ResponseRes<Object>> postRegister(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<ResponseRes<LoginInfo>> postLogin(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<ResponseRes<Object>> postVerificationCode(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<ResponseRes<Object>> postForget(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Multipart with a single part, such as one built by HttpUtils.addFilePart.
     */
    @POST
    @Multipart
    Call<ResponseRes<String>> postUploadPicture(@Url String url, @Part MultipartBody.Part files);

    @POST
    @Multipart
    Call<ResponseRes<String>> postUpLoadAudio(@Url String url, @Part MultipartBody.Part files);

    @GET
    Call<ResponseRes<AdConfigInfo>> adConfig(@Url String url);

    @GET
    Call<ResponseRes<Object>> adShowStatistics(@Url String url, @Query("adid") String adId);

    @GET
    Call<ResponseRes<Object>> adClickStatistics(@Url String url, @Query("adid") String adId);

    /**
     * The order fields are sent as the query parameters paytype, orderno and orderamount, and the
     * amount is a String, so the caller decides its formatting.
     */
    @GET
    Call<ResponseRes<String>> getCreateAliOrder(@Url String url, @Query("paytype") String payType, @Query("orderno") String orderNo, @Query("orderamount") String orderAmount);

    @GET
    Call<ResponseRes<WXPayOrderInfo>> getCreateWXOrder(@Url String url, @Query("paytype") String payType, @Query("orderno") String orderNo, @Query("orderamount") String orderAmount);

    /**
     * Returns the raw body so the caller reads the bytes itself.
     */
    @GET
    Call<ResponseBody> downloadPicture(@Url String url);



    /**
     * Static accessors over the HttpUtils singleton; after the first call, each returns the same
     * cached proxy.
     */
    class Builder {
        public static HttpClient getMainService() {
            return HttpUtils.getInstance().getMainServer(HttpClient.class);
        }

        public static HttpClient getBaiDuService() {
            return HttpUtils.getInstance().getBaiDuService(HttpClient.class);
        }

        public static HttpClient getLimitService() {
            return HttpUtils.getInstance().getLimitService(HttpClient.class);
        }

    }
}
