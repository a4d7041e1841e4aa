/*
 * Sets up the image loader, gives its display options and drives photo picking in two steps.
 * First, captureImageFromSdCard or captureImageFromCamera starts another activity and returns a
 * local file path. The caller must keep that path and pass it, with the request code and result
 * intent, to saveOnActivityResult. That method copies a gallery pick into the file and reports the
 * final path to a listener.
 */
package in.nortavan.sharefood.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import in.nortavan.sharefood.rest.NortavanRestTemplate;

/**
 * Image loader set-up and display options, and picking photos from the gallery or the camera.
 */
public class NortavanImage {

    /** Request codes of the gallery pick, the camera shot and a document pick. */
    public static final int SELECT_FILE = 3001;
    /**
     * These must not clash with other request codes the calling activity uses, since
     * saveOnActivityResult tells the picks apart by this number alone.
     */
    public static final int TAKE_PICTURE = 3002;
    public static final int SELECT_DOC = 3003;

    private static NortavanImage nortavanImage;

    private NortavanImage() {
    }

    public static NortavanImage getInstance() {
        if (nortavanImage == null) {
            nortavanImage = new NortavanImage();
        }
        return nortavanImage;
    }

    /**
     * Starts Universal Image Loader with its default memory and disk caches; network images are
     * fetched from the server that NortavanRestTemplate was pointed at.
     */
    public void initImageLoader(Context context) {
        // Must run once before any ImageLoader display call, because the loader will not display
        // anything until it has a configuration.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(NortavanRestTemplate.getInstance()
                                .toServer(URI.create(imageUri)).toString(), extra);
                    }
                }).build());
    }

    /**
     * The placeholder shows while loading, for an empty URI and on failure; images are cached in
     * memory and on disk. The two String arguments are not used.
     */
    public DisplayImageOptions getDisplayImageOption(Context context, int placeholder, String s1, String s2) {
        // The same placeholder covers all three states, so a failed load looks the same as one
        // still in progress.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    /**
     * Opens the gallery (result SELECT_FILE) and returns the local file the picked image will be
     * copied to.
     */
    public String captureImageFromSdCard(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, SELECT_FILE);
        // Only a name is made here and no file is created; the copy in saveOnActivityResult
        // creates it.
        return newImageFile(activity).getPath();
    }

    /**
     * Opens the camera (result TAKE_PICTURE) writing to a new file, and returns that file's path.
     */
    public String captureImageFromCamera(Activity activity) {
        // The file is named before the camera starts so the camera app writes straight into it,
        // and nothing is copied later.
        File file = newImageFile(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, TAKE_PICTURE);
        return file.getPath();
    }

    /**
     * Hands listener.onEvent(requestCode, local file path): a gallery pick is first copied into
     * path (a new file when path is null); a camera shot is already at path. The path is null
     * when the copy fails.
     */
    public void saveOnActivityResult(Context context, NortavanImageListener listener, String path, int requestCode, Intent data) {
        // Any other request code, such as TAKE_PICTURE, passes path through untouched.
        if (requestCode == SELECT_FILE) {
            File file = path != null ? new File(path) : newImageFile(context);
            // Cleared first so that any failure below leaves the listener with null.
            path = null;
            try {
                // data.getData() is the content Uri the gallery returned. A null data intent fails
                // here and is caught.
                InputStream in = context.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                IoUtils.copyStream(in, out, null);
                IoUtils.closeSilently(in);
                IoUtils.closeSilently(out);
                path = file.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called on every path, success or failure, so the listener must handle a null path.
        listener.onEvent(requestCode, path);
    }

    private File newImageFile(Context context) {
        // Named IMG_ plus the current millisecond count, so two calls in the same millisecond get
        // the same name.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
