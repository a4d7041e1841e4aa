/*
 * App-wide helper singleton. Its preference methods share the default SharedPreferences file and
 * store everything as strings. Plain values are stored through String.valueOf and objects as
 * Jackson JSON, so readers must parse back what the savers wrote. The other helpers are stateless
 * wrappers over Android services for image paths, connectivity, e-mail checks, the soft keyboard,
 * runtime permissions and location providers.
 */
package in.nortavan.sharefood.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide helpers: the shared-preference store, image paths, permissions, network and location.
 */
public class NortavanUtils {

    private static NortavanUtils nortavanUtils;

    /**
     * Shared by the JSON save and read methods. A Jackson ObjectMapper is thread-safe once
     * configured, and this one is never reconfigured.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    private NortavanUtils() {
    }

    public static NortavanUtils getInstance() {
        if (nortavanUtils == null) {
            nortavanUtils = new NortavanUtils();
        }
        return nortavanUtils;
    }

    /**
     * Returns null when the key is absent.
     */
    public String getFromSharedPreference(Context context, String key) {
        // The savers below only write strings, so reading a key they wrote never meets a
        // non-string value.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * Every value is stored as its text (readers parse Long, Double and boolean back); null removes
     * the key.
     */
    public void saveToSharedPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            // For example, Long 42 becomes "42" and Boolean true becomes "true"; callers parse
            // these back themselves.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply();
    }

    /**
     * Stores the object as JSON under the same key space, so saveToSharedPreference(key, null)
     * clears it too.
     */
    public void saveObjectToSharedPreference(Context context, String key, Object object) {
        try {
            // If writing the JSON throws, nothing is saved and the earlier value under the key
            // stays.
            saveToSharedPreference(context, key, object == null ? null : objectMapper.writeValueAsString(object));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is absent or its JSON cannot be read as cls.
     */
    public Object getObjectFromSharedPreference(Context context, String key, Class<?> cls) {
        String json = getFromSharedPreference(context, key);
        if (json == null) {
            return null;
        }
        try {
            // JSON saved from a different class, or text saved by saveToSharedPreference, can fail
            // to read here and gives null.
            return objectMapper.readValue(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A String is a local path (given a file:// scheme for the image loader) or already a URL,
     * which is returned as it is; anything else is a server file id appended to baseUrl.
     */
    public String getImageFullPath(Object idOrPath, String baseUrl) {
        String path = String.valueOf(idOrPath);
        if (!(idOrPath instanceof String)) {
            return baseUrl + path;
        }
        return path.contains("://") ? path : "file://" + path;
    }

    /**
     * The file path behind a media content Uri, or null when the provider has none.
     */
    public String getPath(Context context, Uri uri) {
        String path = null;
        // The DATA column holds a file path for media store rows; other providers may not fill it.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    /**
     * Shows no message, since it is also called off the main thread.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, and the next line then reports offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isValidEmail(CharSequence email) {
        // Empty or null input is rejected before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the focused window works, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when the phone-state (device id), camera, storage and location permissions are all
     * granted; otherwise asks for the missing ones and returns false.
     */
    public boolean checkPermission(Activity activity) {
        return requestMissing(activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * True when the location permission is granted; otherwise asks for it and returns false.
     */
    public boolean giveMapPermission(Activity activity) {
        return requestMissing(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Returns true only when every given permission is granted. Otherwise it asks only for the
     * missing ones, with request code 1. The answer arrives later in the activity's
     * onRequestPermissionsResult, so a false return means the caller must wait for that callback.
     */
    private boolean requestMissing(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        return false;
    }

    /**
     * True when GPS or network location is switched on.
     */
    public boolean isLocationServiceOn(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only that a provider is switched on, not that a location fix is available.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
