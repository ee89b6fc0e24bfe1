/*
 * Produces one device identifier per process and saves it in SharedPreferences so later runs reuse
 * it. The first constructor call fills the static deviceID under a class lock, either from the
 * saved value or from a name-based UUID built from the telephony device id (below Android Q) or
 * ANDROID_ID. Later instances only read the same statics through the getters.
 */
package com.jalbero.mobileplatform.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUUIDFactory
{
    protected static final String PREFS_FILE = "device_id";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Set only when the id is computed in this process; when deviceID comes from preferences this
     * stays null, so getDeviceUuid can return null while getDeviceID does not.
     */
    protected static UUID uuid;
    protected static String deviceID;

    public DeviceUUIDFactory(Context context)
    {
        // The outer check skips the lock once deviceID is set; the inner one stops two threads
        // that both saw null from computing it twice.
        if (deviceID == null) {
            synchronized (DeviceUUIDFactory.class)
            {
                if (deviceID == null)
                {
                    final SharedPreferences prefs = context.getSharedPreferences(
                            PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null)
                    {
                        //
                        // Use the ids previously computed and stored in the
                        // prefs file
                        //
                        deviceID = id;
                    }
                    else
                    {
                        // Below Android Q the telephony id needs READ_PHONE_STATE; without it the
                        // constructor returns with deviceID still null and nothing saved, so a
                        // later construction tries again.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                                PackageManager.PERMISSION_GRANTED)
                        {
                            return;
                        }
                        String androidId = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ?
                                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() :
                                Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (androidId != null)
                        {
                            // The fixed text around the id is part of the hashed name, so the same
                            // source id always maps to the same UUID.
                            uuid =UUID.nameUUIDFromBytes(("examplevendor" + androidId + "examplevendor").getBytes());
                            deviceID = uuid.toString();
                        }
                        else
                        {
                            final String deviceId = Settings.Secure.getString(
                                    context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            try
                            {

                            // Reached only when the first lookup gave null; an ANDROID_ID equal to
                            // the fixed string falls through to the telephony id, and then to a
                            // random UUID that stays stable only because it is saved below.
                            if (!"9774d56d682e549c".equals(deviceId)){
                                uuid = UUID.nameUUIDFromBytes(
                                        deviceId.getBytes("utf8"));
                                deviceID = uuid.toString();
                            }
                            else {
                                String telephonyId = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ?
                                        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() :
                                        Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);


                                uuid = telephonyId != null ? UUID.nameUUIDFromBytes(telephonyId.getBytes("utf8")) :
                                        UUID.randomUUID();
                                deviceID = uuid.toString();
                                }

                            } catch (UnsupportedEncodingException e) {
                                deviceID =null;
                            }

                        }

                        prefs.edit().putString(PREFS_DEVICE_ID, deviceID).apply();
                    }
                }
            }
        }
    }
    public UUID getDeviceUuid() {
        return uuid;
    }
    public String getDeviceID()
    {
        return deviceID;
    }
}
