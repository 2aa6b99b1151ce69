package lu.ixtevo.pssu.androidclient.common;

import android.graphics.Bitmap;

/**
 * A media file waiting for upload: its file name, directory, full path and an optional thumbnail
 */
public abstract class Media {

	protected String fileName;
	protected String directory;
	protected String path;
	protected Bitmap thumbnail;

	public String getFileName() {
		return fileName;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}
}
