/*
 * Declares one Retrofit POST that fetches a ThirdToken for a memberid query value.
 */
package com.ixvetro.app.client.api;

import com.ixvetro.app.client.model.ThirdToken;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ThirdService {

    @POST("phonegettoken")
    Observable<ThirdToken> getThirdToken(@Query("memberid") String memberid);
}
