/*
 * Lazily created singleton holding key/value settings read from the setting.properties asset; init
 * must run before any getter, or the getters dereference a null table.
 */
package com.dc.bm6_intact.app;

import android.content.Context;

import java.util.Properties;

public class MyProperties {

    private Properties mProperties;


    private static MyProperties myProperties;

    private MyProperties() {

    }

    public static MyProperties getInstance() {

        if (myProperties == null) {
            myProperties = new MyProperties();
        }

        return myProperties;
    }

    /**
     * Each call replaces the table; if the asset cannot be opened or parsed, the error is only
     * printed and every getter returns null.
     */
    public void init(Context context) {
        mProperties = new Properties();
        try {
            mProperties.load(context.getAssets().open("setting.properties"));
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public String getHttpHeader() {
        return mProperties.getProperty("getHostProxy");
    }

    public String getHttpHeaderComment() {
        return mProperties.getProperty("getHostProxyV1");
    }

    public String getHttpHeaderOBC() {
        return mProperties.getProperty("getHostProxyOBC");
    }

}
