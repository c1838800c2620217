/*
 * A Retrofit Converter.Factory that hands back the single response converter it was created with,
 * for every response type. Request bodies are serialized with Gson, using the adapter for each
 * parameter's declared type. This lets a caller pair one of the custom parsing converters with
 * ordinary Gson request encoding.
 */
package com.brarato.service.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class MyGsononverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static MyGsononverterFactory create(Converter<ResponseBody, ?> types) {
        // Uses a fresh default Gson, which only affects request encoding.
        return create(new Gson(), types);
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static MyGsononverterFactory create(Gson gson, Converter<ResponseBody, ?> types) {
        return new MyGsononverterFactory(gson, types);
    }

    private final Gson gson;
    /**
     * Returned for every response type. If it is null, Retrofit moves on to the next registered
     * factory.
     */
    private Converter<ResponseBody, ?> responseBodyConverter;

    private MyGsononverterFactory(Gson gson, Converter<ResponseBody, ?> responseBodyConverter) {
        // A null Gson is rejected at construction. A null response converter is accepted.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        this.responseBodyConverter = responseBodyConverter;
    }

    /**
     * 此方法获取的是Retrofit内部返回Response对象时定义的转码类型。
     *
     * @param type        转换的目标类型
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The type and annotations are ignored. Because Retrofit uses the first factory that
        // returns a converter, this one handles every response when it is registered first.
        return responseBodyConverter;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up from the declared parameter type. The GsonRequestBodyConverter
        // is built from this Gson instance and that adapter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }


}
