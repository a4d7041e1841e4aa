/*
 * Shows a paged grid of categories, with two fixed tiles, Food Near Me and Favourite Home cooks,
 * placed before the first page of results. Pages come from GetCategoriesASyncTask and return
 * through onResultListener. Scrolling to the end of a grid of at least 50 items asks for the next
 * page, filtered by the search string while a search is active. onErrorListener steps the page
 * back so that a failed page is asked for again. The two fixed tiles open their screens only for a
 * logged-in user, and every other tile opens SubCategoryItemActivity.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.CategoryAdapter;
import in.nortavan.sharefood.asynctasks.GetAllSearchItemsASyncTask;
import in.nortavan.sharefood.asynctasks.GetCategoriesASyncTask;
import in.nortavan.sharefood.bean.Category;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Category activity class.
 *
 */
public class CategoryActivity extends BaseActivity implements ResultCallBack, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, OnEventListener
{

    private GridView categoryGridView;
    private List<Category> categories=new ArrayList<>();
    /**
     * Next page to request, starting at 1; page 1 results replace the grid contents.
     */
    private int page=1;
    /**
     * Grid item count at which the last page request was made. -1 means none yet, so any
     * end-of-list scroll with 50 or more items triggers a request.
     */
    private int totalItemCount = -1;
    private boolean isSearched;
    private String searchString;
    private List<String> stringList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        setHeader(true, true, "Category", true);
        setFooter(true);
        highLightFooter();
        categoryGridView=(GridView)findViewById(R.id.categoryGridView);
        categoryGridView.setAdapter(new CategoryAdapter(this,1001,categories));
        categoryGridView.setOnItemClickListener(this);
        categoryGridView.setOnScrollListener(this);

        makeRequest(true, page, null);

    }

    private void makeRequest(boolean showProgress,int page, String search) {
        GetCategoriesASyncTask getCategoriesASyncTask=new GetCategoriesASyncTask(this,this,search,page,showProgress);
        // With no network no request is made; isNetworkAvailable shows its own toast, and the page
        // is handled as a failed one.
        if (Utils.isNetworkAvailable(this)) {
            getCategoriesASyncTask.execute();
        } else {
            onErrorListener(null);
        }
    }

    /**
     * Starts a new search from page 1, and later pages reuse searchString while isSearched is
     * true.
     */
    public void setSearch(boolean isSearched, String searchString) {
        this.searchString=searchString;
        this.isSearched=isSearched;
        reinitializePage();
        makeRequest(true,page,this.searchString);
    }

    private void reinitializePage() {
        page=1;
        totalItemCount = -1;
    }

    public boolean isSearched() {
        return isSearched;
    }

    public void setSearched(boolean isSearched) {
           this.isSearched=isSearched;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category=(Category)categoryGridView.getAdapter().getItem(position);
        // The match ignores case, so the tile titled "Favourite\nHome cooks" in setCategory is
        // caught here.
        if(category.getCategoryTitle().equalsIgnoreCase("Favourite\nHome Cooks"))
        {
            if(Utils.isLogedin(this))
            {

                Intent intent=new Intent(this, FavouriteHomeCooksActivity.class);
                intent.putExtra("CATEGORY_ITEM",category);
                startActivity(intent);
            }
            else
            {
                MyDialog.goToLoginPopup(this,this);
            }
        }
        else if(category.getCategoryTitle().equalsIgnoreCase("Food Near Me"))
        {

            if(Utils.isLogedin(this))
            {
                Intent intent=new Intent(this, FoodNearMeActivity.class);
                intent.putExtra("CATEGORY_ITEM",category);
                startActivity(intent);
            }
            else
            {
                MyDialog.goToLoginPopup(this,this);
            }

        }
        else {
            Intent intent=new Intent(this,SubCategoryItemActivity.class);
            intent.putExtra("CATEGORY_ITEM",category);
            startActivity(intent);
        }
    }

    @Override
    public void onResultListener(Object object) {
       if(object instanceof List)
       {
           List<Category> categoryList=(List<Category>)object;
           // Page 1 clears the list and puts the two fixed tiles first; later pages only append.
           if(page==1) {
               categories.clear();
               setCategory();
           }
           categories.addAll(categoryList);
           if(categories!=null && categories.size()>0) {
               CategoryAdapter categoryAdapter = (CategoryAdapter) categoryGridView.getAdapter();
               categoryAdapter.setCategories(categories);

               categoryAdapter.notifyDataSetChanged();
           }

       }
    }

    @Override
    public void makeSearchRequest(String query, boolean showProgress) {
        // Unlike makeRequest, nothing runs on the error path when there is no network; only the
        // toast from isNetworkAvailable shows.
        GetAllSearchItemsASyncTask getAllSearchItemsASyncTask =new GetAllSearchItemsASyncTask(this,this,query,showProgress);
        if (Utils.isNetworkAvailable(this)) {
            getAllSearchItemsASyncTask.execute();
        }
    }

    private void setCategory() {
       // Builds the two fixed tiles in display order.
       for(int i=0; i<=1; i++)
       {
           Category category=new Category();

           if(i==0)
           {
               category.setCategoryTitle("Food Near Me");
               category.setImageDrawable(R.drawable.near);
           }
           else if(i==1)
           {
               category.setCategoryTitle("Favourite\nHome cooks");
               category.setImageDrawable(R.drawable.favourtie);
           }
           categories.add(category);
       }
    }

    @Override
    public void onResultListener(Object object, int requestType) {
        // 100 is the search request type
        if(object instanceof List && requestType==100)
        {
            stringList=(List<String>)object;
            if(stringList!=null && stringList.size()>0)
            {
                setDataSearch(stringList);
            }
        }
    }

    @Override
    public void onErrorListener(Object object) {
        if(object!=null)
        {
            MyDialog.makeToast(this,object.toString());
        }
        // A page asked for at this tile count that did not come is asked for again at the next
        // scroll to the end.
        if(totalItemCount==categories.size())
        {
            // Example: the grid held 50 items, so the scroll stored 50 and asked for page 2. If
            // that request fails, categories still holds 50, so page goes back to 1 and the stored
            // count resets to -1.
            page--;
            totalItemCount=-1;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With fewer than 50 items no further page is requested, and the stored count keeps the
        // same end-of-list position from requesting twice.
        if (totalItemCount >= 50) {
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                if (this.totalItemCount != totalItemCount) {
                    this.totalItemCount = totalItemCount;
                    page++;
                    makeRequest(true, page, isSearched?searchString:null);

                }
            }
        }
    }
    /**
     * Both event callbacks pass straight through to BaseActivity.
     */
    @Override
    public void onEventListener(int requestCode) {
        super.onEventListener(requestCode);
    }

    @Override
    public void onEventListener(int requestCode, Object object) {
        super.onEventListener(requestCode,object);
    }
}
