/*
 * Two POST calls relative to the shared base URL; each answers with a BFRBean envelope wrapped in
 * CallWrapper.
 */
package com.pririrel.network.impl;

import com.pririrel.network.models.BFRBean;
import com.pririrel.network.models.ShieldITData;
import com.pririrel.network.models.ShieldItParams;
import com.pririrel.network.models.ShieldSVData;
import com.pririrel.network.models.ShieldSVParams;
import com.pririrel.network.retrofit2.http.Body;
import com.pririrel.network.retrofit2.http.POST;

/**
 * The two shield requests; they carry no token.
 */
public interface ShieldApi {

    @POST("shield/init")
    CallWrapper<BFRBean<ShieldITData>> shieldIt(@Body ShieldItParams params);

    /**
     * Its body type extends the first call's body type.
     */
    @POST("shield/secondVerify")
    CallWrapper<BFRBean<ShieldSVData>> shieldSecondVerify(@Body ShieldSVParams params);
}
