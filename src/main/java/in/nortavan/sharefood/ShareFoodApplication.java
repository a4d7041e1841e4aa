/*
 * Sets up app-wide services once per process: crash reporting, the Facebook SDK, the image loader
 * and the REST client. It then registers the receiver that shows push messages rebroadcast by
 * GCMUtils.displayMessage. It also keeps a static reference to itself for code that has no Context
 * at hand.
 */
package in.nortavan.sharefood;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.facebook.FacebookSdk;

import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.receiver.PushNotificationReceiver;
import in.nortavan.sharefood.rest.NortavanRestTemplate;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(mailTo = "crash-reports@mail.example", mode = ReportingInteractionMode.TOAST,
    resToastText = R.string.crash_toast_text)
public class ShareFoodApplication extends Application {


    private static ShareFoodApplication shareFoodApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // ACRA starts first so that a crash in any of the setup steps below is reported.
        ACRA.init(this);
        // getInstance returns null until this line has run.
        shareFoodApplication=this;
        FacebookSdk.sdkInitialize(getApplicationContext());
        NortavanImage.getInstance().initImageLoader(getApplicationContext());
        // The REST client endpoint is set before any activity can make a request: the system
        // property sharefood.server ("host:port") points the app at another server.
        String[] server = System.getProperty("sharefood.server", "203.0.113.10:443").split(":");
        // The value must contain a colon and a numeric port. A bare host throws
        // ArrayIndexOutOfBoundsException and a non-numeric port throws NumberFormatException;
        // either one stops app start.
        NortavanRestTemplate.getInstance(null,null).init(server[0], Integer.parseInt(server[1]));

        IntentFilter intentFilter=new IntentFilter("SHARE_FOOD_DISPLAY_MESSAGE_ACTION");
        PushNotificationReceiver receiver=new PushNotificationReceiver();
        // Only senders holding the C2D_MESSAGE permission can deliver to this receiver, and it
        // stays registered for the life of the process.
        registerReceiver(receiver,intentFilter,Manifest.permission.C2D_MESSAGE,null);

    }

    public static ShareFoodApplication getInstance() {
        return shareFoodApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // on devices without native multidex support.
        MultiDex.install(this);
    }
}
