package com.jaldalio.ben.mediacollectorlite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help for the item screen, opened from MediaItem's Help menu item.
 */
public class MenuItemHelp extends Activity 
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.mihelp);
    }
}
