/*
 * Image-loading listener that fades a bitmap in only the first time its URI finishes loading in
 * the process. Images that come back into view while scrolling then appear without animating
 * again.
 */
package in.nortavan.sharefood.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its URI is shown in this process; later displays appear at
 * once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Static and shared by every listener instance. It is synchronized so that concurrent callers
     * cannot corrupt it, and it only grows for the life of the process.
     */
    private static final Set<String> shownUris = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // add returns false for a URI already present, so only the first display animates. A
        // failed load with no bitmap does not mark the URI.
        if (loadedImage != null && shownUris.add(imageUri)) {
            // Fade length in milliseconds.
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
