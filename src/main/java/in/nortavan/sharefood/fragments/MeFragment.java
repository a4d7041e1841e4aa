/*
 * Shows the user's profile screen and lets the user replace the cover or profile photo or log out.
 * A tap on the cover or profile image records 1015 or 1007 in requestType and opens a dialog. The
 * dialog's gallery or camera choice comes back through onEventListener, which starts the pick and
 * keeps the image path. The picked image returns in onActivityResult, NortavanImage saves it and
 * calls back onEvent, which starts an upload carrying requestType. The upload result arrives in
 * onResultListener, which loads the first returned id into the image view chosen by the request
 * type.
 */
package in.nortavan.sharefood.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.activity.SettingsActivity;
import in.nortavan.sharefood.asynctasks.UploadFileAsyncTask;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.image.NortavanImageListener;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends Fragment implements View.OnClickListener, OnEventListener, NortavanImageListener, ResultCallBack {

    private LinearLayout boughtLL, editProfileLL;
    private ImageView menuImageView, coverImageView, profileImageView;
    /**
     * Each is set when its pick starts and kept until onActivityResult hands the matching one to
     * NortavanImage.
     */
    private String galleryImagePath, cameraImagePath;
    private AnimateFirstDisplayListener animateFirstListener;
    /**
     * Set by onClick and handed to the upload task when the upload starts, so a second image tap
     * before a pick returns changes which view the result is shown in.
     */
    private int requestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Shared by both image loads in setImage.
        animateFirstListener = new AnimateFirstDisplayListener();
        boughtLL = (LinearLayout) view.findViewById(R.id.boughtLL);
        menuImageView = (ImageView) view.findViewById(R.id.menuImageView);
        coverImageView = (ImageView) view.findViewById(R.id.coverImageView);
        profileImageView = (ImageView) view.findViewById(R.id.profileImageView);
        editProfileLL = (LinearLayout) view.findViewById(R.id.editProfileLL);
        // All five views send their taps to onClick below.
        menuImageView.setOnClickListener(this);
        boughtLL.setOnClickListener(this);
        editProfileLL.setOnClickListener(this);
        coverImageView.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the share and help items, which do nothing, still count as handled; only
        // ids outside this menu return false so other handlers can see them.
        boolean handled = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.settingMenu:
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.shareMenu:
                break;
            case R.id.helpMenu:
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editProfileLL:
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.coverImageView:
                // Remembered for the upload that follows; the dialog reports the gallery or camera
                // choice through onEventListener.
                requestType = 1015;
                MyDialog.editProfileCoverPhotoDialog(getActivity(), this, getResources().getString(R.string.cover_photo_title), getResources().getString(R.string.edit_cover_photo_text));
                break;
            case R.id.profileImageView:
                requestType = 1007;
                MyDialog.editProfileCoverPhotoDialog(getActivity(), this, getResources().getString(R.string.profile_photo_title), getResources().getString(R.string.edit_profile_photo_text));
                break;
            case R.id.menuImageView:
                // Confirming this dialog reaches onEventListener with the okLL id, which logs the
                // user out.
                MyDialog.logOutDialog(getActivity(), this);
                break;
        }
    }

    @Override
    public void onEventListener(int event_id) {
        // The ids come from the dialogs opened in onClick: gallery and camera each start a pick
        // and keep the returned path for onActivityResult.
        if (event_id == R.id.galleryLL) {
            galleryImagePath = NortavanImage.getInstance().captureImageFromSdCard(getActivity());
        } else if (event_id == R.id.cameraLL) {
            cameraImagePath = NortavanImage.getInstance().captureImageFromCamera(getActivity());
        } else if (event_id == R.id.okLL) {
            Utils.logOut(getActivity());
        }
    }

    @Override
    public void onEventListener(int event_id, Object event_data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are dropped, so nothing is uploaded and requestType waits for
        // the next tap.
        if (resultCode == Activity.RESULT_OK) {
            // Each request code is paired with the path stored by its own pick, so a gallery
            // result never uses the camera path.
            if (requestCode == NortavanImage.SELECT_FILE)
                NortavanImage.getInstance().saveOnActivityResult(getActivity(), this, galleryImagePath, NortavanImage.SELECT_FILE, data);
            else if (requestCode == NortavanImage.TAKE_PICTURE)
                NortavanImage.getInstance().saveOnActivityResult(getActivity(), this, cameraImagePath, NortavanImage.TAKE_PICTURE, data);
        }
    }

    @Override
    public void onEvent(int requestCode) {

    }

    @Override
    public void onEvent(int requestCode, Object object) {
        // Both branches wrap the one saved image in a single-item list for the upload; a null
        // image or any other code starts nothing.
        if (requestCode == NortavanImage.SELECT_FILE && object != null) {
            List<Object> attachmentList = new ArrayList<>();
            attachmentList.add(object);
            makeUploadImageRequest(attachmentList, requestType);
        } else if (requestCode == NortavanImage.TAKE_PICTURE && object != null) {
            List<Object> attachmentList = new ArrayList<>();
            attachmentList.add(object);
            makeUploadImageRequest(attachmentList, requestType);
        }
    }

    /**
     * @param uploadImageList uploadImageList is used to Uploading selected images to server
     */
    private void makeUploadImageRequest(List<Object> uploadImageList, int requestType) {
        // The task is built before the check, but without a network it is never executed and no
        // photo is uploaded.
        UploadFileAsyncTask uploadImageAsync = new UploadFileAsyncTask(getActivity(), this, uploadImageList, requestType, true);
        if (Utils.isNetworkAvailable(getActivity())) {
            uploadImageAsync.execute();
        }
    }

    @Override
    public void onResultListener(Object object) {

    }

    @Override
    public void onResultListener(Object object, int requestType) {
        // Only a non-empty list reaches setImage, which reads its first element as the media id;
        // an empty list or a result that is not a list leaves both views unchanged.
        if (object instanceof List && requestType == 1015) {
            List<Long> attachmentList = (List<Long>) object;
            if (attachmentList.size() > 0) {
                setImage(attachmentList, 1015);
            }
        } else if (object instanceof List && requestType == 1007) {
            List<Long> attachmentList = (List<Long>) object;
            if (attachmentList.size() > 0) {
                setImage(attachmentList, 1007);
            }
        }
    }

    private void setImage(List<Long> attachmentList, int requestType) {
        // The first id is appended to the media file path, so an id of 42 gives a URL ending in
        // /file/42.
        String imageUrl = "http://203.0.113.10/sharefood/api/media/file/" + String.valueOf(attachmentList.get(0));
        // The request type picks the target view, so a 1015 result only updates the cover and a
        // 1007 result only the profile image.
        if (requestType == 1015)
            ImageLoader.getInstance().displayImage(imageUrl, coverImageView, NortavanImage.getInstance().getDisplayImageOption(getActivity(), R.drawable.banner, "", ""), animateFirstListener);
        else if (requestType == 1007)
            ImageLoader.getInstance().displayImage(imageUrl, profileImageView, NortavanImage.getInstance().getDisplayImageOption(getActivity(), R.drawable.banner, "", ""), animateFirstListener);
    }

    @Override
    public void onErrorListener(Object object) {

    }
}
