/*
 * Supplies a swipeable pager with one FoodImageFragment per FoodPhoto in the given list, and
 * tracks which page fragment the pager currently shows. Each page receives its photo's id, its
 * position and the whole photo list as arguments.
 */
package in.nortavan.sharefood.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import in.nortavan.sharefood.bean.FoodPhoto;
import in.nortavan.sharefood.fragments.FoodImageFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodImagesAdapter extends FragmentStatePagerAdapter {

    private List<FoodPhoto> foodPhotos = new ArrayList<>();
    private FoodImageFragment fragment;
    private Context context;
    private android.support.v4.app.Fragment currentFragment;

    public FoodImagesAdapter(FragmentManager fm, Context context, List<FoodPhoto> foodPics) {
        super(fm);
        this.context = context;
        this.foodPhotos = foodPics;
        Log.d("","");
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Overwritten on every call, so this field holds the last page created, which need not be
        // the visible one; currentFragment tracks the visible page.
        fragment = new FoodImageFragment();
        Bundle args = new Bundle();
        args.putLong("fileId", foodPhotos.get(position).getFoodPhotoId());
        args.putInt("position", position);
        // The cast requires the list passed in to be a Serializable implementation such as
        // ArrayList; otherwise ClassCastException is thrown when the page is created.
        args.putSerializable("picIds", (Serializable) foodPhotos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // Updates only when the pager reports a different primary object. super is still called so
        // FragmentStatePagerAdapter can update the fragments' menu visibility and user-visible
        // hint.
        if (getCurrentFragment() != object) {
            currentFragment = ((android.support.v4.app.Fragment)object);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null photo list gives zero pages instead of a NullPointerException.
        return foodPhotos != null ? foodPhotos.size() : 0;
    }

}
