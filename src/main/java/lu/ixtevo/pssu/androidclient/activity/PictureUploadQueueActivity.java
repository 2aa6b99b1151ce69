/*
 * Shows the media files waiting in the app's temporary upload directory as a checkable list with
 * thumbnails, and lets the user open, delete or upload the checked entries.
 * retrieveMediaUploadQueue rebuilds the shared synchronized mediaItems list, then sends handler
 * messages that stop the progress animation and rebuild the adapter from that list. Uploading
 * sends each checked video directly through VideoUploadParam and asks the picture upload service,
 * by a local broadcast, to handle the pictures. Deleting goes through DeleteConfirmDialogFragment,
 * whose Yes button removes the files and reloads the queue from disk. Upload results come back
 * through eventOnTask as toasts.
 */
package lu.ixtevo.pssu.androidclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Media;
import lu.ixtevo.pssu.androidclient.common.Picture;
import lu.ixtevo.pssu.androidclient.common.Video;
import lu.ixtevo.pssu.androidclient.middleware.ServiceTools;
import lu.ixtevo.pssu.androidclient.service.PictureUploadService;
import lu.ixtevo.pssu.androidclient.task.VideoUploadParam;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.file.BitmapDecoder;
import lu.ixtevo.task.IntTaskListener;
import lu.ixtevo.task.TaskEvent;

@Deprecated
public class PictureUploadQueueActivity extends BaseActivity implements IntTaskListener {

	protected static final int THUMBNAIL_SIZE = 100;
	/**
	 * Message codes for the handler built in initHandler: a refresh rebuilds the list adapter, and
	 * a stop hides the progress bar and ends its animating thread.
	 */
	protected static final int MSG_REFRESH_VIEW = 0;
	protected static final int MSG_STOP_PROGRESS_BAR = 1;
	protected static final String DIALOG_DELETE_CONFIRM_TAG = "DIALOG_DELETE_CONFIRM_TAG";
	private static final String LOG_TAG = "PictureUploadQueueActivity";
	protected ProgressBar mProgress;
	/**
	 * Written by the background thread and read later by the runnables it posts; it cycles through
	 * 0..101 and then back to 0.
	 */
	private int mProgressStatus = 0;
	
