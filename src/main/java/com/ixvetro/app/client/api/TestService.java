/*
 * Declares a second set of Retrofit endpoints that mostly mirrors AppService, under paths such as
 * yidong/, app/, mobile/ and weixin/. Many calls name the member with an explicit memberid query
 * value instead of sending a source value. Several passwords that AppService sends in form bodies
 * go here as query parameters, and a number of calls return untyped maps. Some operations appear
 * in more than one form on a shared path: submitOrder has two overloads, and three coupon methods
 * post to /yidong/use_coupons.do. Each method returns an Observable, which sends its request only
 * when subscribed.
 */
package com.ixvetro.app.client.api;

import com.ixvetro.app.bean.Cart;
import com.ixvetro.app.model.Coupons;
import com.ixvetro.app.bean.User;
import com.ixvetro.app.client.BaseResponse;
import com.ixvetro.app.client.model.AddressList;
import com.ixvetro.app.client.model.AlipayLogin;
import com.ixvetro.app.client.model.CartModel;
import com.ixvetro.app.client.model.GoodsInfoModel;
import com.ixvetro.app.client.model.IdModel;
import com.ixvetro.app.client.model.OrderModel;
import com.ixvetro.app.client.model.OrderSetModel;
import com.ixvetro.app.client.model.ResultModel;
import com.ixvetro.app.client.model.SearchContentNew;
import com.ixvetro.app.client.model.SearchList;
import com.ixvetro.app.client.model.ThirdToken;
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

public interface TestService {

    /**
     * Posts with no body and sends the member as a memberid query value.
     */
    @POST("yidong/order_data.do")
    Observable<OrderSetModel> confirmOrder(@Query("memberid") String memberid);

    /**
     * The form body holds remark, pmtJson and billText. The other eleven values go in the query
     * string, and orderType, orderNum and gtype are ints, so they are always present.
     */
    @FormUrlEncoded
    @POST("yidong/submit_order.do")
    Observable<ResultModel> submitOrder(@Query("memberid") String memberid,
                                        /*配送地址*/
                                        @Query("info_id") String info_id,
                                        /*配送方式*/
                                        @Query("deliverty_id") String deliverty_id,
                                        @Field("remark") String remark,
                                        @Query("cheapID") String cheapID,
                                        @Field("pmtJson") String pmtJson,
                                        @Query("billFlag") String billFlag,
                                        @Field("billText") String billText,
                                        @Query("taxesCode") String taxesCode,
                                        @Query("productID") String productID,
                                        @Query("orderType") int orderType,
                                        @Query("orderNum") int orderNum,
                                        @Query("dgID") String dgID,
                                        @Query("gtype") int gtype);

    /**
     * This shorter overload posts to the same path and names the goods by goodsID. Every parameter
     * is a String, so passing null drops any key.
     */
    @FormUrlEncoded
    @POST("yidong/submit_order.do")
    Observable<ResultModel> submitOrder(@Query("memberid") String memberid,
                                        /*配送地址*/
                                        @Query("info_id") String info_id,
                                        /*配送方式*/
                                        @Query("deliverty_id") String deliverty_id,
                                        @Field("remark") String remark,
                                        @Query("cheapID") String cheapID,
                                        @Field("pmtJson") String pmtJson,
                                        @Query("billFlag") String billFlag,
                                        @Field("billText") String billText,
                                        @Query("taxesCode") String taxesCode,
                                        @Query("productID") String productID,
                                        @Query("goodsID") String goodsID);


    /**
     * 购物车
     */

    @GET("yidong/getWeChatShoppingCartData.do")
    Observable<CartModel> getCartList();

    /**
     * shopcartID is an int here, so a cart id has to fit in the int range, up to 2147483647. The
     * reply is parsed as a Cart rather than a CartUpdate.
     */
    @POST("yidong/update_shopping_cart.do")
    Observable<Cart> updateCart(@Query("designID") String designID, @Query("productID") String productID,
                                @Query("shopcartID") int shopcartID, @Query("type") int type,
                                @Query("selected") int isSelected, @Query("changeNum") int changeNum
    );

    /**
     * Sends only SelectArray in the form body, with no source or memberid.
     */
    @FormUrlEncoded
    @POST("yidong/select_shopping_cart.do")
    Observable<Object> updateCartSelected(@Field("SelectArray") String SelectArray);

    /**
     * Posts to the same path as updateCart but without changeNum.
     */
    @POST("yidong/update_shopping_cart.do")
    Observable<Cart> deleteCart(@Query("designID") String designID, @Query("productID") String productID,
                                @Query("shopcartID") int shopcartID, @Query("type") int type,
                                @Query("selected") int isSelected);

    /**
     * memberid goes in the query and carts goes in the form body.
     */
    @FormUrlEncoded
    @POST("yidong/add_photo_shopcart.do")
    Observable<ResultModel> addPrintShopCart(@Query("memberid") String memberid
                                        , @Field("carts") String carts);
    /**
     * 会员
     */
    @GET("eshop/users/reg_phone_code")
    Observable<BaseResponse<String>> getPhoneCode(@Query("mobile") String mobile);

