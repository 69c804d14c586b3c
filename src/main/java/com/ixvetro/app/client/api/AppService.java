/*
 * Declares the Retrofit endpoints the app calls for orders, the cart, accounts, addresses,
 * coupons, delivery, search, photo printing and login. A Retrofit instance turns each method into
 * an HTTP request, and the converter it carries turns the reply into the declared model type.
 * Every method returns an RxJava Observable, so no request goes out until something subscribes.
 * Many calls carry a source value, passed by the caller as a query or form value or fixed in the
 * path string, as getCartList does with source=2. Paths that start with a slash resolve from the
 * host root rather than under the base URL's path.
 */
package com.ixvetro.app.client.api;

import com.ixvetro.app.bean.Cart;
import com.ixvetro.app.bean.CartUpdate;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.bean.OrderSet;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.BaseResponse;
import com.ixvetro.app.client.model.AddressList;
import com.ixvetro.app.client.model.AlipayLogin;
import com.ixvetro.app.client.model.CartModel;
import com.ixvetro.app.client.model.IdModel;
import com.ixvetro.app.client.model.OrderModel;
import com.ixvetro.app.client.model.OrderSetModel;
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

public interface AppService {

    /**
     * Source is the only value this GET puts in the URL, and the reply is the same OrderSetModel
     * shape that buyNow returns.
     */
    @GET("app/app_order_data.do")
    Observable<OrderSetModel> confirmOrder(@Query("source") String source);

    @FormUrlEncoded
    @POST("app/app_submit_order.do")
    Observable<ResultModel> submitOrder(
            /*配送地址*/
            @Query("info_id") String info_id
            /*配送方式*/
            , @Query("deliverty_id") String deliverty_id
            , @Field("remark") String remark
            , @Query("cheapID") String cheapID
            , @Field("pmtJson") String pmtJson
            , @Query("billFlag") String billFlag
            , @Field("billText") String billText
            , @Query("taxesCode") String taxesCode
            , @Query("productID") String productID
            , @Query("orderType") int orderType
            , @Query("orderNum") int orderNum
            , @Query("dgID") String dgID
            , @Query("gtype") int gtype
            , @Query("source") String source
            , @Query("cpn_code") String cpn_code
            , @Query("totalPrice") double totalPrice
            , @Query("designType") String designType);

    /**
     * Posts to the same path as the overload above but names the goods by goodsID and sends no
     * orderType, orderNum, dgID, gtype or designType keys. totalPrice is written with the double's
     * toString, so 12.5 goes out as totalPrice=12.5.
     */
    @FormUrlEncoded
    @POST("app/app_submit_order.do")
    Observable<ResultModel> submitOrder(
            /*配送地址*/
            @Query("info_id") String info_id
            /*配送方式*/
            , @Query("deliverty_id") String deliverty_id
            , @Field("remark") String remark
            , @Query("cheapID") String cheapID
            , @Field("pmtJson") String pmtJson
            , @Query("billFlag") String billFlag
            , @Field("billText") String billText
            , @Query("taxesCode") String taxesCode
            , @Query("productID") String productID
            , @Query("goodsID") String goodsID
            , @Query("source") String source
            , @Query("cpn_code") String cpn_code
            , @Query("totalPrice") double totalPrice);

    /**
     * Because this is a GET, all nine values go into the URL. goodsID is a long, and the other
     * numbers are ints that are always present.
     */
    @GET("app/shopCart/app_buy_now.do")
    Observable<OrderSetModel> buyNow(
            @Query("designerGoodsID") String designerGoodsID
            , @Query("productID") String productID
            , @Query("count") int count
            , @Query("gtype") int gtype
            , @Query("goodsID") long goodsID
            , @Query("orderType") int orderType
            , @Query("numGood") int numGood
            , @Query("source") String source
            , @Query("goodsType") String goodsType);

    /**
     * 购物车
     */

    @GET("app/getAppShoppingCartData.do?source=2")
    Observable<CartModel> getCartList();

