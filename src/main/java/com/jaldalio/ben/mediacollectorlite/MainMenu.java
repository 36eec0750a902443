/*
 * Main menu screen that sends the user to one of four media kinds and prepares storage and the
 * database at start. onCreate wires focus highlighting and a click handler on four images. Each
 * click stores the kind under "mode" in the shared app state and opens TabView. When the card is
 * usable, onCreate either stops on low free space or runs InitDBTask, which creates the database
 * if its file is missing or checks an existing one, showing a progress dialog only while creating.
 * onResume, which follows onCreate, clears the shared filters, or shows an error dialog that ends
 * the screen if the closing flag is set or the card is gone.
 */
package com.jaldalio.ben.mediacollectorlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class MainMenu extends Activity 
{
	AppClass app;
	Activity self;
	
	ProgressDialog progressDialog;
	
	ImageView books;
	ImageView games;
	ImageView movies;
	ImageView music;
	
	int copyAction = 0;
	
	/**
	 * One listener serves all four images: a focused image gets the highlight colour, and resource
	 * 0 removes the background when focus leaves.
	 */
	View.OnFocusChangeListener focusMgr = new View.OnFocusChangeListener()
	{
		public void onFocusChange(View view, boolean hasFocus) 
		{
			if(hasFocus)
			{
				view.setBackgroundResource(R.color.highlight);
			}
			else
			{
				view.setBackgroundResource(0);
			}
		}
	};
	
	View.OnClickListener clickMovies = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// The mode is written to the shared app state before the intent is launched, the same
			// pattern as the other three handlers.
			app.getAppState().put("mode", "Movies");
			self.startActivity(new Intent(app, TabView.class));
		}
	};
	
	View.OnClickListener clickMusic = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			app.getAppState().put("mode", "Music");
			self.startActivity(new Intent(app, TabView.class));			
		}
	};
	
	View.OnClickListener clickGames = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			app.getAppState().put("mode", "Games");
			self.startActivity(new Intent(app, TabView.class));
		}
	};
	
	View.OnClickListener clickBooks = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			app.getAppState().put("mode", "Books");
			self.startActivity(new Intent(app, TabView.class));
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.mainmenu);
        
        // The application object is cast to AppClass, so the manifest must declare that class as
        // the application or this line throws.
        this.app = (AppClass) this.getApplicationContext();
        this.self = this;
                
        this.books = (ImageView) this.findViewById(R.id.mmBooks);
        this.games = (ImageView) this.findViewById(R.id.mmGames);
        this.movies = (ImageView) this.findViewById(R.id.mmMovies);
        this.music = (ImageView) this.findViewById(R.id.mmMusic);
        
        this.books.setOnFocusChangeListener(this.focusMgr);
        this.games.setOnFocusChangeListener(this.focusMgr);
        this.movies.setOnFocusChangeListener(this.focusMgr);
        this.music.setOnFocusChangeListener(this.focusMgr);
        
        this.books.setOnClickListener(this.clickBooks);
        this.games.setOnClickListener(this.clickGames);
        this.movies.setOnClickListener(this.clickMovies);
        this.music.setOnClickListener(this.clickMusic);
                
        if((!this.app.getIsClosing()) && this.app.IsSdCardAvailable())
        {
        	// The threshold is 1024 * 512 = 524,288 bytes; e.g. 400,000 free bytes shows the space
        	// error, whose Ok button finishes this screen.
        	if(this.app.GetDiskSpace() < (1024 * 512))
        	{
        		this.app.setIsClosing(false);
        		
        		AlertDialog.Builder builder = new AlertDialog.Builder(this.self);
        		builder.setTitle("SD Card Error");
        		builder.setMessage(this.getResources().getString(R.string.sdcardspaceerror));
        		builder.setCancelable(false);
        		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
        		{
        			public void onClick(DialogInterface dialog, int id) 
        			{
        				app.setIsClosing(false);
        				self.finish();        					
        			}
        		});
        		
        		AlertDialog alertDialog = builder.create();
        		
        		alertDialog.show();
        	}
        	else
        	{
        		//We use an AsyncTask so that we can show a progress dialog in case the db takes a while to init
        		InitDBTask initDB = new InitDBTask();
        		initDB.execute("", "");	
        	}
        }
        else
        {
        	// Marking the app as closing here makes the following onResume take its error branch
        	// and show the SD card dialog.
        	this.app.setIsClosing(true);
        }        
    }
    
    public void onResume()
    {
    	super.onResume();
    	
    	if((!this.app.getIsClosing()) && this.app.IsSdCardAvailable())
        {
    		try
    		{
    			// Filters from any earlier browsing are dropped each time the menu comes back to
    			// the front.
    			this.app.dbFilters.clear();
    			this.app.dbWLFilters.clear();
    		}
    		catch(Exception e)
    		{
    			//do nothing
    		}
        }
        else
        {
        	// With the flag reset, a later resume takes the error branch again only if the card is
        	// still unavailable.
        	this.app.setIsClosing(false);
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this.self);
    		builder.setTitle("SD Card Error");
    		builder.setMessage(this.getResources().getString(R.string.sdcarderror));
    		builder.setCancelable(false);
    		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
    		{
    			public void onClick(DialogInterface dialog, int id) 
    			{
    				app.setIsClosing(false);
    				self.finish();        					
    			}
    		});
    		
    		AlertDialog alertDialog = builder.create();
    		
    		alertDialog.show();
        }
    }
    
	/**
	 * Runs the database setup off the UI thread. The publishProgress strings from doInBackground
	 * reach onProgressUpdate on the UI thread, where they open or close the dialog.
	 */
	private class InitDBTask extends AsyncTask<Object, Object, Boolean>
	{
		@Override
		protected Boolean doInBackground(Object... params) 
		{
			// True when the card is available and the database was created or checked;
			// onPostExecute does not read it.
			Boolean result = false;
			
			if(!app.IsSdCardAvailable())
			{
				result = false;
			}
			else
			{
				String dbPath = MediaDatabase.getDbPath();
				File dbFile = new File(dbPath, MediaDatabase.DATABASE_NAME);
				
				// Only when no database file exists yet is the progress dialog shown, with a
				// MediaDatabase opened and closed between the show and cancel messages.
				if(!dbFile.exists())
				{
					try
					{
						this.publishProgress("showProgress");
						MediaDatabase db = new MediaDatabase(app, "Movies", false);
						db.close();
						this.publishProgress("cancelProgress");
					}
					catch(Exception ex)
					{
						return false;
					}
				}
				else
				{
					//check the existing db for new columns
					MediaDatabase db = null;
					try
					{
						db = new MediaDatabase(app, "Movies", false);
						db.ConfirmDbStructure();
						db.close();
					}
					catch(Exception ex)
					{
						// If the constructor succeeded before the failure, the database is closed
						// here too, and then false is returned.
						if(db != null) db.close();
						return false;
					}
				}
				
				result = true;
			}
			
			return result;
		}
		
		protected void onProgressUpdate(Object... params)
		{
			try
			{		
				// Matching ignores case; any other message does nothing, and any exception raised
				// while showing or dismissing is swallowed.
				if(params[0].toString().equalsIgnoreCase("showProgress"))
				{
					progressDialog = ProgressDialog.show(self, "Initializing Database", "Please wait while the database is initialized.", true);
				}
				else if(params[0].toString().equalsIgnoreCase("cancelProgress"))
				{
					progressDialog.dismiss();
				}
			}
			catch(Exception ex)
			{
				//do nothing
			}
		}
		
		protected void onPostExecute(Boolean result) 
	    {   	    	
	        try
	        {
	        	// When the file already existed, no dialog was ever created, so progressDialog is
	        	// null and the exception this raises is caught and ignored.
	        	if(progressDialog.isShowing())
	        	{
	        		progressDialog.dismiss();
	        	}
	        }
	        catch(Exception ex)
	        {
	        	//do nothing
	        }	
	    }
	}
}