    @GET("yidong/user/members/current.do")
    Observable<BaseResponse<User>> getUserInfo();

    /**
     * The leading slash resolves this path from the host root, as with the other slash-prefixed
     * paths in this interface.
     */
    @POST("/yidong/user/getCodeAgain.do")
    Observable<ResultModel> getAgainCode(@Query("mobile") String mobile, @Query("pictureCode") String code);

    @FormUrlEncoded
    @POST("/checkPictureCode.do")
    Observable<ResultModel> checkPictureCode(@Field("code") String code);
    @POST("/gwmemberregister.do")
    Observable<UserModel> register(@Query("phone") String phone,
                       @Query("pictureCode") String pictureCode,
                       @Query("code") String code,
                       @Query("password") String password);

    @POST("app/reg_phone_code.do")
    Observable<ResultModel> getRegCode(@Query("moblile") String mobile);

    /**
     * Sends all seven values, including password and the number under moblile, as query parameters
     * to app/register.do. AppService.register posts to the same path with a different set of keys.
     */
    @POST("app/register.do")
    Observable<UserModel> getRegister(@Query("moblile") String mobile, @Query("code") String code,
                                      @Query("password") String password, @Query("szImei") String szImei,
                                      @Query("phoneName") String phoneName, @Query("phoneVersion") String phoneVersion,
                                      @Query("memberType") String memberType);

    /**
     * Sends only moblile and parses the reply as a ResultModel, not as BaseResponse.
     */
    @POST("app/retrieve_sent_code.do")
    Observable<ResultModel> getResetPasswrodCode(@Query("moblile") String mobile);

    @POST("app/retrieve_commit_pass.do")
    Observable<ResultModel> getResetPasswrod(@Query("moblile") String mobile, @Query("code") String code, @Query("newpass") String newpassword);

    /**
     * 地址管理
     */

    @POST("app/phone_addrs.do")
    Observable<AddressList> getAllAddress(@Query("userName") String userName, @Query("pwd") String pwd);

    /**
     * Only addr is a form field. pwd and the other values travel in the query.
     */
    @FormUrlEncoded
    @POST("app/phone_addr_update.do")
    Observable<AddressList> updateAddress(@Query("userName") String userName, @Query("pwd") String pwd
                                            ,@Query("type") String type
                                            ,@Field("addr") String addr
                                            ,@Query("addrId") String addrId);


    /**
     * 优惠券
     */
    @POST("app/order_coupons.do")
    Observable<ArrayList<Coupons>> getAllCoupons(@Query("user") String user, @Query("pwd") String pwd);

    /**
     * Three methods post to /yidong/use_coupons.do. This one parses the reply as an OrderSetModel,
     * updateCoupons01 takes the same arguments but returns an untyped Map, and updateCoupons02
     * also sends orderType and orderNum.
     */
    @POST("/yidong/use_coupons.do")
    Observable<OrderSetModel> updateCoupons(@Query("memberid") String memberid
            , @Query("productID") String productID
            , @Query("dgID") String dgID
            , @Query("gtype") int gtype
            , @Query("info_id") String info_id
            , @Query("deliverty_id") String deliverty_id
            , @Query("cpn_code") String cpn_code
            , @Query("deliveryCost") String deliveryCost);

    @POST("/yidong/use_coupons.do")
    Observable<Map<String, Object>> updateCoupons01(@Query("memberid") String memberid
            , @Query("productID") String productID
            , @Query("dgID") String dgID
            , @Query("gtype") int gtype
            , @Query("info_id") String info_id
            , @Query("deliverty_id") String deliverty_id
            , @Query("cpn_code") String cpn_code
            , @Query("deliveryCost") String deliveryCost);

    /**
     * orderType and orderNum are ints, so this variant always sends them.
     */
    @POST("/yidong/use_coupons.do")
    Observable<Map<String, Object>> updateCoupons02(@Query("memberid") String memberid
            , @Query("productID") String productID
            , @Query("dgID") String dgID
            , @Query("gtype") int gtype
            , @Query("info_id") String info_id
            , @Query("deliverty_id") String deliverty_id
            , @Query("cpn_code") String cpn_code
            , @Query("deliveryCost") String deliveryCost
            , @Query("orderType") int orderType
            , @Query("orderNum") int orderNum);

    /**
     * Because this is a GET, all eight values go into the URL. goodsID is a long and the other
     * numbers are ints.
     */
    @GET("yidong/shopCart/buy_now.do")
    Observable<OrderSetModel> buyNow(@Query("memberid") String memberid
            , @Query("designerGoodsID") String designerGoodsID
            , @Query("productID") String productID
            , @Query("count") int count
            , @Query("gtype") int gtype
            , @Query("goodsID") long goodsID
            , @Query("orderType") int orderType
            , @Query("numGood") int numGood);

    /**
     * 第三方登录
     */

    @POST("app/phone_isthirduser.do")
    Observable<ResultModel> isThirdUser(@Query("userid") long userid);

    @POST("app/ismobilebinding.do")
    Observable<ResultModel> isMobileBinding(@Query("userid") long userid);