    /**
     * Unlike getCartList, which fixes source in its path, this takes source from the caller and
     * sends it as a query value on a POST with no body.
     */
    @POST("app/checkMemberCart.do")
    Observable<ResultModel> checkCart(@Query("source") String source);

    /**
     * Sends every value as a query parameter on a POST with no body; the Java parameter isSelected
     * maps to the key selected. deleteCart posts to this same path without changeNum and expects a
     * Cart rather than a CartUpdate, so the two calls differ only in the keys they send and in how
     * the reply is parsed.
     */
    @POST("app/app_update_shopping_cart.do")
    Observable<CartUpdate> updateCart(@Query("designID") String designID
            , @Query("productID") String productID
            , @Query("shopcartID") String shopcartID
            , @Query("type") int type
            , @Query("selected") int isSelected
            , @Query("changeNum") int changeNum
            , @Query("source") String source
    );

    /**
     * SelectArray is a single string in the form body, so the caller must serialise the whole
     * selection into it first. The reply is typed as Object, so whatever the converter produces is
     * handed on without a model type.
     */
    @FormUrlEncoded
    @POST("app/select_shopping_cart.do")
    Observable<Object> updateCartSelected(@Field("SelectArray") String SelectArray
            , @Query("source") String source);

    /**
     * A null designID, productID or shopcartID drops that key from the URL, while type and
     * isSelected are ints and always go out.
     */
    @POST("app/app_update_shopping_cart.do")
    Observable<Cart> deleteCart(@Query("designID") String designID
            , @Query("productID") String productID
            , @Query("shopcartID") String shopcartID
            , @Query("type") int type
            , @Query("selected") int isSelected
            , @Query("source") String source
    );

    /**
     * Both values go in the form body. Source is a boxed Integer here, so a null argument leaves
     * that field out entirely.
     */
    @FormUrlEncoded
    @POST("yidong/add_photo_shopcart.do")
    Observable<ResultModel> addPrintShopCart(@Field("carts") String carts
            , @Field("source") Integer source);


    /**
     * 会员
     */
    @GET("app/current.do")
    Observable<BaseResponse<User>> getUserInfo();

    /**
     * The Java parameter code is sent under the key pictureCode, next to the mobile number.
     */
    @POST("app/getCodeAgain.do")
    Observable<ResultModel> getAgainCode(@Query("mobile") String mobile, @Query("pictureCode") String code);

    @POST("app/checkPictureCode.do")
    Observable<ResultModel> checkPictureCode(@Query("code") String code);

    @FormUrlEncoded
    @POST("app/register.do")
    Observable<UserModel> register(@Query("phone") String phone,
                                   @Query("pictureCode") String pictureCode,
                                   @Query("code") String code,
                                   @Field("password") String password);

    /**
     * The number is sent under the key moblile, the same key that getResetPasswrod and the binding
     * calls use. The reply wraps a String in BaseResponse instead of a ResultModel.
     */
    @POST("app/retrieve_sent_code.do")
    Observable<BaseResponse<String>> getResetPasswrodCode(@Query("moblile") String mobile, @Query("pictureCode") String code
            , @Query("source") String source);

    /**
     * Mobile and code go in the query, and the new password goes in the form body under newpass.
     */
    @FormUrlEncoded
    @POST("app/retrieve_commit_pass.do")
    Observable<ResultModel> getResetPasswrod(@Query("moblile") String mobile, @Query("code") String code, @Field("newpass") String newpassword);

    /**
     * 地址管理
     */

    @FormUrlEncoded
    @POST("app/phone_addrs.do")
    Observable<AddressList> getAllAddress(@Query("userName") String userName, @Field("pwd") String pwd,
                                          @Query("source") String source);

