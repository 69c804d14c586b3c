/*
 * Declares the Retrofit endpoint contract the app uses to reach its backend. Each abstract method
 * maps one HTTP call to a relative path, and Retrofit generates the implementation at runtime from
 * the annotations. Calls are grouped by screen: self-service photo printing, mall home and search,
 * cart, order detail, checkout with coupon and delivery recalculation, login and registration,
 * account binding, payment parameters, addresses, coupons and catalog search. Every method returns
 * an RxJava 2 Observable, so the Retrofit instance needs an RxJava 2 call adapter. Paths starting
 * with a slash resolve from the host root, the others from the base URL's path.
 */
package com.ixvetro.app.client.api;

import com.ixvetro.app.bean.Cart;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.bean.Order;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.BaseResponse;
import com.ixvetro.app.client.model.AddressList;
import com.ixvetro.app.client.model.CartModel;
import com.ixvetro.app.client.model.GoodsInfoModel;
import com.ixvetro.app.client.model.IdModel;
import com.ixvetro.app.client.model.OrderModel;
import com.ixvetro.app.client.model.OrderSetModel;
import com.ixvetro.app.client.model.ResultData;
import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.client.model.SearchContentNew;
import com.ixvetro.app.client.model.SearchList;
import com.ixvetro.app.client.model.UserModel;
import com.ixvetro.app.client.model.WeChatPayInfo;
import com.ixvetro.app.client.model.WechatLogin;
import com.ixvetro.app.client.model.WeixinResult;
import com.ixvetro.app.client.model.WordsModel;
import com.ixvetro.app.entity.PrintPicDetail;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Holds no state; callers get an implementation from a configured Retrofit instance, and each
 * method call builds a fresh request from its arguments, turning the response into the declared
 * model type through whatever converter that instance registers.
 */
public interface DiyService {

    //--------------------------------------自助打印------------------------------------------------

    //获取所有基础数据
    @GET("mobile/wxApp_photo_single.do")
    Observable<PrintPicDetail> getPrintDetail();

    /**
     * Posts the full current selection of texture, size and wrap ids as query parameters, with no
     * body; the size and wrap variants below take the same three arguments and differ only in the
     * path.
     */
    @POST("mobile/change_wxApp_photo_tex.do")
    Observable<PrintPicDetail> getPrintDetail01(
            @Query("texId") String texId,
            @Query("sizeId") String sizeId,
            @Query("wrapId") String wrapId
    );

    /**
     * Despite the suffix 03, this is the size-change endpoint, while the wrap change is
     * getPrintDetail02 below, so choose by path rather than by number.
     */
    @POST("mobile/change_wxApp_photo_size.do")
    Observable<PrintPicDetail> getPrintDetail03(
            @Query("texId") String texId,
            @Query("sizeId") String sizeId,
            @Query("wrapId") String wrapId
    );

    /**
     * Same three query parameters as the texture and size calls; only the path differs.
     */
    @POST("mobile/change_wxApp_photo_wrap.do")
    Observable<PrintPicDetail> getPrintDetail02(
            @Query("texId") String texId,
            @Query("sizeId") String sizeId,
            @Query("wrapId") String wrapId
    );


    /**
     * The IdModel is serialized into the request body by the registered converter, and the result
     * is read as a plain String, so the Retrofit instance needs a converter that can yield String.
     */
    @POST("mobile/photonum.do")
    Observable<String> getTempPhotoNum(@Body IdModel model);


    /**
     * 加入购物车
     */
    @FormUrlEncoded
    @POST("yidong/add_photo_shopcart.do")
    Observable<ResultModel> addPrintShopCart(@Query("memberid") String memberid, @Field("carts") String carts);
    //--------------------------------------自助打印------------------------------------------------

    //--------------------------------------商城------------------------------------------------

    @GET("yidong/user/members/current.do")
    Observable<BaseResponse<User>> getUserInfo();

    /**
     * The leading slash makes this resolve against the host root, ignoring any path segment in the
     * base URL, unlike the mobile/ and yidong/ calls above.
     */
    @GET("/weixin/app/sjky/advert")
    Observable<WeixinResult> getStartAdv();

    @GET("/weixin/app/sjky/words")
    Observable<WordsModel> getHotSearch(@Query("type") String type);

