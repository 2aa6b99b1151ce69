/*
 * Greys out a pressed button and restores it on release, as a touch listener attached to either an
 * ImageView or a TextView. On ACTION_DOWN it applies a half-opaque grey color filter, and on
 * ACTION_UP or ACTION_CANCEL a fully transparent one; other actions, such as moves, change
 * nothing.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class is used to highlight the button when the user interact with it.
 */
public class ButtonHighlighterOnTouchListener implements
		View.OnTouchListener {
	/**
	 * Only one of the two views is set, depending on the constructor; a null imageView selects the
	 * TextView branch.
	 */
	ImageView imageView;
	
	TextView textView;

	private static final int TRANSPARENT_GREY = Color.argb(0, 185, 185, 185);
	/**
	 * Alpha 155 of 255 tints the image grey, while the same grey at alpha 0 in TRANSPARENT_GREY
	 * leaves it looking unchanged.
	 */
	private static final int FILTERED_GREY = Color.argb(155, 185, 185, 185);
	
	public ButtonHighlighterOnTouchListener(ImageView imageView) {
		this.imageView = imageView;
	}
	
	public ButtonHighlighterOnTouchListener(TextView textView) {
		this.textView = textView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(imageView != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				imageView.setColorFilter(FILTERED_GREY);
	        }
	        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	        	imageView.setColorFilter(TRANSPARENT_GREY);
	        }
		} else {
			Drawable[] drawables = textView.getCompoundDrawables();
			for(Drawable currentDrawable : drawables) {
				if(currentDrawable != null){
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						currentDrawable.setColorFilter(FILTERED_GREY, PorterDuff.Mode.SRC_ATOP);
			        }
					else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						currentDrawable.setColorFilter(TRANSPARENT_GREY, PorterDuff.Mode.SRC_ATOP);
			        }
				}
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// In the TextView branch the view must have a background, otherwise getBackground
				// returns null and this call throws.
				textView.getBackground().setColorFilter(FILTERED_GREY, PorterDuff.Mode.SRC_ATOP);
	        }
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				textView.getBackground().setColorFilter(TRANSPARENT_GREY, PorterDuff.Mode.SRC_ATOP);
	        }
		}
		// Returning false leaves the event unconsumed, so the view still handles it, for example
		// as a click.
		return false;
	}

}
