/*
 * Encrypts outgoing POST bodies and decrypts response bodies in the OkHttp chain, using the key
 * from AdsConfig. intercept rewrites the request first and fails the call with an IOException if
 * that rewrite threw. It then passes the server's reply through decryptResponse, which hands back
 * the response untouched when decryption fails. The two public static helpers decode an
 * already-built request or response and return the plain text, or null on any error, without
 * changing either object.
 */
package com.pririrel.network.impl;

import com.base.util.RandomUtils;
import com.ads.manager.AdsConfig;
import com.pririrel.network.okhttp3.Interceptor;
import com.pririrel.network.okhttp3.MediaType;
import com.pririrel.network.okhttp3.Request;
import com.pririrel.network.okhttp3.RequestBody;
import com.pririrel.network.okhttp3.Response;
import com.pririrel.network.okhttp3.ResponseBody;
import com.pririrel.network.okio.Buffer;
import com.pririrel.network.okio.BufferedSource;
import com.pririrel.utils.CryptoUtils;
import com.pririrel.utils.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public class EncryptionInterceptor implements Interceptor {
    private static final String TAG = "BFR_NET";
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 拦截okhttp请求或响应
     *
     * @param chain chain
     * @return Response
     * @throws IOException e
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request encryptedRequest = encryptRequest(request);
        // encryptRequest returns null only from its catch, so a null here means the body could not
        // be encrypted. A null incoming request also comes back as null, and the first test keeps
        // that case from being reported as an encryption error.
        if (request != null && encryptedRequest == null) {
            throw new IOException("encryptRequest error");
        }
        return decryptResponse(chain.proceed(encryptedRequest));
    }

    /**
     * 解密响应
     *
     * @param response response
     * @return Response
     */
    private Response decryptResponse(Response response) {
        if (response == null) {
            return response;
        }
        try {
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            Charset charset = UTF8;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    // An unknown charset keeps UTF-8, and decryption still goes ahead.
                    e.printStackTrace();
                }
            }
            // Reading from a clone leaves the source buffer full. If decryption then throws, the
            // catch still returns a response whose body can be read.
            String encryptedBody = buffer.clone().readString(charset);
            // The first 9 characters are dropped before decryption; a body shorter than 9
            // characters throws here and falls to the catch.
            String originResponse = CryptoUtils.decrypt(encryptedBody.substring(9),
                    AdsConfig.getKey());
            Logger.debug(TAG, "originResponse" + originResponse);
            // The new body is text/plain in UTF-8 whatever type the server sent, while newBuilder
            // keeps the status and headers.
            return response.newBuilder()
                    .body(ResponseBody.create(TEXT_PLAIN, originResponse)).build();
        } catch (Exception e) {
            Logger.error(TAG, "decryptResponse error", e);
            return response;
        }
    }

    /**
     * 加密请求,失败时返回null
     *
     * @param request request
     * @return Request
     */
    private Request encryptRequest(Request request) {
        if (request == null) {
            return request;
        }
        try {
            // Only POST requests with a body are rewritten, and an unknown length (-1) counts as
            // non-empty. GETs and empty bodies are sent unchanged.
            if ("POST".equals(request.method()) && (request.body() != null)
                    && (request.body().contentLength() != 0)) {
                // get body string
                RequestBody body = request.body();
                String originRequest = null;
                if (body != null) {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    Charset charset = UTF8;
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        // Unlike in decryptResponse, an UnsupportedCharsetException here reaches
                        // the outer catch, so the method returns null.
                        charset = contentType.charset(UTF8);
                    }
                    originRequest = buffer.readString(charset);
                }
                // encrypt body
                Logger.debug(TAG, "origin request " + originRequest);
                String encryptBodyData = CryptoUtils.encrypt(originRequest, AdsConfig.getKey());
                // A 13-character random string is put in front of the ciphertext, and the result
                // is sent as a text/plain body.
                String requestBodyData = RandomUtils.randomString(13) + encryptBodyData;
                return request.newBuilder().post(RequestBody.create(TEXT_PLAIN, requestBodyData))
                        .build();
            }
        } catch (Exception e) {
            Logger.error(TAG, "generateRequest error", e);
            // Returning null rather than the plain request makes intercept abort the call instead
            // of sending the body unencrypted.
            return null;
        }
        return request;
    }

    /**
     * 解密请求体,失败时返回null
     *
     * @param request request
     * @return 解密后的请求体
     */
    public static String decryptRequestBody(Request request) {
        // Drops 9 leading characters before decrypting. A null request throws into the catch and
        // gives null, and a request without a body also gives null.
        String decryptBodyData = null;
        try {
            RequestBody body = request.body();
            String requestBodyStr = null;
            if (body != null) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                requestBodyStr = buffer.readString(charset);
            }
            if (requestBodyStr != null) {
                decryptBodyData = CryptoUtils.decrypt(requestBodyStr.substring(9),
                        AdsConfig.getKey());
                Logger.debug(TAG, "decryptRequest " + decryptBodyData);
            }
        } catch (Exception e) {
            return null;
        }
        return decryptBodyData;
    }

    /**
     * 解密响应体,失败时返回null
     *
     * @param response response
     * @return 解密后的响应体
     */
    public static String decryptResponseBody(Response response) {
        if (response == null) {
            return null;
        }
        String originResponse = null;
        try {
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            Charset charset = UTF8;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }
            // The body is read through a clone of the buffered source, so a caller can still read
            // the response body after this call.
            String responseBodyStr = buffer.clone().readString(charset);
            originResponse = CryptoUtils.decrypt(responseBodyStr.substring(9),
                    AdsConfig.getKey());
            Logger.debug(TAG, "decryptResponseBody " + originResponse);
        } catch (Exception e) {
            return null;
        }
        return originResponse;
    }
}
