/*
 * Base activity that attaches a right-side overlay menu drawer sized to 40% of the screen width
 * and inflates its menu from scroll_activity. It wires the share, help and settings rows to this
 * click handler; settings closes the drawer and opens SettingsActivity.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import in.nortavan.sharefood.R;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class NortavanDrawer extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Bundle keys used to restore the active position and content text when the activity is
	 * recreated.
	 */
	public static final String STATE_ACTIVE_POSITION = "net.simonvt.menudrawer.samples.RightMenuSample.activePosition";
	public static final String STATE_CONTENT_TEXT = "net.simonvt.menudrawer.samples.RightMenuSample.contentText";
	public MenuDrawer menuDrawer;
	public int mActivePosition = -1;
	public String mContentText;
	private LinearLayout shareLLayout,settingsLL,helpLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);

		 // State is only restored when a saved bundle exists; otherwise the position stays -1 and
		 // the text stays null.
		 if (savedInstanceState != null) {
		 mActivePosition =
		 savedInstanceState.getInt(STATE_ACTIVE_POSITION);
		 mContentText = savedInstanceState.getString(STATE_CONTENT_TEXT);
		 }
		 menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,
		 Position.RIGHT, 0);
		 setDrawerRightWidth();
		 // A transparent menu container with no drop shadow lets the inflated layout supply the
		 // drawer's whole look.
		 menuDrawer.getMenuContainer().setBackgroundColor(getResources().getColor(android.R.color.transparent));
		 menuDrawer.setDropShadowEnabled(false);
		 menuDrawer.getMenuContainer().setMinimumHeight(100);
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		 View view = layoutInflater.inflate(R.layout.scroll_activity, null);
		 menuDrawer.setMenuView(view);
		 setDrawer();
	}
	/**
	 * The menu size is the width left after taking 60%: for a 1080-pixel screen the value is 648,
	 * so the drawer is 432 pixels wide.
	 */
	public void setDrawerRightWidth(){
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int percentage = 60;
		int value = (width*percentage)/100;
		int resolutionWidth = width-value;
		menuDrawer.setMenuSize(resolutionWidth);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
			case R.id.settingsLL:
				// Settings only reacts while the drawer is open; the drawer closes before
				// SettingsActivity starts.
				if(menuDrawer.isMenuVisible()){
					menuDrawer.closeMenu();
					Intent intent = new Intent(this, SettingsActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * The rows are looked up in the drawer's menu view, not the activity layout, so this must run
	 * after setMenuView.
	 */
	private void setDrawer(){
		View view= menuDrawer.getMenuView();
		shareLLayout = (LinearLayout) view.findViewById(R.id.shareLLayout);
		helpLL = (LinearLayout) view.findViewById(R.id.helpLL);
        settingsLL  = (LinearLayout) view.findViewById(R.id.settingsLL);
		shareLLayout.setOnClickListener(this);
        helpLL.setOnClickListener(this);
        settingsLL.setOnClickListener(this);

	}
	
}
