/*
 * Converts a response body by checking its JSON envelope before parsing it. The body is read once
 * into a string. A code field other than SUCCESS becomes a CustomException with the server message
 * and the raw text. A body that is not a JSON object, or has no code, becomes a CustomException
 * with DATA_IN_WRONG_FORMAT. On success, a String target gets the raw text unchanged, and any
 * other type is parsed by Gson from the buffered text.
 */
package code.http.converter;

import code.http.CustomException;
import code.http.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class CustomResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private String TAG = CustomResponseBodyConverter.class.getSimpleName();
    private final Gson gson;
    private final Type adapterType;

    CustomResponseBodyConverter(Gson gson, Type adapterType) {
        this.gson = gson;
        this.adapterType = adapterType;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Read into a string because the body stream can be consumed only once, and the text is
        // needed both for the envelope check and for Gson.
        String response = value.string();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = Integer.valueOf(jsonObject.getString(HttpUtils.KEY_DATA_CODE));
            String msg = "";
            // msg is optional; if it is absent, the exception carries an empty message.
            try {
                msg = jsonObject.getString(HttpUtils.KEY_DATA_MSG);
            } catch (Exception e) {
            }

            if (code != HttpUtils.SUCCESS) {
                throw new CustomException(code, msg, response);
            }
        } catch (JSONException e) {
            value.close();
            throw new CustomException(HttpUtils.DATA_IN_WRONG_FORMAT, HttpUtils.TEXT_DATA_IN_WRONG_FORMAT, response);
        }

        // Returns the whole envelope text, not only its data, when the target type is String.
        if (adapterType instanceof Class && adapterType == String.class) {
            return (T) response;
        }
        TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(adapterType));

        MediaType mediaType = value.contentType();
        // Falls back to UTF-8 when the response has no content type or its content type names no
        // charset.
        Charset charset = mediaType != null ? mediaType.charset(Util.UTF_8) : Util.UTF_8;

        ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes(charset));
        InputStreamReader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {

            // Closes the body even when Gson fails to parse it.
            value.close();
        }
    }
}
