package com.ixvetro.app.client.api;

import com.ixvetro.app.client.model.WeChatPayInfo;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 与支付有关的接口
 */
public interface PayService {

    /**
     * 生成微信支付参数
     *
     * @param userId  用户id
     * @param orderId 订单id
     * @return 支付参数数据对象
     */
    @POST("phone/phone_wechat_submit.do")
    Observable<WeChatPayInfo> getWeixinInfo(@Query("userid") String userId
            , @Query("orderid") String orderId);

}
