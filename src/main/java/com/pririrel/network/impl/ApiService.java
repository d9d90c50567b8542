/*
 * Declares the five POST endpoints the network layer calls. Each returns a CallWrapper whose body
 * is a BFRBean envelope, which is the body type RetryCallback.checkResponse requires before it
 * reports success. A parameter object marked @Body becomes the request body, and
 * EncryptionInterceptor encrypts it when it is a non-empty POST body.
 */
package com.pririrel.network.impl;

import com.pririrel.network.models.BFRBean;
import com.pririrel.network.models.BFRInitData;
import com.pririrel.network.models.BFRInitParams;
import com.pririrel.network.models.BFRPropertyUpdateData;
import com.pririrel.network.models.BFRPropertyUpdateParams;
import com.pririrel.network.models.BFRTaskExchangeData;
import com.pririrel.network.models.BFRTaskExchangeListData;
import com.pririrel.network.models.BFRTaskExchangeListParams;
import com.pririrel.network.models.BFRTaskExchangeParams;
import com.pririrel.network.retrofit2.http.Body;
import com.pririrel.network.retrofit2.http.POST;

import java.util.List;

/**
 * HeaderInterceptor picks the Authorization scheme by finding "sys/android_init" or
 * "sys/refreshToken" in the URL. Renaming either path moves that endpoint onto the Bearer
 * access-token header that all other endpoints get.
 */
public interface ApiService {


    /**
     * 刷新token
     *
     * @return CallWrapper
     */
    @POST("sys/refreshToken")
    CallWrapper<BFRBean> refreshToken();

    /**
     * 网络初始化
     *
     * @return CallWrapper
     */
    @POST("sys/android_init")
    CallWrapper<BFRBean<BFRInitData>> androidInit(@Body BFRInitParams androidInit);


    /**
     * 上传属性值
     */

    @POST("property/update")
    CallWrapper<BFRBean<BFRPropertyUpdateData>> updateProperty(@Body BFRPropertyUpdateParams data);

    /**
     * 获取任务列表
     *
     * @param tasks 请求参数
     * @return CallWrapper
     */
    @POST("task/exchanges")
    CallWrapper<BFRBean<List<BFRTaskExchangeListData>>> listTaskExchanges(@Body BFRTaskExchangeListParams tasks);

    /**
     * 执行任务
     *
     * @param taskExchange 请求参数
     * @return CallWrapper
     */
    @POST("task/exchange")
    CallWrapper<BFRBean<BFRTaskExchangeData>> exchangeTask(@Body BFRTaskExchangeParams taskExchange);


}
