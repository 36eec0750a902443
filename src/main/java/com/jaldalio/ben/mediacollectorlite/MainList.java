/*
 * Shows one media list, either the collection or the wishlist chosen by the "listtab" extra, as
 * rows from a MediaDatabase cursor for the mode held in the shared app state. LoadList builds the
 * cursor from a filter table kept on the application object, wires the click, long-click, touch
 * and scroll listeners, and hands the cursor to MainListAdapter, which shows the record with ID 0
 * and title "add item" as an "Add Item" row. Every other row gets a PhotosLoader thread that reads
 * the record's image on its own database connection and posts it back through BitmapDisplayer;
 * while the list scrolls, these loaders are created but held until ShowImages starts them. Search,
 * clear, delete and move actions change the filters or the data and then call RefreshList, which
 * reruns LoadList and swaps the adapter onto the new cursor.
 */
package com.jaldalio.ben.mediacollectorlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class MainList extends ListActivity{
	MainListAdapter adp;
	ListView list;
	MediaDatabase db;
	String mode; //music,movies,books,games
	AppClass app;
	Activity self;
	Cursor cursor;
	String[] optionArray;	
	String searchField;
	EditText searchBox;
	View searchView;

	Bitmap starNone;
	Bitmap starFull;
	Bitmap starHalf;
	Bitmap starQuarter;
	Bitmap starThreeQuarter;
	
	/**
	 * ID of the row last clicked or long-clicked. EditItem, DeleteItem and the move actions all
	 * act on it, so it must be set before they run. The add row has ID 0.
	 */
	int selectedItemID = -1;
	String selectedItemTitle = "";
	/**
	 * Search criteria keyed by field name. LoadList replaces this with the table held on the
	 * application object, so values put here also land in that shared table.
	 */
	Hashtable<String, String> filters = new Hashtable<String, String>();
	int selectedTab = 1;
	String tab = "";
	boolean isWishlist = false;
	
	int sy = 0;
	
	
	String filterOption = "";
	
	Bitmap defaultIcon = null;

	TextView mlRecordCount;
	
	boolean bWorking = false;
	
	/**
	 * Set while the list is touch-scrolling or flinging. bindView then creates image loaders
	 * without starting them, and ShowImages clears the flag and starts them once the list is idle.
	 */
	boolean mBusy = false;
	boolean mFling = false;
	
	/**
	 * Number of real records, not counting the add row. The add-row click compares it with 100.
	 */
	int recordCount = 0;
	
	/**
	 * SDK level as a string. It is parsed before each comparison with FROYO to choose the
	 * pre-Froyo touch and cache handling.
	 */
	String apiVersion = Build.VERSION.SDK;
	
	
	 /**
	  * Latest image loader for each record ID. On pre-Froyo systems, bindView stops and drops an
	  * older loader for the same ID before it stores the new one.
	  */
	 private HashMap<Integer, PhotosLoader> cache = new HashMap<Integer, PhotosLoader>();

	
	/**
	 * Passes the selected ID and the list kind through the shared app state, not through intent
	 * extras, before starting MediaItem.
	 */
	private void EditItem()
	{
		app.getAppState().put("mediaId", selectedItemID);
		app.getAppState().put("isWishlist", isWishlist);
		startActivity(new Intent(self, MediaItem.class));		
	}
	
	private void DeleteItem()
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(self);
		alertbox.setTitle(selectedItemTitle);
		alertbox.setIcon(android.R.drawable.ic_delete);
		alertbox.setMessage("Are you sure you want to delete this item?");
		alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface arg0, int arg1) {
		    			  // The record is read before it is deleted so that its image file name is
		    			  // still available.
		    			  MediaRecord rec = db.GetRecord(selectedItemID);
		    			  String path = app.getImagePath();
		    			  // Trims one trailing slash before joining the directory and file name,
		    			  // so "images/" becomes "images".
		    			  if (path.endsWith("/"))
		    			  {
		    				  path = path.substring(0, path.length() - 1);
		    			  }
		    			  File file = new File(path, rec.getImage());
		    			  // The image file is removed first, then the record. RefreshList then
		    			  // reloads the cursor so the row disappears.
		    			  if (file.exists()) {file.delete();}
		    			  db.DeleteRecord(selectedItemID);
		     			 RefreshList();
		              }
		        });
		alertbox.setNegativeButton("No", null);
		alertbox.show();
	}	

	private void MoveItemToWishlist()
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(self);
		alertbox.setTitle(selectedItemTitle);
		alertbox.setMessage("Are you sure you want to move this item to your wishlist?");
		alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface arg0, int arg1) {
		    			  
		    			  db.MoveRecordToWishlist(selectedItemID);		    			  
		    			  // Flags the wishlist screen so its next LoadList switches its adapter to
		    			  // a fresh cursor. This screen refreshes directly.
		    			  app.getAppState().put("refreshwishlist", "true");
		     			 RefreshList();
		              }
		        });
		alertbox.setNegativeButton("No", null);
		alertbox.show();
	}	
	
	private void MoveItemToCollection()
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(self);
		alertbox.setTitle(selectedItemTitle);
		alertbox.setMessage("Are you sure you want to move this item to your collection?");
		alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface arg0, int arg1) {
		    			  
		    			  db.MoveRecordToCollection(selectedItemID);		    			  
		    			  // Flags the collection screen the same way the wishlist move flags the
		    			  // wishlist screen.
		    			  app.getAppState().put("refreshcollectionlist", "true");
		     			 RefreshList();
		              }
		        });
		alertbox.setNegativeButton("No", null);
		alertbox.show();		
	}

	
	
	
	private void GetSearchField()
	{
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(self);
		alertbox.setTitle("Select data field to search on.");
		alertbox.setIcon(android.R.drawable.ic_search_category_default);

		// Picks the field labels offered for the current mode. A mode matching none of the four
		// leaves optionArray as it was.
		if (mode.trim().toLowerCase().equals("movies"))
		{
			optionArray = app.getResources().getStringArray(R.array.searchMoviesFieldList);			
		}
		else if (mode.trim().toLowerCase().equals("games"))
		{
			optionArray = app.getResources().getStringArray(R.array.searchGamesFieldList);			
		}
		else if (mode.trim().toLowerCase().equals("music"))
		{
			optionArray = app.getResources().getStringArray(R.array.searchMusicFieldList);								
		}
		else if (mode.trim().toLowerCase().equals("books"))
		{
			optionArray = app.getResources().getStringArray(R.array.searchBooksFieldList);											
		}
		
	    
    	alertbox.setItems(optionArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int which) {
	        	// Labels are matched by substring in this order, and the first hit wins. A label
	        	// containing "star" becomes Rating, while one containing "rating" but not "star"
	        	// becomes Type. A label that matches none of these is used as the filter key
	        	// unchanged.
	        	filterOption = optionArray[which];
	        	
				//always search on database field names						
				if (filterOption.trim().toLowerCase().indexOf("star") >= 0 )
				{
					filterOption = ModeFields.Rating.toString();	
				}
				else if (filterOption.trim().toLowerCase().indexOf("rating") >= 0 )
				{
					filterOption = ModeFields.Type.toString();	
				}
				else if (filterOption.trim().toLowerCase().indexOf("type") >= 0 )
				{
					filterOption = ModeFields.Type.toString();	
				}
				else if (filterOption.trim().toLowerCase().indexOf("genre") >= 0 )
				{
					filterOption = ModeFields.Genre.toString();	
				}
				else if (filterOption.trim().toLowerCase().indexOf("format") >= 0 )
				{
					// Format, author and artist labels all map to the shared FormatArtist column.
					filterOption = ModeFields.FormatArtist.toString();	
				}
				else if (filterOption.trim().toLowerCase().indexOf("author") >= 0 )
				{
					filterOption = ModeFields.FormatArtist.toString();	
				}
				else if (filterOption.trim().toLowerCase().indexOf("artist") >= 0 )
				{
					filterOption = ModeFields.FormatArtist.toString();	
				}
				else if (filterOption.trim().toLowerCase().indexOf("date") >= 0 )
				{
					filterOption = ModeFields.Date.toString();	
				}
				
				
				// ApplySearch now asks for the value to match in the chosen field.
				ApplySearch();
	         }
	    });
		
	    alertbox.show();				
		
	}
	
	/**
	 * Collects the criterion for filterOption in one of three ways: a date picker for date fields,
	 * a pick list for coded fields and star ratings, or a free-text box. Each path stores the
	 * value under filterOption in filters and calls RefreshList.
	 */
	private void ApplySearch()
	{		
		if (filterOption.trim().toLowerCase().indexOf("date") >= 0)
		{
			//date type field
			DatePickerDialog.OnDateSetListener datePickerDialogListener
	        = new DatePickerDialog.OnDateSetListener() {
	    
				@Override
				public void onDateSet (DatePicker picker, int pickedYear, int pickedMonth, int pickedDay) {
										    
					// Reads the picker's own values, which match the callback arguments.
					int day = picker.getDayOfMonth();
					int month = picker.getMonth();
					int year =  picker.getYear();
					
					// The deprecated Date constructor takes the year minus 1900 and a zero-based
					// month, which is how the picker already reports the month. The criterion is
					// that day as text in the default locale's medium date style.
					Date date = new Date(year - 1900, month, day, 0,0,0);
					String criteria = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
					
				   	filters.put(filterOption, criteria);							
					RefreshList();			
				}
		              
	        };

	        // The picker opens on today's date.
	        Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

	        DatePickerDialog datePickerDialog = new DatePickerDialog(self, 
	                    datePickerDialogListener, 
	                    year, month,day);
	        datePickerDialog.show();			
		}
		else
		{
		
			AlertDialog.Builder alertbox = new AlertDialog.Builder(self);		
			alertbox.setIcon(android.R.drawable.ic_search_category_default);
			
			// Coded fields are chosen from a list; FormatArtist is coded only where it holds the
			// format, so Music's artist and Books' author get a free-text box like any other field.
			if ((filterOption.trim().toLowerCase().indexOf("format") >= 0 && !mode.trim().toLowerCase().equals("music") && !mode.trim().toLowerCase().equals("books")) ||
				filterOption.trim().toLowerCase().indexOf("genre") >= 0 ||
				filterOption.trim().toLowerCase().indexOf("rating") >= 0 ||	
				filterOption.trim().toLowerCase().indexOf("type") >= 0)
			{
				alertbox.setTitle("Select search Criteria");
				
				// Stays MovieFormat only for the star rating, which is offered 0 to 5 below instead.
				ListKeys key = ListKeys.MovieFormat;
				// Matching here uses the mapped field name. A name containing "formatartist" picks
				// the format list, while genre and type must match exactly.
				if (mode.trim().toLowerCase().equals("movies"))
				{
					if (filterOption.trim().toLowerCase().indexOf("formatartist") >= 0)
					{
						key = ListKeys.MovieFormat;
					}
					else if (filterOption.trim().toLowerCase().equals("genre"))
					{
						key = ListKeys.MovieGenre;
					}
					else if (filterOption.trim().toLowerCase().equals("type"))
					{
						key = ListKeys.MovieType;
					}					
				}
				else if (mode.trim().toLowerCase().equals("games"))
				{					
					if (filterOption.trim().toLowerCase().indexOf("formatartist") >= 0)
					{
						key = ListKeys.GameFormat;
					}
					else if (filterOption.trim().toLowerCase().equals("genre"))
					{
						key = ListKeys.GameGenre;
					}
					else if (filterOption.trim().toLowerCase().equals("type"))
					{
						key = ListKeys.GameType;
					}								
				}
				else if (mode.trim().toLowerCase().equals("music"))
				{
					// Music and books have no format branch here, since their FormatArtist
					// searches go to the text box.
					if (filterOption.trim().toLowerCase().equals("genre"))
					{
						key = ListKeys.MusicGenre;
					}
					else if (filterOption.trim().toLowerCase().equals("type"))
					{
						key = ListKeys.MusicType;
					}					
				}
				else if (mode.trim().toLowerCase().equals("books"))
				{
					if (filterOption.trim().toLowerCase().equals("genre"))
					{
						key = ListKeys.BookGenre;
					}
					else if (filterOption.trim().toLowerCase().equals("type"))
					{
						key = ListKeys.BookType;
					}					
				}												
				
				if (filterOption.trim().toLowerCase().equals("rating"))
				{
					optionArray = new String[]{"0", "1", "2", "3", "4", "5"};
				}
				else
				{
					// Copies the stored codes into optionArray so the click handler can index
					// them. The first code entry is dropped before copying.
					ArrayList<String> codes = db.GetCodes(key);
					codes.remove(0);
					optionArray = new String[codes.size()];
					for(int i = 0; i < codes.size(); i++){
						optionArray[i] = codes.get(i);
					}
				}
				
		    	// optionArray is a field shared with the other dialogs, so the handler reads
		    	// whatever it holds when an item is tapped. It is rebuilt just before each dialog
		    	// is shown.
		    	alertbox.setItems(optionArray, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int which) {
			        	String criteria = optionArray[which];
			        	filters.put(filterOption, criteria);							
						RefreshList();	
			         }
			    });
			}
			else
			{			
				// A new search view is inflated for each dialog and kept in fields so the Ok
				// handler can read the typed text.
				searchView = LayoutInflater.from(app).inflate(R.layout.search, null, false);
				searchBox = (EditText)searchView.findViewById(R.id.sCriteria);			
				alertbox.setTitle("Enter search Criteria");
				alertbox.setView(searchView);
	
				alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface arg0, int arg1) {
			            	  String criteria = searchBox.getText().toString();
			            	  // The text is stored exactly as typed, including when it is empty.
			            	  filters.put(filterOption, criteria);
			    			  RefreshList();
			              }
			        });
				alertbox.setNegativeButton("Cancel", null);
			}
			alertbox.show();			
		}		
	}	

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
		setContentView(R.layout.mainlist);
		
		// The extra decides between collection and wishlist. Any value other than "wishlist",
		// ignoring case and surrounding spaces, shows the collection.
		tab = getIntent().getStringExtra("listtab");
		if (tab.trim().toLowerCase().equals("wishlist"))
		{
			isWishlist = true;
		}
				
		self = this;
		app = (AppClass)getApplicationContext();
		
		mlRecordCount = (TextView) findViewById(R.id.mlRecordCount);
		
		//star ratings
		starNone = BitmapFactory.decodeResource(getResources(), R.drawable.nostar);
		// The five star images are decoded once and reused by ShowRating for every row.
		starFull = BitmapFactory.decodeResource(getResources(), R.drawable.fullstar);
		starHalf = BitmapFactory.decodeResource(getResources(), R.drawable.halfstar);
		starQuarter = BitmapFactory.decodeResource(getResources(), R.drawable.quarterstar);
		starThreeQuarter = BitmapFactory.decodeResource(getResources(), R.drawable.threequarterstar);
		
    }

    public void onResume()
    {
    	super.onResume();
		// The list loads on every resume, not in onCreate, so the cursor is rebuilt whenever this
		// screen returns. Loading is skipped while the app is closing or the SD card is
		// unavailable.
		if (!app.getIsClosing() && app.IsSdCardAvailable())
		{
			LoadList();
		}
    }
    
    @Override
	public void onPause()
    {
    	super.onPause();
		// Saves the current filters on the application object, where LoadList picks them up again.
		// Collection and wishlist keep separate tables.
		if (!isWishlist)
		{
			app.dbFilters = filters;
		}
		else
		{
			app.dbWLFilters = filters;			
		}    	
    }
    
    
    /**
     * Starts the held loader of each row on screen, using the MovingItem tag set in bindView. A
     * loader that was already started throws IllegalThreadStateException on start, and the empty
     * catch absorbs that, along with rows that carry no tag. The add row has no loader and is
     * skipped.
     */
    private void ShowImages(AbsListView view)
    {
        mBusy = false;
        int count = view.getChildCount();
        for (int i=0; i<count; i++) {
            try {
            	MovingItem mi = (MovingItem)view.getChildAt(i).getTag();
            	PhotosLoader task = mi.GetTask();
            	if (task != null)
            	{
            		task.start();
            	}
            	
              } catch (Exception e){};
           
        }    	
        
    }
    
    /**
     * A tap on the add row (ID 0) opens MediaItem for a new record. A tap on any other row opens
     * it for editing. Rows without a tag are ignored.
     */
    AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
  	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  		if (view.getTag() != null)
  		{
  			MovingItem mi = (MovingItem)view.getTag();
  			selectedItemID = mi.GetID();
  			
  			if (selectedItemID == 0)
  			{

  	  		  // The add row works while the list holds fewer than 100 records. At 100, the lite
  	  		  // limit dialog is shown instead.
  	  		  if (recordCount < 100)
  	  		  {
	  	  		  //add new item
	  	  		  app.getAppState().put("mediaId", 0);
	  	  		  app.getAppState().put("isWishlist", isWishlist);
	  	  		  startActivity(new Intent(self, MediaItem.class));
  	  		  }
  	  		  else
  	  		  {
			  	    // At the limit, the dialog's Ok button only closes it.
			  	    AlertDialog.Builder builder = new AlertDialog.Builder(self);
			  	    builder.setTitle("Lite Limit Reached");
			  	    builder.setMessage(self.getResources().getString(R.string.liteLimit));
			  	    builder.setCancelable(false);
			  	    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			  	        public void onClick(DialogInterface dialog, int id) {
			  	        }
			  	    });                       
			  	    AlertDialog alertDialog = builder.create();
			  	    alertDialog.show();  	  			
  	  		  }
  				
  			}
  			else
  			{
  				//else edit item
  		    	EditItem();
  			}
  			
  		}
  	  }
    };
    
    /**
     * A long press stores the row's ID and displayed title, then offers the options for this list
     * kind. The chosen label is matched to its action without regard to case or surrounding
     * spaces.
     */
    AdapterView.OnItemLongClickListener listLongClickListener = new AdapterView.OnItemLongClickListener() {
    	  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

    		boolean result = false;
    	    if (view.getTag() != null)
    		{
    	  		  MovingItem mi = (MovingItem)view.getTag();
    			  selectedItemID = mi.GetID();

       	  		// The title is read from the row view, so for music it is the "artist - title"
       	  		// text.
       	  		TextView temp = (TextView)view.findViewById(R.id.livItemTitle);
       	  		selectedItemTitle = temp.getText().toString();	

    	  		AlertDialog.Builder alertbox = new AlertDialog.Builder(self);
    	  		alertbox.setTitle(selectedItemTitle);

       	  		if (isWishlist)
       	  		{
       	  		    optionArray = app.getResources().getStringArray(R.array.wishlistItemOptions);	    		    
       	  		}
       	  		else
       	  		{
       	  		    optionArray = app.getResources().getStringArray(R.array.ListItemOptions);
       	  		}
	    	    
       	    	alertbox.setItems(optionArray, new DialogInterface.OnClickListener() {
       	    		public void onClick(DialogInterface arg0, int which) {
	    	        	String option = optionArray[which];
	    	        	
	    	        	if (option.trim().toLowerCase().equals("edit item"))
	    	        	{
	    	        		EditItem();
	    	        	}
	    	        	else if (option.trim().toLowerCase().equals("delete item"))
	    	        	{
	    	        		DeleteItem();
	    	        	}
	    	        	else if (option.trim().toLowerCase().equals("move to wishlist"))
	    	        	{
	    	        		MoveItemToWishlist();	    	        		
	    	        	}
	    	        	else if (option.trim().toLowerCase().equals("move to collection"))
	    	        	{
	    	        		MoveItemToCollection();
	    	        	}
	    		             }
	    	    	});
	    		alertbox.show();
	    		// Returning true consumes the press so the normal click does not also fire.
	    		result = true;
    	    }

    	    return result;
    	  }
    	};
    	
    	
		/**
		 * Tag stored on each row view. It holds the record ID the row shows and the image loader
		 * created for it, which is null for the add row.
		 */
		private class MovingItem
		{
			private PhotosLoader task = null;
			private int id = 0;
			
			public PhotosLoader GetTask()
			{
				return task;
			}
			public void SetTask(PhotosLoader value)
			{
				task = value;
			}	
			public int GetID()
			{
				return id;
			}
			public void SetID(int value)
			{
				id = value;
			}				
		}  
		
	/**
	 * Rebuilds the list from the database. It restores the filters, attaches listeners, opens a
	 * filtered cursor, updates the record count and adapter, and acts on a pending refresh flag
	 * set from the other list.
	 */
	private void LoadList()
	{		
		//grab the filters so we dont loose them
		if (!isWishlist)
		{
			filters = app.dbFilters;
		}
		else
		{
			filters = app.dbWLFilters;			
		}
		
		
        // Listeners are attached again on every call, and each one replaces the previous one.
        list = getListView();
        list.setSmoothScrollbarEnabled(true);

		list.setFastScrollEnabled(true);	
		list.setScrollingCacheEnabled(false);

        list.setOnItemClickListener(listClickListener);
        list.setOnItemLongClickListener(listLongClickListener);	
		

		// mode is read from the app state on every load, and GetDefaultImage and the adapter
		// depend on it. The database object is created only once, so it keeps the mode and list
		// kind from the first load.
		mode = (String)app.getAppState().get("mode");
		defaultIcon = GetDefaultImage();

		
		//initialize data reference
		if (db == null) db = new MediaDatabase(app, mode, isWishlist);
		
		//get records matching the filters
		cursor = db.GetResults(filters);
		
		// Each LoadList opens a new cursor on the same MediaDatabase. The activity manages the
		// cursor's lifecycle.
		startManagingCursor(cursor);
		

	       // On pre-Froyo systems, lifting or cancelling a touch starts the held image loaders.
	       // The listener always returns false so the list still handles the touch itself.
	       list.setOnTouchListener(new View.OnTouchListener()
	        {
	            public boolean onTouch(View v, MotionEvent event)
	            {
	                final int action = event.getAction();
	                boolean bResult = false;
	                switch (action)
	                {
	                    //when user is touching the screen - no images

                    	case MotionEvent.ACTION_CANCEL:
	                    case MotionEvent.ACTION_UP:
	                        bResult = true;
	                      break;
	                    case MotionEvent.ACTION_MOVE:
	                        bResult = false;
	                        break;
	                  

	                    case MotionEvent.ACTION_DOWN:
	                        bResult = false;
	                        break;
	                }
	                
					if (bResult)
					{
						if (Integer.parseInt(apiVersion) < Build.VERSION_CODES.FROYO)
						{
							ShowImages(list);							
						}
					}
	                
	                return false;
	            }
	        });		
		
        // Going idle starts the held loaders of the visible rows. Touch scrolling and flinging
        // mark the list busy, so newly bound rows defer their loaders.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) { }

            
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch (scrollState)
                {
	                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	                    mBusy = false;                        
	                    ShowImages(view);
	        			
	                    break;
	                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	                    mBusy = true;
	                    break;
	                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	                    mBusy = true;
	                    mFling = true;
	                    break;
                }
            	
                
            }
        });	
		
		// The count includes the add row, so 1 or fewer means no real records. A count of 6 shows
		// "Total of 5 records" and sets recordCount to 5. In the empty case recordCount keeps its
		// previous value.
		if (cursor.getCount() <= 1)
		{			
			mlRecordCount.setText(getResources().getString(R.string.emptyList));
		}
		else if (cursor.getCount() > 1)
		{
			mlRecordCount.setText("Total of " + String.valueOf(cursor.getCount() - 1) + " records");
			recordCount = cursor.getCount() - 1;
		}
		
		// A new adapter is built the first time, when the old adapter has lost its cursor, or when
		// the list is empty. Otherwise the new cursor is only requeried, and the adapter keeps its
		// current cursor until changeCursor runs below or in RefreshList.
		if (adp == null || adp.getCursor() == null || cursor.getCount() <= 1)
		{
			//no cursor, or new cursor
			adp = new MainListAdapter(this, cursor);
			super.setListAdapter(adp);
		}
		else
		{
			//already initialized
			cursor.requery();
		}		
		
		//check for global refresh call
		String refreshCheck = "";

		// Reads the flag that the other list sets after moving a record into this one.
		if (isWishlist)
		{
			if (app.getAppState().get("refreshwishlist") != null)
			{
				refreshCheck = app.getAppState().get("refreshwishlist").toString();			
			}		
		}
		else
		{
			if (app.getAppState().get("refreshcollectionlist") != null)
			{
				refreshCheck = app.getAppState().get("refreshcollectionlist").toString();			
			}					
		}
		
		// The flag is cleared before the swap so the next load does not repeat it. changeCursor
		// then binds the new cursor and the views are redrawn.
		if (refreshCheck.trim().toLowerCase().equals("true"))
		{
			if (isWishlist)
			{
				app.getAppState().put("refreshwishlist", "");
			}
			else
			{
				app.getAppState().put("refreshcollectionlist", "");
			}
			
	      	adp.changeCursor(cursor);
			setListAdapter(adp);
			getListView().invalidateViews();
		    adp.notifyDataSetChanged();
			adp.notifyDataSetInvalidated();	
		}			
	}
			
	/**
	 * Binds cursor rows to listitemview rows, either as the add row or as a record with title,
	 * genre, star rating and a lazily loaded icon.
	 */
	private class MainListAdapter extends CursorAdapter
	{
		   public MainListAdapter(Context context, Cursor cursor) {
			   super(context, cursor);
		     }		
		  
		   /**
		    * Hides the rating strip and genre and shows a larger "Add Item" title with the
		    * platform add icon. It tags the row with ID 0 and no loader, so taps open a new record
		    * and ShowImages skips the row.
		    */
		   private void ShowAddRow(View view, Cursor cursor)
		   {
				//hide other stuff 
				LinearLayout rs = (LinearLayout)view.findViewById(R.id.livRatingStrip);					    
				rs.setVisibility(View.GONE);	
				
				TextView genre = (TextView)view.findViewById(R.id.livGenre);
				genre.setVisibility(View.GONE);	
				TextView title = (TextView)view.findViewById(R.id.livItemTitle);
				title.setText("Add Item");
				title.setTextSize(18);
	
				ImageView icon = (ImageView)view.findViewById(R.id.livItemIcon);	
				icon.setMinimumWidth(50);
				icon.setMinimumHeight(50);							
				icon.setMaxHeight(50);
				icon.setMaxWidth(50);
				icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

				Bitmap bm = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_input_add);
				icon.setImageBitmap(bm); 
				
				MovingItem mi = new MovingItem();
				mi.SetID(0);
				mi.SetTask(null); 
				view.setTag(mi);					
		   }
		   
		     @Override
		     public void bindView(View view, Context context, Cursor cursor)
		     {
		    	 // Returns without binding when the cursor is missing, closed or empty, leaving a
		    	 // recycled view as it was.
		    	 if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0){return;}

		    	 int id = cursor.getInt(cursor.getColumnIndex(ModeFields._id.toString()));

				if (Integer.parseInt(apiVersion) < Build.VERSION_CODES.FROYO)
				{
					//if we created a new cursor, need to reset our own cache for deleted/moved items
					if (cache.containsKey(id))
					{
						if (cache.get(id).isAlive())
						{							
							try
							{
								cache.get(id).stop();
							} catch (Exception e) {};
						}
						cache.remove(id);
					}							
				}				    	
		    	 
		 		String titleVal = cursor.getString(cursor.getColumnIndex(ModeFields.Title.toString()));
		 		String artist  = cursor.getString(cursor.getColumnIndex(ModeFields.FormatArtist.toString()));
				String genreVal  = cursor.getString(cursor.getColumnIndex(ModeFields.Genre.toString()));
				int ratingVal  = cursor.getInt(cursor.getColumnIndex(ModeFields.Rating.toString()));
				String rate = String.valueOf(ratingVal);			    	 
		    	 
	             // The add row is recognised by both ID 0 and its title.
	             if (id == 0 && titleVal.trim().toLowerCase().equals("add item"))
		    	 {
		    		ShowAddRow(view, cursor);	    		
		    	 }
		    	 else
		    	 {		            

						ImageView icon = (ImageView)view.findViewById(R.id.livItemIcon);	
						// Each bind creates a new loader thread, and the cache keeps only the
						// latest one per ID.
						PhotosLoader pl = new PhotosLoader(icon, id);
						
						pl.setPriority(Thread.MIN_PRIORITY);
						cache.put(id, pl);
						// While the list scrolls the loader is only stored; ShowImages starts it
						// when the list goes idle.
						if (!mBusy)
						{
							pl.start();
						}
		    			
			     		MovingItem mi = new MovingItem();
		    	    	mi.SetID(id);
		    	    	mi.SetTask(pl); 
		    	    	
						icon.setMinimumWidth(50);
						icon.setMinimumHeight(50);							
						icon.setMaxHeight(50);
						icon.setMaxWidth(50);
						icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
						// Clears any image left over from a recycled row. bindView runs on the UI
						// thread and the loader posts its bitmap there, so this clear comes before
						// the loaded image is set.
						icon.setImageBitmap(null);								    		
				
						TextView title = (TextView)view.findViewById(R.id.livItemTitle);
						title.setTextSize(14);
						TextView genre = (TextView)view.findViewById(R.id.livGenre);
					    
	
					    // Music rows put the artist before the title, as in "Artist - Song".
					    if (mode.trim().toLowerCase().equals("music"))
					    {
							title.setText(artist + " - " + titleVal);
					    }
					    else
					    {
					    	title.setText(titleVal);
					    }
					    genre.setText(genreVal);
					    view.setTag(mi);
					    
					    // The int rating is passed as text, so ShowRating receives whole numbers
					    // from here.
					    ShowRating(view, rate);
		    	 }
		     }

		 

		     @Override
		     public View newView(Context context, Cursor cursor, ViewGroup parent)
		     {
				 // Returns null for a missing, closed or empty cursor; otherwise inflates a row
				 // and binds it straight away.
				 if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0){return null;}

				 View view = LayoutInflater.from(context).inflate(R.layout.listitemview, parent, false);
				 bindView(view, context, cursor);
		         return view;
		     }	
		     

		     
			/**
			 * Fills five star slots from a rating string. The whole part sets that many full stars
			 * and points ss at the next slot, where the fractional part draws a quarter, half or
			 * three-quarter star. For "3.6", m is 3 and r is about 0.6, so stars 1 to 3 are full
			 * and star 4 shows three quarters. A remainder above 0.75 draws no partial star, a
			 * whole part of 5 leaves no slot, and 0 or values outside 1 to 5 leave ss on the first
			 * star.
			 */
			private void ShowRating(View view, String rating)
			{
		    	LinearLayout rs = (LinearLayout)view.findViewById(R.id.livRatingStrip);					    
		    	rs.setVisibility(View.VISIBLE);
				float f = Float.parseFloat(rating); 
				int m = (int)f;
				
				Float r = Float.parseFloat(rating) % 1;
		         
				ImageView ss;
		
				ImageView s1 = (ImageView)view.findViewById(R.id.Star01);
				ImageView s2 = (ImageView)view.findViewById(R.id.Star02);
				ImageView s3 = (ImageView)view.findViewById(R.id.Star03);
				ImageView s4 = (ImageView)view.findViewById(R.id.Star04);
				ImageView s5 = (ImageView)view.findViewById(R.id.Star05);			
		   
				// All five slots are reset first because row views are recycled.
				s1.setImageBitmap(starNone);
				s2.setImageBitmap(starNone);
		        s3.setImageBitmap(starNone);
		        s4.setImageBitmap(starNone);
		        s5.setImageBitmap(starNone);
		        
		    
		        ss = s1;
		        switch (m)
		        {
			        case 1:
		      	      s1.setImageBitmap(starFull);
		      	      ss = s2;
		      	      break;
			        case 2:
		  	      s1.setImageBitmap(starFull);
		  	      s2.setImageBitmap(starFull);
		  	      ss = s3;
		  	      break;			        
			        case 3:
				      s1.setImageBitmap(starFull);
				      s2.setImageBitmap(starFull);
				      s3.setImageBitmap(starFull);
				      ss = s4;
				      break;		
			        case 4:
				      s1.setImageBitmap(starFull);
				      s2.setImageBitmap(starFull);
				      s3.setImageBitmap(starFull);
				      s4.setImageBitmap(starFull);
				      ss = s5;
				      break;		
			        case 5:
				      s1.setImageBitmap(starFull);
				      s2.setImageBitmap(starFull);
				      s3.setImageBitmap(starFull);
				      s4.setImageBitmap(starFull);
				      s5.setImageBitmap(starFull);
				      ss = null;
				      break;		
		        }			
	 
		        if (ss != null)
		        {
			        if (r > 0)
			        {
			        	if (r <= .25f )
			        	{
			        		ss.setImageBitmap(starQuarter);
				      }
			        	else if (r <= .5f)
			        	{
			        		ss.setImageBitmap(starHalf);
				      }
			        	else if (r <= .75f)
			        	{
			        		ss.setImageBitmap(starThreeQuarter);
				      }	        				        	
			        }
		        }
			}		     
	}
	

	
	
	/**
	 * Background thread that loads one record's image and posts it to its ImageView on the UI
	 * thread.
	 */
	class PhotosLoader extends Thread {
		  ImageView _ImageView;
		  int _Id;
		  
		  public PhotosLoader(ImageView imageView, int id){
			_ImageView = imageView;
			_Id = id;
		  }
		  
		  @Override
		  public void run(){
			try{	
				ImageView icon = _ImageView;
				int id = _Id;

				// Opens its own MediaDatabase and closes it right after the read, rather than
				// using the activity's db from this thread.
				MediaDatabase db = new MediaDatabase(app, mode, isWishlist);
					
				//get record from database
				MediaRecord rec = db.GetRecord(id);	
				db.close();
				Bitmap bm = rec.getImageData();
				// Falls back to the mode's default image. ID 0 always gets the platform add icon.
				if (bm == null)
				{
					bm = GetDefaultImage();
				}
				
				if (id == 0)
				{
					bm = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_input_add);
				}
				
				BitmapDisplayer bd = new BitmapDisplayer(bm, icon);
				// The bitmap is set through runOnUiThread because views may only be changed on the
				// UI thread. Any failure in the load is swallowed, and the icon stays cleared.
				self.runOnUiThread(bd);
				
			 }catch (Exception e){
				 
			 }			
		  }
	}
	
	
	/**
	 * AsyncTask form of the same load. parts[0] is the ImageView and parts[1] is the record ID, as
	 * any object whose text parses as an int. The bitmap goes back through publishProgress, so
	 * onProgressUpdate sets it on the UI thread.
	 */
	private class LoadImageTask extends AsyncTask<Object, Object, Boolean>
	{
		
	 @Override
	 protected Boolean doInBackground(Object... parts ) 
	 {
		ImageView icon = (ImageView)parts[0];

		int id = Integer.parseInt(parts[1].toString());

		MediaDatabase db = new MediaDatabase(app, mode, isWishlist);
			
		//get record from database
		MediaRecord rec = db.GetRecord(id);	
		db.close();
		Bitmap bm = rec.getImageData();
		if (bm == null)
		{
			bm = GetDefaultImage();
		}
		
		if (id == 0)
		{
			bm = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_input_add);
		}
		
		
      publishProgress(icon, bm );

      return true;
	 }
	
	 
	 @Override
	 protected void onProgressUpdate(Object... parts) {
      try{	 
      ImageView icon = (ImageView)parts[0];
		 
      Bitmap bm = (Bitmap)parts[1];
		icon.setImageBitmap(bm); 
       }catch (Exception e){
      };
	 }
	 
	 @Override
	 protected void onPostExecute(Boolean result) {
	 }

	}
	
	/**
	 * Runnable posted to the UI thread that sets the bitmap. A null bitmap, which GetDefaultImage
	 * returns for an unknown mode, leaves the view unchanged.
	 */
	class BitmapDisplayer implements Runnable {
		  Bitmap bitmap;
		  ImageView imageView;

		  public BitmapDisplayer(Bitmap b, ImageView i){
		    bitmap = b;
		    imageView = i;
		  }

		  public void run(){
		    if (bitmap != null)
		      imageView.setImageBitmap(bitmap);
		  }
		}
	
	
	
	/**
	 * Reloads the list and forces the adapter onto the new cursor, since LoadList by itself only
	 * requeries when an adapter with data already exists.
	 */
	private void RefreshList()
	{		
		LoadList();
      	adp.changeCursor(cursor);
		setListAdapter(adp);
		getListView().invalidateViews();
	    adp.notifyDataSetChanged();
		adp.notifyDataSetInvalidated();				
	}
	

	/**
	 * Decodes the placeholder for the current mode on each call. Returns null when mode matches
	 * none of the four.
	 */
	private Bitmap GetDefaultImage()
	{
		Bitmap bm = null;
		if (mode.trim().toLowerCase().equals("books"))
		{
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.books);
		}
		
		if (mode.trim().toLowerCase().equals("music"))
		{
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.music);
		}

		if (mode.trim().toLowerCase().equals("movies"))
		{
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.movies);
		}
		
		if (mode.trim().toLowerCase().equals("games"))
		{
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.games);
		}			

		return bm;
	}
	
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mlmenu, menu);
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.mlmSearch:
				GetSearchField();
				break;
			// A new table is stored on the application object before RefreshList, because LoadList
			// reloads the filters from there and would otherwise bring the old criteria back.
			case R.id.mlmClearSearch:
				filters = new Hashtable<String, String>();

				if (!isWishlist)
				{
					app.dbFilters = filters;
				}
				else
				{
					app.dbWLFilters = filters;
				}
				
				RefreshList();
				break;
			case R.id.mlmAddItem:

				//add new item
				app.getAppState().put("mediaId", 0);
				// Opens MediaItem for a new record through the same app-state keys the add row
				// uses.
				app.getAppState().put("isWishlist", isWishlist);
				startActivity(new Intent(this, MediaItem.class));
				break;
				
			case R.id.mlmHelp:
				startActivity(new Intent(this, MenuListHelp.class));
				break;

		}
	// Every item is reported as handled, including ones without a case.
	return true;
	}    
}
