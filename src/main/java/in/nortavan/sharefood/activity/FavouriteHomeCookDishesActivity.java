/*
 * Shows a grid of dishes using FoodNearMeAdapter in mode 1004, with the standard header and
 * footer. The backing list is created empty and nothing here adds items, so the grid starts blank.
 */
package in.nortavan.sharefood.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.adapters.FoodNearMeAdapter;
import in.nortavan.sharefood.bean.Item;

import java.util.ArrayList;
import java.util.List;

public class FavouriteHomeCookDishesActivity extends BaseActivity implements
		View.OnClickListener{

	private GridView dishesGridView;
	private List<Item> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite_home_cook_dishes);
		setHeader(true, false, "", false);
		setFooter(true);
		items = new ArrayList<Item>();
		dishesGridView = (GridView) findViewById(R.id.dishesGridView);
		// The adapter holds the same list instance, so items added to the list later would show
		// after the adapter is notified.
		dishesGridView.setAdapter(new FoodNearMeAdapter(this,1004,items));

		
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

}