    @POST("app/binding_phone_save.do")
    Observable<ResultModel> bindingPhone(@Query("userid") long userid, @Query("moblile") String moblile, @Query("code") String code);

    @POST("app/binding_send_phone_code.do")
    Observable<ResultModel> bindingPhoneSendCode(@Query("userid") long userid, @Query("moblile") String moblile);

    @POST("app/phone_update_pwd.do")
    Observable<ResultModel> updatePWD(@Query("userId") long userId, @Query("pwd") String pwd, @Query("newpwd") String newpwd);
    /**
     * 支付
     */
    @POST("phone/phone_wechat_submit.do")
    Observable<WeChatPayInfo> getWeixinInfo(@Query("userid") String userid, @Query("orderid") String orderid);

    /**
     * 订单
     */
    @GET("yidong/order/orderDetails.do")
    Observable<OrderModel> getOrderDetail(@Query("orderID") String orderID, @Query("memberid") String memberid);

    /**
     * The reply is an untyped Map that callers read by key. The leading slash resolves the path
     * from the host root.
     */
    @POST("/yidong/member_delivery_info_selected.do")
    Observable<Map<String, Object>> updateDelivery(@Query("memberid") String memberid, @Query("gtype") int gtype
            , @Query("isFree") String isFree
            , @Query("info_id") String info_id
            , @Query("weight") String weight
            , @Query("orderPrice") String orderPrice
            , @Query("feePmtId") String feePmtId
            , @Query("feePmtStr") String feePmtStr);

    @POST("/yidong/delivery_price.do")
    Observable<Map<String, Object>> updateDeliveryPrice(@Query("memberid") String memberid
            , @Query("deliveryID") String deliveryID
            , @Query("noFeePmtId") String noFeePmtId
            , @Query("feePmtStr") String feePmtStr
            , @Query("infoId") String infoId);

    /**
     * 第三方
     */

    @POST("photo/thirdgettoken")
    Observable<ThirdToken> getThirdToken(@Query("memberid") String memberid);

    /**
     * 首页搜索
     */

    @GET("/yidong/product_search.do")
    Observable<SearchList> searchResult(@Query("cataid") long cataid, @Query("content") String content, @Query("cur") int cur);

    @GET("/yidong/catalog_search.do")
    Observable<SearchContentNew> searchContent(@Query("content") String content);

    /**
     * 热搜
     */
    @GET("/weixin/app/sjky/words")
    Observable<WordsModel> getHotSearch(@Query("type") String type);

    /**
     * 临时文件
     */
    @POST("mobile/photonum.do")
    Observable<Integer> getTempPhotoNum(@Body IdModel tempFileNum);

    /*=======================打印=====================*/

    @GET("mobile/wxApp_photo_single.do")
    Observable<PrintPicDetail> getPrintDetail();

    /**
     * The print detail variants here are POSTs, whereas AppService uses GETs. In both, the three
     * ids go in the query.
     */
    @POST("mobile/change_wxApp_photo_tex.do")
    Observable<PrintPicDetail> getPrintDetail01(@Query("texId") String texId,
                                                @Query("sizeId") String sizeId,
                                                @Query("wrapId") String wrapId);

    @POST("mobile/change_wxApp_photo_wrap.do")
    Observable<PrintPicDetail> getPrintDetail02(@Query("texId") String texId,
                                                @Query("sizeId") String sizeId,
                                                @Query("wrapId") String wrapId);

    @POST("mobile/change_wxApp_photo_size.do")
    Observable<PrintPicDetail> getPrintDetail03(@Query("texId") String texId,
                                                @Query("sizeId") String sizeId,
                                                @Query("wrapId") String wrapId);

    /*=======================打印=====================*/


    /**
     * 登录
     */
    @GET("yidong/app/login.do")
    Observable<BaseResponse<User>> login(@Query("username") String username, @Query("password") String password);

    /**
     * The reply wraps a String, not the User that AppService.loginByWeixin returns.
     */
    @HTTP(method = "POST", path = "yidong/user/token/wx.do", hasBody = true)
    Observable<BaseResponse<String>> loginByWeixin(@Body WechatLogin msg);

    @HTTP(method = "POST", path = "yidong/user/token/alipay.do", hasBody = true)
    Observable<BaseResponse<String>> loginByAlipay(@Body AlipayLogin msg);

    /**
     * 微信后台连接
     */
    @GET("/weixin/app/sjky/advert")
    Observable<WeixinResult> getStartAdv();

    /**
     * Overloads getStartAdv. The type argument fills the {id} segment, URL-encoded by Retrofit, so
     * a type of "3" requests /weixin/app/sjky/pages/3.
     */
    @GET("/weixin/app/sjky/pages/{id}")
    Observable<WeixinResult> getStartAdv(@Path("id") String type);
    /**
     * page and rows are ints, so they are always sent. A null word drops that key.
     */
    @GET("/weixin/app/sjky/goods")
    Observable<GoodsInfoModel> queryGoodsInfo(@Query("word") String word, @Query("page") int page, @Query("rows") int rows);

    /**
     * 临时
     */
    @GET("/ClinicCountManager/captcha-image.do")
    Observable<String> getImgUrl();
}
