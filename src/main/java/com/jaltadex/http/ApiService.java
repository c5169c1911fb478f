package com.jaltadex.http;

import com.jaltadex.bean.response.AliPayOrderRes;
import com.jaltadex.bean.response.AppControlBean;
import com.jaltadex.bean.response.AppDayStatisticsDetailBean;
import com.jaltadex.bean.response.AppStatisticsDayMoreBean;
import com.jaltadex.bean.response.BaseRes;
import com.jaltadex.bean.response.FriendsRes;
import com.jaltadex.bean.response.GoodsInfoRes;
import com.jaltadex.bean.response.LoginRes;
import com.jaltadex.bean.response.MessageRes;
import com.jaltadex.bean.response.SOSContactListRes;
import com.jaltadex.bean.response.SearchFriendRes;
import com.jaltadex.bean.response.ShareAddFriendRes;
import com.jaltadex.bean.response.TrackRes;
import com.jaltadex.bean.response.UpdateAppRes;
import com.jaltadex.bean.response.UserConfigInfo;
import com.jaltadex.bean.response.VipConfigInfo;
import com.jaltadex.bean.response.WeChatOrderRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    @POST("api/sms/code")
    Call<BaseRes> getSmsCode(@Query("phone") String phone);

    @POST("api/login")
    Call<LoginRes> login(@Body Map<String, String> params);

    @POST("api/user/profile")
    Call<Void> updateNickName(@Body Map<String, String> params);

    @GET("api/user/config")
    Call<UserConfigInfo> getMyCurrentConfig();

    @GET("api/vip")
    Call<VipConfigInfo> getVipConfig();

    @GET("api/friends")
    Call<FriendsRes> getFriendList(@QueryMap Map<String, String> params);

    @GET("api/friends/search")
    Call<SearchFriendRes> searchFriend(@Query("phone") String phone);

    @POST("api/friends/request")
    Call<Void> addFriend(@Query("phone") String phone);

    @POST("api/friends/accept")
    Call<Void> handleCareMeRequest(@Query("personId") String personId);

    @POST("api/friends/remark")
    Call<Void> updateFriendNickName(@Body Map<String, String> params);

    @POST("api/friends/delete")
    Call<Void> deleteCare(@Body String[] userIds);

    @GET("api/messages/unread")
    Call<BaseRes> getNotifyMessage();

    @GET("api/messages")
    Call<MessageRes> loadMessageList(@QueryMap Map<String, String> params);

    @GET("api/sos/contacts")
    Call<SOSContactListRes> loadSOSContact();

    @POST("api/sos/contacts")
    Call<BaseRes> addContactInfo(@Body Map<String, String> params);

    @POST("api/sos/contacts/delete")
    Call<Void> deleteSOSContact(@Body long[] ids);

    @POST("api/sos/send")
    Call<Void> sendSOSMessage();

    @GET("api/goods")
    Call<GoodsInfoRes> loadGoodsInfo();

    @POST("api/orders/wechat")
    Call<WeChatOrderRes> loadWeChatCreateOrder(@Body Map<String, String> params);

    @POST("api/orders/alipay")
    Call<AliPayOrderRes> loadAliPayCreateOrder(@Body Map<String, String> params);

    @GET("api/app/versions")
    Call<UpdateAppRes> getUpdateAppConfig();

    @POST("api/log/start")
    Call<BaseRes> loadStartLog(@Body Map<String, String> params);

    @POST("api/share/friend")
    Call<ShareAddFriendRes> shareAddFriend(@Body Map<String, Object> params);

    @POST("api/share/confirm")
    Call<Void> shareConfirm(@Body Map<String, String> params);

    @POST("api/location")
    Call<Void> reportLocation(@Body Map<String, String> params);

    @GET("api/track")
    Call<TrackRes> getTrack(@Query("userId") String userId, @Query("date") String date);

    @GET("api/usage/apps")
    Call<AppControlBean> getAppControl(@Query("userId") String userId, @Query("date") String date);

    @GET("api/usage/days")
    Call<AppStatisticsDayMoreBean> getAppStatisticsDayMore(@Query("userId") String userId, @Query("packageName") String packageName);

    @GET("api/usage/day")
    Call<AppDayStatisticsDetailBean> getAppDayStatisticsDetail(@Query("userId") String userId, @Query("date") String date);
}
