/*
 * Retrofit callback base that sends each result either to the subclass's onSuccess or to a toast
 * describing the error. Only a successful response with a body reaches onSuccess; an HTTP error
 * status or an empty body becomes a plain Exception passed to onFailure. onFailure splits
 * server-defined CustomException from everything else, and both handlers show their toasts through
 * a weakly held Context, so nothing is shown once that Context is gone.
 */
package code.base;

import android.content.Context;
import android.text.TextUtils;

import code.http.CheckNetwork;
import code.http.CustomException;
import code.http.HttpUtils;
import code.ui.widget.ToastSet;

import com.obnorel.app.R;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallBack<T> implements Callback<T> {
    /**
     * Held weakly so a pending request does not keep its screen alive; each handler checks get()
     * for null before use.
     */
    private WeakReference<Context> ctx;
    /**
     * May be null; then the generic network error string is used.
     */
    private String defaultErrorStr;//后台自定义异常信息为空时显示的默认提示

    public BaseCallBack(Context ctx) {
        this(ctx, null);
    }

    public BaseCallBack(Context ctx, String def) {
        this.ctx = new WeakReference<>(ctx);
        defaultErrorStr = def;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof CustomException) {
            //后台自定义异常
            onCustomException((CustomException) t);
        } else {
            //网络连接网络异常（没连接、连接超时）
            onNetworkException(t);
        }
    }

    /**
     * Final, so subclasses cannot bypass this routing; they override onSuccess, onFailure or the
     * two handlers instead.
     */
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                onSuccess(call, response.body());
            } else {
                // A plain Exception is neither CustomException, SocketTimeoutException nor
                // ConnectException, so both this and the HTTP-error case end in
                // onNetworkException's last branch and show network_default_error.
                onFailure(call, new Exception(""));
            }
        } else {
            onFailure(call, new Exception(""));
        }

    }

    public abstract void onSuccess(Call<T> call, T response);

    /**
     * 网络异常
     */
    public void onNetworkException(Throwable t) {
        if (ctx != null) {
            Context context = ctx.get();
            if (context != null) {
                if (t instanceof SocketTimeoutException) {
                    //连接超时
                    ToastSet.showText(context, R.string.network_timeout_error);
                } else if (t instanceof ConnectException) {
                    //连接错误，先判断网络是否连接可用
                    if (CheckNetwork.isNetworkConnected(context)) {
                        ToastSet.showText(context, R.string.network_connect_error);
                    } else {
                        ToastSet.showText(context, R.string.network_disconnect_error);
                    }
                } else {
                    ToastSet.showText(context, R.string.network_default_error);
                }
            }
        }
    }


    /**
     * 后台自定义异常
     */
    public void onCustomException(CustomException ex) {
        if (ctx != null) {
            Context context = ctx.get();
            // An expired token (TOKEN_INVALID) never shows a toast.
            if (context != null && ex.getCode() != HttpUtils.TOKEN_INVALID) {
                // Message order: the server's message, then defaultErrorStr, then the generic
                // string.
                if (TextUtils.isEmpty(ex.getMessage())) {
                    if (TextUtils.isEmpty(defaultErrorStr)) {
                        ToastSet.showText(context, R.string.network_default_error);
                    } else {
                        ToastSet.showText(context, defaultErrorStr);
                    }
                } else {
                    ToastSet.showText(context, ex.getMessage());
                }
            }
        }
    }

}
