/*
 * Holds one collection item as plain fields and tracks whether any of them has changed since the
 * last save point. Every setter except setMode sets isDirty when the new value differs from the
 * current one, and string setters turn null into an empty string first. CommitChanges clears the
 * flag. The date is stored as yyyy-MM-dd and read back in three forms, so setDate and setDbDate
 * must parse input into that form for the getters to work.
 */
package com.jaldalio.ben.mediacollectorlite;

import android.graphics.Bitmap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaRecord {
	private int ID;
	private String Image;
	private String Title;
	private String Date;
	private String FormatArtist;
	private String Genre;
	private String Type;
	private String UPC;
	private int Rating;
	private String Mode;
	private Bitmap ImageData;
	/**
	 * True once any tracked field changes, and it stays true until CommitChanges even if a value
	 * is later set back.
	 */
	private boolean isDirty;
	
	public MediaRecord() {
		ID = 0;
		Image = "";
		Title = "";
		Date = "";
		FormatArtist = "";
		Genre = "";
		Type = "";
		UPC = "";
		Rating = 0;
		Mode = "";
		ImageData = null;
		isDirty = false;
	}
	
	public boolean GetIsDirty() {
		return isDirty;
	}
	
	public void CommitChanges() {
		isDirty = false;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		if (ID != iD) isDirty = true;
		ID = iD;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		if (image == null) image = "";
		if (Image.equals(image) == false) isDirty = true;
		Image = image;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		if (title == null) title = "";
		if (Title.equals(title) == false) isDirty = true;
		Title = title;
	}

	/**
	 * Renders the stored yyyy-MM-dd date as MM/dd/yyyy, so 2010-03-15 becomes 03/15/2010; an empty
	 * or unparsable value yields an empty string.
	 */
	public String getDate() {
		String date = "";
		if (this.Date != null && this.Date.length() > 0) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dt = df.parse(this.Date);
				DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
				date = df1.format(dt);
			}
			catch (Exception ex) {
			}
		}
		return date;
	}
	
	/**
	 * Parses and reformats in the same pattern, so the result is the stored date, or empty when it
	 * cannot be parsed.
	 */
	public String getDbDate() {
		String date = "";
		if (this.Date != null && this.Date.length() > 0) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dt = df.parse(this.Date);
				DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
				date = df1.format(dt);
			}
			catch (Exception ex) {
			}
		}
		return date;
	}
	
	/**
	 * Formats with the device locale's medium date style.
	 */
	public String getLocalDate() {
		String date = "";
		if (this.Date != null && this.Date.length() > 0) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dt = df.parse(this.Date);
				date = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(dt);
			}
			catch (Exception ex) {
			}
		}
		return date;
	}
	
	/**
	 * Accepts month-day-year with slash or dash separators: 03-15-2010 becomes 03/15/2010, parses,
	 * and is stored as 2010-03-15. Empty input or a parse failure leaves the stored date
	 * unchanged.
	 */
	public void setDate(String date) {
		// Null clears the date without marking the record dirty.
		if (date == null) Date = "";
		if (date != null && date.length() > 0) {
			String s = date.replace('-', '/');
			DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			try {
				Date dt = df.parse(s);
				DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
				if (this.Date.equals(df1.format(dt)) == false) isDirty = true;
				Date = df1.format(dt);
			}
			catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Works like setDate but takes year-month-day input, with slashes turned into dashes before
	 * parsing.
	 */
	public void setDbDate(String date) {
		if (date == null) Date = "";
		if (date != null && date.length() > 0) {
			String s = date.replace('/', '-');
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dt = df.parse(s);
				DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
				if (this.Date.equals(df1.format(dt)) == false) isDirty = true;
				Date = df1.format(dt);
			}
			catch (Exception ex) {
			}
		}
	}

	public String getFormatArtist() {
		return FormatArtist;
	}

	public void setFormatArtist(String formatArtist) {
		if (formatArtist == null) formatArtist = "";
		if (FormatArtist.equals(formatArtist) == false) isDirty = true;
		FormatArtist = formatArtist;
	}

	public String getGenre() {
		return Genre;
	}

	public void setGenre(String genre) {
		if (genre == null) genre = "";
		if (Genre.equals(genre) == false) isDirty = true;
		Genre = genre;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		if (type == null) type = "";
		if (Type.equals(type) == false) isDirty = true;
		Type = type;
	}

	public String getUPC() {
		return UPC;
	}

	public void setUPC(String uPC) {
		if (uPC == null) uPC = "";
		if (UPC.equals(uPC) == false) isDirty = true;
		UPC = uPC;
	}

	public int getRating() {
		return Rating;
	}

	public void setRating(int rating) {
		if (Rating != rating) isDirty = true;
		Rating = rating;
	}
	
	public String getMode() {
		return Mode;
	}

	/**
	 * Mode changes never set isDirty.
	 */
	public void setMode(String mode) {
		if (mode == null) Mode = "";
		else Mode = mode;
	}
	
	public Bitmap getImageData() {
		return ImageData;
	}

	public void setImageData(Bitmap imageData) {
		// Compares references, so a different Bitmap object counts as a change even if its pixels
		// are equal.
		if (ImageData != imageData) isDirty = true;
		ImageData = imageData;
	}
	
	/**
	 * Builds the new record through the setters, so the copy is dirty whenever any copied value
	 * differs from the constructor defaults. The date travels in MM/dd/yyyy form, which is the
	 * form setDate parses; ImageData is not copied and stays null.
	 */
	public MediaRecord Copy() {
		MediaRecord mr = new MediaRecord();
		mr.setDate(getDate());
		mr.setFormatArtist(getFormatArtist());
		mr.setGenre(getGenre());
		mr.setID(getID());
		mr.setImage(getImage());
		mr.setMode(getMode());
		mr.setRating(getRating());
		mr.setTitle(getTitle());
		mr.setType(getType());
		mr.setUPC(getUPC());
		return mr;
	}
}
