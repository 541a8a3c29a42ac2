/*
 * Upload body for a real-time reading. The RealBody's JSON is encrypted into jdata, and chartData
 * travels beside it unencrypted.
 */
package com.dc.bm6_intact.mvp.model.body;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;

import app.util.RsaEncryptor;

public class UploadRealBody extends GsonBody{
    private String jdata;
    private String chartData;

    public UploadRealBody(RealBody realBean, String chartData) {
        jdata = RsaEncryptor.encryptWithPublicKey(realBean.toString(), MyApp.getInstance().getString(R.string.public_key));
        this.chartData = chartData;
    }
}
