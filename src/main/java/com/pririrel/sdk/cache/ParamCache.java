package com.pririrel.sdk.cache;

import java.util.Map;

/**
 * 参数缓存，保存在静态字段中，
 * 不做内存清理
 */
public class ParamCache {

    /**
     * 最后修改时间
     */
    public static long lastModified;

    /**
     * 参数
     */
    private static Map<String, Object> params;

    /**
     * 设置参数
     *
     * @param params 参数
     */
    public static void setParams(Map<String, Object> params) {
        // The map is held as given, so later changes by the caller show here.
        ParamCache.params = params;
    }

    /**
     * 获取参数
     *
     * @return 参数
     */
    public static Map<String, Object> getParams() {
        return params;
    }

    /**
     * 获取某个具体参数
     *
     * @param key 参数关键字
     * @return 参数
     */
    public Object getParam(String key) {
        // Before params are set, every key reads as null.
        if (null == params) {
            return null;
        }
        return params.get(key);
    }

}
