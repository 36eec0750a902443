/*
 * Launches MainMenu against the simulated SD card and then opens the database file directly. The
 * tests check a fresh database at version 2 with its six tables and seeded codes, refusal with no
 * card or too little free space, and the upgrade of a version 1 database that keeps its rows.
 */
package com.jaldalio.ben.mediacollectorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

public class MainMenuTest extends AppDriver
{
	/**
	 * Where the tests expect the database file on the SD card.
	 */
	File dbFile()
	{
		return new File(Environment.getExternalStorageDirectory(), "MediaCollector/mediacollector.db");
	}

	@Test
	public void launchCreatesTheDatabaseWithSeededCodes()
	{
		launch();

		// Only the progress dialog of the first start was shown, and it is gone.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, db.getVersion());
		for (String table : new String[]{"Movies", "Music", "Games", "Books", "Wishlist", "Codes"})
		{
			// Selecting from a missing table throws, so each of the six tables must exist.
			db.rawQuery("SELECT * FROM " + table, null).close();
		}
		// Ordered by _id, the seeded MovieType values must follow the resource array's order.
		Cursor c = db.rawQuery("SELECT Value FROM Codes WHERE Key = 'MovieType' ORDER BY _id", null);
		String[] expected = app.getResources().getStringArray(R.array.MovieType);
		assertEquals(expected.length, c.getCount());
		for (String value : expected)
		{
			c.moveToNext();
			assertEquals(value, c.getString(0));
		}
		c.close();
		db.close();
	}

	@Test
	public void launchWithoutSdCardShowsErrorAndFinishes()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainMenu main = launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SD Card Error", shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.sdcarderror), shadowOf(dialog).getMessage());
		// Without a card, no database file is created; confirming the alert finishes the menu.
		assertFalse(dbFile().exists());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void launchWithUnder512KbFreeShowsSpaceError()
	{
		// 100 blocks of 4096 bytes: 409,600 bytes free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.sdcardspaceerror), shadowOf(dialog).getMessage());
		assertFalse(dbFile().exists());
	}

	@Test
	public void launchAddsImageDataToAVersionOneDatabase()
	{
		dbFile().getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile(), null);
		// A Movies table with no ImageData column, holding one row, stands for a version 1
		// database.
		old.execSQL("CREATE TABLE [Movies] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [Image] TEXT NULL, [Title] TEXT NOT NULL, [Date] DATE NULL, [FormatArtist] TEXT NULL, [Genre] TEXT NULL, [Type] TEXT NULL, [UPC] TEXT NULL, [Rating] INTEGER DEFAULT '0' NOT NULL)");
		old.execSQL("INSERT INTO Movies (Title) VALUES ('Alien')");
		old.setVersion(1);
		old.close();

		launch();

		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The query only succeeds once launch has added ImageData, and the old row must survive
		// the upgrade.
		Cursor c = db.rawQuery("SELECT Title, ImageData FROM Movies", null);
		assertTrue(c.moveToFirst());
		assertEquals("Alien", c.getString(0));
		c.close();
		assertEquals(2, db.getVersion());
		db.close();
		// GetCodes puts a blank entry first, followed by the seeded codes.
		assertEquals(Arrays.asList("", "Audiobook", "E-book", "Hardcover", "Paperback"),
				new MediaDatabase(app, "Books", false).GetCodes(ListKeys.BookType));
	}
}
