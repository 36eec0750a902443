/*
 * Holds application-wide state shared by the app's activities: a key-value store, a closing flag,
 * two record slots, two string filter maps and a list of open activities that close() finishes. It
 * also answers storage questions. IsSdCardAvailable combines the mount state with GetDiskSpace,
 * and treats a negative size, the -1 returned when StatFs rejects the path, as unavailable.
 * getImagePath builds a folder path under external storage.
 */
package com.jaldalio.ben.mediacollectorlite;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class AppClass extends Application
{
	private Hashtable<String, Object> appState = new Hashtable<String, Object>();
	private boolean isClosing = false;
	
	/**
	 * Activities added here are finished one by one by close(), and null entries are skipped.
	 */
	public ArrayList<Activity> activities = new ArrayList<Activity>();	
	
	public MediaRecord OriginalRecord;
	public MediaRecord CurrentRecord;
	
	public Hashtable<String, String> dbFilters = new Hashtable<String, String>();
	public Hashtable<String, String> dbWLFilters = new Hashtable<String, String>();
	
	public Hashtable<String, Object> getAppState()
	{
		return this.appState;
	}
	
	public void setAppState(Hashtable<String, Object> value)
	{
		this.appState = value;
	}
	
	public void close() 
	{
		try
		{
			for(int x = 0; x < this.activities.size(); x++)
			{
				// Each finish is wrapped on its own, so an exception from one activity still lets
				// the loop reach the rest.
				try
				{
					Activity act = this.activities.get(x);
					
					if(act != null)
					{
						act.finish();
					}
				}
				catch(Throwable ex)
				{
					ex.printStackTrace();
				}
			}
			
			this.finalize();
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
		}
	}
		
	/**
	 * Example: a storage root of /sdcard gives /sdcard/MediaCollector/, and the slash check adds
	 * the trailing slash.
	 */
	public String getImagePath()
	{
		String result = Environment.getExternalStorageDirectory().toString();
		
		if(result != null)
		{
			result += "/MediaCollector";
		}
		
		if(!result.endsWith("/"))
		{
			result += "/";
		}
		
		return result;
	}
	
	public boolean getIsClosing()
	{
		return this.isClosing;
	}
	
	public void setIsClosing(boolean value)
	{
		this.isClosing = value;
	}
	
	public boolean IsSdCardAvailable()
	{
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;

	    if (Environment.MEDIA_MOUNTED.equals(state)) 
	    {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } 
	    else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
	    {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } 
	    else 
	    {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }
	    
	    long diskSpace = this.GetDiskSpace();
	    
	    // GetDiskSpace gives -1 when the size read fails, so a mounted card can still be reported
	    // as unavailable.
	    if(diskSpace < 0)
	    {
	    	mExternalStorageAvailable = false;
	    }
	    
	    // The result is true only for a card mounted read-write; a read-only card returns false.
	    return mExternalStorageAvailable && mExternalStorageWriteable;
	}
	
	public long GetDiskSpace()
	{
		long result = -1;
		
		try
		{
			File path = Environment.getExternalStorageDirectory();   
	        StatFs stat = new StatFs(path.getPath());   
	        stat.restat(Environment.getExternalStorageDirectory().getAbsolutePath());
	        
	        long blockSize = stat.getBlockSize();   
	        long availableBlocks = stat.getAvailableBlocks();    
	        
	        // Free bytes are available blocks times block size, e.g. 2000 blocks of 4096 bytes
	        // give 8,192,000 bytes. On IllegalArgumentException the -1 default is returned
	        // instead.
	        result = availableBlocks * blockSize;
		}
		catch(IllegalArgumentException ex)
		{
			//do nothing (sdcard error)
		}
        
        return result;
	}
}
