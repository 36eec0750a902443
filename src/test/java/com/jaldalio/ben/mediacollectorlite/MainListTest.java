/*
 * Saves records straight into the database with save, opens a category through AppDriver, and
 * checks what MainList shows. The tests cover the add row, sorting, the count line, star bitmaps,
 * search dialogs, long-press delete and move, the lite limit and help. The helpers search,
 * searchText and pickCode click through the search dialogs the way a user would.
 */
package com.jaldalio.ben.mediacollectorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class MainListTest extends AppDriver
{
	/**
	 * The field is the position in the search menu's list; the tests use 0 for the title, 1 for
	 * the artist or format, 2 for the genre, 4 for the stars and 5 for the date.
	 */
	void search(MainList ml, int field)
	{
		pickMenu(ml, R.id.mlmSearch);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(field);
		idle();
	}

	/**
	 * Types into the list's search box and confirms, for the fields that ask for text.
	 */
	void searchText(MainList ml, int field, String text)
	{
		search(ml, field);
		ml.searchBox.setText(text);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * The code must be among the dialog's items, since indexOf gives -1 for a missing one.
	 */
	void pickCode(String code)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(code));
		idle();
	}

	/**
	 * Each category opens two tabs: the collection, labelled with the category, and the wishlist,
	 * which starts empty.
	 */
	@Test
	public void categoryOpensItsTabAndWishlist()
	{
		MainList collection = open(R.id.mmBooks);

		TabWidget widget = tabs.get().getTabWidget();
		assertEquals(2, widget.getTabCount());
		assertEquals("Books", ((TextView)widget.getChildTabViewAt(0).findViewById(android.R.id.title)).getText());
		assertEquals("Wishlist", ((TextView)widget.getChildTabViewAt(1).findViewById(android.R.id.title)).getText());
		assertEquals("Books", collection.tab);
		MainList wishlist = showTab(1);
		assertTrue(wishlist.isWishlist);
		assertEquals(app.getString(R.string.emptyList), wishlist.mlRecordCount.getText().toString());
	}

	/**
	 * Row 0 is always the add row. Music rows read "artist - title" sorted by artist and then by
	 * title, so Zoo is row 3, and its rating of 3 fills the first three stars.
	 */
	@Test
	public void listShowsAddRowThenMusicByArtistWithStarsAndGenre()
	{
		launch();
		save("Music", false, "Zoo", "Beatles", "Rock", "", 3);
		save("Music", false, "Abbey", "Beatles", "Pop", "", 0);
		save("Music", false, "Waterloo", "Abba", "Pop", "", 5);
		MainList ml = open(R.id.mmMusic);

		assertEquals("Add Item", ((TextView)row(ml, 0).findViewById(R.id.livItemTitle)).getText());
		assertEquals(Arrays.asList("Abba - Waterloo", "Beatles - Abbey", "Beatles - Zoo"), titles(ml));
		assertEquals("Total of 3 records", ml.mlRecordCount.getText().toString());
		View zoo = row(ml, 3);
		assertEquals("Rock", ((TextView)zoo.findViewById(R.id.livGenre)).getText());
		int[] stars = {R.id.Star01, R.id.Star02, R.id.Star03, R.id.Star04, R.id.Star05};
		for (int i = 0; i < 5; i++)
		{
			ImageView star = (ImageView)zoo.findViewById(stars[i]);
			assertSame(i < 3 ? ml.starFull : ml.starNone, ((BitmapDrawable)star.getDrawable()).getBitmap());
		}
	}

	/**
	 * Option 1 of the long press deletes and option 2 moves the record to the other list. Halo
	 * sorts first and so is row 1, and Tetris ends up back in the collection.
	 */
	@Test
	public void deleteAndMoveBetweenCollectionAndWishlist()
	{
		launch();
		save("Games", false, "Halo", "Xbox 360", "Action", "", 4);
		save("Games", false, "Tetris", "PC", "Puzzle", "", 5);
		MainList games = open(R.id.mmGames);

		longPress(games, 1, 1);
		assertEquals(Arrays.asList("Tetris"), titles(games));

		longPress(games, 1, 2);
		assertEquals(0, titles(games).size());
		MainList wishlist = showTab(1);
		assertEquals(Arrays.asList("Tetris"), titles(wishlist));

		longPress(wishlist, 1, 2);
		assertEquals(0, titles(wishlist).size());
		assertEquals(Arrays.asList("Tetris"), titles(showTab(0)));
	}

	/**
	 * Searches narrow one after another: "star" matches three titles regardless of case, Science
	 * Fiction drops Stardust, and 4 stars drops Star Wars. The date picker's month counts from 0,
	 * so 6 is July and matches 07/02/1980.
	 */
	@Test
	public void searchNarrowsByTextCodeStarsAndDateAndClearBringsAllBack()
	{
		launch();
		save("Movies", false, "Star Wars", "DVD", "Science Fiction", "05/25/1977", 5);
		save("Movies", false, "Star Trek", "Blu-ray", "Science Fiction", "05/08/2009", 4);
		save("Movies", false, "Stardust", "DVD", "Fantasy", "08/10/2007", 4);
		save("Movies", false, "Airplane", "VHS", "Comedy", "07/02/1980", 4);
		MainList ml = open(R.id.mmMovies);

		searchText(ml, 0, "star");
		assertEquals(Arrays.asList("Star Trek", "Star Wars", "Stardust"), titles(ml));
		search(ml, 2);
		pickCode("Science Fiction");
		assertEquals(Arrays.asList("Star Trek", "Star Wars"), titles(ml));
		search(ml, 4);
		pickCode("4");
		assertEquals(Arrays.asList("Star Trek"), titles(ml));

		pickMenu(ml, R.id.mlmClearSearch);
		assertEquals(4, titles(ml).size());
		search(ml, 5);
		DatePickerDialog picker = (DatePickerDialog)ShadowDialog.getLatestDialog();
		picker.updateDate(1980, 6, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("Airplane"), titles(ml));

		// Opening the found item and coming back keeps the searched list working.
		tap(ml, 1);
		back(openItem());
		ml = list("collection");
		assertEquals(Arrays.asList("Airplane"), titles(ml));
		pickMenu(ml, R.id.mlmClearSearch);
		assertEquals(4, titles(ml).size());
	}

	@Test
	public void searchMusicByArtistTakesTextWhileMovieFormatOffersCodes()
	{
		launch();
		save("Music", false, "Help", "Beatles", "Rock", "", 0);
		save("Music", false, "Abbey Road", "Beatles", "Rock", "", 0);
		save("Music", false, "Waterloo", "Abba", "Pop", "", 0);
		MainList music = open(R.id.mmMusic);

		searchText(music, 1, "beat");
		assertEquals(Arrays.asList("Beatles - Abbey Road", "Beatles - Help"), titles(music));

		// open builds a new TabView, so the old tabs are shut down first.
		tabs.pause().stop().destroy();
		MainList movies = open(R.id.mmMovies);
		search(movies, 1);
		// The format search offers the MovieFormat codes sorted without regard to case.
		String[] formats = app.getResources().getStringArray(R.array.MovieFormat);
		Arrays.sort(formats, String.CASE_INSENSITIVE_ORDER);
		assertEquals(Arrays.asList(formats), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
	}

	/**
	 * With 100 records, tapping the add row starts no screen and shows the lite-limit alert
	 * instead.
	 */
	@Test
	public void addRowAt100RecordsShowsLiteLimit()
	{
		launch();
		for (int i = 0; i < 100; i++)
		{
			save("Books", false, "Book " + i, "Author", "Fiction", "", 0);
		}
		MainList ml = open(R.id.mmBooks);

		tap(ml, 0);
		assertNull(nextStarted());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Lite Limit Reached", shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.liteLimit), shadowOf(dialog).getMessage());
	}

	@Test
	public void helpOpensMenuListHelp()
	{
		MainList ml = open(R.id.mmMovies);

		pickMenu(ml, R.id.mlmHelp);
		ActivityController<MenuListHelp> help = Robolectric.buildActivity(MenuListHelp.class, nextStarted()).setup();
		assertEquals(app.getString(R.string.mlHelp), ((TextView)help.get().findViewById(R.id.mlHelpText)).getText().toString());
	}
}
