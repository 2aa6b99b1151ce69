package lu.ixtevo.pssu.androidclient.common;

import android.graphics.Bitmap;
import android.media.ExifInterface;

/**
 * A picture media with its EXIF data
 */
public class Picture extends Media {

	private final ExifInterface exif;

	
	/** Create a picture with specified filename and path */
	public Picture(String fileName, String directory, ExifInterface exif) {
		// No thumbnail is given, so it stays null.
		this(fileName, directory, exif, null);
	}

	/**
	 * Create a picture with specified filename and path + thumbnail
	 */
	public Picture(String fileName, String directory, ExifInterface exif, Bitmap thumbnail) {
		this.fileName = fileName;
		this.directory = directory;
		// The path is built once here, e.g. "dir" and "a.jpg" give "dir/a.jpg".
		this.path = directory + "/" + fileName;
		this.exif = exif;
		this.thumbnail = thumbnail;
	}
	
	public ExifInterface getExif() {
		return exif;
	}

}