	protected ListView mListView;
	protected TextView queueEmptyTextView;
	protected MediaItemArrayAdapter arrayAdapter;
	/**
	 * Backs the list view, but the adapter works on its own copy, so every change here needs a
	 * MSG_REFRESH_VIEW to become visible.
	 */
	protected List<Media> mediaItems;
	protected List<Picture> pictureItems;
	protected List<Video> videoItems;	
	/**
	 * Loop condition of the progress thread; only MSG_STOP_PROGRESS_BAR clears it.
	 */
	boolean progressBarDisplayed = true;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_upload_queue);
		initContentView();
		
		// Must be built before the progress thread starts and before retrieveMediaUploadQueue
		// runs, because both post to it.
		handler = initHandler();
		// The picture upload service that this screen's upload asks; the app starts it nowhere else
		ServiceTools.StartFgService(this, PictureUploadService.class);
		
		// Initialise members
		queueEmptyTextView = (TextView) findViewById(R.id.actPictureUploadQueueEmptyText);
		mListView = (ListView) findViewById(R.id.actPictureUploadQueueListView);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		pictureItems = Collections.synchronizedList(new ArrayList<Picture>());
		videoItems = Collections.synchronizedList(new ArrayList<Video>());
		mediaItems = Collections.synchronizedList(new ArrayList<Media>());
		
		// The adapter copies mediaItems when it is built, so at this point it holds an empty list
		// until the first refresh.
		arrayAdapter = new MediaItemArrayAdapter(this, R.layout.layout_picture_list_item, mediaItems);
		mListView.setAdapter(arrayAdapter);
		
		mProgress = (ProgressBar) findViewById(R.id.progressBar);
		
		// Advances the progress bar one step every 400 ms until progressBarDisplayed is cleared.
		Thread thread = new Thread(new Runnable() {

			
			@Override
			public void run() {
				
				while (progressBarDisplayed) {
					// At 100 the test still passes and the value becomes 101; on the next pass 101
					// > 100, so it resets to 0.
					if (mProgressStatus <= 100)
						mProgressStatus++;
					else
						mProgressStatus = 0;
	
					// The runnable reads mProgressStatus when it runs 400 ms later, so it shows
					// the value current at that moment, not the one just set.
					handler.postDelayed(new Runnable() {
						public void run() {						
							mProgress.setProgress(mProgressStatus);
						}
					}, 400); // Delay in ms
	
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						Log.w(LOG_TAG, "Exception in progrss bar thread " + Log.getStackTraceString(e));
					}
				}
			}
		});
		
		thread.start();
		
		// Runs on the UI thread and decodes every thumbnail before returning; this refresh is
		// queued after the ones it already sent.
		retrieveMediaUploadQueue();
		handler.sendEmptyMessage(MSG_REFRESH_VIEW);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
				
				// A click can name a position the current list no longer has, so out-of-range
				// positions are only logged.
				if (mediaItems.size() > position) {
					if (mediaItems.get(position) instanceof Picture) {
		    			Intent intent = new Intent();

		    			intent.setAction(Intent.ACTION_VIEW);

		    			// Builds a file URI from the stored path with a generic image type, so any
		    			// installed viewer can take the intent.
		    			intent.setDataAndType(Uri.parse("file://" + mediaItems.get(position).getPath()), "image/*");

		    			startActivity(intent);
					} else if (mediaItems.get(position) instanceof Video) {
		    			Intent intent = new Intent();

		    			intent.setAction(Intent.ACTION_VIEW);

		    			intent.setDataAndType(Uri.parse("file://" + mediaItems.get(position).getPath()), "video/*");

		    			startActivity(intent);						
					}						
				} else {
					Log.w(LOG_TAG, String.format("position %s >= media list size %s", position, mediaItems.size()));
				}
			}			
		});
	}

	private Handler initHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				try {
					switch (msg.what) {
					case MSG_REFRESH_VIEW:
						// The adapter constructor copies the list, so the lock keeps the picture
						// and video loops from changing it during the copy.
						synchronized (mediaItems) {
						arrayAdapter = new MediaItemArrayAdapter(PictureUploadQueueActivity.this,
																R.layout.layout_picture_list_item,
																mediaItems);
						}
						mListView.setAdapter(arrayAdapter);
						arrayAdapter.notifyDataSetChanged();
						mListView.invalidate();
						break;
					case MSG_STOP_PROGRESS_BAR:
						progressBarDisplayed = false;
						mProgress.setVisibility(View.GONE);
						break;						
					default:
						break;
					}
				} catch (Exception e) {
					Log.w(LOG_TAG, "Exception in handleMessage: " + Log.getStackTraceString(e));
				}
			}
		};
		return handler;
	}	
	

	/**
	 * Hides and disables the settings entry each time the menu is prepared.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Disables the menu 'settings'
		MenuItem item = menu.findItem(R.id.menuSettings);
		item.setEnabled(false);
		item.setVisible(false);

		return true;
	}
		
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_picture_upload_queue, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle item selection
		if (item.getItemId() == R.id.menuDelete) {
			
			int nbOfSelectedItems = 0;
			
			// Counts checked boxes only among the rows the list view currently holds as children,
			// which are the rows on screen.
			for (int i = 0; i < mListView.getChildCount(); i++) {
				
				CheckBox checkBox = (CheckBox)((ViewGroup)mListView.getChildAt(i)).findViewById(R.id.itemCheckbox);
				
				if (checkBox.isChecked()) {
					nbOfSelectedItems ++;
				}
			}
			
			if (nbOfSelectedItems == 0) {
				
	            Toast.makeText(this, getString(R.string.act_picture_upload_select_video), Toast.LENGTH_SHORT).show();
	            
			} else {

				showDialogDeleteConfirm();
				
			}
			
			return true;
		} else if (item.getItemId() == R.id.menuUpload) {
			
			int nbOfSelectedItems = 0;
			
			for (int i = 0; i < mListView.getChildCount(); i++) {
				
				CheckBox checkBox = (CheckBox)((ViewGroup)mListView.getChildAt(i)).findViewById(R.id.itemCheckbox);
				
				if (checkBox.isChecked()) {
					nbOfSelectedItems ++;
				}
			}
			
			if (nbOfSelectedItems == 0) {
				
	            Toast.makeText(this, getString(R.string.act_picture_upload_select_video), Toast.LENGTH_SHORT).show();
	            
			} else {
								
				// Check wifi is enabled
				WifiManager wifiManager =  (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				// Checks only that the Wi-Fi radio is switched on, not that a network is
				// connected.
				if (wifiManager.isWifiEnabled()) {
					
					uploadSelectedMedias();
					
				} else {

		            Toast.makeText(this, getString(R.string.act_picture_upload_need_wifi), Toast.LENGTH_SHORT).show();

				}
			}
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
		
	private void showDialogDeleteConfirm() {
		
		// Passes this activity so the dialog's Yes button can call deleteSelectedMedias.
		DialogFragment dialog = DeleteConfirmDialogFragment.newInstance(this);
		
		dialog.show(getFragmentManager(), DIALOG_DELETE_CONFIRM_TAG);		
	}
	
	private void retrieveMediaUploadQueue() {
		
		// Clears the list first, so the queue is rebuilt from the directory contents each time.
		mediaItems.clear();

		Set<String> pictures = new OfflineManagementTool(this).getPicturesFromTmpDirectory();
		Set<String> videos = new OfflineManagementTool(this).getVideosFromTmpDirectory();
		
		// When both sets are empty, a toast is posted and the empty text is shown; otherwise the
		// text is made invisible but keeps its layout space.
		if (pictures.size() == 0 && videos.size() == 0) {
			
			handler.post(new MakeToast(this, getString(R.string.act_picture_upload_queue_empty)));
			
			queueEmptyTextView.setVisibility(View.VISIBLE);
			
		} else {
			queueEmptyTextView.setVisibility(View.INVISIBLE);
		}

		
		// One try wraps the whole picture loop: the first unreadable picture stops the rest from
		// being added. The videos below are still added, and the stop and refresh messages are
		// then sent only at the end.
		try {

			// Add a Picture to mediaItems for each queued picture
			for (String path : pictures) {
				// The decoded bitmap is center-cropped to 100×100 by extractThumbnail on the next
				// line.
				Bitmap originalBitmap = BitmapDecoder.decodeImageFile(path,	100);
				
				Bitmap thumbnailImage = ThumbnailUtils.extractThumbnail(originalBitmap, 100, 100);
				
				
				// The EXIF data is kept with the picture, and the adapter later reads its DateTime
				// attribute as the row text.
				ExifInterface exif = new ExifInterface(path);
				
				File file = new File(path);
				Picture picture = new Picture(file.getName(), file.getParent(), exif, thumbnailImage);
				
				synchronized(mediaItems) {
					mediaItems.add(picture);
				}

			}
			
			handler.sendEmptyMessage(MSG_STOP_PROGRESS_BAR);
			handler.sendEmptyMessage(MSG_REFRESH_VIEW);				

		} catch (FileNotFoundException e) {

			Log.e(LOG_TAG,
					"Stream of picture waiting for upload couldn't be read: "
							+ Log.getStackTraceString(e));
		} catch (IOException e) {
			Log.e(LOG_TAG,
					"Exif of picture waiting for upload couldn't be read: "
							+ Log.getStackTraceString(e));
		}

		// Add a Video to mediaItems for each queued video
		for (String path : videos) {
			// Takes the platform's micro video thumbnail and crops it to the same 100×100 size as
			// the pictures.
			Bitmap originalBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
			Bitmap thumbnailImage = ThumbnailUtils.extractThumbnail(originalBitmap, 100, 100);

			File file = new File(path);
			Video video = new Video(file.getName(), file.getParent(), thumbnailImage);
			
			synchronized(mediaItems) {
				mediaItems.add(video);
			}
		}

		handler.sendEmptyMessage(MSG_STOP_PROGRESS_BAR);
		handler.sendEmptyMessage(MSG_REFRESH_VIEW);
	}
	
	private void deleteSelectedMedias() {
		
		// Maps each on-screen row to its adapter item. For example, with the first visible
		// position at 5, child 2 is item 7.
		for (int i = 0; i < mListView.getChildCount(); i++) {
			
			CheckBox checkBox = (CheckBox)((ViewGroup)mListView.getChildAt(i)).findViewById(R.id.itemCheckbox);
						
			if (checkBox.isChecked()) {
				
				Media media = (Media)mListView.getItemAtPosition(mListView.getFirstVisiblePosition() + i);

				if (media instanceof Video) {
					File file = new File(media.getPath());
					// Swaps the last three characters of the path for the sidecar extension, e.g.
					// "/tmp/clip.mp4" becomes "/tmp/clip.gpx".
					File fileGpx = new File(media.getPath().substring(0, media.getPath().length() - 3) + "gpx");
					File fileTxt = new File(media.getPath().substring(0, media.getPath().length() - 3) + "txt");

					// The && stops at the first failed delete, so if the video file stays, its gpx
					// and txt files are not tried. Success is logged only when all three are
					// removed.
					if (file.delete() && fileGpx.delete() && fileTxt.delete()) {
						Log.i(LOG_TAG, String.format("File deleted: %s", media.getPath()));
					} else {
						Log.w(LOG_TAG, String.format("File couldn't be deleted: %s", media.getPath()));
					}
				} else if (media instanceof Picture) {
					File file = new File(media.getPath());
					if (file.delete()) {
						Log.i(LOG_TAG, String.format("File deleted: %s", media.getPath()));
					} else {
						Log.w(LOG_TAG, String.format("File couldn't be deleted: %s", media.getPath()));
					}
				}
			}			
		}
			
		// Reloads from the directory so the list shows what is left on disk.
		retrieveMediaUploadQueue();		
	}
	
	private void uploadSelectedMedias() {
		
		// Upload selected video
		String deviceId = "";
		boolean mustUploadPictures = false;
		
		// Like the counting loop, this sees only the rows on screen; position is the first visible
		// position plus the child index.
		for (int i = 0; i < mListView.getChildCount(); i++) {
			
			CheckBox checkBox = (CheckBox)((ViewGroup)mListView.getChildAt(i)).findViewById(R.id.itemCheckbox);		
			
			if (checkBox.isChecked()) {
				
				Media media = (Media)mListView.getItemAtPosition(mListView.getFirstVisiblePosition() + i);

				// Upload media
				if (media instanceof Video) {
					
					// Read again for each video, with an empty string when no device id is stored.
					deviceId = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.settings_tag_device_id), "");
					
					// Each video is sent with its gpx sidecar path (the same three-character swap
					// used in deleteSelectedMedias) and this activity. A failure is logged per
					// video, so the other checked items are still processed.
					try {
				        (new VideoUploadParam(
		        				media.getPath(), 
		        				media.getPath().substring(0, media.getPath().length() - 3) + "gpx",  
		        				deviceId, 
		        				this,
		        				true)
				        ).runUpload();		
					} catch (Exception e) {
						Log.e(LOG_TAG,
								"Excpetion in uploadSelectedMedias:" + e);
					}
		        } else {
		        	// Any checked entry that is not a Video sets this flag, so one broadcast is
		        	// sent however many pictures are checked. The broadcast carries no list of
		        	// which pictures were checked.
		        	mustUploadPictures = true;
		        }
				
	
			}			
		}
		
		// At least one picture must be uploaded => ask the picture upload service to start
		if (mustUploadPictures) {
			Intent intentPictureUpload = new Intent("lu.ixtevo.pssu.androidclient.service.PictureUploadService.UPLOAD_PICTURES");
			// LocalBroadcastManager delivers only to receivers registered in this app's process.
			LocalBroadcastManager.getInstance(this).sendBroadcast(intentPictureUpload);
		}
	}

	/**
	 * Toasts go through the handler, which was created on the UI thread in onCreate, so events
	 * from any thread show there.
	 */
	@Override
	public void eventOnTask(TaskEvent event) {
		
		try {
			
			int eventType = event.getEventType();
			// Event types 0 and 210 mean the upload succeeded
			if (eventType != 0 && eventType != 210) {
				String content = getString(R.string.act_picture_upload_failure);
				handler.post(new MakeToast(PictureUploadQueueActivity.this, content));		
			} else {
				String message = getString(R.string.act_picture_upload_success);
				handler.post(new MakeToast(PictureUploadQueueActivity.this, message));
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception in eventOnTask: " + Log.getStackTraceString(e));
		}
	}
	
		
	/**
	 * Holds its own synchronized LinkedList copy of the given list and reports its size, so it
	 * shows a snapshot taken when it is built.
	 */
	public class MediaItemArrayAdapter extends ArrayAdapter<Media> {
		private final List<Media> items;
		private final int     layoutResourceId;		

		public MediaItemArrayAdapter(Context context, int layoutResourceId,	List<Media> objects) {
			super(context, layoutResourceId, objects);
			this.layoutResourceId = layoutResourceId;
			items = Collections.synchronizedList(new LinkedList<Media>(objects));
		}

		public int getCount() {
			return items.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ImageView imageHolder = null;
			TextView nameHolder = null;
			CheckBox checkHolder = null;
			
			
			try {
				Media item = getItem(position);
				
				// Pictures show their EXIF DateTime and videos their file name; the "" +
				// concatenation turns a missing value into the text "null". A Media that is
				// neither type throws on the Video cast and is handled by the catch below.
				String description = ((item instanceof Picture) ? "" + ((Picture)item).getExif().getAttribute("DateTime") : "" + ((Video)item).getFileName()); 

				// New rows look up their child views once and store them as tags keyed by view id;
				// recycled rows read them back from those tags.
				if (row == null) {
					LayoutInflater inflater = getLayoutInflater();
					row = inflater.inflate(layoutResourceId, parent, false);

					imageHolder = (ImageView) row.findViewById(R.id.itemIcon);
					nameHolder = (TextView) row.findViewById(R.id.itemName);
					checkHolder = (CheckBox) row.findViewById(R.id.itemCheckbox);

					row.setTag(R.id.itemIcon, imageHolder);
					row.setTag(R.id.itemName, nameHolder);
					row.setTag(R.id.itemCheckbox, checkHolder);
				} else {
					imageHolder = (ImageView) row.getTag(R.id.itemIcon);
					nameHolder = (TextView) row.getTag(R.id.itemName);
					checkHolder = (CheckBox) row.getTag(R.id.itemCheckbox);
				}
				imageHolder.setImageBitmap(item.getThumbnail());
				nameHolder.setText(description);

			} catch (Exception e) {
				Log.w(LOG_TAG, "Exception in getView: " + Log.getStackTraceString(e));
				// On any failure the row is returned as null.
				row = null;
			}
			return row;
		}
	}
	
    /**
     * Confirmation dialog for deleting the checked entries.
     */
    public static class DeleteConfirmDialogFragment extends DialogFragment {
    	
    	/**
    	 * Set by newInstance and from the host activity in onCreateDialog; the Yes button calls deleteSelectedMedias on this activity.
    	 */
    	private PictureUploadQueueActivity activity;
    	
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Re-reads the host here, so after the activity is recreated the field points at the
            // current instance and not at the one given to newInstance.
            activity = (PictureUploadQueueActivity) getActivity();
            // Use the Builder class for convenient dialog construction
        	
            return createDialogDeleteConfirm();
        }
        
        public static  DeleteConfirmDialogFragment newInstance(PictureUploadQueueActivity pictureUploadQueueActivity) {
        	DeleteConfirmDialogFragment fragment = new DeleteConfirmDialogFragment(); 
        	
        	fragment.activity = pictureUploadQueueActivity;
        	
        	return fragment;
        }
    	
		private Dialog createDialogDeleteConfirm() {

			// 1. Instantiate an AlertDialog.Builder with its constructor
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			// 2. Chain together various setter methods to set the dialog
			// characteristics
			builder.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.dialog_delete_confirm_title))
					.setMessage(getString(R.string.dialog_delete_confirm_question))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.dialog_common_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Delete selected media
									activity.deleteSelectedMedias();									
								}
							}).setNegativeButton(getString(R.string.dialog_common_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

			// 3. Get the AlertDialog from create()
			return builder.create();
		}
    } 
 
	/**
	 * IntTaskListener callback that needs no handling on this screen.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Nothing to do
	}
}