    /**
     * Only addr travels in the form body along with pwd; type, addrId, userName and source stay in
     * the query. The reply is a full AddressList, the same type getAllAddress returns.
     */
    @FormUrlEncoded
    @POST("app/phone_addr_update.do")
    Observable<AddressList> updateAddress(@Query("userName") String userName, @Field("pwd") String pwd
            , @Query("type") String type
            , @Field("addr") String addr
            , @Query("addrId") String addrId
            , @Query("source") String source);


    /**
     * 优惠券
     */
    @FormUrlEncoded
    @POST("app/order_coupons_app.do")
    Observable<ArrayList<Coupons>> getAllCoupons(@Query("user") String user, @Field("pwd") String pwd
            , @Query("source") String source);

    /**
     * Posts cpn_code together with the order's ids, delivery and prices to use_coupons.do and
     * reads the reply as an OrderSet. Only pmtJson goes in the form body. Prices are Strings, so
     * the caller controls how they are formatted.
     */
    @FormUrlEncoded
    @POST("app/use_coupons.do")
    Observable<OrderSet> updateCoupons02(@Query("productID") String productID
            , @Query("dgID") String dgID
            , @Query("gtype") int gtype
            , @Query("info_id") String info_id
            , @Query("deliverty_id") String deliverty_id
            , @Query("cpn_code") String cpn_code
            , @Query("deliveryCost") String deliveryCost
            , @Query("orderType") int orderType
            , @Query("orderNum") int orderNum
            , @Field("pmtJson") String pmtJson
            , @Query("orderPmtPrice") String orderPmtPrice
            , @Query("totalPrice") String totalPrice
            , @Query("source") String source);

    /**
     * Uses the same path and reply type as updateCoupons02 but sends no orderType or orderNum.
     * Because those are ints that would always be sent, calling this method is the only way to
     * omit them.
     */
    @FormUrlEncoded
    @POST("app/use_coupons.do")
    Observable<OrderSet> updateCouponsPtm(@Query("productID") String productID
            , @Query("dgID") String dgID
            , @Query("gtype") int gtype
            , @Query("info_id") String info_id
            , @Query("deliverty_id") String deliverty_id
            , @Query("cpn_code") String cpn_code
            , @Query("deliveryCost") String deliveryCost
            , @Field("pmtJson") String pmtJson
            , @Query("orderPmtPrice") String orderPmtPrice
            , @Query("totalPrice") String totalPrice
            , @Query("source") String source);

    /**
     * 第三方登录
     */
    @POST("app/phone_isthirduser.do")
    Observable<ResultModel> isThirdUser(@Query("userid") long userid);

    @POST("app/ismobilebinding.do")
    Observable<ResultModel> isMobileBinding(@Query("userid") long userid);

    /**
     * The long userid is written in decimal, so 42 goes out as userid=42.
     */
    @POST("app/binding_phone_save.do")
    Observable<ResultModel> bindingPhone(@Query("userid") long userid, @Query("moblile") String moblile, @Query("code") String code);

    @POST("app/binding_send_phone_code.do")
    Observable<ResultModel> bindingPhoneSendCode(@Query("userid") long userid, @Query("moblile") String moblile);

    /**
     * Both passwords go in the form body, so only userId and source appear in the URL.
     */
    @FormUrlEncoded
    @POST("app/phone_update_pwd.do")
    Observable<ResultModel> updatePWD(@Query("userId") long userId, @Field("pwd") String pwd, @Field("newpwd") String newpwd
            , @Query("source") String source);

    /**
     * 支付
     */
    @POST("app/phone_wechat_submit.do")
    Observable<WeChatPayInfo> getWeixinInfo(@Query("userid") String userid, @Query("orderid") String orderid
            , @Query("source") String source);

    /**
     * 订单
     */
    @GET("app/order/orderDetails.do")
    Observable<OrderModel> getOrderDetail(@Query("orderID") String orderID
            , @Query("source") String source);

