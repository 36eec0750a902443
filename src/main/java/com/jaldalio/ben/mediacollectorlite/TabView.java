/*
 * Shows two tabs that each host MainList: one for the collection named by the application's "mode"
 * state and one for the wishlist. The "listtab" extra tells each list which of the two it shows.
 * The first tab's icon is chosen from the mode name, and its label is the mode in proper case.
 * Whenever the activity resumes, it finishes itself if the app is closing or the SD card is
 * unavailable.
 */
package com.jaldalio.ben.mediacollectorlite;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;

public class TabView extends TabActivity {
	AppClass app;
	String mode;
	Activity self;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabview);
        
        self = this;
        app = (AppClass)getApplicationContext();
        // Mode must be non-null, because it is trimmed and split below.
        mode = (String)app.getAppState().get("mode");

        Resources res = getResources();
        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Reusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab
        intent = new Intent().setClass(this, MainList.class);
        intent.putExtra("listtab", mode);
        
        // Stays null if mode names none of the four collections.
        Drawable dmode = null;
        if (mode.trim().toLowerCase().equals("books")) {
        	dmode = res.getDrawable(R.drawable.bookstabimages);
        }
        else if (mode.trim().toLowerCase().equals("movies"))
        	dmode = res.getDrawable(R.drawable.moviestabimages);
        else if (mode.trim().toLowerCase().equals("music"))
        	dmode = res.getDrawable(R.drawable.musictabimages);
        else if (mode.trim().toLowerCase().equals("games"))
        	dmode = res.getDrawable(R.drawable.gamestabimages);

        spec = tabHost.newTabSpec("collection").setIndicator(ProperCase(mode), dmode).setContent(intent);
        tabHost.addTab(spec);  // Adding the tab
        
        
        intent = new Intent().setClass(this, MainList.class);
        intent.putExtra("listtab", "wishlist");
       	dmode = res.getDrawable(R.drawable.wishlisttabimages);
        spec = tabHost.newTabSpec("wishlist").setIndicator("Wishlist", dmode).setContent(intent);
        tabHost.addTab(spec);  // Adding the tab

    }

	@Override
	public void onResume() {
		super.onResume();
		if (app.getIsClosing() || app.IsSdCardAvailable() == false) finish();
	}

	/**
	 * Uppercases the first letter of each space-separated word and lowercases the rest, so "music"
	 * gives "Music". An empty word, from empty text or doubled spaces, makes substring throw.
	 */
	private String ProperCase(String text) {
		String ret = "";
		String[] words = text.split(" ");
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			String fc = word.substring(0, 1);
			String lc = word.substring(1);
			ret += fc.toUpperCase() + lc.toLowerCase() + " ";
		}
		return ret.trim();
	}
}
