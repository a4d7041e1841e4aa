/*
 * Keeps one shared instance tied to the application context; getRegistered either starts a GCM
 * registration or, when GCMRegistrar already holds an id, posts that id with the app name and IMEI
 * through GCMServerUtilities.
 */
package com.selrinix.sharefood;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;

/**
 * Registers this device for push messages after a login or sign-up.
 */
public class GCMRegistration {

    private static GCMRegistration gcmRegistration;

    private final Context context;

    private GCMRegistration(Context context) {
        // The application context can outlive any one activity, so the static instance never keeps
        // the caller's activity alive.
        this.context = context.getApplicationContext();
    }

    public static GCMRegistration getInstance(Context context) {
        // Created on the first call only; later calls return the same instance and ignore their
        // context argument.
        if (gcmRegistration == null) {
            gcmRegistration = new GCMRegistration(context);
        }
        return gcmRegistration;
    }

    /**
     * Asks GCM for a registration id (GCMIntentService.onRegistered then reports it); an id already
     * held is sent to the app server at once, for the user now logged in.
     */
    public void getRegistered() {
        String regId = GCMRegistrar.getRegistrationId(context);
        if (TextUtils.isEmpty(regId)) {
            GCMRegistrar.register(context, GCMUtils.SENDER_ID);
        } else {
            GCMServerUtilities.register(context, GCMUtils.getApplicationName(context), GCMUtils.getImei(context), regId);
        }
    }
}