    /**
     * The reply is an untyped Map, so callers must read each value by key and cast it themselves;
     * the converter, not this declaration, decides which number types come back.
     */
    @POST("app/order/member_delivery_info_selected.do")
    Observable<Map<String, Object>> updateDelivery(@Query("gtype") int gtype
            , @Query("isFree") String isFree
            , @Query("info_id") String info_id
            , @Query("weight") String weight
            , @Query("orderPrice") String orderPrice
            , @Query("feePmtId") String feePmtId
            , @Query("feePmtStr") String feePmtStr
            , @Query("source") String source
            , @Query("designerGoodsID") String designerGoodsID);

    /**
     * The address id is sent here as infoId, whereas updateDelivery sends it as info_id.
     */
    @POST("app/delivery_price.do")
    Observable<Map<String, Object>> updateDeliveryPrice(@Query("deliveryID") String deliveryID
            , @Query("noFeePmtId") String noFeePmtId
            , @Query("feePmtStr") String feePmtStr
            , @Query("infoId") String infoId
            , @Query("source") String source);

    /**
     * 首页搜索
     */

    @GET("/app/product_search.do")
    Observable<SearchList> searchResult(@Query("cataid") long cataid, @Query("content") String content, @Query("cur") int cur);

    /**
     * The leading slash makes this path resolve from the host root and drop any path segment in
     * the base URL, unlike relative paths such as app/current.do.
     */
    @GET("/app/catalog_search.do")
    Observable<SearchContentNew> searchContent(@Query("content") String content);

    /**
     * 热搜
     */
    @GET("/weixin/app/sjky/words")
    Observable<WordsModel> getHotSearch(@Query("type") String type);

    /**
     * 临时文件
     */
    @POST("app/photonum.do")
    Observable<Integer> getTempPhotoNum(@Body IdModel tempFileNum);

    /*=======================打印=====================*/

    @GET("app/app_photo_single.do")
    Observable<PrintPicDetail> getPrintDetail();

    /**
     * The three getPrintDetail variants send the same texId, sizeId and wrapId as GET query values
     * and differ only in the path suffix (tex, wrap or size). All of them return a PrintPicDetail.
     */
    @GET("app/change_app_photo_tex.do")
    Observable<PrintPicDetail> getPrintDetail01(@Query("texId") String texId,
                                                @Query("sizeId") String sizeId,
                                                @Query("wrapId") String wrapId);

    @GET("app/change_app_photo_wrap.do")
    Observable<PrintPicDetail> getPrintDetail02(@Query("texId") String texId,
                                                @Query("sizeId") String sizeId,
                                                @Query("wrapId") String wrapId);

    @GET("app/change_app_photo_size.do")
    Observable<PrintPicDetail> getPrintDetail03(@Query("texId") String texId,
                                                @Query("sizeId") String sizeId,
                                                @Query("wrapId") String wrapId);

    /*=======================打印=====================*/


    @GET("/ClinicCountManager/captcha-image.do")
    Observable<String> getImgUrl();

    /**
     * Overloads getTempPhotoNum with a Map body, fixes source=2 in the path and reads the reply as
     * a String instead of an Integer.
     */
    @POST("app/ios/photonum.do?source=2")
    Observable<String> getTempPhotoNum(@Body Map<String, String> map);

    /**
     * Hits the same app/current.do endpoint as getUserInfo with no arguments, so nothing in this
     * declaration identifies the user.
     */
    @GET("app/current.do")
    Observable<BaseResponse<User>> loginByToken();

    /**
     * 登录
     */
    @GET("app/login.do")
    Observable<BaseResponse<User>> login(@Query("username") String username, @Query("password") String password);

    @HTTP(method = "POST", path = "app/token/wx.do", hasBody = true)
    Observable<BaseResponse<User>> loginByWeixin(@Body WechatLogin msg);

    @HTTP(method = "POST", path = "app/token/alipay.do", hasBody = true)
    Observable<BaseResponse<User>> loginByAlipay(@Body AlipayLogin msg);

    /**
     * 启动页
     */
    @GET("app/sjky/pages/{id}")
    Observable<WeixinResult> getStartAdv(@Path("id") String type);


}
