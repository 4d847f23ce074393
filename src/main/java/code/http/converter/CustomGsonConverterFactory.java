/*
 * A Retrofit converter factory that sends every response body, whatever its type, to
 * CustomResponseBodyConverter using the shared Gson instance. Request bodies are not handled here,
 * so Retrofit falls through to other factories for them.
 */
package code.http.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Replies go through CustomResponseBodyConverter (envelope code check).
 */
public class CustomGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create(Gson gson) {
        return new CustomGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The annotations are ignored; only the target type is passed on.
        return new CustomResponseBodyConverter<>(gson, type);
    }
}
