/*
 * Receives Google Cloud Messaging callbacks for the app. Registration and unregistration are
 * passed on to GCMServerUtilities with the registration id. Each incoming message is turned into a
 * PromotionBean and rebroadcast inside the app through GCMUtils.displayMessage. Deleted-message
 * counts and errors are only logged. The sender id handed to the base constructor is
 * GCMUtils.SENDER_ID.
 */
package com.selrinix.sharefood;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.bean.PromotionBean;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        super(GCMUtils.SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i(TAG, "Device registered: regId = " + regId);
        // Sends the registration id to the server along with the app label and the device id;
        // getImei can return null, and that null is passed on as is.
        GCMServerUtilities.register(context, GCMUtils.getApplicationName(context),GCMUtils.getImei(context), regId);
    }


    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.i(TAG, "Device unregistered");
        GCMServerUtilities.unregister(context, regId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        PromotionBean promotionBean=new PromotionBean();

        // Missing string extras fall back to an empty string, missing numeric extras to -1 and a
        // missing title to the app name. A present but non-numeric type, totalServings,
        // cookProfilePicId or cookUserId throws NumberFormatException from the parse, so that
        // message is never broadcast.
        promotionBean.setMessage(intent.getStringExtra("msg")!=null?intent.getStringExtra("msg"):"");
        promotionBean.setType(intent.getStringExtra("type")!=null?Integer.parseInt(intent.getStringExtra("type")):-1);
        promotionBean.setTarget(intent.getStringExtra("target")!=null?intent.getStringExtra("target"):"");
        promotionBean.setTitle(intent.getStringExtra("title")!=null?intent.getStringExtra("title"):getResources().getString(R.string.app_name));
        promotionBean.setFoodTitle(intent.getStringExtra("foodTitle")!=null?intent.getStringExtra("foodTitle"):"");
        promotionBean.setTotalServings(intent.getStringExtra("totalServings")!=null?Integer.parseInt(intent.getStringExtra("totalServings")):-1);
        promotionBean.setCookProfilePicId(intent.getStringExtra("cookProfilePicId")!=null?Long.parseLong(intent.getStringExtra("cookProfilePicId")):-1);
        promotionBean.setCookUserId(intent.getStringExtra("cookUserId")!=null?Long.parseLong(intent.getStringExtra("cookUserId")):-1);
        promotionBean.setCookName(intent.getStringExtra("cookName")!=null?intent.getStringExtra("cookName"):"");


        // The broadcast stays inside this package, where the receiver registered in
        // ShareFoodApplication picks it up.
        GCMUtils.displayMessage(context, promotionBean);

    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        // gcm_deleted is a format string that takes the count of messages the server dropped.
        String message = getString(R.string.gcm_deleted, total);
        Log.i(TAG, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // Logs the error and then keeps the base class's decision.
        return super.onRecoverableError(context, errorId);
    }

}
