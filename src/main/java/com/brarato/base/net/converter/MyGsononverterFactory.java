/*
 * A Retrofit converter factory that serializes every request body with Gson but returns one
 * caller-supplied converter for every response body, regardless of the declared return type. The
 * one-argument create uses a default Gson instance.
 */
package com.brarato.base.net.converter;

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
    public static MyGsononverterFactory create(Converter<ResponseBody, ?> mConverter) {
        return create(new Gson(), mConverter);
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static MyGsononverterFactory create(Gson gson, Converter<ResponseBody, ?> mConverter) {
        return new MyGsononverterFactory(gson, mConverter);
    }

    private final Gson gson;
    private Converter<ResponseBody, ?> responseBodyConverter;

    private MyGsononverterFactory(Gson gson, Converter<ResponseBody, ?> responseBodyConverter) {
        // Only gson is checked; a null response converter makes Retrofit treat this factory as
        // declining response types and move on to the next factory.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        this.responseBodyConverter = responseBodyConverter;

    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        // The same converter is handed out for every type and annotation set, so it must produce
        // what each service method that uses this factory expects.
        return responseBodyConverter;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // An adapter is looked up per declared parameter type, and that type's Gson serialization
        // becomes the request body.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }


}
