/*
 * Writes any object to JSON with Jackson, logs it at debug level and returns the text.
 */
package in.nortavan.sharefood.utils;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Debug helper for request bodies.
 */
public class Api {

    private static final String TAG = "Api";

    /**
     * Logs the object as JSON and returns that text, or null when it cannot be written.
     */
    public static String toJson(Object object) {
        String json = null;
        try {
            // A fresh ObjectMapper is made on each call. A failure is printed and the method
            // returns null instead of throwing.
            json = new ObjectMapper().writeValueAsString(object);
            Log.d(TAG, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
