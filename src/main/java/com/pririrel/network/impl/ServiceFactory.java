/*
 * Hands out API interface implementations that all share one Retrofit and OkHttp client, built
 * lazily. Each request passes through HeaderInterceptor and then EncryptionInterceptor, in the
 * order they were added. Interface methods that return CallWrapper are served by
 * CallWrapperAdapterFactory.
 */
package com.pririrel.network.impl;

import com.pririrel.network.gson.GsonBuilder;
import com.pririrel.network.gson.ToNumberPolicy;
import com.pririrel.network.okhttp3.OkHttpClient;
import com.pririrel.network.retrofit2.Call;
import com.pririrel.network.retrofit2.CallAdapter;
import com.pririrel.network.retrofit2.Retrofit;
import com.pririrel.network.retrofit2.converter.gson.GsonConverterFactory;
import com.pririrel.sdk.BFRConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Builds the API interfaces over one Retrofit on BFRConfig.getApiUrl() + "/", created on first
 * use. Numbers read into Object fields and maps become Long when integral.
 */
public class ServiceFactory {

    /**
     * The JVM initializes this holder once, on the first getInstance call, and that creates the
     * only instance.
     */
    static class SingletonHolder {
        public static ServiceFactory INSTANCE = new ServiceFactory();
    }

    public static ServiceFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Built on the first createService call and reused afterwards; the base URL is read at that
     * moment, so a later change to BFRConfig.getApiUrl() does not reach it.
     */
    private Retrofit retrofit;

    private ServiceFactory() {
    }

    /**
     * Synchronized so that concurrent first calls build the Retrofit only once.
     */
    public synchronized <T> T createService(Class<T> service) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new EncryptionInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BFRConfig.getApiUrl() + "/")
                    .client(client)
                    .addCallAdapterFactory(new CallWrapperAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()))
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * Serves methods returning CallWrapper<T>: the Call for T is wrapped as it is.
     */
    private static class CallWrapperAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit that this factory does not handle the type, so other
            // adapters are tried.
            if (getRawType(returnType) != CallWrapper.class) {
                return null;
            }
            // The type argument of the return type, such as BFRBean<ShieldITData> for
            // CallWrapper<BFRBean<ShieldITData>>, is what the Gson converter decodes.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, CallWrapper<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public CallWrapper<Object> adapt(Call<Object> call) {
                    return new CallWrapper<>(call);
                }
            };
        }
    }
}
