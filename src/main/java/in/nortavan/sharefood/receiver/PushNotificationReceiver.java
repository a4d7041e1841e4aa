/*
 * Turns an incoming broadcast carrying a PromotionBean into a system notification, but only while
 * login data is stored in shared preferences. onReceive saves the context and the bean in fields.
 * showNotification and the two builder methods read those fields later, so they must run only
 * after onReceive has set them. showNotification picks the screen to open from the bean's numeric
 * type. For several types it first broadcasts a refresh action so listening screens can reload. It
 * then wraps the chosen intent in a PendingIntent and posts the built notification.
 */
package in.nortavan.sharefood.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.NotificationActivity;
import in.nortavan.sharefood.activity.ReviewsActivity;
import in.nortavan.sharefood.activity.ViewOrdersActivity;
import in.nortavan.sharefood.activity.WriteReviewActivity;
import in.nortavan.sharefood.bean.LoginData;
import in.nortavan.sharefood.bean.PromotionBean;
import in.nortavan.sharefood.utils.NortavanUtils;

public class PushNotificationReceiver extends BroadcastReceiver{

    private Bitmap bitmap;

    private PromotionBean promotionBean;
    private LoginData loginData;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because the builder methods take no context argument.
        this.context = context;
        // Null when the DATA extra is absent, and then nothing is shown.
        promotionBean = (PromotionBean) intent.getSerializableExtra("DATA");
        if(promotionBean != null) {
            loginData = (LoginData)
                    NortavanUtils.getInstance().
                            getObjectFromSharedPreference(context, "LOGIN_DATA", LoginData.class);
            // No notification is posted when nothing is stored under LOGIN_DATA.
            if(loginData != null) {
                // A null bitmap is passed here, so showNotification uses the plain builder with
                // explicit sound and vibration.
                showNotification(context,null);
            }
        }
    }

    private void showNotification(Context context,Bitmap bitmap){
        // Each branch below replaces this intent, and the final else makes sure one target is
        // always chosen.
        Intent notificationIntent = new Intent();
        // Type codes map to screens: 12 opens the notification list flagged as coming from a push.
        // Types 8, 4 and 2, and any type not matched below, open the list in alerts mode.
        if(promotionBean.getType() == 12){
            notificationIntent = new Intent(context, NotificationActivity.class);
            notificationIntent.putExtra("IS_FROM_PUSH_NOTIFICATION", true);
        }else if(promotionBean.getType() == 8){
            Intent intent = new Intent();
            intent.putExtra("NOTICE_DATA", promotionBean);
            intent.setAction("REFRESH_MESSAGE");
            // Type 8 also hands the bean itself to REFRESH_MESSAGE receivers.
            context.sendBroadcast(intent);
            notificationIntent = new Intent(context,NotificationActivity.class);
            notificationIntent.putExtra("IS_FOR_ALERTS", true);

        }else if(promotionBean.getType() == 16 ||
                promotionBean.getType() == 9){

            Intent intent = new Intent();
            intent.setAction("REFRESH_ORDERS");
            context.sendBroadcast(intent);
            notificationIntent = new Intent(context,FoodDetailActivity.class);
            // getTarget() must hold a decimal long here; a null or non-numeric target makes
            // parseLong throw, the exception leaves onReceive and no notification is posted.
            notificationIntent.putExtra("ITEM_ID",Long.parseLong(promotionBean.getTarget()));
        }else if(promotionBean.getType() == 3 ||
                promotionBean.getType() == 14){
            Intent intent = new Intent();
            intent.setAction("REFRESH_ORDERS");
            context.sendBroadcast(intent);
            // Types 3, 14 and 15 build the same order-list intent with item id, total servings and
            // food title.
            notificationIntent = new Intent(context,ViewOrdersActivity.class);
            notificationIntent.putExtra("ITEM_ID",Long.parseLong(promotionBean.getTarget()));
            notificationIntent.putExtra("TOTAL_SERVINGS",promotionBean.getTotalServings());
            notificationIntent.putExtra("FOOD_TITLE", promotionBean.getFoodTitle());
        }else if(promotionBean.getType() == 13 ||
                promotionBean.getType() == 1){
            Intent intent = new Intent();
            intent.setAction("REFRESH_REVIEWS");
            context.sendBroadcast(intent);
            notificationIntent = new Intent(context, ReviewsActivity.class);
            notificationIntent.putExtra("ITEM_ID",Long.parseLong(promotionBean.getTarget()));
        }else if(promotionBean.getType() == 15){
            Intent intent = new Intent();
            intent.setAction("REFRESH_ORDERS");
            context.sendBroadcast(intent);
            notificationIntent = new Intent(context,ViewOrdersActivity.class);
            notificationIntent.putExtra("ITEM_ID",Long.parseLong(promotionBean.getTarget()));
            notificationIntent.putExtra("TOTAL_SERVINGS",promotionBean.getTotalServings());
            notificationIntent.putExtra("FOOD_TITLE", promotionBean.getFoodTitle());

        }else if(promotionBean.getType() == 11){
            notificationIntent = new Intent(context, WriteReviewActivity.class);
            // Type 11 passes the whole bean to the review screen and sends no refresh broadcast.
            notificationIntent.putExtra("PROMOTION_BEAN", promotionBean);
        }else if(promotionBean.getType() == 4){
            Intent intent = new Intent();
            intent.setAction("REFRESH_ORDERS");
            context.sendBroadcast(intent);
            notificationIntent = new Intent(context,NotificationActivity.class);
            notificationIntent.putExtra("IS_FOR_ALERTS", true);
        }else if(promotionBean.getType() == 2){
            Intent intent = new Intent();
            intent.setAction("REFRESH_FOLLOW");
            context.sendBroadcast(intent);
            notificationIntent = new Intent(context,NotificationActivity.class);
            notificationIntent.putExtra("IS_FOR_ALERTS", true);
        }else{
            notificationIntent = new Intent(context,NotificationActivity.class);
            notificationIntent.putExtra("IS_FOR_ALERTS", true);
        }
        // Added after the branches so every target screen, including the review and order screens,
        // also receives the bean as NOTICE_DATA.
        notificationIntent.putExtra("NOTICE_DATA", promotionBean);
        // When a PendingIntent for the same target activity already exists, request code 0 with
        // FLAG_UPDATE_CURRENT reuses it and replaces its extras with this bean's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        String title = promotionBean.getTitle();
        Notification notification = null;
        if(bitmap != null) {
            notification = getNotificationWithImage(title,pendingIntent,bitmap);
        }else {
            notification = getNotification(title,pendingIntent);
        }
        NotificationManager notificationmanager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new push replace the previous notification instead of
        // stacking.
        notificationmanager.notify(0, notification);
    }

    /**
     * A null title or message becomes an empty string; uses the default notification sound and an
     * explicit vibration pattern.
     */
    private Notification getNotification(String title,PendingIntent pendingIntent){

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Vibration pattern: wait 1000 ms, vibrate 1000 ms, pause 1000 ms, vibrate 1000 ms, pause
        // 1000 ms.
        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title != null ? title : "")
                .setAutoCancel(true)
                .setContentText(promotionBean.getMessage() != null ? promotionBean.getMessage() : "")
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                .setSmallIcon(R.mipmap.ic_launcher);
        return builder.build();
    }
    /**
     * Big-picture variant: DEFAULT_ALL supplies the system sound, vibration and lights, and the
     * bitmap shows when the notification is expanded.
     */
    private Notification getNotificationWithImage(String title,PendingIntent pendingIntent,Bitmap bitmap){
        return new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(title != null ? title : "")
                .setAutoCancel(true)
                .setContentText(promotionBean.getMessage())
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new android.support.v4.app.NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)).build();
    }
}
