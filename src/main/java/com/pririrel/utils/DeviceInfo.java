/*
 * Gathers a snapshot of device, build, locale, storage, network and app properties into one
 * object, which getFinger creates once through the private constructor and initFinger, then caches
 * in mInstance. Nearly every String value falls back to the literal "NULL" when it is empty or its
 * lookup throws, so readers see a steady key set. Every non-static, non-final declared field is
 * turned into JSON or a Map by reflection, and FromJsonString reverses that by setting the fields
 * whose names appear as JSON keys. complete then fills idfa on a worker from AdvertisingIdHelper,
 * also storing it in the static tmpIdfa, and reports back through OnCompleteListener.
 */
package com.pririrel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.base.advertising.AdvertisingIdHelper;
import com.base.channel.ChannelUtils;
import com.base.util.DebugLogger;
import com.base.util.PackageUtils;
import com.base.util.ThreadUtils;
import com.base.util.io.FileUtils;
import com.base.util.system.NetworkUtils;
import com.base.util.system.StorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field names double as JSON keys in toJsonString, toMap and FromJsonString, so renaming, adding
 * or removing an instance field changes the serialized form and stops older JSON from restoring
 * that key.
 */
public class DeviceInfo {
    String os = "Android";
    String rom_display;
    String phonenum;
    String networktype;
    String externalStoragePermissionState;
    String bluetoothadess;
    /**
     * initFinger never assigns this field, so on the instance from getFinger it stays at 0.0f.
     */
    float mPkgName;
    String board;
    String timeZone;
    String selfpn;
    String selfvc;
    String idfa;
    /**
     * Set by the Runnable in complete once the advertising id lookup has been tried; later
     * complete calls then skip the lookup and go straight to the listener. Being an instance
     * field, it is serialized too.
     */
    boolean completed = false;


    public String getLocale() {
        return locale;
    }

    /**
     * Filled by initFinger as language, a dash and country, e.g. "en-US"; unlike most fields it
     * has no "NULL" fallback, so it stays null if building it throws.
     */
    String locale;

