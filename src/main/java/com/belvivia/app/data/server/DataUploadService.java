/*
 * Each start sends one device report. It points the shared ServerApi at the saved server address
 * and sends the device id. On success it broadcasts is_blocked (false when absent), adding
 * block_reason only when present and non-null. Each result ends only its own start through
 * stopSelf(startId), which stops the service only if no later start has arrived.
 */
package com.belvivia.app.data.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvivia.app.data.prefs.SettingsManager;

import org.json.JSONObject;

/**
 * Started by MainActivity: reports this device to the server and broadcasts the block status
 * that the server answers, to this app only, for the chat page's banner.
 */
public class DataUploadService extends Service {

    public static final String ACTION_BLOCK_STATUS = "com.belvivia.app.BLOCK_STATUS";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServerApi serverApi = ServerApi.getInstance();
        // Set on every start so a changed address is used. An empty address makes ServerApi report
        // an error without sending.
        serverApi.setServerUrl(SettingsManager.getInstance(this).getServerUrl());
        serverApi.reportDevice(DeviceManager.getInstance(this).getDeviceId(),
                new ServerApi.Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // setPackage limits delivery to receivers inside this app.
                        Intent status = new Intent(ACTION_BLOCK_STATUS).setPackage(getPackageName());
                        status.putExtra("is_blocked", result.optBoolean("is_blocked", false));
                        if (!result.isNull("block_reason")) {
                            status.putExtra("block_reason", result.optString("block_reason"));
                        }
                        sendBroadcast(status);
                        stopSelf(startId);
                    }

                    @Override
                    public void onError(String error) {
                        // On failure no broadcast is sent at all.
                        stopSelf(startId);
                    }
                });
        // If the process dies mid-report, the system does not restart the service to retry.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
