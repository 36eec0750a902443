package com.jaldalio.ben.mediacollectorlite;

import android.os.Environment;
import android.view.View;

import org.junit.Test;

import java.io.File;

/**
 * Starts the app in its host: Robolectric stands in for the phone, with a mounted SD card that has
 * free space. MainMenu is launched with AppClass as the application, as the launcher would, and
 * what it shows is printed. Not part of the test run: README.md names the command.
 */
public class AppStart extends AppDriver
{
	@Test
	public void start()
	{
		MainMenu main = launch();

		System.out.println("Started " + main.getString(R.string.app_name) + ": " + main.getLocalClassName()
				+ " in " + main.getApplication().getClass().getSimpleName());
		System.out.println("SD card " + Environment.getExternalStorageDirectory() + ", " + app.GetDiskSpace() + " bytes free");
		System.out.println("Database " + new File(MediaDatabase.getDbPath(), MediaDatabase.DATABASE_NAME)
				+ (new File(MediaDatabase.getDbPath(), MediaDatabase.DATABASE_NAME).exists() ? " ready" : " missing"));
		for (int id : new int[]{R.id.mmMovies, R.id.mmMusic, R.id.mmGames, R.id.mmBooks})
		{
			View button = main.findViewById(id);
			System.out.println("Button " + main.getResources().getResourceEntryName(id)
					+ (button.isShown() ? " shown" : " hidden"));
		}
	}
}
