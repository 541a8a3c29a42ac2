/*
 * Retrofit interface declaring the app's HTTP calls, each returning an RxJava Observable of
 * HttpResponse, with paths resolved against the base URL of whichever Retrofit instance creates
 * it. There are three call styles: query-only posts to deviceInterface and versionInterface, a
 * multipart report upload, and JSON-body posts under v3. In the query-only style, the "method"
 * query value tells the server which operation to run.
 */
package app.network;

import com.dc.bm6_intact.mvp.model.DayItemStatus;
import com.dc.bm6_intact.mvp.model.FtpBean;
import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.model.TripResult;
import com.dc.bm6_intact.mvp.model.UpgradeBean;
import com.dc.bm6_intact.mvp.model.body.BaseBody;
import com.dc.bm6_intact.mvp.model.body.UploadCrankBody;
import com.dc.bm6_intact.mvp.model.body.UploadHistoryBody;
import com.dc.bm6_intact.mvp.model.body.UploadRealBody;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Every argument goes into the URL query and nothing into the body; Retrofit leaves out any
     * query parameter whose value is null.
     */
    @POST("deviceInterface")
    Observable<HttpResponse> sendAppInfo(
            @Query("method") String method,
            @Query("mac") String mac,
            @Query("appVm") String appVm,
            @Query("osVersion") String osVersion,
            @Query("appVersion") String appVersion,
            @Query("firmwareVersion") String firmwareVersion,
            @Query("typeCode") String typeCode,
            @Query("phoneModel") String phoneModel,
            @Query("longitude") String longitude,
            @Query("latitude") String latitude,
            @Query("address") String address,
            @Query("typePrefix") String typePrefix);

    /**
     * Same path as sendAppInfo and callDeviceInterface. Only the method query value sets these
     * calls apart, and this one is the only one typed to carry FtpBean data back.
     */
    @POST("deviceInterface")
    Observable<HttpResponse<FtpBean>> getFtpInfo(@Query("mac") String mac, @Query("method") String method, @Query("typeCode") String typeCode);

    /**
     * Each named part is a separate RequestBody form field. The file parts are added as given, so
     * each MultipartBody.Part must carry its own name and filename.
     */
    @Multipart
    @POST("reportInterface")
    Observable<HttpResponse> uploadReport(@Part("method") RequestBody method,
                                          @Part("reportType") RequestBody reportType,
                                          @Part("appVm") RequestBody appVm,
                                          @Part("osType") RequestBody osType,
                                          @Part("osVm") RequestBody osVm,
                                          @Part("content") RequestBody content,
                                          @Part("email") RequestBody email,
                                          @Part("typeCode") RequestBody typeCode,
                                          @Part("mac") RequestBody mac,
                                          @Part("allMac") RequestBody allMac,
                                          @Part List<MultipartBody.Part> files
    );

    @POST("v3/device/uploadSync")
    Observable<HttpResponse> uploadRealtime(@Body UploadRealBody realBody);

    @POST("v3/history/uploadHistory")
    Observable<HttpResponse> uploadHistory(@Body UploadHistoryBody historyBody);

    @POST("v3/charging/uploadTest")
    public Observable<HttpResponse> uploadChargingTest(@Body BaseBody baseBody);

    @POST("v3/cranking/uploadTest")
    Observable<HttpResponse> uploadCrankingTest(@Body UploadCrankBody baseBody);

    @POST("v3/device/info/upload")
    Observable<HttpResponse> uploadDeviceInfo(@Body BaseBody baseBody);

    @POST("deviceInterface")
    Observable<HttpResponse> callDeviceInterface(@Query("mac") String mac, @Query("method") String method, @Query("typeCode") String typeCode);

    /**
     * The data payload is read as a map from string keys to lists of DayItemStatus, so the JSON
     * must be an object of arrays.
     */
    @POST("v3/history/getBatchStatus")
    Observable<HttpResponse<HashMap<String, List<DayItemStatus>>>> getBatchStatus(@Body BaseBody baseBody);

    @POST("v3/device/add")
    Observable<HttpResponse> addDevice(@Body BaseBody baseBody);

    @POST("v3/device/edit")
    Observable<HttpResponse> editDevice(@Body BaseBody baseBody);

    @POST("v3/trip/uploadTrip")
    Observable<HttpResponse<TripResult>> uploadTrip(@Body BaseBody baseBody);

    /**
     * The ptype query value is sent as given, alongside mac, vm and typeCode, and the response
     * data is read as UpgradeBean.
     */
    @POST("versionInterface")
    Observable<HttpResponse<UpgradeBean>> checkUpgrade(@Query("mac") String mac, @Query("vm") String vm, @Query("method") String method, @Query("typeCode") String typeCode, @Query("ptype") String ptype);
}
