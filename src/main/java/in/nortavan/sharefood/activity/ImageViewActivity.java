/*
 * Builds one flat list of file ids from the two optional extras and hands it to a ViewPager whose
 * adapter makes one ImageFragment per id. The list is filled before the adapter is set and never
 * changes afterwards, so getCount and getItem always agree. The fullscreen window flag is set
 * before the layout is inflated.
 */
package in.nortavan.sharefood.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.bean.FoodPhoto;
import in.nortavan.sharefood.fragments.ImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, swipeable, zoomable view of media files. The ids come as "DATA" (List<Long> of
 * file ids) or "IMAGE_ID" (List<FoodPhoto>); the pager opens on "POSITION".
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);
        // Holds Object elements so both sources fit in one list. The DATA ids come first, then the
        // FoodPhoto ids, each in its given order. Either extra may be absent; with both absent the
        // pager has no pages. The list is final so the anonymous adapter can read it.
        final List<Object> fileIds = new ArrayList<Object>();
        List<Long> dataIds = (List<Long>) getIntent().getSerializableExtra("DATA");
        List<FoodPhoto> foodPhotos = (List<FoodPhoto>) getIntent().getSerializableExtra("IMAGE_ID");
        if (dataIds != null) {
            fileIds.addAll(dataIds);
        }
        if (foodPhotos != null) {
            for (FoodPhoto foodPhoto : foodPhotos) {
                fileIds.add(foodPhoto.getFoodPhotoId());
            }
        }
        ViewPager pager = (ViewPager) findViewById(R.id.imagePager);
        // FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves
        // the state of the rest, which suits a long photo list.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.newInstance(fileIds.get(position));
            }

            @Override
            public int getCount() {
                return fileIds.size();
            }
        });
        // The default 0 opens the first image; e.g. POSITION 2 with three ids opens the last one.
        pager.setCurrentItem(getIntent().getIntExtra("POSITION", 0));
    }
}
