package com.pririrel.sdk;

/**
 * SDK插件，其他插件可以实现该接口，标记自己的插件身份
 */
public interface PluginMarker {
}
