/*
 * Holds the GCM settings and small helpers used by GCMIntentService. They read the app's label and
 * the device id for registration, rebroadcast a received PromotionBean to this app's own
 * receivers, and check connectivity.
 */
package com.selrinix.sharefood;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import in.nortavan.sharefood.bean.PromotionBean;

public class GCMUtils {


    // give your server registration url here
    public static final String BASE_URL = "http://..../user";


    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Must equal the action in the IntentFilter registered in ShareFoodApplication, or broadcasts
     * from displayMessage reach no receiver.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "SHARE_FOOD_DISPLAY_MESSAGE_ACTION";


    /**
     * Extra key under which the PromotionBean travels in the broadcast.
     */
    public static final String DATA = "DATA";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    public static String getApplicationName(Context context) {
        // labelRes is 0 when the label is a literal string rather than a resource, and getString
        // then throws Resources.NotFoundException.
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    public static String getImei(Context context) {
        String imei = null;
        // Any failure, such as a missing phone permission or no telephony service, is printed and
        // null is returned.
        try {
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, PromotionBean message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(DATA, message);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Unlike Utils.isNetworkAvailable, a network that is still connecting counts as connected
        // here, and no toast is shown.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {

            return false;
        }

    }

}