    /**
     * Reads the fields of the passed instance rather than this one. JSONObject.put with a null
     * value removes the key, so fields still null, such as zg before setZg, are left out of the
     * output, while toMap keeps them.
     */
    public String toJsonString(DeviceInfo info) {
        JSONObject res = new JSONObject();
        for (Field field : DeviceInfo.class.getDeclaredFields()) {
            // Skipping static members keeps mInstance and tmpIdfa out of the output.
            if (Modifier.isStatic(field.getModifiers())
                    || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            String fieldName = field.getName();
            // A failure on one field drops only that key; the loop goes on with the rest.
            try {
                Object value = field.get(info);
                res.put(fieldName, value);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return res.toString();
    }

    /**
     * Starts from the no-argument constructor, so nothing is read from the device; only keys
     * present in s overwrite the defaults and absent keys keep them, e.g. os stays "Android". A
     * string that is not valid JSON is logged and yields the default instance rather than null.
     */
    public static DeviceInfo FromJsonString(String s) {
        DeviceInfo info = new DeviceInfo();
        try {
            JSONObject obj = new JSONObject(s);
            for (Field field : DeviceInfo.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                String fieldName = field.getName();
                // JSON keys with no matching field are ignored.
                if (obj.has(fieldName)) {
                    Object value = obj.get(fieldName);
                    try {
                        field.set(info, value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    @SuppressLint("MissingPermission")
    public String getImei(Context context) {
        return imei;
    }

    /**
     * Unlike the other getters this looks the value up again when the field is empty, which
     * happens on instances made by FromJsonString without that key. Once set, "NULL" counts as
     * non-empty, so a failed lookup is not retried.
     */
    public String getAndroid_id(Context context) {
        if (TextUtils.isEmpty(android_id)) {
            try {
                this.android_id = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(android_id)) {
                    this.android_id = "NULL";
                }
            } catch (Exception e) {
                this.android_id = "NULL";
            }
        }
        return android_id;
    }

    public String getMobileSummary() {
        // Joins four fields with underscores, e.g. brand "acme", model "m1", operator name "NULL"
        // and uid "c7" give "acme_m1_NULL_c7"; a field still null is written as "null".
        return String.format("%s_%s_%s_%s", brand, model, simoperatorname, uid);
    }

    public String getUid(Context context) {
        // Returns the value initFinger took from ChannelUtils.getChannelId; the context argument
        // is not used.
        return uid;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getSerialno() {
        return serialno;
    }

    public String getOs_release() {
        return os_release;
    }

    public String getMin_sdk() {
        return min_sdk;
    }

    public String getOs_bid() {
        return os_bid;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getProduct() {
        return product;
    }

    public String getCpu_abi() {
        return cpu_abi;
    }

    public String getRom_display() {
        return rom_display;
    }

    public String getDevice() {
        return device;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getImsi() {
        return imsi;
    }

    public String getDsws() {
        return dsws;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public String getSimserialnumber() {
        return simserialnumber;
    }

    public String getSimcountryiso() {
        return simcountryiso;
    }

    public String getSimoperator() {
        return simoperator;
    }

    public String getSimoperatorname() {
        return simoperatorname;
    }

    public String getSimstate() {
        return simstate;
    }

    public String getVoicemailnumber() {
        return voicemailnumber;
    }

    public String getNetworkcountryiso() {
        return networkcountryiso;
    }

    public String getNetworkoperator() {
        return networkoperator;
    }

    public String getNetworkoperatorname() {
        return networkoperatorname;
    }

    public String getNetworktype() {
        return networktype;
    }

    public String getWifiadess() {
        return wifiadess;
    }

    public String getBluetoothadess() {
        return bluetoothadess;
    }

    public String getScreensize() {
        return screensize;
    }

    public String getScreendensity() {
        return screendensity;
    }

    public String getGetcid() {
        return getcid;
    }

    public String getGetlac() {
        return getlac;
    }

    public String getExternalStoragePermissionState() {
        return externalStoragePermissionState;
    }

    /**
     * Returns "1" or "0" as a String, set by initFinger from NetworkUtils.isWifiConnected, or "0"
     * when that call throws.
     */
    public String getWifi() {
        return isWifi;
    }

    public float getmPkgName() {
        return mPkgName;
    }

    public String getBoard() {
        return board;
    }

    public String getBootloader() {
        return bootloader;
    }

    public String getCountry() {
        return country;
    }

    public String getLang() {
        return lang;
    }

    /**
     * zg, zl and zt are only written through these setters; initFinger leaves them null, so
     * toJsonString omits them until set.
     */
    public String getZg() {
        return zg;
    }

    public void setZg(String tag) {
        zg = tag;
    }

    public String getZl() {
        return zl;
    }

    public void setZl(String tag) {
        zl = tag;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String tag) {
        zt = tag;
    }

    public String getSelfpn() {
        return selfpn;
    }

    public String getSelfvc() {
        return selfvc;
    }

    public String getIdfa() {
        return idfa;
    }

    /**
     * Leaves every field at its declared default so FromJsonString can fill them from JSON; only
     * os starts non-null and completed starts false.
     */
    DeviceInfo() {

    }

    /**
     * Reached only through getFinger, so the collection in initFinger runs once for the cached
     * instance.
     */
    private DeviceInfo(Context context) {
        initFinger(context);
    }

    /**
     * Content URIs and query parts used by getGsfId and getLoggingId.
     */
    private interface Sql {
        String CONTENT_URI = "content://com.google.android.gsf.gservices";
        String CONTENT_STRING_ID = "content://com.google.settings/partner";
        String QUERY_PROJECTION = "value";
        String QUERY_KEY = "name=?";
    }

    /**
     * Each property is read in its own try block so one failing lookup cannot stop the rest. Order
     * mostly does not matter, except that selfvc needs selfpn set first and idfa copies whatever
     * tmpIdfa holds at this moment.
     */
    @SuppressLint("MissingPermission")
    private void initFinger(Context context) {

        try {
            timeZone = TimeZoneUtils.getTimeZone();
            if (TextUtils.isEmpty(timeZone)) {
                timeZone = "NULL";
            }

        } catch (Exception e) {
            timeZone = "NULL";
        }
        try {
            brand = android.os.Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                brand = "NULL";
            }
        } catch (Exception e) {
            brand = "NULL";
        }
        try {
            model = android.os.Build.MODEL;
            if (TextUtils.isEmpty(model)) {
                model = "NULL";
            }
        } catch (Exception e) {
            model = "NULL";
        }

        try {
            Class<?> clazz;
            Method method;
            // android.os.SystemProperties is not public API, so it is reached by reflection; a
            // missing class or method, or an empty result, ends as "NULL". get is static, so the
            // receiver passed to invoke is ignored.
            clazz = Class.forName("android.os.SystemProperties");
            method = clazz.getMethod("get", String.class);
            serialno = (String) (method.invoke(clazz, "ro.serialno"));
            if (TextUtils.isEmpty(serialno)) {
                serialno = "NULL";
            }

        } catch (Exception e) {
            serialno = "NULL";
        }

        // The one field here that only logs its failure instead of falling back to "NULL".
        try {
            locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same lookup as getAndroid_id, done up front so the cached instance already holds it.
        try {
            this.android_id = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(android_id)) {
                this.android_id = "NULL";
            }
        } catch (Exception e) {
            this.android_id = "NULL";
        }

        try {
            os_release = android.os.Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(os_release)) {
                os_release = "NULL";
            }
        } catch (Exception e) {
            os_release = "NULL";
        }
        try {
            // Build.VERSION.SDK holds the running API level as a string, e.g. "29".
            min_sdk = android.os.Build.VERSION.SDK;
            if (TextUtils.isEmpty(min_sdk)) {
                min_sdk = "NULL";
            }
        } catch (Exception e) {
            min_sdk = "NULL";
        }
        try {
            os_bid = android.os.Build.ID;
            if (TextUtils.isEmpty(os_bid)) {
                os_bid = "NULL";
            }
        } catch (Exception e) {
            os_bid = "NULL";
        }

        try {
            manufacturer = android.os.Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                manufacturer = "NULL";
            }
        } catch (Exception e) {
            manufacturer = "NULL";
        }

        try {
            product = android.os.Build.PRODUCT;
            if (TextUtils.isEmpty(product)) {
                product = "NULL";
            }
        } catch (Exception e) {
            product = "NULL";
        }

        try {
            cpu_abi = android.os.Build.CPU_ABI;
            if (TextUtils.isEmpty(cpu_abi)) {
                cpu_abi = "NULL";
            }
        } catch (Exception e) {
            cpu_abi = "NULL";
        }

        try {
            rom_display = android.os.Build.DISPLAY;
            if (TextUtils.isEmpty(rom_display)) {
                rom_display = "NULL";
            }
        } catch (Exception e) {
            rom_display = "NULL";
        }
        try {
            device = android.os.Build.DEVICE;
            if (TextUtils.isEmpty(device)) {
                device = "NULL";
            }
        } catch (Exception e) {
            device = "NULL";
        }
        try {
            fingerprint = android.os.Build.FINGERPRINT;
            if (TextUtils.isEmpty(fingerprint)) {
                fingerprint = "NULL";
            }
        } catch (Exception e) {
            fingerprint = "NULL";
        }

        // No TelephonyManager is obtained, so every lookup below falls back to "NULL".
        TelephonyManager telephonyManager = null;
        imei = "NULL";
        try {
            imei = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                imei = "NULL";
            }
        } catch (Exception e) {
            imei = "NULL";
        }
        try {
            imsi = telephonyManager.getSubscriberId();
            if (TextUtils.isEmpty(imsi)) {
                imsi = "NULL";
            }
        } catch (Exception e) {
            imsi = "NULL";
        }
        try {
            dsws = telephonyManager.getDeviceSoftwareVersion();
            if (TextUtils.isEmpty(dsws)) {
                dsws = "NULL";
            }
        } catch (Exception e) {
            dsws = "NULL";
        }

        /**
         * 获取手机号
         */
        try {
            phonenum = telephonyManager.getLine1Number();
            if (TextUtils.isEmpty(phonenum)) {
                phonenum = "NULL";
            }
        } catch (Exception e) {
            phonenum = "NULL";
        }
        /**
         * 获取当前设备类型
         */
        try {
            phonetype = Integer.toString(telephonyManager.getPhoneType());
            if (TextUtils.isEmpty(phonetype)) {
                phonetype = "NULL";
            }
        } catch (Exception e) {
            phonetype = "NULL";
        }
        /**
         * 获取SIM卡的序列号
         */
        try {
            simserialnumber = telephonyManager.getSimSerialNumber();
            if (TextUtils.isEmpty(simserialnumber)) {
                simserialnumber = "NULL";
            }
        } catch (Exception e) {
            simserialnumber = "NULL";
        }
        /**
         * 获取sim 卡所属国家
         */
        try {
            simcountryiso = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(simcountryiso)) {
                simcountryiso = "NULL";
            }
        } catch (Exception e) {
            simcountryiso = "NULL";
        }
        /**
         * 获取SIM卡运营商代码 (MCC+MNC)
         */
        try {
            simoperator = telephonyManager.getSimOperator();
            if (TextUtils.isEmpty(simoperator)) {
                simoperator = "NULL";
            }
        } catch (Exception e) {
            simoperator = "NULL";
        }
        /**
         * 获取SIM卡供应商名字
         */
        try {
            simoperatorname = telephonyManager.getSimOperatorName();
            if (TextUtils.isEmpty(simoperatorname)) {
                simoperatorname = "NULL";
            }
        } catch (Exception e) {
            simoperatorname = "NULL";
        }
        /**
         * 获取sim卡的状态 READY =5 ; 未知=0; 需要NetworkPIN解锁=4 ; 需要PIN解锁=2 ; 需要PUK解锁=3 ;
         */
        try {
            simstate = Integer.toString(telephonyManager.getSimState());
            if (TextUtils.isEmpty(simstate)) {
                simstate = "NULL";
            }
        } catch (Exception e) {
            simstate = "NULL";
        }
        /**
         * 获取语音信箱号码
         */
        try {
            voicemailnumber = telephonyManager.getVoiceMailNumber();
            if (TextUtils.isEmpty(voicemailnumber)) {
                voicemailnumber = "NULL";
            }
        } catch (Exception e) {
            voicemailnumber = "NULL";
        }
        /**
         * ISO 3166-1两位字母的国家代号
         */
        try {
            networkcountryiso = telephonyManager.getNetworkCountryIso();
            if (TextUtils.isEmpty(networkcountryiso)) {
                networkcountryiso = "NULL";
            }
        } catch (Exception e) {
            networkcountryiso = "NULL";
        }
        /**
         * 获取移动网络运营商
         */
        try {
            networkoperator = telephonyManager.getNetworkOperator();
            if (TextUtils.isEmpty(networkoperator)) {
                networkoperator = "NULL";
            }
        } catch (Exception e) {
            networkoperator = "NULL";
        }
        /**
         * 获取移动网络运营商的名字
         */
        try {
            networkoperatorname = telephonyManager.getNetworkOperatorName();
            if (TextUtils.isEmpty(networkoperatorname)) {
                networkoperatorname = "NULL";
            }
        } catch (Exception e) {
            networkoperatorname = "NULL";
        }
        /**
         * 获取当前网络类型 NETWORK_TYPE_UNKNOWN 网络类型未知 0 NETWORK_TYPE_GPRS GPRS网络
         * 1 NETWORK_TYPE_EDGE EDGE网络 2 NETWORK_TYPE_UMTS UMTS网络 3
         * NETWORK_TYPE_HSDPA HSDPA网络 8 NETWORK_TYPE_HSUPA HSUPA网络 9
         * NETWORK_TYPE_HSPA HSPA网络 10 NETWORK_TYPE_CDMA CDMA网络,IS95A 或 IS95B.
         * 4 NETWORK_TYPE_EVDO_0 EVDO网络, revision 0. 5 NETWORK_TYPE_EVDO_A EVDO网络,
         * revision A. 6 NETWORK_TYPE_1xRTT 1xRTT网络 7
         */
        try {
            networktype = Integer.toString(telephonyManager.getNetworkType());
            if (TextUtils.isEmpty(networktype)) {
                networktype = "NULL";
            }
        } catch (Exception e) {
            networktype = "NULL";
        }
        /**
         * 6.0及以上检查SD卡权限：Manifest.permission.WRITE_EXTERNAL_STORAGE
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Combines the API level with the grant result, e.g. "30-false" when write access is
            // denied on API 30. Below API 23 permissions are granted at install, so the value is
            // the level plus "-true", e.g. "22-true".
            externalStoragePermissionState = Build.VERSION.SDK_INT + "-"
                    + ((context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED));
        } else {
            externalStoragePermissionState = Build.VERSION.SDK_INT + "-" + "true";
        }
        /**
         * WIFI硬件地址不采集，固定为 NULL
         */
        this.wifiadess = "NULL";
        /**
         * 是否是WIFI连接
         */

        try {
            isWifi = NetworkUtils.isWifiConnected(context) ? "1" : "0";
        } catch (Exception e2) {
            isWifi = "0";
        }

        /**
         * 蓝牙硬件地址不采集，固定为 NULL
         */

        this.bluetoothadess = "NULL";

        // dm stays null if the window service lookup fails; the two blocks below then throw
        // NullPointerException and fall back to "NULL".
        DisplayMetrics dm = null;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            dm = metrics;
        } catch (Exception e) {

        }

        /**
         * 获取屏幕大小
         */
        try {
            int widthPx = dm.widthPixels;
            int heightPx = dm.heightPixels;
            // Width and height in pixels joined by an asterisk, e.g. "1080*2340".
            screensize = Integer.toString(widthPx) + "*"
                    + Integer.toString(heightPx);
            if (TextUtils.isEmpty(screensize)) {
                screensize = "NULL";
            }
        } catch (Exception e1) {
            screensize = "NULL";
        }
        /**
         * 获取屏幕密度
         */
        try {
            float density = dm.density;
            // The display's logical density as text, e.g. "2.75".
            screendensity = Float.toString(density);
            if (TextUtils.isEmpty(screendensity)) {
                screendensity = "NULL";
            }
        } catch (Exception e1) {
            screendensity = "NULL";
        }
        this.getcid = "NULL";
        this.getlac = "NULL";

        /***** 自定义uid */
        try {
            // No empty check here, so whatever ChannelUtils returns is kept as is; only an
            // exception gives "NULL".
            uid = ChannelUtils.getChannelId(context);
        } catch (Exception e2) {
            uid = "NULL";
        }
        try {
            board = Build.BOARD;
            if (TextUtils.isEmpty(board)) {
                board = "NULL";
            }
        } catch (Exception e2) {
            board = "NULL";
        }

        try {
            bootloader = Build.BOOTLOADER;
            if (TextUtils.isEmpty(bootloader)) {
                bootloader = "NULL";
            }
        } catch (Exception e3) {
            bootloader = "NULL";
        }

        try {
            Locale locale = Locale.getDefault();
            country = locale.getCountry();
            lang = locale.getLanguage();
            if (TextUtils.isEmpty(country)) {
                country = "NULL";
            }
            if (TextUtils.isEmpty(lang)) {
                lang = "NULL";
            }

        } catch (Exception e) {
            country = "NULL";
            lang = "NULL";
        }
        try {
            // Must run before selfvc, which looks up this package name.
            selfpn = context.getPackageName();
        } catch (Exception e) {
            selfpn = "NULL";
        }
        try {
            // Reads versionCode of the package named by selfpn; any exception, including a null
            // package info, gives "NULL".
            selfvc = String.valueOf(PackageUtils.getPackageInfo(context,
                    selfpn).versionCode);
        } catch (Exception e3) {
            selfvc = "NULL";
        }

        try {
            // Copies tmpIdfa as it stands at construction; a later complete call updates idfa on
            // this instance through setIdfa instead.
            if (tmpIdfa != null) {
                idfa = tmpIdfa;
            } else {
                idfa = "NULL";
            }
        } catch (Exception e5) {
        }

        boolean isDebugVersion = false;
        /****  是否开启第三方应用安装/
         * 0-false
         * 1-true
         */
        try {
            // The stored value is the setting's integer as text; 0 is used when the setting is
            // absent.
            allow3rdInstall = String.valueOf(Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0));

        } catch (Exception e) {
            allow3rdInstall = "0";
        }

        // inV is null at construction, so this branch always runs from initFinger. Text from a
        // file named FG_AV in the data directory is read first, then the cache-directory file of
        // the same name, which wins when both have content. If either file exists but gives no
        // text, inV becomes "InV"; with neither file it becomes "notInV"; an exception outside the
        // inner reads gives "unknow".
        try {
            if (TextUtils.isEmpty(inV)) {
                String fileContent = null;
                // The path is built by hand as /data/data/ plus the package name, not from a
                // Context directory method.
                File dataDirFile = new File("/data/data/" + context.getPackageName(), "FG_AV");
                if (dataDirFile.exists()) {
                    try {
                        fileContent = FileUtils.readFile(dataDirFile.getAbsolutePath());
                        if (!TextUtils.isEmpty(fileContent)) {
                            inV = fileContent;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set even when reading the file failed, so an unreadable file still counts as
                    // present.
                    isDebugVersion = true;
                }


                File cacheDirFile = new File(context.getCacheDir(), "FG_AV");

                if (cacheDirFile.exists()) {
                    try {
                        fileContent = FileUtils.readFile(cacheDirFile.getAbsolutePath());
                        if (!TextUtils.isEmpty(fileContent)) {
                            inV = fileContent;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isDebugVersion = true;
                }

                if (TextUtils.isEmpty(inV)) {
                    if (isDebugVersion) {
                        inV = "InV";
                    } else {
                        inV = "notInV";
                    }
                }
            }
        } catch (Exception e) {
            inV = "unknow";
        }


        try {
            // Each size keeps the value StorageUtils returns and becomes 0 only when the call
            // throws.
            innerSDcardTotalSize = StorageUtils.getInnerSdTotalSize(context);
        } catch (Exception e) {
            innerSDcardTotalSize = 0;
        }

        try {
            innerSDcardAvailableSize = StorageUtils.getInnerSdAvailableSize(context);
        } catch (Exception e) {
            innerSDcardAvailableSize = 0;
        }

        try {
            extSDcardTotalSize = StorageUtils.getExtSdTotalSize(context);
        } catch (Exception e) {
            extSDcardTotalSize = 0;
        }

        try {
            extSDcardAvailableSize = StorageUtils.getExtSdAvailableSize(context);
        } catch (Exception e) {
            extSDcardAvailableSize = 0;
        }


        try {
            // isVPN stays false if the check throws; isVpnConnected already catches its own errors
            // and returns false.
            isVPN = isVpnConnected();
        } catch (Exception e) {

        }
    }

    /**
     * Declared after initFinger but serialized like the rest; each name is its JSON key.
     */
    String allow3rdInstall;
    String android_id;
    String manufacturer;
    String product;
    String brand;
    String model;
    String min_sdk;
    String os_release;
    String os_bid;
    String bootloader;
    String device;
    String fingerprint;
    String imei;
    String imsi;
    String dsws;
    String phonetype;
    String simserialnumber;
    String simcountryiso;
    String simoperator;
    String simoperatorname;
    String simstate;
    String voicemailnumber;
    String networkcountryiso;
    String networkoperator;
    String networkoperatorname;
    String screensize;
    String cpu_abi;
    String screendensity;
    String getcid;
    String getlac;
    String isWifi;
    String uid;
    String country;
    String lang;
    String serialno;
    String wifiadess;
    String zg;
    String zl;
    String zt;
    /**
     * Longs serialize as numbers, not strings, and default to 0.
     */
    long innerSDcardTotalSize = 0;
    long innerSDcardAvailableSize = 0;
    long extSDcardTotalSize = 0;
    long extSDcardAvailableSize = 0;
    boolean isVPN = false;
    /**
     * Read directly by inVa; set only by initFinger or FromJsonString.
     */
    String inV;


    /**
     * Builds or reuses the shared instance through getFinger, so the first call triggers the whole
     * collection; returns "e" only if that throws.
     */
    public static String inVa(Context context) {
        try {
            DeviceInfo deviceInfo = DeviceInfo.getFinger(context);
            return deviceInfo.inV;
        } catch (Exception e) {
            return "e";
        }
    }

    /**
     * Created on the first getFinger call and never replaced, so contexts passed to later calls
     * are ignored.
     */
    private static DeviceInfo mInstance;
    /**
     * Shared across instances: complete writes it and initFinger reads it. Being static, it is
     * skipped by the reflective serializers.
     */
    static public String tmpIdfa;

    /**
     * The only path to initFinger; every caller gets the same instance.
     */
    public static DeviceInfo getFinger(Context context) {
        if (mInstance == null) {
            mInstance = new DeviceInfo(context);
        }
        return mInstance;
    }

    /**
     * Wraps FromJsonString so that any runtime exception it lets through, such as a type mismatch
     * from field.set, gives null instead of propagating.
     */
    public static DeviceInfo fromJson(String json) {
        try {
            return FromJsonString(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same field filter as toJsonString, but unset fields stay in the map with null
     * values.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> res = new HashMap<String, Object>();
        for (Field field : DeviceInfo.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())
                    || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            String fieldName = field.getName();
            try {
                // Reads this instance, whereas toJsonString reads the one passed to it.
                Object value = field.get(this);
                res.put(fieldName, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Builds the JSONObject from toMap's entries, while toJson goes through toJsonString.
     */
    public JSONObject toJsonObject() {
        return new JSONObject(
                toMap()
        );
    }

    /**
     * Serializes this instance by passing it to toJsonString.
     */
    public String toJson() {
        return toJsonString(this);
    }

    /**
     * Reads column index 1 of the first row, parses it as a decimal long and returns it in hex,
     * e.g. "1234" becomes "4d2". Returns null when there is no row, fewer than two columns or a
     * non-numeric value; the cursor is closed on each path.
     */
    private String getGsfId(Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(Sql.CONTENT_URI), null, null, new String[]{"android_id"}, null);

        if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
            try {
                return Long.toHexString(Long.parseLong(cursor.getString(1)));
            } catch (NumberFormatException e) {
                return null;
            } finally {
                cursor.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the first row's value column, or an empty string when the query gives no cursor or
     * no rows; the finally block closes the cursor either way.
     */
    private String getLoggingId(Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(Sql.CONTENT_STRING_ID), new String[]{Sql.QUERY_PROJECTION}, Sql.QUERY_KEY, new String[]{"logging_id2"}, null);

        try {
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    /**
     * Only checks whether the named package is installed, by catching NameNotFoundException from
     * getPackageInfo; no network call is made.
     */
    @SuppressLint("WrongConstant")
    public boolean isGoogleServiceReachAble(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.google.android.gms", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLogger.log("isGoogleServiceReachAble-false");
            return false;
        }
        DebugLogger.log("isGoogleServiceReachAble-true");
        return true;
    }

    /**
     * True only when an interface named tun0 or ppp0 is up and has at least one address; other
     * interface names are not checked, and any error counts as false.
     */
    public boolean isVpnConnected() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {

                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /********
     * 数据采集完成后的数据处理,比如：idfa
     *******/
    public void complete(final Context activityContext,
                         final OnCompleteListener listener) {
        // The listener is called from inside the Runnable whether the lookup is skipped, succeeds
        // or fails.
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                // A null context or an earlier completion skips the lookup but still notifies the
                // listener.
                if (activityContext == null || completed) {
                    if (listener != null) {
                        listener.onComplete(DeviceInfo.this);
                    }
                    return;
                }
                try {
                    // Stores the id both in the static tmpIdfa, for instances built later, and on
                    // this instance; if the lookup throws, idfa keeps its value, yet completed is
                    // still set, so the lookup is not tried again.
                    tmpIdfa = AdvertisingIdHelper.get(activityContext)
                            .getId();
                    setIdfa(tmpIdfa);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                completed = true;
                if (listener != null) {
                    listener.onComplete(DeviceInfo.this);
                }
            }
        });

    }

    /**
     * Receives the same DeviceInfo that complete was called on.
     */
    public interface OnCompleteListener {
        void onComplete(DeviceInfo finger);
    }
}
