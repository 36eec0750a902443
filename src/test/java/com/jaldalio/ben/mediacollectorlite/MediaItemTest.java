/*
 * Opens MediaItem from the list's add row or from a record's row, fills its views with type,
 * choose and pickDate, and presses back through AppDriver. The tests then read what was saved with
 * stored or from the list. answer plays the part of the camera, gallery or scanner app by
 * returning a result to the request the form started.
 */
package com.jaldalio.ben.mediacollectorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class MediaItemTest extends AppDriver
{
	static void type(Activity a, int id, String text)
	{
		((EditText)a.findViewById(id)).setText(text);
	}

	/**
	 * Leaves the selection as it was when no item equals the value.
	 */
	static void choose(Activity a, int id, String value)
	{
		Spinner spinner = (Spinner)a.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++)
		{
			if (value.equals(spinner.getItemAtPosition(i)))
			{
				spinner.setSelection(i);
			}
		}
	}

	/**
	 * Months count from 0 here, so 4 is May.
	 */
	static void pickDate(Activity a, int year, int month, int day)
	{
		a.findViewById(R.id.miDateButton).performClick();
		DatePickerDialog picker = (DatePickerDialog)ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Answers the intent the item screen started for a result, as the phone's other app would. */
	static Intent answer(ActivityController<MediaItem> item, Intent result)
	{
		// The request intent is returned so that tests can check its action or type.
		Intent request = shadowOf(item.get()).getNextStartedActivityForResult().intent;
		shadowOf(item.get()).receiveResult(request, Activity.RESULT_OK, result);
		return request;
	}

	/**
	 * Reads from the collection table only, never from the wishlist.
	 */
	MediaRecord stored(String mode, int id)
	{
		return new MediaDatabase(app, mode, false).GetRecord(id);
	}

	/**
	 * Rating position 4 is stored as 4 stars, and the picked date is stored as 05/25/1977. A
	 * second new item sorts ahead of Star Wars, and a wishlist item's form is titled "Movies
	 * Wishlist".
	 */
	@Test
	public void addItemsToTheCollectionAndTheWishlist()
	{
		MainList movies = open(R.id.mmMovies);

		tap(movies, 0);
		ActivityController<MediaItem> item = openItem();
		MediaItem screen = item.get();
		assertEquals("Movies", ((TextView)screen.findViewById(R.id.miFormTitle)).getText());
		assertEquals(View.GONE, screen.findViewById(R.id.miArtist).getVisibility());
		type(screen, R.id.miTitle, "Star Wars");
		choose(screen, R.id.miFormat, "Blu-ray");
		pickDate(screen, 1977, 4, 25);
		choose(screen, R.id.miGenre, "Science Fiction");
		choose(screen, R.id.miType, "PG");
		type(screen, R.id.miUpc, "024543617907");
		((Spinner)screen.findViewById(R.id.miRating)).setSelection(4);
		back(item);

		movies = list("collection");
		assertEquals(Arrays.asList("Star Wars"), titles(movies));
		assertEquals("Science Fiction", ((TextView)row(movies, 1).findViewById(R.id.livGenre)).getText());
		MediaRecord rec = stored("Movies", 1);
		assertEquals(Arrays.asList("Blu-ray", "05/25/1977", "PG", "024543617907", 4),
				Arrays.asList(rec.getFormatArtist(), rec.getDate(), rec.getType(), rec.getUPC(), rec.getRating()));

		tap(movies, 0);
		item = openItem();
		type(item.get(), R.id.miTitle, "Alien");
		back(item);
		assertEquals(Arrays.asList("Alien", "Star Wars"), titles(list("collection")));

		MainList wishlist = showTab(1);
		tap(wishlist, 0);
		item = openItem();
		assertEquals("Movies Wishlist", ((TextView)item.get().findViewById(R.id.miFormTitle)).getText());
		type(item.get(), R.id.miTitle, "Jaws");
		back(item);
		assertEquals(Arrays.asList("Jaws"), titles(list("wishlist")));
		assertEquals(1, new MediaDatabase(app, "Books", true).GetResults(null).getCount());
	}

	@Test
	public void addRecordSavesToTheCollectionAndTheWishlistTables()
	{
		MediaRecord rec = new MediaRecord();
		rec.setTitle("Dune");
		rec.setDate("03/15/2010");
		rec.setMode("Books");
		// The last value set is kept, so the saved image is "dune.jpg".
		rec.setImage(null);
		rec.setImage("dune.jpg");
		assertTrue(new MediaDatabase(app, "Books", false).AddRecord(rec));
		// The same record is added to both tables, and the wishlist copy keeps its Mode of Books.
		assertTrue(new MediaDatabase(app, "Books", true).AddRecord(rec));
		MediaRecord saved = stored("Books", 1);
		MediaRecord wished = new MediaDatabase(app, "Books", true).GetRecord(1);
		assertEquals(Arrays.asList("Dune", "03/15/2010", "dune.jpg", "Dune", "03/15/2010", "Books"),
				Arrays.asList(saved.getTitle(), saved.getDate(), saved.getImage(), wished.getTitle(), wished.getDate(), wished.getMode()));
	}

	/**
	 * Books hide the format spinner and show the author field. A new item with an author but no
	 * title is skipped, so the list holds only the add row.
	 */
	@Test
	public void newItemWithBlankTitleIsNotSaved()
	{
		MainList books = open(R.id.mmBooks);

		tap(books, 0);
		ActivityController<MediaItem> item = openItem();
		assertEquals(View.GONE, item.get().findViewById(R.id.miFormat).getVisibility());
		type(item.get(), R.id.miArtist, "Tolkien");
		back(item);

		assertEquals(1, list("collection").getListAdapter().getCount());
		assertEquals("", stored("Books", 1).getTitle());
	}

	/**
	 * The first visit saves the changed author. On the second visit, Undo puts back the loaded
	 * title and genre before back is pressed, so the stored record keeps its earlier values.
	 */
	@Test
	public void editChangesTheItemAndUndoRestoresIt()
	{
		launch();
		save("Books", false, "The Hobbit", "Tolkien", "Fantasy", "09/21/1937", 5);
		MainList books = open(R.id.mmBooks);

		tap(books, 1);
		ActivityController<MediaItem> item = openItem();
		EditText author = (EditText)item.get().findViewById(R.id.miArtist);
		assertEquals("Tolkien", author.getText().toString());
		author.setText("J. R. R. Tolkien");
		back(item);
		assertEquals("J. R. R. Tolkien", stored("Books", 1).getFormatArtist());

		tap(list("collection"), 1);
		item = openItem();
		type(item.get(), R.id.miTitle, "The Silmarillion");
		choose(item.get(), R.id.miGenre, "History");
		pickMenu(item.get(), R.id.mimUndoChanges);
		assertEquals("The Hobbit", ((EditText)item.get().findViewById(R.id.miTitle)).getText().toString());
		back(item);
		MediaRecord rec = stored("Books", 1);
		assertEquals(Arrays.asList("The Hobbit", "Fantasy", "09/21/1937", 5),
				Arrays.asList(rec.getTitle(), rec.getGenre(), rec.getDate(), rec.getRating()));
	}

	@Test
	public void findTellsWhetherTheItemIsInTheList()
	{
		launch();
		save("Games", false, "Halo", "Xbox 360", "Action", "", 4);
		tap(open(R.id.mmGames), 0);
		MediaItem screen = openItem().get();
		View find = screen.findViewById(R.id.miFind);

		// With both fields blank, the form asks for a title or UPC; afterwards it reports a stored
		// title and an unknown one.
		find.performClick();
		assertEquals("Enter a title or UPC to look for.", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.miTitle, "Halo");
		find.performClick();
		assertEquals("This item is already in your list.", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.miTitle, "Portal");
		find.performClick();
		assertEquals("This item was not found in your list.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void takeGetAndRotatePictureSaveTheImageData()
	{
		launch();
		save("Music", false, "Abbey Road", "Beatles", "Rock", "", 0);
		save("Music", false, "Waterloo", "Abba", "Pop", "", 0);
		MainList music = open(R.id.mmMusic);

		// Abba sorts first, so row 2 is Abbey Road, which was saved first with id 1.
		tap(music, 2);
		ActivityController<MediaItem> item = openItem();
		pickMenu(item.get(), R.id.mimTakePicture);
		Bitmap photo = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(item, new Intent().putExtra("data", photo)).getAction());
		pickMenu(item.get(), R.id.mimRotatePicture);
		back(item);
		Bitmap saved = stored("Music", 1).getImageData();
		// The 4 by 2 camera picture was rotated to 2 by 4 before saving.
		assertEquals(Arrays.asList(2, 4), Arrays.asList(saved.getWidth(), saved.getHeight()));

		// A 2000 by 1500 PNG served through the content resolver is decoded at a sample size of 4,
		// giving 500 by 375.
		byte[] chosen = ImageManager.getBitmapAsByteArray(Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888));
		Uri uri = Uri.parse("content://media/external/images/1");
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(chosen));
		tap(list("collection"), 1);
		item = openItem();
		pickMenu(item.get(), R.id.mimGetPicture);
		assertEquals("image/*", answer(item, new Intent().setData(uri)).getType());
		back(item);
		tap(list("collection"), 1);
		openItem();
		// Reopening the item loads it from the database, so CurrentRecord holds the saved picture.
		saved = app.CurrentRecord.getImageData();
		assertEquals(Arrays.asList(500, 375), Arrays.asList(saved.getWidth(), saved.getHeight()));
	}

	@Test
	public void scanBarcodeFillsTheUpc()
	{
		tap(open(R.id.mmMovies), 0);
		ActivityController<MediaItem> item = openItem();

		pickMenu(item.get(), R.id.mimScanBarcode);
		// The scanner's SCAN_RESULT extra lands in the UPC field.
		Intent scan = answer(item, new Intent().putExtra("SCAN_RESULT", "024543617907"));
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		assertEquals("024543617907", ((EditText)item.get().findViewById(R.id.miUpc)).getText().toString());
	}

	@Test
	public void helpOpensMenuItemHelp()
	{
		tap(open(R.id.mmGames), 0);
		ActivityController<MediaItem> item = openItem();

		pickMenu(item.get(), R.id.mimHelp);
		MenuItemHelp help = Robolectric.buildActivity(MenuItemHelp.class, nextStarted()).setup().get();
		assertEquals(app.getString(R.string.miHelp), ((TextView)help.findViewById(R.id.miHelpText)).getText().toString());
	}
}
