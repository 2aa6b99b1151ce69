package lu.ixtevo.pssu.androidclient.common;

import android.graphics.Bitmap;

/**
 * Videos have a path to a directory containing their file(s) and a thumbnail
 */
public class Video extends Media {

    public Video (String fileName, String directory) {
    	// No thumbnail is given, so it stays null.
    	this(fileName, directory, null);
    }
    
    public Video (String fileName, String directory, Bitmap thumbnail) {
    	this.fileName = fileName;
        this.directory = directory;
        // The path is built once here, e.g. "dir" and "v.mp4" give "dir/v.mp4".
        this.path = directory + "/" + fileName;
        this.thumbnail = thumbnail;
    }
}
