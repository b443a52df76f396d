/*
 * Static bitmap helpers: decode from a file or from a byte range with subsampling, shrink a bitmap
 * to fit bounds while keeping its aspect ratio, and write a bitmap out as JPEG. Failures are
 * printed rather than thrown, so callers get null back or no file written.
 */
package com.calnezo.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * Returns null when the stream cannot be opened or closed, or when BitmapFactory cannot decode
	 * the data.
	 */
	public static Bitmap decodeFile(Context context, File f){
		Bitmap b = null;
		
		try (InputStream in = context.getContentResolver().openInputStream(Uri.fromFile(f))) {
			b = BitmapFactory.decodeStream(in);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return b;
	}

	public static Bitmap scaleBitmap(Bitmap originalBmp, int maxWidth, int maxHeight){
		int srcWidth = originalBmp.getWidth();
		int srcHeight = originalBmp.getHeight();
		// A bitmap that already fits is returned as the same instance, not as a copy.
		if(srcWidth <= maxWidth && srcHeight <= maxHeight){
			return originalBmp;
		}
		int desWidth = 0;
		int desHeight = 0;
		if(srcWidth > maxWidth && srcHeight > maxHeight){
			// When both sides exceed, the height is pinned to its limit if the width then fits, else
			// the width is, e.g. 800x1200 into 600x600 gives 400x600, 1000x500 into 800x200 400x200.
			if(srcWidth * maxHeight / srcHeight <= maxWidth){
				desHeight = maxHeight;
				desWidth = (int)((float)srcWidth / srcHeight * maxHeight);
			}else{
				desWidth = maxWidth;
				desHeight = (int)((float)srcHeight / srcWidth * maxWidth);
			}
		}else if(srcWidth > maxWidth){
			desWidth = maxWidth;
			desHeight = (int)((float)srcHeight / srcWidth * maxWidth);
		}else{
			desHeight = maxHeight;
			desWidth = (int)((float)srcWidth / srcHeight * maxHeight);
		}
		// Passing true asks for filtering while scaling, which gives smoother results when
		// shrinking.
		Bitmap compressedBmp = Bitmap.createScaledBitmap(originalBmp, desWidth, desHeight, true);
		return compressedBmp;
	}
	
	public static Bitmap decodeSampledBytes(
	        byte[] data, int offset, int length, int reqWidth, int reqHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // This pass only fills outWidth and outHeight, so the full image is never allocated just
	    // to measure it.
	    BitmapFactory.decodeByteArray(data, offset, length, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeByteArray(data, offset, length, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // The ratio is taken along the shorter side, e.g. 4000x3000 against 1000x1000 gives
	    // round(3000/1000) = 3, and 3000x400 gives round(0.4) = 0, which the decoder treats the
	    // same as 1.
	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }
	    return inSampleSize;
	}	
	
	public static void saveToFile(Bitmap bitMap, File file){
		FileOutputStream fos = null;
		try {
			// An existing file makes createNewFile return false, and FileOutputStream then
			// truncates it and writes over it.
			file.createNewFile();
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting, and JPEG stores no alpha channel.
			bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
