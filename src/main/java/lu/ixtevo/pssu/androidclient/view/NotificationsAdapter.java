/*
 * Binds a list of notification/acknowledgment pairs to rows that show status, subject and message,
 * and gives acknowledgeable rows a confirm button that sends a check-in through Notifications.
 * getView inflates or reuses a row, caches its text views in a ViewHolder tag, and reads the pair
 * at the row's position. When the acknowledgment is PENDING with a token and the notification is
 * ONGOING with a key, the button is shown. A click shows the shared progress bar, hides the button
 * and calls the check-in method that matches the notification type. The list and the progress bar
 * are passed in by the caller and held by reference.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.common.Notifications;

/**
 * Custom adapter to initialize the notification rows in the list view.
 * Overrides getView() to set its own layout, its views and respective
 * values.
 */
public class NotificationsAdapter extends BaseAdapter {

	private final String LOG_TAG = "NotificationsAdapter";
	private Context context;
	/**
	 * Held by reference, not copied, so entries the caller adds or removes appear after
	 * notifyDataSetChanged.
	 */
	private List<MobileNotificationAcknowledgmentDTO> mobileNotificationArrayList;
	/**
	 * Shown when a confirm button is clicked; within this adapter it is hidden again only in the
	 * exception path of the click.
	 */
	private ProgressBar mProgress;

	public NotificationsAdapter(Context context,
			List<MobileNotificationAcknowledgmentDTO> mobileNotificationArrayList,
			ProgressBar progress) {
		this.context = context;
		this.mobileNotificationArrayList = mobileNotificationArrayList;
		mProgress = progress;
	}

	/**
	 * Each position gets its own view type (see getItemViewType), so a recycled row is only handed
	 * back for the same position. Math.max keeps the count at least 1, because an empty list would
	 * otherwise report 0 types, which the list view rejects. Example: 3 items give 3 types.
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, getCount());
	}

	@Override
	public int getCount() {
		return mobileNotificationArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mobileNotificationArrayList.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View mView = convertView;

		ViewHolder holder;
		// A new row inflates the layout and stores a ViewHolder in its tag; a recycled row reads
		// the holder back and skips the findViewById calls.
		if (mView == null) {
			holder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = vi.inflate(
					R.layout.fragment_notifications_list_notifications, null,
					true);

			holder.tvStatus = (TextView) mView.findViewById(R.id.tvStatus);
			holder.tvSubject = (TextView) mView.findViewById(R.id.tvSubject);
			holder.tvMessage = (TextView) mView.findViewById(R.id.tvMessage);

			mView.setTag(holder);
		} else {
			holder = (ViewHolder) mView.getTag();
		}

		MobileNotificationAcknowledgmentDTO dto = mobileNotificationArrayList
				.get(position);
		MobileNotificationDTO notification = dto.getNotification();
		NotificationContent notificationContent = notification.getContent();
		// Missing content, or a null subject or message, all show as an empty string through
		// valueOf.
		final String subject = notificationContent != null ? valueOf(notificationContent.getSubject()) : "";
		final String message = notificationContent != null ? valueOf(notificationContent.getMessage()) : "";

		holder.tvStatus.setText(notification.getStatus() != null ? notification.getStatus().name() :"");
		holder.tvSubject.setText(subject);
		holder.tvMessage.setText(message);
		final MobileAcknowledgmentDTO mobileAcknowledgmentDTO = dto.getAcknowledgment();
		// The button is shown only when all of these hold: an acknowledgment exists, it has a
		// status and a token, the status is PENDING, and the notification has a key and is
		// ONGOING.
		if (mobileAcknowledgmentDTO != null) {
			boolean hasStatus = mobileAcknowledgmentDTO.getStatus() != null;
			boolean hasKey = notification.getKey() != null;
			if (hasStatus & hasKey) {
				if (mobileAcknowledgmentDTO.getValidationToken() != null
						&& mobileAcknowledgmentDTO.getValidationToken() != null
						&& mobileAcknowledgmentDTO.getStatus() == AcknowledgmentStatus.PENDING
						&& notification.getStatus() == NotificationStatus.ONGOING) {
					final Button button = (Button) mView
							.findViewById(R.id.confirmButton);
					button.setVisibility(View.VISIBLE);
					button.setBackgroundResource(R.drawable.ic_action_send_dark_grey);
					// The listener captures position and the acknowledgment read at bind time; the
					// token sent on click comes from that captured acknowledgment.
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View mView) {
							// Here mView is the clicked view. findViewById also matches the view
							// itself when its own id is confirmButton, so this returns the clicked
							// button.
							final Button button = (Button) mView
									.findViewById(R.id.confirmButton);
							try {
								mProgress.setVisibility(View.VISIBLE);
								button.setVisibility(View.INVISIBLE);
								notifyDataSetChanged();
								// Re-reads the pair at the captured position for the
								// notification's key and type, rather than reusing the objects
								// bound above.
								MobileNotificationAcknowledgmentDTO dto = mobileNotificationArrayList
										.get(position);
								MobileNotificationDTO notification = dto.getNotification();
								MobileAcknowledgmentDTO acknowledgment = dto.getAcknowledgment();
								NotificationContent notificationContent = notification.getContent();
								final String subject = notificationContent != null ? valueOf(notificationContent.getSubject()) : "";
								final String message = notificationContent != null ? valueOf(notificationContent.getMessage()) : "";
								
								Log.d(LOG_TAG, "HEAD_COUNT received with notificationKey '"+notification.getKey()+
										"' validationToken present '"+(acknowledgment.getValidationToken() != null)+"' with subject '"+subject+"' and message '"+message+"'");
		
								// HEADCOUNT and LOCATION_REQUEST each call their own check-in
								// method with the key and token; any other type is only logged. A
								// null type throws here and goes to the catch.
								if(notification.getType().equals(NotificationType.HEADCOUNT)){
									new Notifications(context).CallHeadCountCheckIn(
											notification.getKey(), mobileAcknowledgmentDTO.getValidationToken());
									
								} else if(notification.getType().equals(NotificationType.LOCATION_REQUEST)){
									new Notifications(context).CallLocationRequestCheckIn(
											notification.getKey(), mobileAcknowledgmentDTO.getValidationToken());
								} else {
									// type of notification not handled
									Log.e(LOG_TAG, "NotificationsAdapter.getView: Type of notification not supported: " + notification.getType());
								}
		
							} catch (Exception e) {
								// On any exception the progress bar is hidden and the button shown
								// again, restoring the row so it can be clicked once more.
								mProgress.setVisibility(View.INVISIBLE);
								button.setVisibility(View.VISIBLE);
							}
							// Refreshes the list a second time after the call, whether it
							// succeeded or failed.
							notifyDataSetChanged();
						}
					});
				}
			}
		}
		return mView;
	}
	
	/**
	 * Returns an empty string for null and toString() for anything else.
	 */
	private String valueOf(Object obj){
		if(obj == null){
			return "";
		} else{
			return obj.toString();
		}
	}

	/**
	 * Caches the three text views of one inflated row in its tag so that rebinding skips the
	 * lookups. The confirm button is not cached and is looked up on each bind.
	 */
	private class ViewHolder {
		protected TextView tvStatus;
		protected TextView tvSubject;
		protected TextView tvMessage;
	}
	
}
