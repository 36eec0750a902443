/*
 * Edits one MediaRecord on a form. onCreate reads the category, record id and wishlist flag from
 * the application state and fills the spinners from that category's code lists. It then keeps the
 * loaded record in app.OriginalRecord and edits a copy in app.CurrentRecord. ShowRecord copies
 * CurrentRecord into the views, and ReadViews copies the views back, which onBackPressed does
 * before saving a dirty record. The date picker, barcode scanner, camera, gallery and rotate
 * actions write straight into CurrentRecord, and Undo makes a fresh copy of OriginalRecord.
 */
package com.jaldalio.ben.mediacollectorlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Add and edit screen for one record. MainList passes "mode", "mediaId" (0 for a new item) and
 * "isWishlist" through the application state. The record is saved when the user goes back.
 */
public class MediaItem extends Activity
{
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult's
	 * switch, so the three must stay distinct.
	 */
	static final int SCAN_BARCODE = 1;
	static final int TAKE_PICTURE = 2;
	static final int GET_PICTURE = 3;
	
	AppClass app;
	Activity self;
	MediaDatabase db;
	/**
	 * Compared trimmed and lower-cased, but shown as given in the form title, for example
	 * "Movies".
	 */
	String mode; //music,movies,books,games
	boolean isWishlist = false;
	
	/**
	 * Starts as an empty list because only Movies and Games load format codes, while SetCodes
	 * fills the hidden format spinner in every mode.
	 */
	ArrayList<String> formatCodes = new ArrayList<String>();
	ArrayList<String> genreCodes;
	ArrayList<String> typeCodes;
	
	TextView formTitle;
	ImageView image;
	EditText title;
	Spinner format;
	EditText artist;
	Button dateButton;
	TextView dateLabel;
	Spinner genre;
	Spinner type;
	EditText upc;
	Button find;
	Spinner rating;
	
