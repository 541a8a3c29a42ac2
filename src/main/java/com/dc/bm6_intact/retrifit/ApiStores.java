/*
 * Declares the remote API as a Retrofit service interface. Retrofit builds the implementation, and
 * each method maps to one relative path under the client's base URL. Every call returns an RxJava
 * Observable of HttpResponse, sometimes typed with a payload model, and no request is sent until
 * that Observable is subscribed. Most arguments travel as URL query parameters even on POST
 * requests; only the feedback upload and the password login carry a request body. Several
 * endpoints share one path and are told apart by a method query parameter that the caller
 * supplies.
 */
package com.dc.bm6_intact.retrifit;

import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.DayItemStatus;
import com.dc.bm6_intact.mvp.model.FtpBean;
import com.dc.bm6_intact.mvp.model.HistoryBeanNet;
import com.dc.bm6_intact.mvp.model.HistorySyncTime;
import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.model.MonthItemStatus;
import com.dc.bm6_intact.mvp.model.ShareData;
import com.dc.bm6_intact.mvp.model.ShowBean;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.model.TripResult;
import com.dc.bm6_intact.mvp.model.UpgradeBean;
import com.dc.bm6_intact.mvp.model.UserInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Annotation strings are sent exactly as written, as query, field or part names. Renaming a Java
 * parameter changes nothing on the wire, but editing an annotation string changes the request.
 */
public interface ApiStores {
    /**
     * The caller supplies the method value, so the same path can serve other operations. The Java
     * parameter app_version is sent under the query key vm, and pType is sent as ptype.
     */
    @POST("versionInterface")
    Observable<HttpResponse<UpgradeBean>> checkUpgrade(@Query("mac") String mac, @Query("vm") String app_version, @Query("method") String method, @Query("typeCode") String device_type, @Query("ptype") String pType);

    /**
     * Shares the deviceInterface path with checkLog and uploadMacInfo. Only the method argument
     * selects the server action, so callers must pass the matching value. With a raw HttpResponse,
     * any payload stays untyped.
     */
    @POST("deviceInterface")
    Observable<HttpResponse> checkMac(@Query("mac") String mac, @Query("method") String method, @Query("typeCode") String device_type);

    /**
     * Takes the same parameters as checkMac, but the reply is parsed into an FtpBean payload.
     */
    @POST("deviceInterface")
    Observable<HttpResponse<FtpBean>> checkLog(@Query("mac") String mac, @Query("method") String method, @Query("typeCode") String device_type);

    @POST("deviceInterface")
    Observable<HttpResponse> uploadMacInfo(@Query("method") String method, @Query("mac") String mac, @Query("appVm") String appVm, @Query("osVersion") String osVersion, @Query("appVersion") String appVersion, @Query("firmwareVersion") String firmwareVersion, @Query("typeCode") String typeCode, @Query("phoneModel") String phoneModel, @Query("longitude") String longitude, @Query("latitude") String latitude, @Query("address") String address, @Query("typePrefix") String pType);

    /**
     * Each RequestBody becomes a named form-data part. The unnamed list must hold
     * MultipartBody.Part objects that carry their own Content-Disposition headers, such as
     * attached files. An empty list adds no extra parts.
     */
    @Multipart
    @POST("reportInterface")
    Observable<HttpResponse> feedback(@Part("method") RequestBody method, @Part("reportType") RequestBody reportType, @Part("appVm") RequestBody appVm, @Part("osType") RequestBody osType, @Part("osVm") RequestBody osVm, @Part("content") RequestBody content, @Part("email") RequestBody email, @Part("typeCode") RequestBody typeCode, @Part("mac") RequestBody mac, @Part("allMac") RequestBody allMac, @Part List<MultipartBody.Part> parts);
    //用户登录
    @POST("login/signInThird")
    Observable<HttpResponse<UserInfo>> signInThird(@Query("userKey") String userKey, @Query("idToken") String idToken, @Query("grantType") String grantType, @Query("tokenSecret") String tokenSecret, @Query("name") String name, @Query("token") String token);

    //用户邮箱登录
    @POST("user/sendLoginAuthCodeMail")
    Observable<HttpResponse> sendLoginAuthCodeMail(@Query("email") String email, @Query("imei") String imei);

    /**
     * Pairs with sendLoginAuthCodeMail: the code mailed there comes back here as authCode,
     * together with the same email and imei.
     */
    @POST("user/emailLogin")
    Observable<HttpResponse<UserInfo>> emailLogin(@Query("email") String email, @Query("authCode") String authCode, @Query("imei") String imei, @Query("token") String token);

    @FormUrlEncoded
    @POST("user/login")
    Observable<HttpResponse<UserInfo>> login(@Query("loginName") String loginName, @Field("password") String password, @Query("token") String token);

    //历史记录获取
    @POST("history/getMoreHistory")
    Observable<HttpResponse<HashMap<String, List<HistoryBeanNet>>>> getMoreHistory(@Query("mac") String mac, @Query("startTimestamp") long startTimeStamp, @Query("endTimestamp") long endTimestamp, @Query("dataflag") int dataflag);

    /**
     * Takes the same range and dataflag parameters as getMoreHistory. It returns lists of
     * DayItemStatus grouped under string keys rather than full history records.
     */
    @POST("history/getBatchStatus")
    Observable<HttpResponse<HashMap<String, List<DayItemStatus>>>> getBatchStatus(@Query("mac") String mac, @Query("startTimestamp") long startTimeStamp, @Query("endTimestamp") long endTimestamp, @Query("dataflag") int dataflag);

