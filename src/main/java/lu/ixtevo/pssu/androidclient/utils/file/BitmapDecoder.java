package lu.ixtevo.pssu.androidclient.utils.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes pictures downsampled by a power-of-two factor so that large files do not need full-size
 * bitmaps.
 */
public class BitmapDecoder {
    // --- Constants (threshold decoding of large bitmap)
    public static final int IMAGE_MAX_SIZE_IN_PIXEL_ICON_XXHDPI_480 = 480; // Icon xxhdpi
    public static final int IMAGE_MAX_SIZE_IN_PIXEL_ICON_XHDPI_320 = 320; // Icon xhdpi
    public static final int IMAGE_MAX_SIZE_IN_PIXEL_ICON_HDPI_240 = 240; // Icon hdpi
    public static final int IMAGE_MAX_SIZE_IN_PIXEL_ICON_MDPI_160 = 160; // Icon mdpi
    public static final int IMAGE_MAX_SIZE_IN_PIXEL_BAD_QUALITY_PICTURE_480 = 480; // Use only for pictures where the
                                                                                    // quality does not matter

    /**
     * Decodes a file into a bitmap, by reducing the image.
     * 
     * @param filePath
     *            Absolute path of image
     * @param maxSize
     *            Maximum size of image on either height or width
     * 
     * @return The image as a Bitmap object
     * 
     * @throws IOException
     */
    public static Bitmap decodeImageFile(String filePath, int maxSize) throws IOException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This first pass reads only the dimensions into outWidth and outHeight, without
        // allocating pixels.
        o.inJustDecodeBounds = true;
        FileInputStream stream = new FileInputStream(filePath);
        BitmapFactory.decodeStream(stream, null, o);
        stream.close();

        int scale = 1;
        // A 4000 px side with maxSize 480 gives log(0.12)/log(0.5) ≈ 3.06, which rounds to 3, so
        // scale is 8 and the result is 500 px. Because of the rounding, the result can slightly
        // exceed maxSize. Images already within maxSize stay at scale 1.
        if (o.outHeight > maxSize || o.outWidth > maxSize) {
            // Power of two sample size bringing the larger side close to maxSize
            scale = (int) Math.pow(2, (int) Math.round(Math.log(maxSize / (double) Math.max(o.outHeight, o.outWidth))
                    / Math.log(0.5)));
        }
        // Now decode object with scaling
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // A new stream is needed because the bounds pass already consumed the first one.
        FileInputStream stream2 = new FileInputStream(filePath);
        Bitmap scaledBitmap = BitmapFactory.decodeStream(stream2, null, o2);
        stream2.close();

        return scaledBitmap;
    }

}
