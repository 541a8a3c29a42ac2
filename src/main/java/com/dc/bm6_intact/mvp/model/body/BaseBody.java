/*
 * Wraps a JSON payload as a single field, jdata, encrypted by RsaEncryptor with the public key
 * string resource. The payload comes either from raw text or from a GsonBody's toString.
 */
package com.dc.bm6_intact.mvp.model.body;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;

import app.util.RsaEncryptor;

public class BaseBody {
    private String jdata;

    public BaseBody(String json) {
        jdata = RsaEncryptor.encryptWithPublicKey(json, MyApp.getInstance().getString(R.string.public_key));
    }

    /**
     * gsonBody.toString() produces the subclass's JSON, so its fields are what gets encrypted.
     */
    public BaseBody(GsonBody gsonBody) {
        jdata = RsaEncryptor.encryptWithPublicKey(gsonBody.toString(), MyApp.getInstance().getString(R.string.public_key));
    }

    /**
     * Skips encryption and leaves jdata as an empty string.
     */
    public BaseBody() {
        this.jdata = "";
    }
}
