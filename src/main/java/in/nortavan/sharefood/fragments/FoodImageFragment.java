/*
 * Shows one food photo from a list, loading it by file id from the media path, and on tap opens
 * the full-screen viewer with the whole list and this position. onCreate takes fileId, the photo
 * list under picIds and position from the arguments, replacing what newInstance set directly.
 * onCreateView then loads the image and wires the click, and the bitmap from a completed load is
 * kept for getBitmap.
 */
package in.nortavan.sharefood.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import in.nortavan.sharefood.activity.ImageViewActivity;
import in.nortavan.sharefood.bean.FoodPhoto;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;

import java.io.Serializable;
import java.util.List;

public class FoodImageFragment extends Fragment {
    public ImageView foodImageView;
    private DisplayImageOptions options;
    private Long fileId;
    private int position;
    private List<FoodPhoto> foodPhotos;
    ImageView star;
    private Bitmap originalBitmap;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Fills position and foodPhotos as fields rather than as arguments; onCreate overwrites both
     * from the arguments bundle.
     */
    public static FoodImageFragment newInstance(List<FoodPhoto> foodPhotos, int position) {
        FoodImageFragment fragment = new FoodImageFragment();
        fragment.position = position;
        fragment.foodPhotos = foodPhotos;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileId = getArguments().getLong("fileId");
        foodPhotos = (List<FoodPhoto>) getArguments().getSerializable("picIds");
        this.position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.images_item, container, false);
        foodImageView = (ImageView) rootView.findViewById(R.id.foodImageView);
        options = NortavanImage.getInstance().getDisplayImageOption(getActivity(),
                R.drawable.placeholder_image, "", "");
        if (fileId != null) {
            setImage(fileId);
        }
        // The list travels as the view's tag, and the listener reads it back from the clicked view
        // rather than from the field.
        foodImageView.setTag(foodPhotos);
        foodImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<FoodPhoto> foodPhotos = (List<FoodPhoto>) view.getTag();
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                // The cast selects the Serializable putExtra overload, so the list is sent whole,
                // with POSITION carrying this fragment's index.
                intent.putExtra("IMAGE_ID", (Serializable) foodPhotos);
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Null until a load started by setImage has completed.
     */
    public Bitmap getBitmap() {
        return originalBitmap != null ? originalBitmap : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("IMAGE URL ", "URL IS " + fileId);
    }

    public void setImage(Object selectedImagePath) {
        // The id is appended to a fixed media path as it is, so any object whose string form is
        // the id works.
        String imagePath = "http://203.0.113.10/sharefood/api/media/file/" + selectedImagePath;

        // This request records the loaded bitmap for getBitmap; the second request below shows the
        // same URL with a listener that keeps nothing.
        ImageLoader.getInstance().displayImage(imagePath, foodImageView, options,
                new AnimateFirstDisplayListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        originalBitmap = loadedImage;
                    }
                });
        ImageLoader.getInstance().displayImage(imagePath, foodImageView, options,
                new AnimateFirstDisplayListener());
    }
}
