// Stand-in for the Facebook SDK's ShareDialog: there is no Facebook app or service here, so
// show() only starts an activity for result (request code 64207) carrying the content; the
// result comes back to the activity's onActivityResult as usual.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE)
                .putExtra("contentUrl", content.getContentUrl())
                .putExtra("contentTitle", content.getContentTitle())
                .putExtra("contentDescription", content.getContentDescription());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
