/*
 * Copies a sound bundled as a raw resource to a file path chosen by the caller, streaming it in 1
 * KB chunks and returning true on success. The target path is resolved canonically first and
 * refused if it lies anywhere under the app's own data directory. Any failure along the way shows
 * an error toast and returns false.
 */
package it.caldatia.comedysounds.sfx01;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Export {

	/*
	 * Copies a raw resource of this package to the given file path.
	 * Returns true if successful, false otherwise.
	 */
	public static boolean exportResourceToSD(final int soundFileId, final String outfile, final Context context){

		File newSoundFile = new File(outfile);
		
		// This android.resource URI, built from the package name and the numeric id, lets
		// ContentResolver open the resource as an asset descriptor.
		Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundFileId);

		ContentResolver contentResolver = context.getContentResolver();
		AssetFileDescriptor soundFile = null;
		try {
		    // If this open fails, soundFile stays null and createInputStream below throws into the
		    // general catch, so the method returns false.
		    soundFile = contentResolver.openAssetFileDescriptor(uri, "r");
		} catch (FileNotFoundException e) {
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
		    // The check runs before the output stream exists, so a refused path is never created
		    // or truncated.
		    if (isInsideAppData(newSoundFile, context)) {
		        return false;
		    }
		    byte[] readData = new byte[1024];
		    fis = soundFile.createInputStream();
		    fos = new FileOutputStream(newSoundFile);
		    int i = fis.read(readData);

		    while (i != -1){
		        fos.write(readData, 0, i);
		        i = fis.read(readData);
		    }

		    fos.close();

		    return true;
		} catch (final Exception e) {
		    e.printStackTrace();

		    Toast.makeText(context, "ERROR Exporting ringtone...", Toast.LENGTH_LONG).show();

		    return false;
		} finally {
		    try {
		        if (fos != null) fos.close();
		    } catch (IOException e) {
		    }
		    try {
		        if (fis != null) fis.close();
		        if (soundFile != null) soundFile.close();
		    } catch (IOException e) {
		    }
		}
	
	}

	private static boolean isInsideAppData(final File file, final Context context) throws IOException {
		File base = new File(context.getApplicationInfo().dataDir).getCanonicalFile();
		// Walks from the canonical target up through each parent to the root. With data dir
		// /data/data/pkg, the path /data/data/pkg/files/a.ogg matches at its second parent.
		for (File p = file.getCanonicalFile(); p != null; p = p.getParentFile()) {
			if (p.equals(base)) {
				return true;
			}
		}
		return false;
	}
	
}
