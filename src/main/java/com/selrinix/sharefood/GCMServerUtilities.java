/*
 * Packs the push registration details into a UserDevice tagged as an android device and hands it
 * to RegisterPushRegIdAsyncTask to send; unregister only writes a log line.
 */
package com.selrinix.sharefood;

import android.content.Context;
import android.util.Log;

import in.nortavan.sharefood.asynctasks.RegisterPushRegIdAsyncTask;
import in.nortavan.sharefood.bean.UserDevice;

/**
 * Reports this device's push registration to the app server.
 */
public class GCMServerUtilities {

    private static final String TAG = "GCMServerUtilities";

    /**
     * Posts the device (IMEI, which may be null), its registration id and the app name to
     * /secure/user/device.
     */
    public static void register(Context context, String appName, String imei, String regId) {
        UserDevice userDevice = new UserDevice();
        userDevice.setDeviceId(imei);
        userDevice.setRegistrationId(regId);
        userDevice.setAppName(appName);
        userDevice.setDeviceType("android");
        // The task does the sending, so this method returns nothing about whether the server
        // accepted the device.
        new RegisterPushRegIdAsyncTask(context, userDevice).execute();
    }

    /**
     * The server has no call to drop a device, so this is only logged.
     */
    public static void unregister(Context context, String regId) {
        Log.i(TAG, "Unregistered regId = " + regId);
    }
}