    /**
     * Overloads the no-argument getStartAdv with a different endpoint: the id replaces the {id}
     * segment and is URL-encoded by Retrofit, which rejects a null value here.
     */
    @GET("/weixin/app/sjky/pages/{id}")
    Observable<WeixinResult> getStartAdv(@Path("id") String id);


    /**
     * Page and rows are primitive ints, so they are always sent; for example, page 2 with rows 20
     * produces a query of word=...&page=2&rows=20, and a null word is simply omitted.
     */
    @GET("/weixin/app/sjky/goods")
    Observable<GoodsInfoModel> queryGoodsInfo(@Query("word") String word, @Query("page") int page, @Query("rows") int rows);

    //--------------------------------------商城------------------------------------------------


    //--------------------------------------购物车------------------------------------------------

    //获取购物车
    @GET("yidong/shopping_cart.do")
    Observable<CartModel> getCartList(@Query("memberid") String userid);


    //加减购物车
    @POST("yidong/update_shopping_cart.do")
    Observable<Cart> updateCart(@Query("memberid") String userid, @Query("designID") String designID, @Query("productID")
            String productID, @Query("type") int type, @Query("selected") int selected, @Body Order order, @Query("shopcartID") int shopcartID);

    //切换购物车选中按钮
    @FormUrlEncoded
    @POST("yidong/select_shopping_cart.do")
    public Observable<Object> updateCartSelected(@Query("memberid") String memberid, @Field("SelectArray") String jsonStr);
    //--------------------------------------购物车结束------------------------------------------------


    //--------------------------------------个人中心/订单------------------------------------------------
    //订单详情
    @GET("yidong/order/orderDetails.do")
    Observable<OrderModel> getOrderDetail(@Query("orderID") String orderID, @Query("memberid") String memberid);

    /**
     * The captcha image address comes back as a String, so this also relies on a converter that
     * can produce String; the leading slash takes it outside the base URL path.
     */
    @GET("/ClinicCountManager/captcha-image.do")
    Observable<String> getImgUrl();
    //--------------------------------------个人中心/订单结束----------------------------------------

    //--------------------------------------商城结算界面------------------------------------------------

    @GET("yidong/shopCart/buy_now.do")
    Observable<OrderSetModel> buyNow(@Query("memberid") String memberid, @Query("designerGoodsID") String
            designerGoodsID, @Query("productID") String productID, @Query("count") int count, @Query("gtype") int gtype,
                                     @Query("goodsID") long goodsID, @Query("orderType") int type, @Query("numGood") int
                                             num);

    /**
     * 结算订单（商城默认订单）
     */
    @POST("yidong/order_data.do")
    Observable<OrderSetModel> confirmOrder(@Query("memberid") String memberid);

    /**
     * 更新优惠券
     */
    @POST("/yidong/use_coupons.do")
    Observable<OrderSetModel> updateCoupons(@Query("memberid") String memberid, @Query("productID") String productID,
                                            @Query("dgID") String dgID, @Query("gtype") int gtype, @Query("info_id") String
                                                    infoID, @Query("deliverty_id") String deliverID, @Query("cpn_code") String
                                                    couponsCode, @Query("deliveryCost") String deliveryCost);

    @FormUrlEncoded
    @POST("yidong/submit_order.do")
    Observable<ResultModel> submitOrder(@Query("memberid") String memberid, @Query("info_id") String infoID, @Query
            ("deliverty_id") String deliverty_id, @Field("remark") String remark, @Query("cheapID") String cheapID,
                                        @Field("pmtJson") String pmtJson, @Query("billFlag") String billFlag, @Field
                                                ("billText") String billText, @Query("taxesCode") String taxesCode,
                                        @Query("productID") String productID, @Query("goodsID") String goodsID);

    /**
     * Same endpoint and form fields as the goodsID overload; the compiler picks this one when the
     * four extra arguments follow productID. Because orderType, orderNum and gtype are ints, they
     * are always present in the URL.
     */
    @FormUrlEncoded
    @POST("yidong/submit_order.do")
    Observable<ResultModel> submitOrder(@Query("memberid") String memberid, @Query("info_id") String infoID, @Query
            ("deliverty_id") String deliverty_id, @Field("remark") String remark, @Query("cheapID") String cheapID,
                                        @Field("pmtJson") String pmtJson, @Query("billFlag") String billFlag, @Field
                                                ("billText") String billText, @Query("taxesCode") String taxesCode,
                                        @Query("productID") String productID, @Query("orderType") int ordeType, @Query
                                                ("orderNum") int orderNum, @Query("dgID") String dgID, @Query("gtype")
                                                int gtype);


