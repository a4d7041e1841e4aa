/*
 * Binds a list of Category beans to grid cells, recycling each cell view. For each item it chooses
 * between a bundled drawable and an image loaded through the shared ImageLoader, using display
 * options built once in the constructor. The adapter keeps its own list reference and answers
 * getItem and getCount from it, so setCategories followed by notifyDataSetChanged is how new data
 * reaches the grid.
 */
package in.nortavan.sharefood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.bean.Category;
import in.nortavan.sharefood.image.NortavanImage;

import java.util.List;

/**
 * Grid tiles of categories: image and title. The two local tiles carry a drawable; server
 * categories load their image from the media server.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {
    /**
     * getItem and getCount are overridden to read this field, so it is the source of the rows
     * whatever the list passed to super holds.
     */
    private List<Category> categories;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public CategoryAdapter(Context context, int resource, List<Category> categories) {
        super(context, resource, categories);
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        // Built once and reused for every server image.
        options = NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_item, null, null);
    }

    /** Swaps the list this adapter reads; the grid redraws after notifyDataSetChanged. */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated. A recycled cell keeps its old image until it is
        // overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_item, parent, false);
        }
        Category category = getItem(position);
        ImageView categoryImageView = (ImageView) convertView.findViewById(R.id.categoryImageView);
        ((TextView) convertView.findViewById(R.id.categoryTitleTV)).setText(category.getCategoryTitle());
        // An imageDrawable of 0 means no local tile, since an int field defaults to 0.
        if (category.getImageDrawable() != 0) {
            // A recycled cell may still have a load pending for a server image; cancelling it
            // keeps that load from replacing the local drawable.
            ImageLoader.getInstance().cancelDisplayTask(categoryImageView);
            categoryImageView.setImageResource(category.getImageDrawable());
        } else {
            // The file id is appended to the media path, e.g. id 42 ends in /file/42. A null image
            // id passes a null URI, so nothing is fetched for that tile.
            ImageLoader.getInstance().displayImage(category.getImageId() != null
                    ? "http://203.0.113.10/sharefood/api/media/file/" + category.getImageId() : null,
                    categoryImageView, options);
        }
        return convertView;
    }
}
