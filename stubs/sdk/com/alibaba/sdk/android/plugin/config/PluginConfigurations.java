// Stand-in for the TAE SDK's PluginConfigurations (com.alibaba.sdk.android.plugin.config).
package com.alibaba.sdk.android.plugin.config;

public interface PluginConfigurations {
    String getStringValue(String key);
}
