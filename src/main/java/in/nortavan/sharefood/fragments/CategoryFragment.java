/*
 * Shows categories in a grid, loading them page by page from the server with two fixed local tiles
 * first. onCreateView binds the grid and asks for page 1. onScroll asks for the next page when the
 * end of a grid of 50 or more rows is reached. Results arrive in onResultListener, which rebuilds
 * the list on page 1 and appends on later pages, and onErrorListener rolls the page back. The page
 * and totalItemCount fields are shared by these callbacks and record which page was last asked for
 * and at what row count.
 */
package in.nortavan.sharefood.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.activity.FavouriteHomeCooksActivity;
import in.nortavan.sharefood.activity.FoodNearMeActivity;
import in.nortavan.sharefood.activity.SubCategoryItemActivity;
import in.nortavan.sharefood.adapters.CategoryAdapter;
import in.nortavan.sharefood.asynctasks.GetCategoriesASyncTask;
import in.nortavan.sharefood.bean.Category;
import in.nortavan.sharefood.interfaces.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment implements AdapterView.OnItemClickListener,
        ResultCallBack, AbsListView.OnScrollListener {
    private GridView categoryGridView;
    /**
     * Kept across view recreation; onResultListener passes it back to the adapter through
     * setCategories after each change.
     */
    private List<Category> categories = new ArrayList<>();
    private int page = 1;
    /**
     * Row count at which the last next-page request was made; -1 means none is pending, so the
     * first scroll to the end of the grid always triggers one.
     */
    private int totalItemCount = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        categoryGridView = (GridView) view.findViewById(R.id.categoryGridView);
        categoryGridView.setAdapter(new CategoryAdapter(getActivity(), 1001, categories));
        categoryGridView.setOnItemClickListener(this);
        categoryGridView.setOnScrollListener(this);
        // A view made again (back from the back stack) reloads from page 1 over the kept list.
        totalItemCount = -1;
        makeRequest(true, page = 1);
        return view;
    }

    /**
     * The parameter shadows the page field, so this only sends the given number and leaves the
     * field as the caller set it.
     */
    private void makeRequest(boolean showProgress, int page) {
        GetCategoriesASyncTask getCategoriesASyncTask = new GetCategoriesASyncTask(getActivity(),
                this, "", page, showProgress);
        // Without a network the task is built but never run, no error is shown and the page
        // counts as not come.
        if (Utils.isNetworkAvailable(getActivity())) {
            getCategoriesASyncTask.execute();
        } else {
            onErrorListener(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
          // Dispatches on the title text; the comparison ignores case, so the local tile whose
          // title has a lowercase c still opens the favourites screen, and every other title opens
          // the sub-category screen.
          Category category = (Category) categoryGridView.getAdapter().getItem(position);
        if (category.getCategoryTitle().equalsIgnoreCase("Favourite\nHome Cooks")) {
            Intent intent=new Intent(getActivity(), FavouriteHomeCooksActivity.class);
            intent.putExtra("CATEGORY_ITEM", category);
            getActivity().startActivity(intent);

        }
        else  if (category.getCategoryTitle().equalsIgnoreCase("Food Near Me")) {
            Intent intent=new Intent(getActivity(), FoodNearMeActivity.class);
            intent.putExtra("CATEGORY_ITEM", category);
            getActivity().startActivity(intent);

        }
        else {
            Intent intent=new Intent(getActivity(), SubCategoryItemActivity.class);
            intent.putExtra("CATEGORY_ITEM", category);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onResultListener(Object object) {
        if (object instanceof List) {
            List<Category> categoryList = (List<Category>) object;
            // On page 1 the list is rebuilt with the two local tiles first, so a reload never
            // duplicates them; later pages only append. A result that is not a list changes
            // nothing.
            if (page == 1) {
                categories.clear();
                addLocalCategories();
            }

            categories.addAll(categoryList);
            if (categories.size() > 0) {
                CategoryAdapter categoryAdapter = (CategoryAdapter) categoryGridView.getAdapter();
                categoryAdapter.setCategories(categories);
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addLocalCategories() {
        // Runs exactly twice, adding the near-me tile and then the favourites tile, each with a
        // local drawable.
        for (int i = 0; i <=1; i++) {
            Category category = new Category();
            if (i == 0) {
                category.setCategoryTitle("Food Near Me");
                category.setImageDrawable(R.drawable.near);
            }

            else if (i == 1) {
                category.setCategoryTitle("Favourite\nHome cooks");
                category.setImageDrawable(R.drawable.favourite);
            }
            categories.add(category);
        }
    }

    @Override
    public void onResultListener(Object object, int requestType) {

    }

    @Override
    public void onErrorListener(Object object) {
        if (object != null) {
            MyDialog.makeToast(getActivity(), object.toString());
        }
        // A page asked for at this row count that did not come is asked for again at the next
        // scroll to the end.
        if (totalItemCount == categories.size()) {
            page--;
            totalItemCount = -1;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: page 1 brings 48 server rows plus the 2 local tiles, 50 in all; reaching the
        // end stores 50 and asks for page 2. If page 2 adds nothing, the count stays 50, so
        // further scrolls to the end send no repeat request.
        if (totalItemCount >= 50 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            if (this.totalItemCount != totalItemCount) {
                this.totalItemCount = totalItemCount;
                page++;
                makeRequest(true, page);
            }
        }
    }
}
