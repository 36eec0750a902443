package com.jaldalio.ben.mediacollectorlite;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns pictures into the bytes MediaDatabase stores in ImageData. MediaDatabase.GetRecord
 * decodes them again with BitmapFactory.
 */
public class ImageManager 
{
	public static byte[] getBitmapAsByteArray(Bitmap bitmap)
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		
		return outputStream.toByteArray();
	}
}
