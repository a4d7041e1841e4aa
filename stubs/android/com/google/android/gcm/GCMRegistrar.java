// Stand-in for the GCM client library's GCMRegistrar (the GCM service is shut down): register
// makes a registration id on the device, keeps it, and hands it to the app's GCM service in a
// REGISTRATION intent as the push host would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        // The GCM library gets the id from the GCM servers and stores it only when the
        // REGISTRATION reply arrives; here it is stored before.
        String registrationId = UUID.randomUUID().toString();
        preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).apply();
        context.startService(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .putExtra("registration_id", registrationId));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
