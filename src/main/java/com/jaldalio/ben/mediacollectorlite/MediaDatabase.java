/*
 * Keeps a media collection of movies, music, games and books, plus a wishlist, in a SQLite file on
 * external storage, along with a Codes table of lookup lists. The constructor opens the file, or
 * creates it; creation builds each missing table and fills Codes from string-array resources,
 * while opening an older file adds the image blob columns. Each instance works on one table: the
 * one named by mode, or the Wishlist table when the wishlist flag is set. Every data method gets
 * the handle through getWritableDatabase, which reopens it after close. The move methods flip the
 * wishlist flag for one insert so the row is copied to the other table before the source row is
 * deleted.
 */
package com.jaldalio.ben.mediacollectorlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class MediaDatabase {
	/**
	 * Shared handle used by every method. open and Create replace it, close sets it to null, and
	 * getWritableDatabase reopens it when it is null or closed.
	 */
	SQLiteDatabase db;
	public final static String DATABASE_NAME = "mediacollector.db";
	/**
	 * Written into the file when it is created; a file that stores a lower number is passed
	 * through Upgrade when it is opened.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Name of the collection table that is queried. In wishlist mode it is also the value matched
	 * against the Wishlist Mode column.
	 */
	private String mode = "";
	private boolean wishlist = false;
	private Context context;

	/**
	 * Opens the database right away. The context is kept because PopulateCodes later reads its
	 * string-array resources.
	 */
	public MediaDatabase(Context con, String modeName, boolean wlist){
    	mode = modeName;
    	context = con;   	
    	wishlist = wlist;
    	
    	open();
	}
	
	/**
	 * The file path is getDbPath plus DATABASE_NAME, so it ends in
	 * "/MediaCollector/mediacollector.db" under external storage.
	 */
	private void open(){
		String dbPath = getDbPath();
		
		File dbFile = new File(dbPath + DATABASE_NAME);
			
		if(dbFile.exists()){
   	   	   Log.i("SQLiteHelper","Opening database at " + dbFile);

   	       db =  SQLiteDatabase.openDatabase(dbFile.toString(),null,SQLiteDatabase.OPEN_READWRITE);

   	   		int chk = 0;
   	   		// Polls every 100 ms while the handle is locked or read-only. chk runs from 0 to 20,
   	   		// so it waits at most 21 times, about 2.1 seconds, and then goes on either way.
   	   		while((db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads() || db.isReadOnly()) && (chk <= 20)){
   	        	try{
   	        		Thread.sleep(100);
   	        	}
   	        	catch(InterruptedException ie){
   	        		ie.printStackTrace();
   	        	}
   	        	chk++;
   	        }
   	       
   	       // For example, a stored version of 1 against DATABASE_VERSION 2 runs Upgrade(db, 1, 2),
   	       // which adds the ImageData columns.
   	       if (DATABASE_VERSION > db.getVersion()) {
               Upgrade(db, db.getVersion(), DATABASE_VERSION);
           }

       }
       else
       {
       	   Log.i("SQLiteHelper","Creating database at " + dbFile);

       	   // A new file gets every table and the seeded code lists from Create before its version
       	   // is stamped.
       	   db =  SQLiteDatabase.openOrCreateDatabase(dbFile, null);
           Create(db);
           db.setVersion(DATABASE_VERSION);
       }
	}


    /**
     * True when sqlite_master holds any schema object with exactly this name. The cursor is closed
     * on both branches before returning.
     */
    public Boolean doesTableExist(String name){
    	Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name='" + name + "'",null);
    	if (c.getCount() > 0){
    		if(c != null && !c.isClosed()){
    			c.close();
    		}
    	 	
    		return true;
    	}
    	else{
    		if(c != null && !c.isClosed()){
    			c.close();
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Reruns Create, which adds only the tables that are absent and reseeds Codes only when the
     * BookGenre list is empty.
     */
    public void ConfirmDbStructure() {    	
    	Create(db);
    }
    
    /**
     * Errors from closing are only logged. Clearing db makes the next getWritableDatabase call
     * reopen the file.
     */
    public void close(){
    	try{
            db.close();
    	}
    	catch(Exception ex){
    		Log.i("INFO",ex.getMessage());
    	}
    	
    	db = null;	
    }
    
    /**
     * Lets any data method run after close by opening the file again on demand.
     */
    public SQLiteDatabase getWritableDatabase() {
		if(!(db != null && db.isOpen())){
			this.open();
		}
    	
        return db;
    }
    
    public boolean isOpen(){
    	boolean be = false;
    	if(db != null){
    		if(db.isOpen()){
    			be = true;
    		}
    	}
    	
    	return be;
    }
    
    /**
     * Static, so the folder can be found without an instance. It appends "/MediaCollector", makes
     * sure the path ends in a slash, and creates the directory on every call without checking the
     * result.
     */
    public static String getDbPath(){
    	String dbPath =  Environment.getExternalStorageDirectory().toString();
    		
    	if(dbPath != null){
    		dbPath += "/MediaCollector";
    	}
    	
    	if(!dbPath.endsWith("/")){
    		dbPath += "/";
    	}
    	
    	File f = new File(dbPath);
    	f.mkdirs();
    	
    	return dbPath;
    }
    
	
    /**
     * Stores the handle in the field first, because doesTableExist and GetCodes read this.db
     * rather than the parameter.
     */
    private void Create(SQLiteDatabase db) {
    	this.db = db;

        if(!doesTableExist("Movies")){
        	db.execSQL("CREATE TABLE [Movies] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, [Image] TEXT  NULL, [Title] TEXT  NOT NULL, [Date] DATE  NULL, [FormatArtist] TEXT  NULL, [Genre] TEXT  NULL, [Type] TEXT  NULL, [UPC] TEXT  NULL, [Rating] INTEGER DEFAULT '0' NOT NULL, ImageData BLOB)");
        }
        
        if(!doesTableExist("Music")){
        	db.execSQL("CREATE TABLE [Music] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, [Image] TEXT  NULL, [Title] TEXT  NOT NULL, [Date] DATE  NULL, [FormatArtist] TEXT  NULL, [Genre] TEXT  NULL, [Type] TEXT  NULL, [UPC] TEXT  NULL, [Rating] INTEGER DEFAULT '0' NOT NULL, ImageData BLOB)");
        }
        
        if(!doesTableExist("Games")){
        	db.execSQL("CREATE TABLE [Games] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, [Image] TEXT  NULL, [Title] TEXT  NOT NULL, [Date] DATE  NULL, [FormatArtist] TEXT  NULL, [Genre] TEXT  NULL, [Type] TEXT  NULL, [UPC] TEXT  NULL, [Rating] INTEGER DEFAULT '0' NOT NULL, ImageData BLOB)");
        }

        if(!doesTableExist("Books")){
        	db.execSQL("CREATE TABLE [Books] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, [Image] TEXT  NULL, [Title] TEXT  NOT NULL, [Date] DATE  NULL, [FormatArtist] TEXT  NULL, [Genre] TEXT  NULL, [Type] TEXT  NULL, [UPC] TEXT  NULL, [Rating] INTEGER DEFAULT '0' NOT NULL, ImageData BLOB)");
        }
        
        if(!doesTableExist("Wishlist")){
        	// Only Wishlist has the extra Mode column, which records the collection an entry
        	// belongs to.
        	db.execSQL("CREATE TABLE [Wishlist] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, [Image] TEXT  NULL, [Title] TEXT  NOT NULL, [Date] DATE  NULL, [FormatArtist] TEXT  NULL, [Genre] TEXT  NULL, [Type] TEXT  NULL, [UPC] TEXT  NULL, [Rating] INTEGER DEFAULT '0' NOT NULL, ImageData BLOB, [Mode] TEXT  NULL)");
        }

        if(!doesTableExist("Codes")){
        	db.execSQL("CREATE TABLE [Codes] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[Key] TEXT  NOT NULL,[Value] TEXT  NOT NULL)");
        }
        
        
        // An empty BookGenre list marks a Codes table that was never seeded. GetCodes returns an
        // empty list only when no rows are found, so the lists are inserted once.
        ArrayList<String> al = GetCodes(ListKeys.BookGenre);
        
        if(al.size() <= 0){
        	PopulateCodes();
        }
        
        db.setVersion(DATABASE_VERSION);
    }

    /**
     * Each ALTER is wrapped on its own, so a table that already has ImageData does not stop the
     * remaining tables. The version is set to newVersion even if some statements fail.
     */
    private void Upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion <= 1) {
            if(newVersion > 1) {
                try{
                    db.execSQL("alter table Movies ADD ImageData BLOB");
                }
                catch(Exception ignore){}
                
                try{
                    db.execSQL("alter table Music ADD ImageData BLOB");
                }
                catch(Exception ignore){} 
                
                try{
                    db.execSQL("alter table Games ADD ImageData BLOB");
                }
                catch(Exception ignore){} 
                
                try{
                    db.execSQL("alter table Books ADD ImageData BLOB");
                }
                catch(Exception ignore){} 
                
                try{
                    db.execSQL("alter table Wishlist ADD ImageData BLOB");
                }
                catch(Exception ignore){} 
               
                db.setVersion(newVersion);
            }
        }
 

    }

	/**
	 * Seeds ten lists. Each one is stored under a key spelled like its resource array, and
	 * GetCodes looks lists up by that key through ListKeys.toString().
	 */
	private void PopulateCodes(){

		String[] codes = context.getResources().getStringArray(R.array.BookGenre);
		InsertCodes(codes, "BookGenre");
		
		codes = context.getResources().getStringArray(R.array.BookType);
		InsertCodes(codes, "BookType");
		
		codes = context.getResources().getStringArray(R.array.GameFormat);
		InsertCodes(codes, "GameFormat");
		
		codes = context.getResources().getStringArray(R.array.GameGenre);
		InsertCodes(codes, "GameGenre");
		
		codes = context.getResources().getStringArray(R.array.GameType);
		InsertCodes(codes, "GameType");
		
		codes = context.getResources().getStringArray(R.array.MovieFormat);
		InsertCodes(codes, "MovieFormat");
		
		codes = context.getResources().getStringArray(R.array.MovieGenre);
		InsertCodes(codes, "MovieGenre");
		
		codes = context.getResources().getStringArray(R.array.MovieType);
		InsertCodes(codes, "MovieType");
		
		codes = context.getResources().getStringArray(R.array.MusicGenre);
		InsertCodes(codes, "MusicGenre");
		
		codes = context.getResources().getStringArray(R.array.MusicType);
		InsertCodes(codes, "MusicType");		
		
	}
	
	/**
	 * Runs one INSERT per value with the value bound and the key placed in the SQL text. The first
	 * exception ends the loop silently, so the rest of that list is skipped.
	 */
	private void InsertCodes(String[] vals, String Key){
		try{            
			int l = vals.length;
        	String sql = "";
            
            for(int i = 0; i < l; i++){
           		sql = "INSERT INTO [Codes](Key, Value) VALUES('" + Key + "',?)";            
                   
                Object[] values = {vals[i]};
                
                db.execSQL(sql, values);
            }
        }
        catch(Exception ignore){}	
	}
    
	
	/**
	 * Returns a cursor whose first row is a synthetic "Add Item" row with _id 0, followed by the
	 * table's rows. An empty filterList, or null, returns every row.
	 */
	public Cursor GetResults(Hashtable<String,String> filterList) {
    	String theSQL = "";
    	String ordr = "";
    	
    	String mod = mode;
    	
    	if(wishlist){ //if we're showing the wishlist, 
    		mod = "Wishlist"; //use the Wishlist table
    	}
    	
    	if(wishlist){
    		// Selecting the constant row from Codes yields one copy per Codes row, and UNION
    		// removes the duplicates, leaving one. If Codes is empty, no "Add Item" row appears.
    		// odr is 1 here and 2 for real rows, so ORDER BY odr puts this row first.
    		theSQL = "select 0 _id, null Image, 'Add Item' Title, null Date, null FormatArtist, null Genre, null Type, null UPC, null Mode, 0 Rating, 1 odr FROM [Codes] UNION ";
    		theSQL += "select distinct * from (select _id, Image, Title, Date, FormatArtist, Genre, Type, UPC, Mode, Rating, 2 odr FROM [" + mod + "] ";
    		// Shows only wishlist entries whose Mode equals the current collection. Both halves of
    		// the UNION list 11 columns, including Mode, so the column counts match.
    		theSQL += " WHERE (mode = '" + mode + "')) ";
    	}
    	else{
    		theSQL = "select 0 _id, null Image, 'Add Item' Title, null Date, null FormatArtist, null Genre, null Type, null UPC, 0 Rating, 1 odr FROM [Codes] UNION ";
    		// Ten columns on each side of the UNION, with no Mode column because collection tables
    		// lack it.
    		theSQL += "select _id, Image, Title, Date, FormatArtist, Genre, Type, UPC, Rating, 2 odr FROM [" + mod + "] ";
    	}
    	
    	
    	//if there are filters, build the WHERE clause
        db = getWritableDatabase();
    	Cursor curs = null;
    	if(filterList != null && filterList.size() > 0){
    		// The WHERE is appended after the last SELECT of the UNION, so filters apply only to
    		// real rows and the "Add Item" row is always kept.
    		theSQL += " WHERE ";
    		
    		
    		Enumeration<String> keys = filterList.keys();
    		ArrayList<String> whereArgs = new ArrayList<String>();
    		String itmKey = "";
    		String itmValue = "";
    		Date dt;
    		DateFormat df;
    		
    		while(keys.hasMoreElements())
    		{
    			itmKey = keys.nextElement().toString();
    			itmValue = filterList.get(itmKey);
    			// The key "date" is matched case-insensitively and compared with equality; every
    			// other key is a substring LIKE match.
    			if(itmKey.toLowerCase().trim().equals("date")){
    				// A value of four characters or fewer is compared as given. A longer one is
    				// parsed with the default locale date format and rewritten as year-month-day;
    				// for example, a value that parses to 5 March 2010 becomes "2010-03-05".
    				if(!(itmValue.length() <= 4)){
    					df = DateFormat.getDateInstance();
 
    					try{
    						dt = df.parse(itmValue);
    						
    						itmValue = String.valueOf(dt.getYear() + 1900) + "-";
    						itmValue += String.format("%02d",(dt.getMonth() + 1)) + "-";
    						itmValue += String.format("%02d",dt.getDate());	
    						
    						theSQL += "[" + itmKey + "] = ? AND ";
    						whereArgs.add(itmValue);
    					} 
    					catch (ParseException ex){
    						//an unparseable date is left out of the filter
    					}   				
    				}
    				else{
    					theSQL += "[" + itmKey + "] = ? AND ";
    					whereArgs.add(itmValue);
    				}
    			}
    			else{
    				// The key becomes a bracketed column name and the value is wrapped in % signs,
    				// so "Star" matches any field containing "Star".
    				theSQL += "[" + itmKey + "] LIKE ? AND ";
    				whereArgs.add("%" + itmValue + "%");
    			}
    		}
    		
    		//drop the trailing "AND "
    		theSQL = theSQL.substring(0, theSQL.length() - 4);
        
    		// Music is sorted by artist and then title; every other mode is sorted by title only.
    		// Both sorts ignore case through UPPER.
    		if(mode.trim().toLowerCase().equals("music")){
    			ordr = " ORDER BY odr, UPPER(FormatArtist), UPPER(Title)";
    		}
    		else{
    			ordr = " ORDER BY odr, UPPER(Title)";
    		}
    		String[] args = new String[whereArgs.size()];
    		args = whereArgs.toArray(args);
    	  	// The UNION is wrapped in an outer SELECT so that ORDER BY can use odr and the UPPER
    	  	// expressions across both halves. Arguments are bound in the order their placeholders
    	  	// were appended.
    	  	curs = db.rawQuery("select * from (" + theSQL + ") " + ordr, args);
    	}
    	else{
    		if(mode.trim().toLowerCase().equals("music")){
    			ordr = " ORDER BY odr, UPPER(FormatArtist), UPPER(Title)";
    		}
    		else{
    			ordr = " ORDER BY odr, UPPER(Title)";
    		}
    		
    		curs = db.rawQuery("select * from (" + theSQL + ") " + ordr, null);
    	}

    	return curs;
    }
	
	
	/**
	 * Reads one row by _id from the current table. When no row matches, it returns a fresh
	 * MediaRecord left as constructed, without calling CommitChanges.
	 */
	public MediaRecord GetRecord(int ID){
    	String mod = mode;
    	if(wishlist){ //if we're showing the wishlist, 
    		mod = "Wishlist"; //use the Wishlist table
    	}
    	
		MediaRecord rec = new MediaRecord();
		Cursor cursor = null;
		
		db = getWritableDatabase();
		
		String[] values = {String.valueOf(ID)};

		cursor = db.rawQuery("SELECT * FROM " + mod + " WHERE [_id] = ?",values);

		if(cursor.getCount() <= 0){
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		else{
			cursor.moveToFirst();

			rec.setID(cursor.getInt(cursor.getColumnIndex("_id")));
			rec.setImage(EmptyIfNull(cursor.getString(cursor.getColumnIndex("Image"))));
			rec.setTitle(EmptyIfNull(cursor.getString(cursor.getColumnIndex("Title"))));
			rec.setDbDate(EmptyIfNull(cursor.getString(cursor.getColumnIndex("Date"))));
			rec.setFormatArtist(EmptyIfNull(cursor.getString(cursor.getColumnIndex("FormatArtist"))));
			rec.setGenre(EmptyIfNull(cursor.getString(cursor.getColumnIndex("Genre"))));
			rec.setType(EmptyIfNull(cursor.getString(cursor.getColumnIndex("Type"))));
			rec.setUPC(EmptyIfNull(cursor.getString(cursor.getColumnIndex("UPC"))));
			rec.setRating(cursor.getInt(cursor.getColumnIndex("Rating")));
			
			// getColumnIndex returns -1 for a missing column, so collection tables skip reading
			// Mode.
			if(cursor.getColumnIndex("Mode") > -1){ //only the Wishlist table has a Mode column
				rec.setMode(EmptyIfNull(cursor.getString(cursor.getColumnIndex("Mode"))));
			}

			byte[] bb = cursor.getBlob(cursor.getColumnIndex("ImageData"));
			
			// The stored bytes are decoded back into a bitmap only when a non-empty blob is
			// present.
			if(bb != null && bb.length > 0){
				rec.setImageData(BitmapFactory.decodeByteArray(bb, 0, bb.length));
			}
			
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			
			rec.CommitChanges();
		}
		
		return rec;
	}
	
	/**
	 * True when any row in the current table has this exact UPC or this exact Title. A field that
	 * is blank after trimming is left out. For example, UPC "123" with an empty Title builds
	 * "WHERE  [UPC] = ?" with a single argument.
	 */
	public boolean ItemExists(String UPC, String Title){
    	String mod = mode;
    	if(wishlist){ //if we're showing the wishlist, 
    		mod = "Wishlist"; //use the Wishlist table
    	}
    	db = getWritableDatabase();
    	
		String SQL = "";
		String fields ="";

		ArrayList<String> whereArgs = new ArrayList<String>();
		
		boolean be = false;
		Cursor cursor = null;
		
		SQL = "SELECT * FROM " + mod + " WHERE ";
		
		if(UPC.trim().length() > 0){
			fields +=" [UPC] = ?";
			whereArgs.add(UPC);
			
			SQL += fields;
		}
		
		if(Title.trim().length() > 0){
			whereArgs.add(Title);
			
			if(UPC.trim().length() > 0){
				SQL += " OR ";
			}
			
			SQL += " [Title] = ?";
		}
		
		String[] values = new String[whereArgs.size()];
		values = whereArgs.toArray(values);

		cursor = db.rawQuery(SQL,values);

		if(cursor.getCount() <= 0){
			be = false;
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		else{
			be = true;
			
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
				
		return be;	
	}
	
	/**
	 * Used so text fields read from the database are never null, even when a column holds NULL.
	 */
	private String EmptyIfNull(String string) {
		if(string == null){
			return "";
		}

		return string;
	}
	
	public boolean AddRecord(MediaRecord rec){
    	String mod = mode;
    	if(wishlist){ //if we're showing the wishlist, 
    		mod = "Wishlist"; //use the Wishlist table
    	}
    	
		boolean be = false;

		try{
			db = getWritableDatabase();
			String sql = "INSERT INTO [" + mod + "](";
			sql += "[Image],";
			sql += "[Title],";
			sql += "[Date],";
			sql += "[FormatArtist],";
			sql += "[Genre],";
			sql += "[Type],";
			sql += "[UPC],";
			sql += "[Rating],";
			// Mode is listed last and bound only for the Wishlist table, the only one that has it.
			// Errors are swallowed, so false is the only sign of failure.
			sql += "[ImageData]" + (wishlist ? ", [Mode]" : "") + ") VALUES(?,?,?,?,?,?,?,?,?" + (wishlist ? ",?" : "") + ")";
			
			// Always builds ten values, Mode last. For a collection table the copy keeps the first
			// nine so the count matches the nine placeholders.
			Object[] values = {
					rec.getImage(),
					rec.getTitle(),
					rec.getDbDate(),
					rec.getFormatArtist(),
					rec.getGenre(),
					rec.getType(),
					rec.getUPC(),
					rec.getRating(),
					rec.getImageData() == null ? null : ImageManager.getBitmapAsByteArray(rec.getImageData()),
					rec.getMode()};
						
			db.execSQL(sql, wishlist ? values : Arrays.copyOf(values, 9));
				
			be = true;
		}
		catch(Exception ignore){}	
				
		return be;	
	}
	
	/**
	 * Gives a list's values sorted case-insensitively with a blank first entry. It returns an
	 * empty list, with no blank entry, when the key has no rows, and Create depends on that. An
	 * exception is logged and whatever was gathered is returned.
	 */
	public ArrayList<String> GetCodes(ListKeys key){
		Cursor cursor = null;
		db = getWritableDatabase();
		ArrayList<String> aryList = new ArrayList<String>();
		String[] values = {key.toString()};
		
		try{            
        	String SQL = "SELECT Value FROM Codes WHERE [Key] = ? ORDER BY UPPER(Value)";
        	cursor = db.rawQuery(SQL,values);
        			            
	    	if(cursor.getCount() <= 0){
	        	if(cursor != null && !cursor.isClosed()){
	    			cursor.close();
	    		}
	        }
	    	else{ 
        		aryList.add(""); //first item should be blank

	    		while(cursor.moveToNext()){
	    			aryList.add(EmptyIfNull(cursor.getString(0)));
		        }	    		
	    	}
		}
		catch(Exception ex){
			Log.i("INFO",ex.getMessage());
        }
		
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		
		return aryList;
    }
	
	/**
	 * The record id selects the action: -1 saves nothing and reports success, 0 inserts a new row,
	 * and any other id updates that row. Errors are swallowed, so false is the only sign of
	 * failure.
	 */
	public boolean SaveRecord(MediaRecord rec){
		boolean be = false;
		String mod = "";
		
		try{
			
			mod = mode;
			db = getWritableDatabase();
			
			if(wishlist){
				mod = "Wishlist";
			}
			
			if(rec.getID() == -1){
				//do nothing.  Obviously this record doesn't need to be saved because
				//it's empty
				be = true;
			}
			else if(rec.getID() == 0){
				be = InsertRecord(rec);
			}
			else {
				String sql = "UPDATE [" + mod + "] SET [Image] = ?, [Title] = ?, [Date] = ?, [FormatArtist] = ?, [Genre] = ?, [Type] = ?, ";
				sql += "[UPC] = ?, [Rating] = ?, [ImageData] = ?";
				
				if(wishlist){
					sql += ", [Mode] = ?";
				}
				
				sql += " WHERE [_id] = ?";
							
				byte[] byteaImage = null;
				
				// A record without an image binds NULL, which clears any blob already stored for
				// that row.
				if(rec.getImageData() != null){
					byteaImage = ImageManager.getBitmapAsByteArray(rec.getImageData());
				}
				
				Object[] values = null;
				
				// Values follow the SET order, with the id always last to fill the WHERE
				// placeholder.
				if(wishlist){
					Object[] vals = {
							rec.getImage(),
							rec.getTitle(),
							rec.getDbDate(),
							rec.getFormatArtist(),
							rec.getGenre(),
							rec.getType(),
							rec.getUPC(),
							rec.getRating(),
							byteaImage,
							rec.getMode(),
							rec.getID()};
					
					values = vals;
				}
				else{
					Object[] vals = {
							rec.getImage(),
							rec.getTitle(),
							rec.getDbDate(),
							rec.getFormatArtist(),
							rec.getGenre(),
							rec.getType(),
							rec.getUPC(),
							rec.getRating(),
							byteaImage,
							rec.getID()};
					
					values = vals;
				}
				
				db.execSQL(sql, values);
				
				be = true;
			}
		}
		catch(Exception ignore){}	
						
		return be;
	}
	
	/**
	 * Does the same work as AddRecord, for SaveRecord and the move methods. The table and the Mode
	 * column depend on the wishlist flag at the moment it is called, which the move methods use.
	 */
	private boolean InsertRecord(MediaRecord rec){
		boolean be = false;
		String mod = "";

		try{
			mod = mode;
			db = getWritableDatabase();
			
			if(wishlist){
				mod = "Wishlist";
			}
			
			String sql = "INSERT INTO [" + mod + "]([Image], [Title], [Date], [FormatArtist], [Genre], [Type], ";
			sql += "[UPC], [Rating], [ImageData]";			
			
			if(wishlist){
				sql += ", [Mode]";
			}			
				
			sql += ") VALUES(?,?,?,?,?,?,?,?,?";
			
			if(wishlist){
				sql += ",?";
			}
				
			sql += ")";
				
			byte[] byteaImage = null;
			
			if(rec.getImageData() != null){
				byteaImage = ImageManager.getBitmapAsByteArray(rec.getImageData());
			}

			Object[] values = null;
				
			if(wishlist){
				Object[] vals = {
						rec.getImage(),
						rec.getTitle(),
						rec.getDbDate(),
						rec.getFormatArtist(),
						rec.getGenre(),
						rec.getType(),
						rec.getUPC(),
						rec.getRating(),
						byteaImage,
						rec.getMode()};
				
				values = vals;
			}
			else{
				Object[] vals = {
						rec.getImage(),
						rec.getTitle(),
						rec.getDbDate(),
						rec.getFormatArtist(),
						rec.getGenre(),
						rec.getType(),
						rec.getUPC(),
						rec.getRating(),
						byteaImage};
				
				values = vals;
			}
				
			db.execSQL(sql, values);
				
			be = true;
		}
		catch(Exception ignore){}	
				
		return be;
	}

	/**
	 * Deletes by _id from the current table. execSQL reports no row count, so true also comes back
	 * when no row matched.
	 */
	public boolean DeleteRecord(int recordID){
		String mod = "";
		boolean be = false;
		
		try{
			mod = mode;
			db = getWritableDatabase();
			
			if(wishlist){
				mod = "Wishlist";
			}
			
			String sql = "DELETE FROM [" + mod + "] WHERE [_id] = ?";
			
			Object[] values = {recordID};
			
			db.execSQL(sql, values);
			
			be = true;
		}
		catch(Exception ignore){}	
			
		return be;
	}

	/**
	 * Reads the row from Wishlist, then clears the flag so InsertRecord writes to the mode table
	 * without Mode. It restores the flag before DeleteRecord so the delete removes the Wishlist
	 * row, and it deletes only after the insert succeeds.
	 */
	public boolean MoveRecordToCollection(int ID) {
		//if we're not viewing the wishlist, we shouldn't be moving records
		if(!wishlist){
			return false;
		}
		
		MediaRecord wlRec;
		
		wlRec = this.GetRecord(ID);		
		boolean ret = false;
		
		wishlist = false;
		
		ret = this.InsertRecord(wlRec);
		
		wishlist = true;
		
		if(ret){
			ret = this.DeleteRecord(ID);
		}

		return ret;
	}
	
	/**
	 * Stamps the record with the current mode so GetResults' Mode filter lists it under this
	 * collection in the wishlist. It sets the flag for the insert into Wishlist, clears it again,
	 * and deletes the collection row only if the insert worked.
	 */
	public boolean MoveRecordToWishlist(int ID) {
		//if we're already viewing the wishlist, exit without doing anything
		if(wishlist){
			return false;
		}
		
		MediaRecord wlRec;
		
		wlRec = this.GetRecord(ID);
		wlRec.setMode(mode);
		boolean ret = false;
		
		wishlist = true;
		
		ret = this.InsertRecord(wlRec);
		
		wishlist = false;
		
		if(ret){
			ret = this.DeleteRecord(ID);
		}
		
		return ret;
	}

}
