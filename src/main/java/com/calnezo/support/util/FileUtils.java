/*
 * Picks a per-app storage directory and tests whether a file has any bytes. getStorageDir prefers
 * a folder named after the package on mounted external storage, falls back to the app cache
 * directory, and creates the result when it is missing. hasContent answers false for a missing
 * file and for any read error.
 */
package com.calnezo.support.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtils {

	public static File getStorageDir(Context context, String path){
		File externalStorageDir = null;
		File targetDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			//SD卡，处于可用状态
			externalStorageDir = Environment.getExternalStorageDirectory();
			// For example, package com.example on mounted storage gives the directory <external
			// root>/com.example.
			targetDir = new File(externalStorageDir.getPath()+File.separator+context.getPackageName());
		}else{
			targetDir = context.getCacheDir();
		}
		if (path != null) {
			targetDir = new File(targetDir, path);
		}
		// The mkdirs result is not checked, so the returned directory may still not exist.
		if (targetDir != null && !targetDir.exists()) {
			targetDir.mkdirs();
		}
		return targetDir;
	}
	public static boolean hasContent(File file){
	    boolean hasCtn = false;
	    FileInputStream stream = null;
	    if(file.exists()){
	        try {
	            stream = new FileInputStream(file);
	            // For a regular file just opened, available() is greater than zero when the file
	            // has at least one byte.
	            if(stream.available() > 0){
	                hasCtn = true;
	            }
	        }catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(stream != null){
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
	    }
	    return hasCtn;
	}
}