	/**
	 * The picker opens on today's date, not on the record's date. Picking 25 May 1977 arrives as
	 * month 4 and is stored as "05/25/1977".
	 */
	View.OnClickListener clickDate = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			DatePickerDialog.OnDateSetListener datePickerDialogListener = new DatePickerDialog.OnDateSetListener()
			{
				public void onDateSet(DatePicker picker, int pickedYear, int pickedMonth, int pickedDay)
				{
					// setDate takes MM/dd/yyyy; the picker's month counts from 0.
					app.CurrentRecord.setDate(String.format("%02d/%02d/%04d", pickedMonth + 1, pickedDay, pickedYear));
					dateLabel.setText(app.CurrentRecord.getLocalDate());
				}
			};
			
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog datePickerDialog = new DatePickerDialog(self, datePickerDialogListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
		}
	};
	
	/**
	 * Only reports through a toast and leaves the record untouched. The untrimmed field values are
	 * what ItemExists receives.
	 */
	View.OnClickListener clickFind = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			String upcVal = upc.getText().toString();
			String titleVal = title.getText().toString();
			String message;
			
			// ItemExists builds no valid SQL when both values are blank.
			if (upcVal.trim().length() == 0 && titleVal.trim().length() == 0)
			{
				message = "Enter a title or UPC to look for.";
			}
			else if (db.ItemExists(upcVal, titleVal))
			{
				message = "This item is already in your list.";
			}
			else
			{
				message = "This item was not found in your list.";
			}
			
			Toast.makeText(self, message, Toast.LENGTH_LONG).show();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item);
		
		self = this;
		app = (AppClass)getApplicationContext();
		
		mode = (String)app.getAppState().get("mode");
		// The application state must hold all three values, because a missing mediaId or
		// isWishlist makes the unboxing cast fail.
		int mediaId = (Integer)app.getAppState().get("mediaId");
		isWishlist = (Boolean)app.getAppState().get("isWishlist");
		
		// Bound to this category and list, so GetCodes, GetRecord and SaveRecord all work on the
		// matching table.
		db = new MediaDatabase(app, mode, isWishlist);
		
		formTitle = (TextView)findViewById(R.id.miFormTitle);
		image = (ImageView)findViewById(R.id.miImage);
		title = (EditText)findViewById(R.id.miTitle);
		format = (Spinner)findViewById(R.id.miFormat);
		artist = (EditText)findViewById(R.id.miArtist);
		dateButton = (Button)findViewById(R.id.miDateButton);
		dateLabel = (TextView)findViewById(R.id.miDateLabel);
		genre = (Spinner)findViewById(R.id.miGenre);
		type = (Spinner)findViewById(R.id.miType);
		upc = (EditText)findViewById(R.id.miUpc);
		find = (Button)findViewById(R.id.miFind);
		rating = (Spinner)findViewById(R.id.miRating);
		
		dateButton.setOnClickListener(clickDate);
		find.setOnClickListener(clickFind);
		
		formTitle.setText(isWishlist ? mode + " Wishlist" : mode);
		
		// Movies and Games keep their format in FormatArtist, Music and Books the artist or author.
		if (mode.trim().toLowerCase().equals("movies"))
		{
			formatCodes = db.GetCodes(ListKeys.MovieFormat);
			genreCodes = db.GetCodes(ListKeys.MovieGenre);
			typeCodes = db.GetCodes(ListKeys.MovieType);
		}
		else if (mode.trim().toLowerCase().equals("games"))
		{
			formatCodes = db.GetCodes(ListKeys.GameFormat);
			genreCodes = db.GetCodes(ListKeys.GameGenre);
			typeCodes = db.GetCodes(ListKeys.GameType);
		}
		else if (mode.trim().toLowerCase().equals("music"))
		{
			genreCodes = db.GetCodes(ListKeys.MusicGenre);
			typeCodes = db.GetCodes(ListKeys.MusicType);
		}
		else if (mode.trim().toLowerCase().equals("books"))
		{
			genreCodes = db.GetCodes(ListKeys.BookGenre);
			typeCodes = db.GetCodes(ListKeys.BookType);
		}
		
		// ShowRecord and ReadViews decide where FormatArtist goes by the format spinner's
		// visibility, so visibility must be set before ShowRecord runs.
		boolean hasFormat = mode.trim().toLowerCase().equals("movies") || mode.trim().toLowerCase().equals("games");
		format.setVisibility(hasFormat ? View.VISIBLE : View.GONE);
		artist.setVisibility(hasFormat ? View.GONE : View.VISIBLE);
		
		// The adapters must be in place before ShowRecord, because SelectCode sets positions in
		// them.
		SetCodes(format, formatCodes);
		SetCodes(genre, genreCodes);
		SetCodes(type, typeCodes);
		
		MediaRecord rec;
		// An id of 0 means the add row was tapped; any other id loads the stored record.
		if (mediaId == 0)
		{
			rec = new MediaRecord();
			if (isWishlist)
			{
				// The wishlist listing filters on Mode, as MoveRecordToWishlist sets it.
				rec.setMode(mode);
			}
		}
		else
		{
			rec = db.GetRecord(mediaId);
		}
		
		// OriginalRecord stays as loaded so that Undo can copy it again, while every edit goes to
		// CurrentRecord.
		app.OriginalRecord = rec;
		app.CurrentRecord = CopyRecord(rec);
		ShowRecord();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Closes the form when the app is shutting down or the SD card has gone, for example after
		// returning from the camera.
		if (app.getIsClosing() || app.IsSdCardAvailable() == false) finish();
	}
	
	@Override
	public void onBackPressed()
	{
		// Text typed into the fields reaches CurrentRecord only here, so it must come before the
		// dirty check.
		ReadViews();
		
		MediaRecord rec = app.CurrentRecord;
		// A new item without a title is an empty record, which SaveRecord skips.
		if (rec.getID() == 0 && rec.getTitle().trim().length() == 0)
		{
			rec.setID(-1);
		}
		
		// A record whose copy was never changed is not written.
		if (rec.GetIsDirty())
		{
			db.SaveRecord(rec);
		}
		
		super.onBackPressed();
	}
	
	/**
	 * Copy leaves out ImageData and marks the copy dirty, so the picture is carried over and the
	 * copy committed.
	 */
	private MediaRecord CopyRecord(MediaRecord rec)
	{
		MediaRecord copy = rec.Copy();
		copy.setImageData(rec.getImageData());
		copy.CommitChanges();
		return copy;
	}
	
	private void SetCodes(Spinner spinner, ArrayList<String> codes)
	{
		// Uses the platform's plain spinner layouts; the list's order is the order shown.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, codes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	/**
	 * Selects the value in its code list; a value not in the list selects the blank first entry.
	 */
	private void SelectCode(Spinner spinner, ArrayList<String> codes, String value)
	{
		int position = codes.indexOf(value);
		spinner.setSelection(position < 0 ? 0 : position);
	}
	
	private String SelectedCode(Spinner spinner)
	{
		return (String)spinner.getSelectedItem();
	}
	
	/**
	 * Runs at creation and after Undo. The rating spinner's position is set straight from the
	 * rating, so 0 to 5 selects No Stars to 5 Stars.
	 */
	private void ShowRecord()
	{
		MediaRecord rec = app.CurrentRecord;
		
		title.setText(rec.getTitle());
		if (format.getVisibility() == View.VISIBLE)
		{
			SelectCode(format, formatCodes, rec.getFormatArtist());
		}
		else
		{
			artist.setText(rec.getFormatArtist());
		}
		dateLabel.setText(rec.getLocalDate());
		SelectCode(genre, genreCodes, rec.getGenre());
		SelectCode(type, typeCodes, rec.getType());
		upc.setText(rec.getUPC());
		rating.setSelection(rec.getRating());
		ShowImage();
	}
	
	/**
	 * The date and picture are not read here, because the date picker and SetImage already store
	 * them in CurrentRecord.
	 */
	private void ReadViews()
	{
		MediaRecord rec = app.CurrentRecord;
		
		rec.setTitle(title.getText().toString());
		if (format.getVisibility() == View.VISIBLE)
		{
			rec.setFormatArtist(SelectedCode(format));
		}
		else
		{
			rec.setFormatArtist(artist.getText().toString());
		}
		rec.setGenre(SelectedCode(genre));
		rec.setType(SelectedCode(type));
		rec.setUPC(upc.getText().toString());
		// The star list runs from No Stars to 5 Stars, so its position is the rating.
		rec.setRating(rating.getSelectedItemPosition());
	}
	
	/**
	 * Falls back to the category's picture whenever the record has no image.
	 */
	private void ShowImage()
	{
		Bitmap bm = app.CurrentRecord.getImageData();
		if (bm != null)
		{
			image.setImageBitmap(bm);
		}
		else
		{
			image.setImageResource(GetDefaultImage());
		}
	}
	
	/**
	 * Camera, gallery and rotate all go through here, so the record and the view always change
	 * together.
	 */
	private void SetImage(Bitmap bm)
	{
		app.CurrentRecord.setImageData(bm);
		ShowImage();
	}
	
	/**
	 * The category's picture, as MainList.GetDefaultImage picks it.
	 */
	private int GetDefaultImage()
	{
		// Stays 0 when the mode matches none of the four categories.
		int result = 0;
		if (mode.trim().toLowerCase().equals("books"))
		{
			result = R.drawable.books;
		}
		else if (mode.trim().toLowerCase().equals("music"))
		{
			result = R.drawable.music;
		}
		else if (mode.trim().toLowerCase().equals("movies"))
		{
			result = R.drawable.movies;
		}
		else if (mode.trim().toLowerCase().equals("games"))
		{
			result = R.drawable.games;
		}
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mimenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The scanner is reached by its action string alone; when no app answers it, an alert
			// is shown instead of a crash.
			case R.id.mimScanBarcode:
				try
				{
					startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), SCAN_BARCODE);
				}
				catch (ActivityNotFoundException ex)
				{
					AlertDialog.Builder alertbox = new AlertDialog.Builder(self);
					alertbox.setTitle("Barcode Scanner");
					alertbox.setMessage("No barcode scanner app is installed. Install one to scan barcodes.");
					alertbox.setPositiveButton("Ok", null);
					alertbox.show();
				}
				break;
			case R.id.mimTakePicture:
				// Without an output location, the camera returns a small bitmap in the "data"
				// extra, which onActivityResult reads.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
				break;
			case R.id.mimGetPicture:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, GET_PICTURE);
				break;
			// Does nothing without a picture. Width and height swap, so a 4 by 2 picture becomes 2
			// by 4.
			case R.id.mimRotatePicture:
				Bitmap bm = app.CurrentRecord.getImageData();
				if (bm != null)
				{
					// A quarter turn clockwise.
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					SetImage(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true));
				}
				break;
			// Drops every change made since the form opened, including the picture and the date,
			// and then redraws the views.
			case R.id.mimUndoChanges:
				app.CurrentRecord = CopyRecord(app.OriginalRecord);
				ShowRecord();
				break;
			case R.id.mimHelp:
				startActivity(new Intent(this, MenuItemHelp.class));
				break;
		}
		// Reports every item as handled, including ids that match no case.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled request or one with no data leaves the record as it is.
		if (resultCode != RESULT_OK || data == null)
		{
			return;
		}
		
		switch (requestCode)
		{
			case SCAN_BARCODE:
				upc.setText(data.getStringExtra("SCAN_RESULT"));
				break;
			case TAKE_PICTURE:
				SetImage((Bitmap)data.getExtras().get("data"));
				break;
			// Any failure to open or decode the chosen picture leaves the current picture
			// unchanged.
			case GET_PICTURE:
				try
				{
					// Reads the picture's size first, then decodes it scaled down by a power of two,
					// so that its longer side is at most 512 pixels.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// The first stream is used up by the bounds pass, so a second one is opened
					// for the real decode.
					InputStream stream = getContentResolver().openInputStream(data.getData());
					BitmapFactory.decodeStream(stream, null, options);
					stream.close();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 1;
					// For 2000 by 1500: 2000 > 512 gives 2, 2000 > 1024 gives 4, and 2000 is not
					// greater than 2048, so the decode is 500 by 375.
					while (Math.max(options.outWidth, options.outHeight) > 512 * options.inSampleSize)
					{
						options.inSampleSize *= 2;
					}
					stream = getContentResolver().openInputStream(data.getData());
					SetImage(BitmapFactory.decodeStream(stream, null, options));
					stream.close();
				}
				catch (Exception ex)
				{
					//do nothing (the picture could not be read)
				}
				break;
		}
	}
}
