/*
 * Produces one device identifier per process, kept in a static field and persisted in the private
 * "device_id" preferences file so later runs reuse it. The constructor uses double-checked locking
 * on the class, first taking a stored value and otherwise, only when READ_PHONE_STATE is granted,
 * deriving a UUID from the telephony device id (below Android Q), from ANDROID_ID, or at random.
 * Without that permission and with nothing stored, the field stays null and the next construction
 * tries again; getDeviceId2 returns the cached field.
 */
package com.jalbero.mobileplatform.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 获取设备标识工具类
 * 
 */
public class DeviceId {

	// 设备唯一标识;
	protected static UUID deviceUuid = null;

	protected static String deviceId = null;

	public DeviceId(Context context) {
		if (deviceId != null) {
			return;
		}
		synchronized (DeviceId.class) {
			if (deviceId != null) {
				return;
			}
			final SharedPreferences preferences = context
					.getSharedPreferences("device_id", Context.MODE_PRIVATE);
			String id = preferences.getString("device_id", null);
			if (id != null) {
				// Use the ids previously computed and stored in the prefs file
				deviceId = id;
				return;
			}
			int has = androidx.core.content.ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE);
			if (has == PackageManager.PERMISSION_GRANTED) {
				final String deviceId = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
						? ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId() : null;
				if (deviceId != null) {
					deviceUuid = UUID.nameUUIDFromBytes(("vendor" + deviceId + "vendor").getBytes());
					// The local deviceId shadows the static field here, so the field is reached
					// through this; nameUUIDFromBytes gives the same UUID for the same input on
					// every run.
					this.deviceId = deviceUuid.toString();
					// 获取设备id成功
				} else {
					final String androidId = Settings.Secure
							.getString(context.getContentResolver(),
									Settings.Secure.ANDROID_ID);
					try {
						// One particular ANDROID_ID value is skipped in favor of the telephony id
						// or a random UUID.
						if (!"9774d56d682e549c".equals(androidId)) {
							deviceUuid = UUID.nameUUIDFromBytes(androidId
									.getBytes("utf8"));
							this.deviceId = deviceUuid.toString();
						} else {
							final String deviceId2 = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
									? ((TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getDeviceId() : null;
							// A random UUID differs on each computation, so the write to
							// preferences that follows is what keeps it stable.
							deviceUuid = deviceId2 != null ? UUID
									.nameUUIDFromBytes(deviceId2
											.getBytes("utf8")) : UUID
									.randomUUID();
							this.deviceId = deviceUuid.toString();
						}
					} catch (final UnsupportedEncodingException e) {
						// On this path the field becomes null and, since putString with null
						// removes the key, nothing is stored.
						this.deviceId = null;
					}
				}
				// Write the value out to the prefs file
				preferences.edit().putString("device_id", this.deviceId).apply();
			}
		}
	}

	public String getDeviceId2() {
		return deviceId;
	}
}
