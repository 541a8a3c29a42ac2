package com.dc.bm6_intact.mvp.model.body;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;

import app.util.RsaEncryptor;

/**
 * Upload body with the HistoryBody's JSON encrypted into jdata and chartData kept unencrypted,
 * both emitted by GsonBody.toString.
 */
public class UploadHistoryBody extends GsonBody {
    private String jdata;
    private String chartData;

    public UploadHistoryBody(HistoryBody historyBean, String chartData) {

        // The whole HistoryBody JSON is encrypted as one string.
        jdata = RsaEncryptor.encryptWithPublicKey(historyBean.toString(), MyApp.getInstance().getString(R.string.public_key));
        this.chartData = chartData;
    }
}
