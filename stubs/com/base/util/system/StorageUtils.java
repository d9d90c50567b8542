// Stand-in for the base library's StorageUtils: internal and external storage sizes in bytes from StatFs.
package com.base.util.system;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    public static long getInnerSdTotalSize(Context context) {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getInnerSdAvailableSize(Context context) {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getExtSdTotalSize(Context context) {
        return externalMounted() ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes() : 0;
    }

    public static long getExtSdAvailableSize(Context context) {
        return externalMounted() ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() : 0;
    }

    private static boolean externalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
