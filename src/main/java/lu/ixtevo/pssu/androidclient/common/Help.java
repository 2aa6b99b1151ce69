/*
 * Copies the bundled help page and its supporting files from the app assets into a "tmp" folder
 * under the application directory, then asks the system to open the copied page with an
 * ACTION_VIEW intent. Supporting files in help_files are copied first, so the page finds them
 * beside it on disk. Failures are logged rather than thrown.
 */
package lu.ixtevo.pssu.androidclient.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lu.ixtevo.pssu.androidclient.utils.file.FileTools;

/**
 * A specific help tools class for this application to manage help display
 *
 */
public class Help {
	
	private final static String HELP_FILE = "help.htm";
	private final static String HELP_DIR = "help";
 	/**
 	 * This resolves to "help/help_files", so the supporting files sit inside the help folder both
 	 * in the assets and in the copy.
 	 */
 	private final static String HELP_FILES_DIR = HELP_DIR + "/" + "help_files";

	private final static String LOG_TAG = "HelpTools";
	
	private final Context myContext;
	
	public Help(Context context) {
		myContext = context;
	}

	@SuppressWarnings("unused")
	@Deprecated
	public void showHelp() {

		// Puts view to external browser: the help assets are copied to external storage first.
		
		// Get external tmp directory
		String tmpFolder = new Settings(myContext).getApplicationDirectory() + "tmp";
		
		// Any exception that escapes to the outer catch is logged as a warning and no viewer is
		// launched. That includes listing the assets or copying the main page.
		try {
			
			// mkdirs returns false when the folders already exist, and that result is ignored.
			// Repeated calls reuse the same folders and overwrite the files.
			new File(tmpFolder + "/" + HELP_DIR).mkdirs();
			new File(tmpFolder + "/" + HELP_FILES_DIR).mkdirs();
						
			for (String f : myContext.getAssets().list(HELP_FILES_DIR)) {
				// This per-file try means one failed copy is logged and the loop goes on with the
				// next asset.
				try {
					InputStream is = myContext.getAssets().open(HELP_FILES_DIR + "/" + f);
					try {
						OutputStream os= new FileOutputStream(tmpFolder + "/" + HELP_FILES_DIR + "/" + f);
						try {
							FileTools.copyFile(is, os);
							
							os.flush();
						} finally {
							// Closing in finally releases the file even when the copy or the flush
							// throws.
							os.close();
						}
					} finally {
						is.close();
					}
				} catch (Exception e) {
					Log.e(LOG_TAG, "Exception copying file " + Log.getStackTraceString(e));
				}
			}
			InputStream is = myContext.getAssets().open(HELP_DIR + "/" + HELP_FILE);
			String targetFile = tmpFolder + "/" + HELP_DIR + "/" + HELP_FILE;
			try {
				FileOutputStream fos = new FileOutputStream(targetFile);
				try {
					byte[] buf = new byte[1024];
					int len;
					// read returns -1 at end of stream, so the loop stops on any non-positive
					// count.
					while ((len = is.read(buf)) > 0) {
						fos.write(buf, 0, len);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
			
			java.io.File file = new java.io.File(targetFile);
			// The extension comes from the file Uri string: ".../help/help.htm" gives "htm".
			// MimeTypeMap then maps it to a MIME type, which is null if the extension is unknown.
			String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()); 
			String mimetype =
			        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);  
		    Intent intent = new Intent();
		    intent.setAction(android.content.Intent.ACTION_VIEW);
		    intent.setDataAndType(Uri.fromFile(file), mimetype);
		    myContext.startActivity(intent);
						
		} catch (Exception e) {
			Log.w(LOG_TAG, "Exception in showHelp: " + Log.getStackTraceString(e));
		}
	}
}
