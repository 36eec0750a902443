package com.jaldalio.ben.mediacollectorlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a person on a phone would: a mounted SD card with free space, MainMenu
 * started first, and every further screen opened from the intent the app itself started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneShadows.TabActivityShadow.class, PhoneShadows.TabHostShadow.class,
		PhoneShadows.TabSpecShadow.class, PhoneShadows.ManagedCursorShadow.class, PhoneShadows.SandboxShadow.class})
public abstract class AppDriver
{
	AppClass app;
	ActivityController<MainMenu> menu;
	ActivityController<TabView> tabs;

	@Before
	public void mountCard()
	{
		app = (AppClass)RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	MainMenu launch()
	{
		menu = Robolectric.buildActivity(MainMenu.class).setup();
		idle();
		return menu.get();
	}

	Intent nextStarted()
	{
		return shadowOf(app).getNextStartedActivity();
	}

	/** Launches the app and taps a category on the main menu; returns the collection tab's list. */
	MainList open(int button)
	{
		launch().findViewById(button).performClick();
		tabs = Robolectric.buildActivity(TabView.class, nextStarted()).setup();
		idle();
		return list("collection");
	}

	MainList list(String tag)
	{
		return (MainList)tabs.get().getLocalActivityManager().getActivity(tag);
	}

	MainList showTab(int index)
	{
		tabs.get().getTabHost().setCurrentTab(index);
		idle();
		return list(index == 0 ? "collection" : "wishlist");
	}

	View row(MainList ml, int position)
	{
		return ml.getListAdapter().getView(position, null, ml.getListView());
	}

	/** The titles the list shows, without the add row. */
	List<String> titles(MainList ml)
	{
		List<String> result = new ArrayList<String>();
		for (int i = 1; i < ml.getListAdapter().getCount(); i++)
		{
			result.add(((TextView)row(ml, i).findViewById(R.id.livItemTitle)).getText().toString());
		}
		return result;
	}

	void tap(MainList ml, int position)
	{
		ListView lv = ml.getListView();
		lv.performItemClick(row(ml, position), position, lv.getAdapter().getItemId(position));
		idle();
	}

	/** Long-presses a row, picks an option and answers Yes. */
	void longPress(MainList ml, int position, int option)
	{
		ListView lv = ml.getListView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(ml, position), position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		idle();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void pickMenu(Activity activity, int id)
	{
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/** Opens the screen the list just started; the tabs go to the background as on a phone. */
	ActivityController<MediaItem> openItem()
	{
		Intent intent = nextStarted();
		tabs.pause().stop();
		return Robolectric.buildActivity(MediaItem.class, intent).setup();
	}

	/** Presses back on the item screen and returns to the tabs. */
	void back(ActivityController<MediaItem> item)
	{
		item.get().onBackPressed();
		item.pause().stop().destroy();
		tabs.restart().resume();
		idle();
	}

	void save(String mode, boolean wishlist, String title, String formatArtist, String genre, String date, int rating)
	{
		MediaRecord rec = new MediaRecord();
		rec.setTitle(title);
		rec.setFormatArtist(formatArtist);
		rec.setGenre(genre);
		rec.setDate(date);
		rec.setRating(rating);
		rec.setMode(mode);
		MediaDatabase db = new MediaDatabase(app, mode, wishlist);
		db.SaveRecord(rec);
		db.close();
	}
}
