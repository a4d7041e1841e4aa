/*
 * Zoomable full-screen view of one image chosen by file id. newInstance puts the id in the
 * arguments, and onCreateView reads it back, sets a 4x zoom limit and placeholder options, and
 * loads the image through the shared ImageLoader.
 */
package in.nortavan.sharefood.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.TouchImageView;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.io.Serializable;

public class ImageFragment extends Fragment {
    public TouchImageView imageView;
    private DisplayImageOptions options;
    /**
     * Read from the arguments on each onCreateView, so it follows the bundle rather than any
     * earlier setImage call.
     */
    private Object fileId;
    ImageView star;

    /**
     * One listener object is reused for every load this fragment starts.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * fileId travels in the arguments, so a fragment made again after a rotation still has it.
     * When it is null, onCreateView loads nothing.
     */
    public static ImageFragment newInstance(Object fileId) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileId", (Serializable) fileId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_item, container, false);
        imageView = (TouchImageView) rootView.findViewById(R.id.imageView);
        imageView.setMaxZoom(4f);
        options = NortavanImage.getInstance().getDisplayImageOption(getActivity(), R.drawable.placeholder_image, null, null);
        fileId = getArguments().getSerializable("fileId");

        if (fileId != null) {
            setImage(fileId);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the id, not the full URL, at error level each time the fragment resumes.
        Log.e("IMAGE URL ", "URL IS " + fileId);
    }

    public void setImage(Object selectedImagePath) {
        // NortavanUtils builds the full URL from the id and the media base path; options and the
        // view must already exist, so call this only after onCreateView has run.
        String imagePath = NortavanUtils.getInstance().getImageFullPath(selectedImagePath, "http://203.0.113.10/sharefood/api/media/file/");
        ImageLoader.getInstance().displayImage(imagePath, imageView, options, animateFirstListener);
    }
}
