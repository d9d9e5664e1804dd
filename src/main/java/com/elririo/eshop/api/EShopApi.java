/*
 * Declares the shop backend's HTTP endpoints for Retrofit, grouped into account, mall, goods,
 * cart, order and address calls. Every method is a POST relative to the Retrofit base URL and
 * returns an RxJava Observable of BaseEntity wrapping the typed payload, so a request only runs
 * once that Observable is subscribed. Parameters marked @Query go into the URL query string, while
 * @Field values go into a form-encoded body, which is why only methods annotated @FormUrlEncoded
 * use @Field. createOrder takes the shipping address fields plus per-item typeId and remark arrays
 * and returns PayInfo.
 */
package com.elririo.eshop.api;

import com.elririo.eshop.api.bean.Address;
import com.elririo.eshop.api.bean.BaseEntity;
import com.elririo.eshop.api.bean.CartItem;
import com.elririo.eshop.api.bean.CartList;
import com.elririo.eshop.api.bean.CartSummary;
import com.elririo.eshop.api.bean.Category;
import com.elririo.eshop.api.bean.Delivery;
import com.elririo.eshop.api.bean.Goods;
import com.elririo.eshop.api.bean.GoodsList;
import com.elririo.eshop.api.bean.MallHomeData;
import com.elririo.eshop.api.bean.OrderList;
import com.elririo.eshop.api.bean.PayInfo;
import com.elririo.eshop.api.bean.UserInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EShopApi {

    //////////////////////account///////////////////

    /**
     * 用户名登录
     */
    @FormUrlEncoded
    @POST("api/shop/app/member/login.do")
    Observable<BaseEntity<UserInfo>> loginByUserName(
            @Field("username") String username,
            @Field("password") String pwd);

    /**
     * 获取验证码
     */
    @POST("api/shop/app/sms/send-sms-code.do")
    Observable<BaseEntity<String>> getValidCode(
            @Query("mobile") String phone,
            @Query("key") String key);

    /**
     * 手机号验证码登录
     */
    @POST("api/shop/app/member/login_phone_sms.do")
    Observable<BaseEntity<UserInfo>> loginByPhone(
            @Query("phone") String phone,
            @Query("valid_code") String code);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/shop/app/member/register.do")
    Observable<BaseEntity<UserInfo>> register(
            @Query("mobile") String phone,
            @Query("key") String key,
            @Query("valid_code") String validCode,
            @Field("username") String userName,
            @Field("password") String pwd);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/shop/app/member/update_login_password.do")
    Observable<BaseEntity<UserInfo>> updatePassword(@Field("phone") String phone,
            @Field("valid_code") String code,
            @Field("new_password") String pwd);

    /**
     * 自动登录
     */
    @POST("api/shop/app/member/auto_login.do")
    Observable<BaseEntity<UserInfo>> autoLogin();

    /////////////////////////////mall/////////////////////////////

    /**
     * 首页获取数据
     */
    @POST("api/shop/app/mall/get_mall_data.do")
    Observable<BaseEntity<MallHomeData>> getMallHomeData();


    /**
     * 根据标签id获取商品列表
     */
    @FormUrlEncoded
    @POST("api/shop/app/goods/by_tag_id.do")
    Observable<BaseEntity<GoodsList>> getGoodsByTagId(@Query("tag_id") int tagId,
            @Field("sort") String sort,
            @Query("page_no") int page,
            @Query("page_size") int pageSize);

    //////////////////////////goods///////////////////////////////

    /**
     * 获取一级分类目录
     */
    @POST("api/shop/app/mall/get_category.do")
    Observable<BaseEntity<List<Category>>> getCategoryList();

    /**
     * 获取子分类目录
     */
    @POST("api/shop/app/mall/get_category_child.do")
    Observable<BaseEntity<List<Category>>> getCategoryByFather(@Query("cat_id") int catId);

    /**
     * 通过分类id获取商品列表
     */
    @FormUrlEncoded
    @POST("api/shop/app/goods/by_cat_id.do")
    Observable<BaseEntity<GoodsList>> getGoodsByCatId(@Query("cat_id") int catId,
            @Field("sort") String sort,
            @Query("page_no") int page,
            @Query("page_size") int pageSize);

    /**
     * 根据商品 Id 查询商品详情接口
     */
    @POST("api/shop/app/goods/by_goods_id.do")
    Observable<BaseEntity<Goods>> getGoodsById(@Query("goods_id") int goodsId);

    /**
     * 获取商品图片
     */
    @POST("api/shop/app/goods/get_picture_list.do")
    Observable<BaseEntity<List<String>>> getGoodsPictures(@Query("goods_id") int goodsId);

    /**
     * 搜索热词
     */
    @POST("api/shop/app/goods/hot_key.do")
    Observable<BaseEntity<List<String>>> getHotSearchKey();

    /**
     * 搜索接口
     */
    @FormUrlEncoded
    @POST("api/shop/app/goods/search.do")
    Observable<BaseEntity<GoodsList>> search(@Field("keyword") String key,
            @Field("sort") String sort,
            @Query("page_no") int page,
            @Query("page_size") int pageSize);

    ///////////////////////cart////////////////////////////

    /**
     * 添加商品到购物车
     */
    @POST("api/shop/app/s_cart/add.do")
    Observable<BaseEntity<CartSummary>> addCart(@Query("goods_id") int goodsId,
            @Query("num") int num);

    /**
     * 购物车获取 摘要信息
     */
    @POST("api/shop/app/s_cart/get_summary.do")
    Observable<BaseEntity<CartSummary>> getCartSummary();

    /**
     * 获取购物车列表
     */
    @POST("api/shop/app/s_cart/get_all.do")
    Observable<BaseEntity<List<CartList>>> getCart();

    /**
     * 更新购物车指定商品
     */
    @POST("api/shop/app/s_cart/update.do")
    Observable<BaseEntity<CartItem>> updateCart(@Query("cart_id") int cartId,
            @Query("num") int num);

    /**
     * 选择购物车指定商品
     */
    @POST("api/shop/app/s_cart/check.do")
    Observable<BaseEntity<String>> checkCart(@Query("product_ids") Integer[] cartIds,
            @Query("check") boolean check);

    /**
     * 选择购物车中所有商品
     */
    @POST("api/shop/app/s_cart/check_all.do")
    Observable<BaseEntity<String>> checkAllCart(@Query("check") boolean check);

    /**
     * 删除购物车中指定商品items
     */
    @FormUrlEncoded
    @POST("api/shop/app/s_cart/delete.do")
    Observable<BaseEntity<String>> deleteCart(@Field("cart_id") Integer[] ids);

    /**
     * 删除购物车中所有记录
     */
    @POST("api/shop/app/s_cart/delete_all.do")
    Observable<BaseEntity<String>> deleteAllCart();

    /**
     * 立即购买
     */
    @POST("api/shop/app/s_cart/buy_now.do")
    Observable<BaseEntity<List<CartList>>> buyNow(@Query("goods_id") int goodsId,
            @Query("num") int num);

    /////////////////////order//////////////////////////////////

    /*
    * 创建订单
    * */
    @FormUrlEncoded
    @POST("api/shop/app/s_order/create.do")
    Observable<BaseEntity<PayInfo>> createOrder(@Field("shipAddr") String address,
            @Field("shipName") String receiptName,
            @Field("shipMobile") String receiptMobile,
            @Query("province_id") int provinceId,
            @Query("city_id") int cityId,
            @Query("region_id") int regionId,
            @Field("province") String province,
            @Field("city") String city,
            @Field("region") String region,
            @Query("addressId") int addressId,
            @Field("shipAddressName") String shipAddressName,
            @Field("typeId") Integer[] typeId,
            @Field("remark") String[] remark);

    /**
     * 订单列表
     */
    @POST("api/shop/app/s_order/query_orders.do")
    Observable<BaseEntity<OrderList>> getOrders(@Query("status") Integer orderType,
            @Query("page") int page);

    /**
     * Hits the same endpoint as the status-filtered getOrders but sends only page. This matches
     * passing a null status to that overload, because Retrofit drops null query values; for page 2
     * the URL is query_orders.do?page=2.
     */
    @POST("api/shop/app/s_order/query_orders.do")
    Observable<BaseEntity<OrderList>> getOrders(@Query("page") int page);

    /**
     * 配送方式
     */
    @POST("api/shop/app/s_order/query_dlytype.do")
    Observable<BaseEntity<List<Delivery>>> getDeliveries(@Query("regionid") Integer regionId);


    /////////////////address//////////////
    /**
     * 添加收货地址
     */
    @FormUrlEncoded
    @POST("api/shop/app/shipping/add.do")
    Observable<BaseEntity<String>> addAddress(@Query("def_addr") int defaultAddress,
            @Field("name") String name,
            @Field("mobile") String mobile,
            @Query("province_id") int province,
            @Query("city_id") int city,
            @Query("region_id") int area,
            @Query("town_id") int town,
            @Field("province") String provinceCode,
            @Field("city") String cityCode,
            @Field("region") String areaCode,
            @Field("town") String townCode,
            @Field("addr") String address,
            @Field("shipAddressName") String addressName);

    /**
     * 修改收货地址
     */
    @FormUrlEncoded
    @POST("api/shop/app/shipping/update.do")
    Observable<BaseEntity<String>> updateAddress(@Query("addr_id") int addressId,
            @Query("def_addr") int defaultAddress,
            @Field("name") String name,
            @Field("mobile") String mobile,
            @Query("province_id") int province,
            @Query("city_id") int city,
            @Query("region_id") int area,
            @Query("town_id") int town,
            @Field("province") String provinceCode,
            @Field("city") String cityCode,
            @Field("region") String areaCode,
            @Field("town") String townCode,
            @Field("addr") String address,
            @Field("shipAddressName") String addressName);

    /**
     * 获取收货地址列表
     */
    @POST("api/shop/app/shipping/get_list.do")
    Observable<BaseEntity<List<Address>>> getAddressList();

    /**
     * 删除收货地址
     */
    @POST("api/shop/app/shipping/delete.do")
    Observable<BaseEntity<String>> delAddress(@Query("addr_id") int addressId);

    /**
     * 设置默认地址
     */
    @POST("api/shop/app/shipping/set_default.do")
    Observable<BaseEntity<String>> setDefAddress(@Query("addr_id") int addressId);
}
