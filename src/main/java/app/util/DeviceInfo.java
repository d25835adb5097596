/*
 * Derives a stable device identifier. getDeviceId returns a cached value when it has one.
 * Otherwise it builds a source string from the first available of the Wi-Fi MAC, IMEI, SIM serial
 * or a stored random UUID. It hashes that string with md5 and keeps the hex result in memory and
 * under the "DEVICEID" preference, so later calls and restarts return the same id.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息工具类
 */
public class DeviceInfo {
    public static final String TAG = "DeviceIdUtils";
    /**
     * In-memory copy of the id. Empty means it has not been computed or loaded in this process.
     */
    public static String deviceId = "";

    /**
     * 获取wifi Mac地址
     */
    public static String getWifiMac(Context context) {
        String wifiMac = "";
        // Before Android M the MAC comes from WifiManager's connection info. Any exception yields
        // "", and a null info also yields "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = null;
                if (null != wifi) {
                    try {
                        info = wifi.getConnectionInfo();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                if (null != info) {
                    return info.getMacAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return wifiMac;
        }
        try {
            // From M on, the MAC is read from the "wlan0" network interface. No matching interface
            // leaves wifiMac empty.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // A null hardware address stops the scan, and the result stays empty.
                    break;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon. For example, bytes
                    // 0x02 and 0xAA give "02:AA:", and the trailing colon is then removed, giving
                    // "02:AA".
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                wifiMac = mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally means an empty result becomes null, even when an exception
            // was thrown.
            return TextUtils.isEmpty(wifiMac) ? null : wifiMac;
        }
    }

    /**
     * 获取设备唯一标识
     */
    public static String getDeviceId(Context context) {
        // Lookup order is the static field, then the "DEVICEID" preference. Only when both are
        // empty is a new id built.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        } else {
            deviceId = PreferenceUtils.getString(context, "DEVICEID", "");
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }
        StringBuilder builder = new StringBuilder();
        // The source string is "a" plus a tag naming the source, then its value. For example, the
        // MAC "02:AA" gives "awifi02:AA".
        builder.append("a");
        try {
            String str = getWifiMac(context);
            if (TextUtils.isEmpty(str)) {
                TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                // This call and the SIM serial call need phone-state permission. If either throws,
                // the catch below uses the UUID instead.
                str = tm.getDeviceId();
                if (TextUtils.isEmpty(str)) {
                    str = tm.getSimSerialNumber();
                    if (TextUtils.isEmpty(str)) {
                        str = getUUID(context);
                        if (!TextUtils.isEmpty(str)) {
                            builder.append("id").append(str);
                        }
                    } else {
                        builder.append("sn").append(str);
                    }
                } else {
                    builder.append("imei").append(str);
                }
            } else {
                builder.append("wifi").append(str);
            }
            Log.d("getDeviceId : ", builder.toString());
            // The id stored is the 32-character md5 hex of the source string, not the raw hardware
            // value.
            deviceId = md5(builder.toString());
            PreferenceUtils.putString(context, "DEVICEID", deviceId);
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            // The UUID branch is appended to whatever the builder already holds, so the result is
            // still hashed and stored below.
            builder.append("id").append(getUUID(context));
        }
        Log.d("getDeviceId : ", builder.toString());
        deviceId = md5(builder.toString());
        PreferenceUtils.putString(context, "DEVICEID", deviceId);
        return deviceId;
    }

    public static String getUUID(Context context) {
        // A random UUID is created once and kept under the "UUID" preference. Every later call
        // returns the same value.
        String uuid = PreferenceUtils.getString(context, "UUID", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtils.putString(context, "UUID", uuid);
        }
        Log.d(TAG, "getUUID : " + uuid);
        return uuid;
    }

    /**
     * 计算MD5摘要，返回十六进制字符串
     */
    public static String md5(String string) {

        byte[] hash;

        try {

            // getBytes uses the platform default charset, so the digest of non-ASCII input depends
            // on it.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

            // An empty string is returned if MD5 is unavailable.
            return "";

        }

        StringBuffer hex = new StringBuffer();

        for (byte b : hash) {

            // Bytes below 0x10 get a leading zero, so each byte gives exactly two characters. For
            // example, 0x0A gives "0a" and 0xFF gives "ff".
            if ((b & 0xFF) < 0x10) hex.append("0");


            hex.append(Integer.toHexString(b & 0xFF));

        }

        return hex.toString();

    }
}
