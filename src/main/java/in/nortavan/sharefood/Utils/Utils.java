/*
 * Static helpers shared by the activities. They cover login state kept in shared preferences
 * through NortavanUtils, logout, density conversions, the in-app push rebroadcast and image loader
 * options. They also cover network checks, an MD5 hex digest and a blocking bitmap download. Apart
 * from the public static fields, the helpers keep no state of their own.
 */
package in.nortavan.sharefood.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.activity.LoginActivity;
import in.nortavan.sharefood.bean.PromotionBean;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** * Utility class for applications. * */

public class Utils {


    /**
     * Same action string as GCMUtils.DISPLAY_MESSAGE_ACTION, so both displayMessage methods reach
     * the same receiver.
     */
    public static String DISPLAY_MESSAGE_ACTION = "SHARE_FOOD_DISPLAY_MESSAGE_ACTION";

    public static ImageView profileImage;
    public static TextView name;

    private static String TAG = "Utils";


    public static boolean isLogedin(Context context)
    {
        String userName=NortavanUtils.getInstance().getFromSharedPreference(context,"USER_NAME");
        String accessToken=NortavanUtils.getInstance().getFromSharedPreference(context,"ACCESS_TOKEN");

        // Logged in means both the user name and the access token are non-empty; logOut clears
        // both.
        if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(accessToken)) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Method to convert px value to dp value.
     *
     * @param px
     * @return dp value.
     */
    public static int pxToDp(int px) {
        // Uses the system display metrics and truncates the result: at density 2.0, 3 px gives 1
        // dp.
        int dp = (int) (px / Resources.getSystem().getDisplayMetrics().density);
        return dp;
    }

    /**
     * Method to convert dp value to px value.
     *
     * @param dp
     * @return px value.
     */
    public static int dpToPx(int dp) {
        // Truncates toward zero: at density 1.5, 3 dp gives 4 px (4.5 cut down).
        int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        return px;
    }




    public static void displayMessage(Context context, PromotionBean message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        // The literal "DATA" matches GCMUtils.DATA, so receivers read the bean under one key
        // whichever helper sent it.
        intent.putExtra("DATA", message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }




    public static void logOut(Context context)
    {

        // A Facebook logout failure is printed and ignored so that the local session data below is
        // still cleared.
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each key is overwritten with null; after this, isLogedin returns false.
        NortavanUtils.getInstance().saveToSharedPreference(context,"USER_NAME",null);
        NortavanUtils.getInstance().saveToSharedPreference(context,"USER_ID",null);
        NortavanUtils.getInstance().saveToSharedPreference(context,"PASSWORD",null);
        NortavanUtils.getInstance().saveToSharedPreference(context,"LOGIN_DATA",null);
        NortavanUtils.getInstance().saveToSharedPreference(context,"ACCESS_TOKEN",null);
        NortavanUtils.getInstance().saveToSharedPreference(context,"NOTIFICATION",null);
        NortavanUtils.getInstance().saveToSharedPreference(context,"PROFILE",null);
        NortavanUtils.getInstance().saveToSharedPreference(context,"CURRENT_LATITUDE",null);
        NortavanUtils.getInstance().saveToSharedPreference(context,"CURRENT_LONGITUDE",null);

        Intent intent=new Intent(context,LoginActivity.class);
        // NEW_TASK lets this run from a non-activity context, and CLEAR_TASK drops the whole back
        // stack so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);



    }

    public static String getFilePath(Context context, Long id)
    {
        // A fixed directory plus the app name, with the id as the file name: id 42 gives that
        // directory followed by /42. A null id throws NullPointerException at toString.
        String mediaPath = "/storage/emulated/0/Android/data/in.nortavan.zip/files/storage/emulated/0"
                + File.separator + context.getResources().getString(R.string.app_name); // in Android/data


        String uniqueFileName=id.toString();
        String filePath=mediaPath+"/"+uniqueFileName;
        return filePath;
    }

    public static DisplayImageOptions getDisplayImageOption(int placeHolder) {
        // The same placeholder shows while loading, for an empty URI and on failure, and images
        // are cached both in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showStubImage(placeHolder).showImageForEmptyUri(placeHolder)
                .showImageOnFail(placeHolder).cacheInMemory()
                .cacheOnDisc().build();
        return defaultOptions;
    }


    /**
     * Called to check if network is available or not
     *
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result=true;
        ConnectivityManager cm = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            result= true;
        } else {

            // The toast is best effort: a failure to show it is printed, and the method still
            // returns false.
            try {
                MyDialog.makeToast(context, "No network available");
            } catch(Exception exc) {
                exc.printStackTrace();
            }
            result=  false;
        }
        return result;
    }

    public static String md5(String s) {
        try
        {
            MessageDigest digest=MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(s.getBytes());
            byte[] messageDigest=digest.digest();
            StringBuilder hexString=new StringBuilder();
            for(byte aMessageDigest:messageDigest)
            {
                // Masking with 0xFF turns a negative byte into 0 to 255, and one-digit values are
                // padded, so 0x0A becomes "0a". The 16-byte digest therefore always yields 32
                // lowercase hex characters.
                String h=Integer.toHexString(0xFF&aMessageDigest);
                while(h.length()<2)
                    h="0"+h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; callers then get an empty string, not null.
        return "";
    }


    /**
     * Opens a blocking HTTP connection, so it must run off the main thread. It returns null on any
     * IOException or when the stream does not decode as an image.
     */
    public static Bitmap getBitmapFromURL(String stringUrl) {
        Bitmap bitmap =null;

        try {
            URL url = new URL(stringUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
             bitmap = BitmapFactory.decodeStream(input);
         } catch (IOException e) {
            e.printStackTrace();

        }
        return bitmap;

    }


}
