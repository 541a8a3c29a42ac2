/*
 * Sends a user feedback report as a multipart request. Its text fields are built from the
 * arguments, device details and stored batteries, and each attached path adds one file part. The
 * server reply's success flag is passed to the IFeedBack view through BaseObserver.
 */
package com.dc.bm6_intact.mvp.view.setting.presenter;

import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.dc.bm6_intact.db.dao.BatteryInfoDao;
import com.dc.bm6_intact.mvp.base.BaseObserver;
import com.dc.bm6_intact.mvp.base.BasePresenter;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.HttpResponse;
import com.dc.bm6_intact.mvp.view.setting.interf.IFeedBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedBackPresenter extends BasePresenter<IFeedBack> {
    public FeedBackPresenter(IFeedBack view) {
        super(view);
    }

    public void submit(String content, String model, String email, List<String> pathList) {
        // Both strings end with a trailing comma, so macs A and B give "A,B,"; seqB keeps only
        // batteries with a seq above zero, while macB keeps all of them.
        StringBuilder seqB = new StringBuilder();
        StringBuilder macB = new StringBuilder();
        List<BatteryInfo> list = BatteryInfoDao.getInstance().getBatteryList();
        // A null or empty battery list leaves both strings empty, and the empty fields are still
        // sent.
        if (list != null && list.size() > 0) {
            for (BatteryInfo batteryInfo : list) {
                if (batteryInfo.getSeq() > 0) {
                    seqB.append(batteryInfo.getMac()).append(",");
                }
                macB.append(batteryInfo.getMac()).append(",");
            }
        }
        // Arguments are positional, so their order must match the parameters of
        // apiStores1.feedback.
        addNetworkObservable(apiStores1.feedback(
                toRequestBody("uploadReport"),
                toRequestBody(content),
                toRequestBody(AppUtils.getAppVersionName()),
                toRequestBody("1"),
                toRequestBody("" + android.os.Build.VERSION.RELEASE),
                toRequestBody(model),
                toRequestBody(email),
                toRequestBody("YOUR_APP_ID")
                , toRequestBody(seqB.toString())
                , toRequestBody(macB.toString())
                , getParts(pathList)
        ), new BaseObserver(mView) {
            @Override
            public void onResponseSuccess(HttpResponse httpResponse) {
                FeedBackPresenter.this.mView.result(httpResponse.isSuccess());
            }
        });

    }

    private List<MultipartBody.Part> getParts(List<String> pathList) {
        //文件图片
        List<MultipartBody.Part> parts = new ArrayList<>();
        // A null path list yields no parts instead of failing.
        if (pathList == null) {
            return parts;
        }
        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            // Each file becomes a part under the field name photos with its own file name;
            // RequestBody.create reads the file when the body is written, not here.
            RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("photos", file.getName(), photo);
            parts.add(part);
        }
        return parts;
    }

    //进行转换String转换成RequestBody
    private RequestBody toRequestBody(String value) {
        // Wraps each text value as a text/plain body so it travels as a plain form field in the
        // multipart request.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), value);
        return requestBody;
    }
}
