/*
 * Declares the app's HTTP API as Retrofit interfaces and hands out one shared NetService built
 * from the Retrofit instance that getRetrofit supplies. Callers get the service through
 * getNetService and then call an endpoint method. Most methods return an RxJava Observable that
 * sends the request when subscribed, while the multipart uploads return a Call that the caller
 * must run. The cached instance is rebuilt whenever the refresh flag is set, so a different
 * Retrofit takes effect on the next getNetService call. FileUploadService is declared here, but
 * getNetService never creates it.
 */
package com.ixvetro.app.net;

import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.client.model.WeChatPayInfo;
import com.ixvetro.app.db.model.User;
import com.ixvetro.app.model.AddressList;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.model.HomePic;
import com.ixvetro.app.model.Order;
import com.ixvetro.app.model.OrderLogisticsModel;
import com.ixvetro.app.model.OrderResult;
import com.ixvetro.app.model.OrderSettle;
import com.ixvetro.app.model.OrderSubmit;
import com.ixvetro.app.model.PhotoSize;
import com.ixvetro.app.model.PrintPicDetail;
import com.ixvetro.app.model.ResultModel01;
import com.ixvetro.app.model.TemplateDetail;
import com.ixvetro.app.model.TemplateList;
import com.ixvetro.app.pojo.Goods;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class NetWork extends RetrofitUtils {
    /**
     * This is double-checked creation. The outer test skips the lock on the common path, and the
     * inner test stops two threads that both saw null from each building a service. When refresh
     * is true, the proxy is recreated from getRetrofit() and refresh is cleared under the same
     * lock, so one refresh request leads to one rebuild.
     */
    public static NetService getNetService() {
        if (netService == null || refresh) {
            synchronized (NetService.class) {
                if (netService == null || refresh) {
                    netService = getRetrofit().create(NetService.class);
                }
                // Cleared on every pass through the lock, so a thread that arrives after another
                // has already rebuilt the service finds refresh false and does not build again.
                refresh = false;
            }
        }

        return netService;
    }

    /**
     * Created lazily and shared by all callers; it stays null until the first getNetService call.
     */
    private static NetService netService;
    public interface NetService{
        @GET("app/app_homepic.do?style=android")
        Observable<String> getTest(@Query("style")String style);// 测试用

        @POST("app/login_send_phone_code.do")
        Observable<HttpResult<String>> getLoginPhoneCode(@Query("moblile") String phone);//登录获取手机验证码

        @POST("app/app_login.do")
        Observable<User> getLoginByPhoneCode(@Query("moblile") String phone, @Query("code") String code, @Query("szImei") String szImei, @Query("phoneName") String phoneName, @Query("phoneVersion") String phoneVersion, @Query("memberType") String memberType);//登录 手机验证码

        @FormUrlEncoded
        @POST("app/app_login.do")
        Observable<User> getLoginByUserName(@Query("userName") String userName, @Field("pwd") String pwd, @Query("szImei") String szImei, @Query("phoneName") String phoneName, @Query("phoneVersion") String phoneVersion, @Query("memberType") String memberType);//登录 用户名

        @POST("app/app_third_logind.do")
        Observable<User> getLoginByThird(@Query("type") String type, @Query("openid") String openid, @Query("unionid") String unionid);//第三方登录

        /**
         * Sends only the user name and password, without the device fields that the other login
         * calls add.
         */
        @FormUrlEncoded
        @POST("app/app_auto_login.do")
        Observable<User> autoLogin(@Query("userName") String userName, @Field("pwd") String pwd);

        @FormUrlEncoded
        @POST("app/register.do")
        Observable<User> getRegister(@Query("moblile") String phone, @Query("code") String phoneCode, @Field("password") String password, @Query("szImei") String szImei, @Query("phoneName") String phoneName, @Query("phoneVersion") String phoneVersion, @Query("memberType") String memberType);//注册

        @POST("app/reg_phone_code.do")
        Observable<HttpResult<String>> getRegisterCode(@Query("moblile") String phone);//注册获取手机验证码

        @GET("weixin/app/sjky/advert")
        Observable<ResultModel> getStartAdv();//开始的广告

        /**
         * The leading slash makes Retrofit resolve this path from the host root and drop any path
         * segment in the base URL. The same holds for the other slash-prefixed paths below.
         */
        @GET("/app/app_homepic_new.do")
        Observable<List<HomePic>> getHomePic(@Query("style") String style,@Query("key") String key);//获取首页商品

        @POST("app/app_getGoods.do")
        Observable<Goods> getGoods(@Query("goodsid") long goodsid);//获取商品

        @GET("mobile/get_diy_detail.do")
        Observable<TemplateDetail> getGoodsDetail(@Query("designergoodsId") long designergoodsId);//获取DIY 模板详情

        /**
         * All four values are form fields, so none of them, including the detail string, goes into
         * the query string.
         */
        @FormUrlEncoded
        @POST("mobile/save_temp_designerGoods.do")
        Observable<HttpResult2> uploadGoods(@Field("memberid")String memberid,@Field("designergoodsid") String designergoodid,@Field("id") String id,@Field("detail")String detil);//保存diy 数据到服务器

        @GET("mobile/wxApp_photo_single.do")
        Observable<PrintPicDetail> getPrintDetail();//获取洗照片列表

        /**
         * The three getPrintDetail0x calls take the same texId, sizeId and wrapId values and
         * differ only in endpoint path.
         */
        @POST("mobile/change_wxApp_photo_tex.do")
        Observable<PrintPicDetail> getPrintDetail01(@Query("texId") String texId, @Query("sizeId") String sizeId, @Query("wrapId") String wrapId);//获取洗照片列表

        @POST("mobile/change_wxApp_photo_wrap.do")
        Observable<PrintPicDetail> getPrintDetail02(@Query("texId") String texId, @Query("sizeId") String sizeId, @Query("wrapId") String wrapId);//获取洗照片列表

        @POST("mobile/change_wxApp_photo_size.do")
        Observable<PrintPicDetail> getPrintDetail03(@Query("texId") String texId, @Query("sizeId") String sizeId, @Query("wrapId") String wrapId);//获取洗照片列表

        /**
         * Returns a Call rather than an Observable, so nothing is sent until the caller runs
         * execute or enqueue. The description travels as a named part, and the file part carries
         * its own name.
         */
        @POST("app/uploaddiyPhoto.do")
        @Multipart
        Call<ResponseBody> upload(@Part("description") RequestBody description, @Part MultipartBody.Part file);//上传图片

        /**
         * orderid is an int here, while the other order calls take the id as a String; either way
         * it is sent as text in the query string.
         */
        @POST("phone/phone_wechat_submit.do")
        Observable<WeChatPayInfo> getWeChatPayInfo(@Query("userid") String userid, @Query("orderid") int orderid);//微信下单

        @POST("app/ismobilebinding.do")
        Observable<HttpResult<String>> isMobileBinding(@Query("userid") int userid);//是否绑定过手机号

        @POST("app/binding_send_phone_code.do")
        Observable<HttpResult<String>> bindingPhoneSendCode(@Query("userid") int userid, @Query("moblile") String mobile);//绑定手机/换绑手机  给手机发验证码

        @POST("app/binding_phone_save.do")
        Observable<HttpResult<String>> bindingPhone(@Query("userid") int userid, @Query("moblile") String mobile, @Query("code") String code);//绑定/换绑手机 存储手机

        @POST("app/phone_isthirduser.do")
        Observable<HttpResult<String>> isThirdUser(@Query("userid") int userid);//是否为第三方登录

        @GET("weixin/app/sjky/Photobook")
        Observable<TemplateList> getPhotoBookTemplateList();//相册书模板数据请求

        @GET("weixin/app/sjky/calendar")
        Observable<TemplateList> getCalendarTemplateList();//台历模板数据请求

        @POST("app/App_hoto_size.do")
        Observable<PhotoSize> getPhotoSize(@Query("type") int type, @Query("goodsid") int goodsid);//根据商品id 获取单个尺寸

        @GET
        Observable<ResponseBody> downloadPicFromNet(@Url String fileUrl);//下载图片

        @POST("app/phone_order_detail.do")
        Observable<Order> getOrderDetail(@Query("orderId") int orderId);//订单详情

        @FormUrlEncoded
        @POST("app/phone_addrs.do")
        Observable<AddressList> getAllAddress(@Query("userName") String userName, @Field("pwd") String pwd);//获取所有的地址

        @FormUrlEncoded
        @POST("app/phone_addr_update.do")
        Observable<AddressList> updateAddress(@Query("userName") String userName, @Field("pwd") String pwd, @Query("type") String type, @Query("addrId") String addrId, @Field("addr") String addrStr);//插入一条地址

        /**
         * Same endpoint as getCoupons below; the two differ only in the declared list type that
         * the converter fills.
         */
        @FormUrlEncoded
        @POST("app/order_coupons.do")
        Observable<ArrayList<Coupons>> getAllCoupons(@Query("user") String user, @Field("pwd") String pwd);//用户所有优惠卷信息

        @FormUrlEncoded
        @POST("app/phone_order_settle.do")
        Observable<OrderSettle> getOrderSettle(@Query("user") String user, @Field("pwd") String pwd, @Query("code") String code, @Query("deliveryId") String deliveryId, @Field("carts") String carts);//订单结算接口

        /**
         * Every value, including carts and addressId, is a form field, whereas getOrderSettle puts
         * only pwd and carts in the body.
         */
        @FormUrlEncoded
        @POST("app/appphone_order_newsubmit.do")
        Observable<OrderSubmit> subimtOrder(@Field("userName") String userName, @Field("pwd") String pwd, @Field("carts") String carts, @Field("customRemark") String customRemark, @Field("code") String code, @Field("deliveryId") String deliveryId, @Field("addressId")int addressId);//提交订单接口

        @POST("/mobile/get_app_logiinfo.do")
        Observable<OrderLogisticsModel> getOrderLogistics(@Query("orderid") String orderid, @Query("memberId") String memberId);//物流信息

        @FormUrlEncoded
        @POST("app/order_coupons.do")
        Observable<List<Coupons>> getCoupons(@Query("user") String user, @Field("pwd") String pwd);//优惠券信息


        @POST("/app/app_order_cancel.do")
        Observable<ResultModel01> cancelOrder(@Query("orderID") String orderID, @Query("userID") String userID);//取消订单接口 orderID	订单id  userID	用户id

        @POST("/app/order_receipt.do")
        Observable<ResultModel01> orderReceipt(@Query("orderid") String orderid, @Query("userid") String userid);//订单确认收货接口 orderid	订单id  userid	用户id

        /**
         * The parameter names differ from the keys on the wire: status is sent as type and size is
         * sent as auto.
         */
        @FormUrlEncoded
        @POST("app/appphone_member_neworders.do")
        Observable<OrderResult> getOrders(@Query("userName") String userName, @Field("pwd") String pwd, @Query("type") int status, @Query("page") int page, @Query("auto") int size);//订单列表接口

        /**
         * userId goes in the query string, while the old and new passwords go in the form body as
         * pwd and newpwd.
         */
        @FormUrlEncoded
        @POST("app/phone_update_pwd.do")
        Observable<HttpResult<String>> updatePWD(@Query("userId") int userId, @Field("pwd") String oldPWD, @Field("newpwd") String newPWD);//修改密码

        @POST("app/retrieve_sent_code.do")
        Observable<HttpResult<String>> getResetPasswrodCode(@Query("moblile") String moblile);//修改密码之获取手机验证码

        @FormUrlEncoded
        @POST("app/retrieve_commit_pass.do")
        Observable<HttpResult<String>> getResetPasswrod(@Query("moblile") String moblile, @Query("code") String code, @Field("newpass") String newPWD);//修改密码 完成

        @POST("app/about_info.do")
        Observable<HttpResult<String>> getAboutInfo(@Query("type") String type);//关于我们

        /**
         * Uses a different path layout and the SHttpResult wrapper instead of the HttpResult
         * types, under the same base URL.
         */
        @FormUrlEncoded
        @POST("member/1.0/members/loginTokenByTel")
        Observable<SHttpResult> loginTokenByTel(@Query("telephone") String telephone, @Field("password") String password);

    }

    /**
     * A separate upload interface with its own multipart endpoint. getNetService does not build
     * it, so a caller must create it from a Retrofit instance.
     */
    public interface FileUploadService {
        @Multipart
        @POST("app/upload")
        Call<ResponseBody> upload(@Part("description") RequestBody description,
                                  @Part MultipartBody.Part file);
    }
}