    /**
     * Same endpoint and parameters as updateCoupons, but the response is left as a generic map, so
     * callers read its fields by key instead of through OrderSetModel.
     */
    @POST("/yidong/use_coupons.do")
    Observable<Map<String, Object>> updateCoupons01(@Query("memberid") String memberid, @Query("productID") String productID,
                                                    @Query("dgID") String dgID, @Query("gtype") int gtype, @Query("info_id") String
                                                            infoID, @Query("deliverty_id") String deliverID, @Query("cpn_code") String
                                                            couponsCode, @Query("deliveryCost") String deliveryCost);

    /**
     * Adds orderType and orderNum to the updateCoupons01 query; as ints they are always sent, so a
     * caller with no order type must still pass some value.
     */
    @POST("/yidong/use_coupons.do")
    Observable<Map<String, Object>> updateCoupons02(@Query("memberid") String memberid, @Query("productID") String productID,
                                                    @Query("dgID") String dgID, @Query("gtype") int gtype, @Query("info_id") String
                                                            infoID, @Query("deliverty_id") String deliverID, @Query("cpn_code") String
                                                            couponsCode, @Query("deliveryCost") String deliveryCost,
                                                    @Query("orderType") int ordeType, @Query("orderNum") int orderNum
    );

    /**
     * Every argument except gtype is a String and is dropped from the URL when null; gtype is an
     * int and is always sent. The response map is read by key.
     */
    @POST("/yidong/member_delivery_info_selected.do")
    Observable<Map<String, Object>> updateDelivery(@Query("memberid") String memberid,
                                                   @Query("gtype") int gtype,
                                                   @Query("isFree") String isFree,
                                                   @Query("info_id") String infoID,
                                                   @Query("weight") String weight,
                                                   @Query("orderPrice") String orderPrice,
                                                   @Query("feePmtId") String feePmtId,
                                                   @Query("feePmtStr") String feePmtStr);

    /**
     * Query keys here are deliveryID and infoId, while the other checkout calls send deliverty_id
     * and info_id; the server expects each key exactly as written, so copy them verbatim when
     * adding parameters.
     */
    @POST("/yidong/delivery_price.do")
    Observable<Map<String, Object>> updateDeliveryPrice(@Query("memberid") String memberid,
                                                        @Query("deliveryID") String deliveryID,
                                                        @Query("noFeePmtId") String noFeePmtId,
                                                        @Query("feePmtStr") String feePmtStr,
                                                        @Query("infoId") String infoId);
    //--------------------------------------商城结算界面------------------------------------------------


    //--------------------------------------登陆注册界面------------------------------------------------
    //登陆
    @HTTP(method = "POST", path = "yidong/user/token/alipay.do", hasBody = true)
    Observable<BaseResponse<String>> loginByAlipay(@Query("user_id") String alipay_userid);

    @HTTP(method = "POST", path = "yidong/user/token/wx.do", hasBody = true)
    Observable<BaseResponse<String>> loginByWeixin(@Body WechatLogin auth);

    /**
     * Unlike the two token logins, this returns ResultData rather than BaseResponse<String>, and
     * sends the name and password as query parameters of a GET.
     */
    @GET("yidong/user/token/username.do")
    public Observable<ResultData> login(@Query("name") String name, @Query("password") String password);

    //注册
    @GET("eshop/users/reg_phone_code")
    Observable<BaseResponse<String>> getPhoneCode(@Query("mobile") String mobile);
    //-------------------------------------登陆注册------------------------------------------------------

    /**
     * 注册新用户（常规注册用户）
     */
    @POST("/gwmemberregister.do")
    Observable<UserModel> register(@Query("phone") String phone, @Query("pictureCode") String pictureCode, @Query
            ("code") String code, @Query("password") String password);

