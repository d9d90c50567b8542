/*
 * Loads the app configuration from an asset once and serves string and boolean values from it by
 * enum key. loadConfig opens the asset named by CONFIG_ASSET_NAME, or else the first asset whose
 * name starts with it. It removes a 4-character header, reverses the rest, Base64-decodes it and
 * parses the result as JSON. The result is held in a static field, so the first load fixes the
 * configuration for the process. Any failure caches an empty JSONObject instead.
 */
package com.pririrel.utils;

import android.content.Context;
import android.util.Log;

import com.base.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 配置以base64编码存储在assets目录
 */
public class ConfigurationUtil {

    /**
     * APP资源配置
     */
    static final String CONFIG_ASSET_NAME = "AppResorce";

    /**
     * 头部长度
     */
    static final int HEADER_LENGTH = 4;

    /**
     * 缓存配置对象
     */
    private static JSONObject cachedConfig;

    /**
     * 读取配置，读取失败时返回空配置
     *
     * @param context 上下文
     * @return 配置对象
     */
    private static JSONObject loadConfig(Context context) {

        // Fast path that skips the lock once a configuration has been cached.
        if (cachedConfig != null) {
            return cachedConfig;
        }

        synchronized (ConfigurationUtil.class) {
            // Checked again under the lock so that two threads racing past the first check read
            // the asset only once.
            if (cachedConfig != null) {
                return cachedConfig;
            }
            StringBuilder builder = new StringBuilder();
            try {
                InputStream is = null;

                try {
                    is = context.getAssets().open(CONFIG_ASSET_NAME);
                } catch (Throwable ignore) {
                }

                // If the exact name is absent, the first asset in the root listing whose name
                // begins with it is used, such as the same name with a suffix.
                if (is == null) {

                    String name = null;
                    for (String filename : context.getAssets().list("")) {
                        if (filename.startsWith(CONFIG_ASSET_NAME)) {
                            name = filename;
                            break;
                        }
                    }
                    if (name == null) {
                        Log.e("djtest", "not found configFile");
                        throw new Exception("not found configFile");
                    }
                    is = context.getAssets().open(name);
                }


                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                // readLine strips line breaks, so encoded text wrapped over several lines is
                // joined into one string.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                // Content of four characters or fewer leaves nothing to decode once the header is
                // gone, so it is treated as a failure.
                if (builder.length() <= HEADER_LENGTH) {
                    throw new Exception("configFile append header size error");
                }

                // 去掉头部后反转，再进行base64解码
                builder.delete(0, HEADER_LENGTH);
                // For example, "abcdXYZ" becomes "XYZ" after the header is deleted and "ZYX" after
                // reversing.
                builder.reverse();

                line = builder.toString();

                byte[] decode = Base64.decode(line);
                line = new String(decode);
                cachedConfig = new JSONObject(line);
            } catch (Exception e) {
                e.printStackTrace();
                // The empty object is cached, so later calls do not retry, and the getters return
                // an empty string or their default.
                cachedConfig = new JSONObject();
            }
        }

        return cachedConfig;
    }

    /**
     * 获取字符串参数
     *
     * @param configName 关键字
     * @param context    上下文
     * @return 配置
     */
    public static String getString(ConfigName configName, Context context) {
        JSONObject config = loadConfig(context);
        if (config == null) {
            return null;
        }

        // optString gives an empty string when the key is missing.
        return config.optString(configName.toString());
    }

    /**
     * 获取布尔类型参数
     *
     * @param configName 关键字
     * @param defaultVal 默认参数
     * @param context    上下文
     * @return 配置
     */
    public static boolean getBoolean(ConfigName configName, boolean defaultVal, Context context) {
        try {
            JSONObject config = loadConfig(context);
            if (config == null) {
                return defaultVal;
            }

            return config.optBoolean(configName.toString(), defaultVal);
        } catch (Exception e) {
        }
        return defaultVal;
    }

    /**
     * 参数
     */
    public enum ConfigName {
        /**
         * The getters look values up by the string passed here, not by the constant's name.
         */
        KEY_CPID("cpId"),
        KEY_GAMEID("gameId"),
        KEY_DOMAIN("domain"),
        KEY_LOG_URL("logUrl"),
        KEY_BFR_URL("bfrUrl"),
        KEY_BUGLY("bugly");

        private String name;

        ConfigName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

}
