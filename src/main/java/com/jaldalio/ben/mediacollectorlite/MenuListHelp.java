package com.jaldalio.ben.mediacollectorlite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help for the list screen, opened from MainList's Help menu item.
 */
public class MenuListHelp extends Activity 
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.mlhelp);
    }
}
