/*
 * Sends a feedback report as one multipart request: text fields wrapped by textBody, device MAC
 * lists from the battery records, and any attached photos. The result and the original remark are
 * passed back to the view through onFeedbackResult.
 */
package presenter;

import android.net.Uri;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.UriUtils;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.HttpResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dao.BatteryInfoDao;
import app.util.AppHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import contract.FeedBackView;

import com.dc.bm6_intact.mvp.base.BaseObserver;
import base.BasePresenter;

public class UploadReportPresenter extends BasePresenter<FeedBackView> {

    public UploadReportPresenter(FeedBackView view) {
        super(view);
    }

    /**
     * A null list gives an empty part list, so a report without photos is still sent.
     */
    public final List<MultipartBody.Part> buildPhotoParts(List<String> photos) {
        List<MultipartBody.Part> photoParts = new ArrayList<>();
        if (photos == null)
            return photoParts;
        for (int i = 0; i < photos.size(); i++) {
            String path = photos.get(i);
            File file;
            // Content URIs are first resolved to a file; any other string is used as a file path.
            if (AppHelper.isContentUri(path))
                file = UriUtils.uri2File(Uri.parse(path));
            else
                file = new File(path);
            RequestBody RequestBody = okhttp3.RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // All photos share the form field name "photos" and are told apart by file name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("photos", file.getName(), RequestBody);
            photoParts.add(body);
        }
        return photoParts;
    }

    public void uploadReport(String mac, String nickName, String remark, List<String> photos) {
        // Both lists are comma-joined with a trailing comma; for example, battery A with seq 1 and
        // battery B with seq 0 give seqMacs "A," and macs "A,B,". With no records, both are empty
        // strings.
        StringBuilder seqMacs = new StringBuilder();
        StringBuilder macs = new StringBuilder();
        List<BatteryInfo> batteryInfos = BatteryInfoDao.getInstance().getAll();
        if (batteryInfos != null && batteryInfos.size() > 0) {
            for (BatteryInfo item : batteryInfos) {
                if (item.getSeq() > 0) {
                    seqMacs.append(item.getMac());
                    seqMacs.append(",");
                }
                macs.append(item.getMac());
                macs.append(",");
            }
        }
        String action = "uploadReport";
        RequestBody content = textBody("1");
        RequestBody vehicleNumber = textBody(mac);
        // The field named time carries the app version name, and version carries the OS release
        // string.
        RequestBody time = textBody(AppUtils.getAppVersionName());
        RequestBody version = textBody(Build.VERSION.RELEASE + "");
        RequestBody nick = textBody(nickName);
        RequestBody remarkBody = textBody(remark);
        RequestBody token = textBody("YOUR_APP_KEY");
        RequestBody seqs = textBody(seqMacs.toString());
        RequestBody allMacs = textBody(macs.toString());
        List<MultipartBody.Part> photoParts = buildPhotoParts(photos);
        // Arguments go to ApiClient.uploadReport in the order it declares, which differs from the
        // order the bodies are built above.
        addSubscription(ApiClient.uploadReport(textBody(action), vehicleNumber, time, content, version, nick, remarkBody, token, seqs, allMacs, photoParts), new BaseObserver(this.view) {
            @Override
            public void onSuccess(HttpResponse result) {
                // Echoes the remark back so the view can match the result to what the user
                // submitted.
                UploadReportPresenter.this.view.onFeedbackResult(result.isSuccess(), remark);
            }
        });
    }

    /**
     * Each text field is sent as a text/plain part.
     */
    public final RequestBody textBody(String value) {
        MediaType type = MediaType.parse("text/plain");
        return RequestBody.create(type, value);
    }
}
