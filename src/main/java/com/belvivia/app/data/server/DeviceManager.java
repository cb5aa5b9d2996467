/*
 * Gives the device a random UUID on the first request and keeps it in its own preferences file,
 * returning the same value on every later call.
 */
package com.belvivia.app.data.server;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次使用时生成，之后一直沿用
 */
public class DeviceManager {

    private static DeviceManager instance;

    private final SharedPreferences prefs;

    private DeviceManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("belvivia_device", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }

    /**
     * synchronized so two first calls on different threads cannot create two ids. apply updates
     * memory at once, so later calls see the id before it reaches disk.
     */
    public synchronized String getDeviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