    /**
     * Selects by a single recordDate string instead of a timestamp range and returns a flat list.
     */
    @POST("history/getBatchHistory")
    Observable<HttpResponse<List<HistoryBeanNet>>> getBatchHistory(@Query("mac") String mac, @Query("recordDate") String recordDate);

    //历史记录上传
    @POST("history/uploadHistory")
    Observable<HttpResponse> uploadHistory(@Query("mac") String mac, @Query("recordDate") String recordDate, @Query("chartData") String data, @Query("batteryVolStatus") int batteryVolStatus, @Query("batteryTempStatus") int batteryTempStatus);

    //同步status上传
    @POST("device/uploadSync")
    Observable<HttpResponse> uploadSync(@Query("mac") String mac, @Query("voltage") String voltage, @Query("soc") String soc, @Query("temp") String temp, @Query("status") String status, @Query("syncTimestamp") String syncTimestamp, @Query("chartData") String data);

    //同步status获取
    @POST("device/getSyncTimestamp")
    Observable<HttpResponse<HistorySyncTime>> getSyncTimestamp(@Query("mac") String mac);

    //充电上传
    @POST("charging/uploadTest")
    Observable<HttpResponse> uploadCharge(@Query("mac") String mac, @Query("testTimestamp") long recordTime, @Query("loadVolt") float loadVolt, @Query("noloadVolt") float noloadVolt, @Query("rippleVolt") float rippleVol, @Query("status") int runStatus);

    //充电获取
    @POST("charging/getNearTest")
    Observable<HttpResponse<ChargeBean>> getLastCharge(@Query("mac") String mac);

    //启动上传
    @POST("cranking/uploadTest")
    Observable<HttpResponse> uploadCrank(@Query("mac") String mac, @Query("voltage") String voltage, @Query("duration") String duration, @Query("testTimestamp") String recordTime, @Query("status") String status, @Query("chartData") String data);

    //启动获取
    @POST("cranking/getNearTest")
    Observable<HttpResponse<CrankVoltBean>> getLastCrank(@Query("mac") String mac);


    //添加设备
    @POST("device/add")
    Observable<HttpResponse> add(@Query("mac") String mac, @Query("deviceName") String deviceName, @Query("type") int type, @Query("leadType") int leadType, @Query("socType") int socType, @Query("socVoltages") String socVoltages, @Query("avgFuel") String avgFuel, @Query("fuelPrice") String fuelPrice, @Query("firmwareVersion") String firmwareVersion, @Query("firmwareType") String firmwareType);

    //删除设备
    @POST("device/remove")
    Observable<HttpResponse> remove(@Query("mac") String mac);

    //编辑设备
    @POST("device/edit")
    Observable<HttpResponse> edit(@Query("mac") String mac, @Query("deviceName") String deviceName, @Query("type") int type, @Query("leadType") int leadType, @Query("socType") int socType, @Query("socVoltages") String socVoltages, @Query("avgFuel") String avgFuel, @Query("fuelPrice") String fuelPrice);

    //设置展示设备
    @POST("device/addShow")
    Observable<HttpResponse<ShowBean>> addShow(@Query("mac") String mac, @Query("seq") int seq);

    //删除展示设备
    @POST("device/removeShow")
    Observable<HttpResponse> removeShow(@Query("mac") String mac);

    //获取展示设备
    @POST("device/getShow")
    Observable<HttpResponse<ShowBean>> getShow(@Query("mac") String mac);

    //获取所有设备
    @GET("device/listDevice")
    Observable<HttpResponse<List<BatteryInfo>>> listDevice();

    /**
     * Like listDevice, this is a parameterless GET that returns BatteryInfo models, but from the
     * listShow path.
     */
    @GET("device/listShow")
    Observable<HttpResponse<List<BatteryInfo>>> listShow();

    //获取云端所有数据
    @POST("device/getAllData")
    Observable<HttpResponse<ShareData>> getAllData(@Query("mac") String mac, @Query("startTimestamp") long startTimestamp, @Query("endTimestamp") long endTimestamp);

    //trip 获取所有数据
    @POST("trip/getList")
    Observable<HttpResponse<List<TravelBean>>> getTripList(@Query("mac") String mac, @Query("startTimestamp") long startTimestamp, @Query("endTimestamp") long endTimestamp);

    /**
     * Fetches a single trip by its tripId instead of by mac and time range.
     */
    @POST("trip/getTrip")
    Observable<HttpResponse<TravelBean>> getTrip(@Query("tripId") String tripId);

    /**
     * QueryMap turns every map entry into a query parameter, so the caller decides which trip
     * fields to send. Retrofit rejects a null key or value in the map when it builds the request.
     */
    @POST("trip/updateTrip")
    Observable<HttpResponse<TripResult>> updateTrip(@QueryMap HashMap<String, String> params);

    /**
     * Takes the same map-based query as updateTrip and returns the same TripResult type; only the
     * path differs.
     */
    @POST("trip/uploadTrip")
    Observable<HttpResponse<TripResult>> uploadTrip(@QueryMap HashMap<String, String> params);

    /**
     * The year is passed as a string, and the result is a list of MonthItemStatus entries.
     */
    @POST("trip/calcYear")
    Observable<HttpResponse<List<MonthItemStatus>>> calTrip(@Query("mac") String mac, @Query("year") String year);

    //    soc上传
    @POST("device/info/upload")
    Observable<HttpResponse> uploadSoc(@QueryMap HashMap<String, String> parmas);

}
