/*
 * Upload body that carries the cranking fields RSA-encrypted in jdata, with chartData alongside
 * them in clear text. Both appear as JSON keys when this object is serialised.
 */
package com.dc.bm6_intact.mvp.model.body;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;

import app.util.RsaEncryptor;

public class UploadCrankBody extends GsonBody {
    private String jdata;
    private String chartData;

    public UploadCrankBody(CrankBody crankBody, String chartData) {

        // Encrypts the CrankBody's JSON from toString, not its individual fields.
        jdata = RsaEncryptor.encryptWithPublicKey(crankBody.toString(), MyApp.getInstance().getString(R.string.public_key));
        this.chartData = chartData;
    }
}
