/*
 * Loads key/value settings from the bundled setting.properties asset and returns the two host
 * strings from it; loadSettings must run before either getter, because properties stays null until
 * then.
 */
package app.config;

import android.content.Context;

import java.util.Properties;

/**
 * 服务器环境信息
 */
public class AppSettings {
    public static AppSettings Instance;
    public Properties properties;

    public static AppSettings getInstance() {
        if (Instance == null) {
            Instance = new AppSettings();
        }
        return Instance;
    }

    public void loadSettings(Context context) {
        properties = new Properties();
        try {
            properties.load(context.getAssets().open("setting.properties"));
        } catch (Exception e) {
            // A missing or unreadable asset is only logged, so properties stays empty and both
            // getters return null.
            e.printStackTrace();
        }
    }

    public String getHostProxy() {
        return properties.getProperty("getHostProxy");
    }

    public String getHostProxyV1() {
        return properties.getProperty("getHostProxyV1");
    }
}
