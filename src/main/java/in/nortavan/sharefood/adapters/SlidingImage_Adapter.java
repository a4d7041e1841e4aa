/*
 * Builds the pages of the introduction ViewPager, one page for each entry in the supplied list.
 * For each page, instantiateItem inflates the introduction layout and fills the header, indicator
 * image, body text, main image and background from fixed four-entry resource arrays indexed by
 * position, then wires the skip label to this adapter. A skip click goes to the hosting context,
 * which must implement OnEventListener. The pager removes pages through destroyItem and matches
 * them in isViewFromObject by equality with the returned view.
 */
package in.nortavan.sharefood.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.interfaces.OnEventListener;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter implements View.OnClickListener {

    private int[] headerTextV = {R.string.first_screen_header_text,
            R.string.second_screen_header_text,
            R.string.third_screen_header_text,
            R.string.fourth_screen_header_text};

    private int[] footerTextV = {R.string.first_screen_text,
            R.string.second_screen_text,
            R.string.third_screen_text,
            R.string.fourth_screen_text};

    private Integer[] imagesList = {R.drawable.image_1,
            R.drawable.image_2,
            R.drawable.image_3,
            R.drawable.image_4};

    private Integer[] footerImagesList = {R.drawable.one_1,
            R.drawable.one_2,
            R.drawable.one_3,
            R.drawable.one_4};

    private Integer[] backGroundColor = {R.drawable.screen_1,
            R.drawable.screen_2,
            R.drawable.screen_3,
            R.drawable.screen_4};

    private Integer[] textColor = {R.color.colorWhite,
            R.color.colorWhite,
            R.color.colorWhite,
            R.color.colorBlack};


    /**
     * Only its size is read; it sets the page count.
     */
    private ArrayList<Integer> IMAGES;
    private LayoutInflater inflater;
    private Context context;
    private OnEventListener onEventListener;


    public SlidingImage_Adapter(Context context, ArrayList<Integer> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
        // Throws ClassCastException unless the context implements OnEventListener.
        onEventListener = (OnEventListener) context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This click comes from the skip label wired in instantiateItem, and only its id is
            // sent on.
            case R.id.skipTutorialTV:
                onEventListener.onEventListener(R.id.skipTutorialTV);
                break;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.introduction, view, false);

        TextView headerTV = (TextView) imageLayout.findViewById(R.id.headerTV);
        TextView skipTutorialTV = (TextView) imageLayout.findViewById(R.id.skipTutorialTV);
        ImageView circlePagerIndicatorImage = (ImageView) imageLayout.findViewById(R.id.circlePagerIndicatorImage);
        TextView screenTV = (TextView) imageLayout.findViewById(R.id.screenTV);
        ImageView footerImage = (ImageView) imageLayout.findViewById(R.id.footerImage);
        LinearLayout bgLL = (LinearLayout) imageLayout.findViewById(R.id.bgLL);


        // Every resource array has four entries, so a list longer than four makes the fifth page
        // throw ArrayIndexOutOfBoundsException.
        headerTV.setText(context.getResources().getString(headerTextV[position]));
        circlePagerIndicatorImage.setImageResource(footerImagesList[position]);
        screenTV.setText(context.getResources().getString(footerTextV[position]));

        // The view named footerImage takes the main image list, while the indicator view takes
        // footerImagesList.
        footerImage.setImageResource(imagesList[position]);

        bgLL.setBackgroundResource(backGroundColor[position]);

        // Skip is only offered on the last page
        skipTutorialTV.setVisibility(View.INVISIBLE);
        // With four images getCount() - 1 is 3, so only the fourth page shows skip; INVISIBLE
        // rather than GONE keeps its space on the other pages, so their layouts line up.
        if (position == getCount() - 1) {
            skipTutorialTV.setVisibility(View.VISIBLE);
        }
        skipTutorialTV.setOnClickListener(this);

        // Index 0 puts the new page first among the container's children, and the pager arranges
        // pages by itself.
        view.addView(imageLayout, 0);

        return imageLayout;


    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No page state is saved, and restoreState ignores whatever it receives.
        return null;
    }

    /**
     * Description : Private class which represents a View Holder for the resource items.
     */
    private class ViewHolder {

        private ImageView imageView;
        private ImageView footerImage;
        private TextView headerText;
        private TextView footerText;
        private LinearLayout backGroundStripLL;

    }
}
