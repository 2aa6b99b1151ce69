package lu.ixtevo.pssu.androidclient.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.MakeToast;
import lu.ixtevo.pssu.androidclient.common.Media;
import lu.ixtevo.pssu.androidclient.common.Picture;
import lu.ixtevo.pssu.androidclient.common.Video;
import lu.ixtevo.pssu.androidclient.task.ApiIndependentAsyncTask;
import lu.ixtevo.pssu.androidclient.task.PrioritizedUploadTask;
import lu.ixtevo.pssu.androidclient.utils.OfflineManagementTool;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.androidclient.utils.file.BitmapDecoder;

/**
 * Fragment used to show the list of all pictures and videos waiting upload.
 */
public class UploadQueuePictureFragment extends Fragment {

	private static final String LOG_TAG = "UploadQueuePictureFragm";

	protected static final int THUMBNAIL_SIZE = 100;

	protected ArrayAdapter<Media> arrayAdapter;

	protected ProgressBar mProgress;

	protected ListView mMediaListView;

	protected TextView queueEmptyTextView;

	protected Handler handler = new Handler();

	/**
	 * Broadcast receiver reloading the list when the picture or video upload queue changes
	 */
	private final BroadcastReceiver mPictureQueueCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new RetrieveUploadQueueTask().executeInParallelApiVersionIndependent();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.fragment_upload_queue_picture, container, false);

		queueEmptyTextView = (TextView) layout.findViewById(R.id.actPictureUploadQueueEmptyText);
		mMediaListView = (ListView) layout.findViewById(R.id.actPictureUploadQueueListView);

		// One row per media: its thumbnail and file name
		arrayAdapter = new ArrayAdapter<Media>(getActivity(), R.layout.layout_upload_queue_map_element_icon) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				if (row == null) {
					row = LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_queue_map_element_icon, parent, false);
				}
				Media media = getItem(position);
				((ImageView) row.findViewById(R.id.itemIcon)).setImageBitmap(media.getThumbnail());
				((TextView) row.findViewById(R.id.itemName)).setText(media.getFileName());
				return row;
			}
		};
		mMediaListView.setAdapter(arrayAdapter);

		// progress
		mProgress = (ProgressBar) layout.findViewById(R.id.progressBar);

		// enable menu
		setHasOptionsMenu(true);

		return layout;
	}

	/**
	 * The queue loads on start, then reloads on every queue broadcast until onStop.
	 */
	@Override
	public void onStart() {
		new RetrieveUploadQueueTask().executeInParallelApiVersionIndependent();

		IntentFilter filter = new IntentFilter("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.picture");
		filter.addAction("lu.ixtevo.pssu.androidclient.receiver.uploadqueue.video");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPictureQueueCountReceiver, filter);

		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_upload, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menuUpload:
				// check network first
				if (!ConnectionWatcherTool.isNetworkConnected(getActivity())) {
					handler.post(new MakeToast(getActivity(), getString(R.string.error_not_connected)));
				}
				else {
					// inform user
					handler.post(new MakeToast(getActivity(), getString(R.string.act_upload_queue_toast_start_upload)));

					// prioritized upload of data, pictures included
					new PrioritizedUploadTask(getActivity(), null, handler).execute();
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		// remove broadcast receiver
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPictureQueueCountReceiver);

		super.onStop();
	}

	/**
	 * Reads the queued pictures and videos with their thumbnails. A picture that cannot be read is
	 * logged and left out.
	 */
	private List<Media> retrieveData() {
		List<Media> medias = new ArrayList<Media>();
		OfflineManagementTool tool = new OfflineManagementTool(getActivity());

		for (String path : tool.getPicturesFromTmpDirectory()) {
			try {
				Bitmap thumbnail = ThumbnailUtils.extractThumbnail(BitmapDecoder.decodeImageFile(path, THUMBNAIL_SIZE), THUMBNAIL_SIZE, THUMBNAIL_SIZE);
				File file = new File(path);
				medias.add(new Picture(file.getName(), file.getParent(), null, thumbnail));
			} catch (IOException e) {
				Log.e(LOG_TAG, "Picture waiting for upload couldn't be read: " + Log.getStackTraceString(e));
			}
		}
		for (String path : tool.getVideosFromTmpDirectory()) {
			Bitmap thumbnail = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND), THUMBNAIL_SIZE, THUMBNAIL_SIZE);
			File file = new File(path);
			medias.add(new Video(file.getName(), file.getParent(), thumbnail));
		}
		return medias;
	}

	/**
	 * AsyncTask to retrieve the upload queue medias
	 */
	private class RetrieveUploadQueueTask extends ApiIndependentAsyncTask<Void, Void, List<Media>> {

		@Override
		protected void onPreExecute() {
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Media> doInBackground(Void... params) {
			return retrieveData();
		}

		@Override
		protected void onPostExecute(List<Media> medias) {
			try {
				arrayAdapter.clear();
				arrayAdapter.addAll(medias);
				queueEmptyTextView.setVisibility(medias.isEmpty() ? View.VISIBLE : View.INVISIBLE);
				mProgress.setVisibility(View.INVISIBLE);
			}
			catch (Exception e) {
				Log.w(LOG_TAG, "Exception in onPostExecute, activity not visible anymore? " + Log.getStackTraceString(e));
			}
		}
	}
}