    /**
     * 验证验证码
     */
    @FormUrlEncoded
    @POST("/checkPictureCode.do")
    Observable<ResultModel> checkPictureCode(@Field("code") String code);

    /**
     * 重新获取验证码
     */
    @POST("/yidong/user/getCodeAgain.do")
    Observable<ResultModel> getAgainCode(@Query("mobile") String mobile, @Query("pictureCode") String pictureCode);

    /**
     * The userId is a primitive long, so it is always sent; the old and new passwords go under the
     * keys pwd and newpwd.
     */
    @POST("app/phone_update_pwd.do")
    Observable<ResultModel> updatePWD(@Query("userId") long userId, @Query("pwd") String oldPwd, @Query("newpwd") String
            newPwd);

    /**
     * 重置密码 发送验证码
     */
    @POST("app/retrieve_sent_code.do")
    Observable<ResultModel> getResetPasswrodCode(@Query("moblile") String moblile);

    /**
     * 提交重置密码
     */
    @POST("app/retrieve_commit_pass.do")
    Observable<ResultModel> getResetPasswrod(@Query("moblile") String moblile, @Query("code") String code, @Query
            ("newpass") String newpass);

    /**
     * Takes only the phone number, under the same moblile key as the reset and binding code calls,
     * and reports the outcome as a ResultModel.
     */
    @POST("app/reg_phone_code.do")
    Observable<ResultModel> getRegCode(@Query("moblile") String moblile);

    /**
     * Sends seven String query parameters, including the device details szImei, phoneName and
     * phoneVersion plus memberType; any left null is dropped from the URL. Unlike getRegCode, it
     * returns a UserModel rather than a ResultModel.
     */
    @POST("app/register.do")
    Observable<UserModel> getRegister(@Query("moblile") String moblile, @Query("code") String code, @Query("password")
    String password, @Query("szImei") String szImei, @Query("phoneName") String phoneName, @Query("phoneVersion")
                                              String phoneVersion, @Query("memberType") String memberType);


    /**
     * 绑定手机发送验证码
     */
    @POST("app/binding_send_phone_code.do")
    Observable<ResultModel> bindingPhoneSendCode(@Query("userid") long userid, @Query("moblile") String moblile);

    /**
     * 绑定手机
     */
    @POST("app/binding_phone_save.do")
    Observable<ResultModel> bindingPhone(@Query("userid") long userid, @Query("moblile") String moblile, @Query
            ("code") String code);


    /**
     * The user id is a long here, while the cart and checkout calls pass member ids as Strings, so
     * callers must hold the id in both forms or convert it.
     */
    @POST("app/ismobilebinding.do")
    Observable<ResultModel> isMobileBinding(@Query("userid") long userid);


    /**
     * Takes the same long userid as isMobileBinding and likewise answers with a ResultModel.
     */
    @POST("app/phone_isthirduser.do")
    Observable<ResultModel> isThirdUser(@Query("userid") long userid);

    /**
     * 获取微信支付参数
     */
    @POST("phone/phone_wechat_submit.do")
    Observable<WeChatPayInfo> getWeixinInfo(@Query("userid") String userid, @Query("orderid") String orderid);


    @POST("app/phone_addr_update.do")
    @FormUrlEncoded
    Observable<AddressList> updateAddress(@Query("userName") String userName, @Query("pwd") String pwd,
                                          @Query("type") String type,
                                          @Field("addr") String addr, @Query("addrId") String addrId);

    /**
     * 获取所有收货地址
     */
    @POST("app/phone_addrs.do")
    Observable<AddressList> getAllAddress(@Query("userName") String userName, @Query("pwd") String pwd);

    /**
     * 获取所有优惠券
     */
    @POST("app/order_coupons.do")
    Observable<ArrayList<Coupons>> getAllCoupons(@Query("user") String userName, @Query("pwd") String pwd);

    /**
     * 根据关键字
     * 搜索分类结果
     */
    @GET("/yidong/catalog_search.do")
    public Observable<SearchContentNew> searchContent(@Query("content") String content);


    /**
     * 根据关键字
     * 搜索产品结果
     */
    @GET("/yidong/product_search.do")
    public Observable<SearchList> searchResult(
            @Query("cataid") long cataid,
            @Query("content") String content,
            @Query("cur") int cur
    );


}
