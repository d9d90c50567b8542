// Stand-in for the base library's ChannelUtils: the puid from PuidProvider and the channel from the manifest's "channel" meta-data.
package com.base.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.base.adid.PuidProvider;

public class ChannelUtils {

    public static String getPuid(Context context) {
        return PuidProvider.getInstance(context).getPuid(context);
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("channel");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }
}
