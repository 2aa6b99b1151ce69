/*
 * Builds the app's dialogs as static factories, each taking the calling Activity and returning a
 * configured Dialog that has not been shown yet. Most are yes/no alerts whose buttons start
 * another activity, a system screen or a task. The coordinate input and the two selection dialogs
 * also write results back: through a listener and an EditText, the shared login provider plus a
 * local broadcast, or the settings. The class keeps no state beyond constants, and every call
 * builds new views. Callers show the result themselves, either as an Activity managed dialog (the
 * coordinate input, keyed by DIALOG_COORDINATES_INPUT_ID) or through the DialogFragment wrappers
 * that call these factories from onCreateDialog.
 */
package lu.ixtevo.pssu.androidclient.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lu.ixtevo.pssu.androidclient.BuildConfig;
import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.activity.AuthenticatorActivity;
import lu.ixtevo.pssu.androidclient.activity.MissionSubscribeActivity;
import lu.ixtevo.pssu.androidclient.activity.PoiLibrariesUpdateActivity;
import lu.ixtevo.pssu.androidclient.activity.SetupMissionSelectionActivity;
import lu.ixtevo.pssu.androidclient.activity.TrackerActivity;
import lu.ixtevo.pssu.androidclient.activity.UserPreferenceActivity;
import lu.ixtevo.pssu.androidclient.task.LocalTraceDatabaseCleanTask;
import lu.ixtevo.pssu.androidclient.task.SelectSubscribedMissionTask;
import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter;
import lu.ixtevo.pssu.androidclient.utils.CoordinatesConverter.CoordinateType;
import lu.ixtevo.pssu.androidclient.utils.SettingsTools;
import lu.ixtevo.pssu.androidclient.utils.connection.ConnectionWatcherTool;
import lu.ixtevo.pssu.androidclient.view.ConnectionProfileArrayAdapter;
import lu.ixtevo.pssu.androidclient.view.MissionArrayAdapter;
import lu.ixtevo.pssu.common.client.middleware.provider.MiddlewareServicesLoginProvider;
import lu.ixtevo.pssu.common.client.middleware.provider.Mission;
import lu.ixtevo.pssu.common.client.middleware.provider.autoconfig.ConnectionProfile;

public class Dialogs {

	private static final String LOG_TAG = "Dialogs";

	/**
	 * Managed-dialog id that both button handlers pass to removeDialog. The Activity must show the
	 * coordinate dialog under this same id for the removal to take effect, so that the next
	 * showDialog builds it again with empty fields.
	 */
	public static final int DIALOG_COORDINATES_INPUT_ID = 101;

	// String tag constants for dialogs
	public static final String DIALOG_FRAGMENT_LOGIN_FAILED_ID = "DIALOG_FRAGMENT_LOGIN_FAILED_ID";
	public static final String DIALOG_FRAGMENT_MISSIONS_SELECT_ID = "DIALOG_FRAGMENT_MISSIONS_SELECT_ID";
	public static final String DIALOG_GPS_DISCONNECTED_TAG = "DIALOG_GPS_DISCONNECTED_TAG";

	/**
	 * Builds a coordinate entry dialog whose fields follow the user's display format: one decimal
	 * field for DEGREE, degree and minute fields for DEGREE_MINUTE, and degree, minute and second
	 * fields for DEGREE_MINUTE_SECONDS. On confirmation the entry is converted to decimal degrees
	 * and clamped to the range of coordinateType. It is then passed to coordinateInputListener and
	 * shown, reformatted, in activityCoordinatesEditText.
	 */
	public static Dialog createDialogCoordinatesInput(final Activity activityContext,
            CoordinateType coordinateType, CoordinateInputListener coordinateInputListener,
            final EditText activityCoordinatesEditText) {
		
		// Initialize a new Alert dialog and set title/message
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(activityContext.getString(R.string.dialog_coordinates_title));
		builder.setMessage(activityContext.getString(R.string.dialog_coordinates_message));
        
        // Layout of coordinates (vertical)
        LinearLayout coordsLayout = new LinearLayout(activityContext);
        coordsLayout.setOrientation(LinearLayout.VERTICAL);
        
        // Params for the row that holds the fields. Each field added below gets a weight of 1, so
        // the fields in one horizontal row share its width equally.
        LayoutParams ll = new LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
        
        LinearLayout locationCoordinates = new LinearLayout(activityContext);
        final EditText coordinateEditText = new EditText(activityContext);
        // All four fields accept a sign and a decimal point, but the degree and minute fields are
        // parsed as integers on confirmation, so an entry like 12.5 there ends in the
        // NumberFormatException branch.
        coordinateEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		final EditText coordinateDegEditText = new EditText(activityContext);
		coordinateDegEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		final EditText coordinateMinEditText = new EditText(activityContext);
		coordinateMinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		final EditText coordinateSecEditText = new EditText(activityContext);
		coordinateSecEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// The format is read here to lay out the fields and read again in the positive handler.
		// Fields that are built but not added stay empty and are never shown.
		switch (SettingsTools.getCoordinatesDisplayFormat(activityContext)) {
		case DEGREE:
			locationCoordinates.addView(coordinateEditText, new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
			break;
		case DEGREE_MINUTE:
		    LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT, 1f);
			locationCoordinates.addView(coordinateDegEditText, lp);
			locationCoordinates.addView(coordinateMinEditText, lp);
			break;
		case DEGREE_MINUTE_SECONDS:
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);
			locationCoordinates.addView(coordinateDegEditText, params);
			locationCoordinates.addView(coordinateMinEditText, params);
			locationCoordinates.addView(coordinateSecEditText, params);
			break;
		// An unknown format adds no field, leaving only the message. The positive handler then
		// reads three empty fields, each of which becomes "0".
		default:
			break;
		}

		coordsLayout.addView(locationCoordinates, 0, ll);
        builder.setView(coordsLayout);
        
        // Add positive and negative (cancel) buttons listeners
        builder.setPositiveButton(R.string.dialog_common_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {

                String coordinateString;
                try {
                
                // Picks which fields to read by the setting as it is at confirmation time, not the
                // value used for the layout.
                switch (SettingsTools.getCoordinatesDisplayFormat(activityContext)) {
                    case DEGREE:
                        // An empty DEGREE field leaves coordinateString empty, so the block below
                        // is skipped and neither the listener nor the activity field is updated.
                        coordinateString = coordinateEditText.getText().toString();
                        break;
                    case DEGREE_MINUTE:
                    case DEGREE_MINUTE_SECONDS:
                    default:
                        // Fields not shown for the format, such as the seconds field under
                        // DEGREE_MINUTE, are still read. Their empty text becomes "0" below, so
                        // degree 49 and minute 36 are converted as 49, 36, 0.0.
                        String coordinateDegString = coordinateDegEditText.getText().toString();
                        String coordinateMinString = coordinateMinEditText.getText().toString();
                        String coordinateSecString = coordinateSecEditText.getText().toString();
                        
                        if (coordinateDegString == null || coordinateDegString.length() <= 0) {
                            coordinateDegString = "0";
                        }
                        if (coordinateMinString == null || coordinateMinString.length() <= 0) {
                            coordinateMinString = "0";
                        }
                        if (coordinateSecString == null || coordinateSecString.length() <= 0) {
                            coordinateSecString = "0";
                        }
                        
                        // The converted double is turned back into a string, so both branches
                        // reach the clamping below with the same representation.
                        coordinateString = Double.toString(CoordinatesConverter
                                .convertToDegree(Integer.parseInt(coordinateDegString),
                                        Integer.parseInt(coordinateMinString),
                                        Double.parseDouble(coordinateSecString)));
                        break;
                }
                
                // Clamp the value to the valid range
                if (coordinateString != null && coordinateString.length() > 0) {
                    // Any type other than LATITUDE is clamped as a longitude.
                    if (coordinateType.equals(CoordinateType.LATITUDE)) {
                        // Out-of-range values are replaced rather than rejected: a latitude of
                        // 95.3 becomes 90 and one of -91 becomes -90 before the listener sees it.
                        if (Float.parseFloat(coordinateString) > 90) {
                            coordinateString = "90";
                        } else if (Float.parseFloat(coordinateString) < -90) {
                            coordinateString = "-90";
                        }
                        coordinateInputListener.onCoordinateInput(Float.parseFloat(coordinateString));
                    } else {
                        // Longitude bound: 200 becomes 180 and -181 becomes -180.
                        if (Float.parseFloat(coordinateString) > 180) {
                            coordinateString = "180";
                        } else if (Float.parseFloat(coordinateString) < -180) {
                            coordinateString = "-180";
                        }
                        coordinateInputListener.onCoordinateInput(Float.parseFloat(coordinateString));
                    }
                    
                    // The activity's field is rewritten in the current display format from the
                    // clamped value, so it can differ from what was typed.
                    activityCoordinatesEditText.setText(CoordinatesConverter
                            .displayCoordinates(SettingsTools
                                    .getCoordinatesDisplayFormat(activityContext), Double
                                    .parseDouble(coordinateString), coordinateType));
                }
                } catch (NumberFormatException e) {
                    // A parse failure skips both the listener and the activity field but still
                    // reaches removeDialog, so the dialog closes without a result.
                    Log.w(LOG_TAG, "Invalid coordinate input", e);
                }
                // Removing the managed dialog drops the Activity's cached instance, so the next
                // showDialog with this id runs the factory again with fresh fields.
                activityContext.removeDialog(DIALOG_COORDINATES_INPUT_ID);
            }
        });
        builder.setNegativeButton(R.string.dialog_common_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {

                // Cancel closes the dialog and removes it the same way, so no value reaches the
                // listener.
                dialog.cancel();
                activityContext.removeDialog(DIALOG_COORDINATES_INPUT_ID);
            }
        });
        
        // Build the dialog to return
        AlertDialog alert = builder.create();
        return alert;
	}
	
	/**
	 * Builds the about box from the dialog_about layout. It shows the application label and
	 * version from the package manager, the build date, a fixed text and the stored device id.
	 * Each lookup that can fail is wrapped on its own, so one missing value does not stop the
	 * rest.
	 */
	public static Dialog createDialogAbout(final Activity activityContext) {
		final Dialog dialog = new Dialog(activityContext);		
		
		dialog.setContentView(R.layout.dialog_about);
		dialog.setTitle(R.string.dialog_about_title);
		
		try {
			// Flag 0 requests only the basic package info. A NameNotFoundException leaves the name
			// and version views with their layout text.
			PackageInfo packageInfo = activityContext.getPackageManager().getPackageInfo(
					activityContext.getPackageName(), 0);
			
			CharSequence applicationName =  packageInfo.applicationInfo.loadLabel(
					activityContext.getPackageManager());
			((TextView) (dialog.findViewById(R.id.aboutApplicationName))).
				setText(applicationName);
			
			String appVersion = packageInfo.versionName;
			((TextView) (dialog.findViewById(R.id.aboutVersion))).
				setText(activityContext.getString(R.string.dialog_about_version)
						+ " " + appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(LOG_TAG, String.format("Unknown application version"));
		}

		try {
		    String fmt = "yyyy/MM/dd";
		    // BUILD_TIME is formatted as year/month/day in the device's default locale. Any
		    // exception here only leaves the date view with its layout text.
		    String formattedDate = new SimpleDateFormat(fmt).
				    format(BuildConfig.BUILD_TIME.getTime());
		    ((TextView) (dialog.findViewById(R.id.aboutCompilationDate)))
				    .setText(activityContext.getString(R.string.dialog_about_date) + " " + formattedDate);
		} catch (Exception e) {
			Log.w(LOG_TAG, String.format("Unknown compilation date"));
		}
		
		((TextView) (dialog.findViewById(R.id.aboutText))).setText(
				activityContext.getString(R.string.dialog_about_text));
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(
				activityContext.getBaseContext());
		// An unset device id falls back to the empty string. It is appended with no separator,
		// unlike the version and the date, which get a space.
		String deviceId = settings.getString(activityContext.getString(
				R.string.settings_tag_device_id), "");
		((TextView) (dialog.findViewById(R.id.aboutDeviceId))).setText(
				activityContext.getString(R.string.dialog_about_device_id) + deviceId);
		
		
        // Back and touches outside both close the about box.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
	}


	/**
	 * Asks whether to open the system location settings. setCancelable(false) stops back from
	 * closing it, so the user must pick a button. Yes starts the settings screen and the button
	 * press dismisses the alert; No cancels it.
	 */
	public static Dialog createDialogGpsDisconnected(final Activity activityContext) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
	       
        builder.setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(activityContext.getString(R.string.dialog_gps_disabled_title))
            .setMessage(activityContext.getString(R.string.dialog_gps_disabled_question))
            .setCancelable(false)
            .setPositiveButton(activityContext.getString(R.string.dialog_common_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        activityContext.startActivity(
                                new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
            })
            .setNegativeButton(activityContext.getString(R.string.dialog_common_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
            });
		
        return builder.create();
	}
	
	/**
	 * Offers a manual login after an automatic one failed. Yes opens AuthenticatorActivity with
	 * FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing instance in the task to the front
	 * instead of stacking a new one. No only cancels.
	 */
	public static Dialog createDialogAutomaticLoginFailed(final Activity activityContext) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
	       
        builder.setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.dialog_login_failed_title)
            .setMessage(R.string.dialog_login_failed_message)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_common_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                    	Intent intent = new Intent(activityContext, AuthenticatorActivity.class);
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				activityContext.startActivity(intent);
                    }
            })
            .setNegativeButton(R.string.dialog_common_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
            });
		
        return builder.create();
	}
	
	/**
	 * Shared body of the info and alert dialogs, which differ only in the icon passed here. The
	 * result has no buttons, so it relies on back and outside touches to close.
	 */
	private static Dialog createDialogMessage(final Activity activityContext,
    		int iconValue, int titleStringId, int messageStringId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
       
		builder.setIcon(iconValue)
            .setTitle(activityContext.getString(titleStringId))
            .setMessage(activityContext.getString(messageStringId))
            .setCancelable(true);

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
		
        return dialog;
	}

    public static Dialog createDialogInfo(final Activity activityContext,
                                          int titleStringId, int messageStringId) {
        return createDialogMessage(activityContext, android.R.drawable.ic_dialog_info,
                titleStringId, messageStringId);
    }

    public static Dialog createDialogAlert(final Activity activityContext,
                                          int titleStringId, int messageStringId) {
        return createDialogMessage(activityContext, android.R.drawable.ic_dialog_alert,
                titleStringId, messageStringId);
    }

    /**
     * Lists missions for single choice. Picking one makes it the current mission of the shared
     * login provider, announces the change by local broadcast and closes the dialog. The caller's
     * list is sorted in place first, so adapter positions match the order the list is left in.
     */
    public static Dialog createDialogMissionSelect(final Activity activityContext,
                List<Mission> missions,
		        final DialogInterface.OnDismissListener onDissmisListener) {
		// sort missions by display name and fall back onto id for sorting
		Collections.sort(missions, new Comparator<Mission>() {
			@Override
			public int compare(Mission left, Mission right) {
				// Sorts the caller's list in place. Named missions come first by display name;
				// the ids order the unnamed ones, so ids must not be null.
				if (left.getDisplayName() != null && right.getDisplayName() != null)
					return left.getDisplayName().compareTo(right.getDisplayName());
				else if (left.getDisplayName() != null || right.getDisplayName() != null)
					return left.getDisplayName() != null ? -1 : 1;
				else 
					return left.getId().compareTo(right.getId());
			}
			
		});
        final LayoutInflater layoutInflater = LayoutInflater.from(activityContext);
        View connectionProfileView = layoutInflater.inflate(R.layout.dialog_generic, null); 
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setView(connectionProfileView)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(activityContext.getString(R.string.dialog_mission_select))
			.setCancelable(true);
		final MissionArrayAdapter missionArrayAdapter = new MissionArrayAdapter(activityContext, 
				android.R.layout.select_dialog_singlechoice, missions);

		// The value -1 starts with no row checked, so a mission is set only by an actual tap.
		builder.setSingleChoiceItems(missionArrayAdapter, -1, 
			new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
                    // The value which is the adapter position, so getItem returns the mission at
                    // that place in the sorted list.
                    Mission mission = missionArrayAdapter.getItem(which);
					MiddlewareServicesLoginProvider.getInstance().setCurrentMission(mission);
                    // The broadcast is sent after the provider is updated, so a receiver that
                    // reads the provider on this broadcast already sees the new mission.
                    sendBroadcastMissionChange(activityContext, mission.getId());
					dialog.dismiss();
				}
			});
		// Connectivity is checked only once, when the dialog is built. If the device was offline
		// then, the subscribe button stays absent for the dialog's lifetime.
		if (ConnectionWatcherTool.isNetworkConnected(activityContext)) {
			builder.setNeutralButton(R.string.dialog_mission_subscribe, 
				new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The neutral button starts the subscription screen, and the button press also
					// dismisses this dialog.
					Intent intent = new Intent(activityContext, MissionSubscribeActivity.class);
					activityContext.startActivity(intent);
				}
			});
		}
		
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
	}

    /**
     * Sends the mission id through LocalBroadcastManager, so only receivers registered in this
     * app's process for this action see it. They read the id from the "missionId" extra.
     */
    private static void sendBroadcastMissionChange(final Context context, final String missionId) {
        Intent intent = new Intent("lu.ixtevo.pssu.androidclient.receiver.mission.change");
        intent.putExtra("missionId", missionId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

	/**
	 * Lists connection profiles for single choice, sorted in place like the missions. Picking one
	 * writes it into the settings through SettingsTools and dismisses the dialog, which runs the
	 * caller's onDismissListener. That listener also runs when back or an outside touch closes the
	 * dialog without a pick.
	 */
	public static Dialog createDialogConnectionProfileSelect(final Activity activityContext,
	        List<ConnectionProfile> connectionProfiles,
			final DialogInterface.OnDismissListener onDismissListener) {
		// sort profiles by display name and fall back onto id for sorting
		Collections.sort(connectionProfiles, new Comparator<ConnectionProfile>() {
			@Override
			public int compare(ConnectionProfile left, ConnectionProfile right) {
				// Sorts the caller's list in place. Named profiles come first by display name; ids
				// order the unnamed ones.
				if (left.getDisplayName() != null && right.getDisplayName() != null)
					return left.getDisplayName().compareTo(right.getDisplayName());
				else if (left.getDisplayName() != null || right.getDisplayName() != null)
					return left.getDisplayName() != null ? -1 : 1;
				else 
					return left.getId().compareTo(right.getId());
			}
			
		});
        final LayoutInflater factory = LayoutInflater.from(activityContext);
        View connectionProfileView = factory.inflate(R.layout.dialog_generic, null); 
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setView(connectionProfileView)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(activityContext.getString(R.string.dialog_configuration_profile_select))
			.setCancelable(true);
		final ConnectionProfileArrayAdapter connectionProfileArrayAdapter = 
			new ConnectionProfileArrayAdapter(activityContext, 
			android.R.layout.select_dialog_singlechoice, 
			connectionProfiles);
		builder.setSingleChoiceItems(connectionProfileArrayAdapter, -1, 
			new DialogInterface.OnClickListener() {
        		
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			ConnectionProfile connectionProfile = connectionProfileArrayAdapter.getItem(which);
        			// Settings are written before dismiss, so the dismiss listener already sees
        			// the chosen profile.
        			SettingsTools.setSettingsWithConnectionProfile(activityContext, connectionProfile);
        			dialog.dismiss();
        		}
        	});
		
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(onDismissListener);

        return dialog;
	}

	/**
	 * Asks to fetch map element libraries. Yes opens PoiLibrariesUpdateActivity, No cancels, and
	 * back does nothing.
	 */
	public static Dialog createDialogMapelementLibraryEmpty(final Activity activityContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(activityContext.getString(R.string.dialog_mapelement_library_dir_empty_title))
		.setMessage(activityContext.getString(R.string.dialog_mapelement_library_dir_empty_question))
		.setCancelable(false)
		.setPositiveButton(activityContext.getString(R.string.dialog_common_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
                Intent intent = new Intent(activityContext,
                        PoiLibrariesUpdateActivity.class);
                activityContext.startActivity(intent);
			}
		})
		.setNegativeButton(activityContext.getString(R.string.dialog_common_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
				dialog.cancel();
			}
		});
		return builder.create();
	}

	public static Dialog createDialogUpdateApplication(final Activity activityContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		
		builder.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(activityContext.getString(R.string.dialog_update_application_title))
			.setMessage(activityContext.getString(R.string.dialog_update_application_question))
			.setCancelable(false)
			.setPositiveButton(activityContext.getString(R.string.dialog_common_yes),
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + activityContext.getPackageName()));
					activityContext.startActivity(intent);
				}
			})
			.setNegativeButton(activityContext.getString(R.string.dialog_common_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
					dialog.cancel();
				}
			});
		return builder.create();
	}
	
	/**
	 * Yes opens UserPreferenceActivity and No cancels. Back is disabled, so one of the two must be
	 * picked.
	 */
	public static Dialog createDialogTracePrivacyOn(final Activity activityContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		
		builder.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(activityContext.getString(R.string.dialog_trace_rivacy_on_title))
			.setMessage(activityContext.getString(R.string.dialog_trace_rivacy_on_question))
			.setCancelable(false)
			.setPositiveButton(activityContext.getString(R.string.dialog_common_yes),
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					Intent intent = new Intent(activityContext, UserPreferenceActivity.class);
					activityContext.startActivity(intent);
				}
			})
			.setNegativeButton(activityContext.getString(R.string.dialog_common_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
					dialog.cancel();
				}
			});
		return builder.create();
	}
	
	/**
	 * Yes starts a LocalTraceDatabaseCleanTask for this activity, and No only cancels. Back is
	 * disabled.
	 */
	public static Dialog createDialogContinueTrace(final Activity activityContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		
		builder.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(activityContext.getString(R.string.dialog_continue_trace_title))
			.setMessage(activityContext.getString(R.string.dialog_continue_trace_question))
			.setCancelable(false)
			.setPositiveButton(activityContext.getString(R.string.dialog_common_yes),
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					new LocalTraceDatabaseCleanTask(activityContext).execute(); 
				}
			})
			.setNegativeButton(activityContext.getString(R.string.dialog_common_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
					dialog.cancel();
				}
			});
		return builder.create();
	}
	
	/**
	 * Asks whether to switch to a mission, whose id is inserted into the
	 * act_mission_select_mission string by String.format. Yes starts SelectSubscribedMissionTask,
	 * then TrackerActivity right after, and dismisses. No opens SetupMissionSelectionActivity only
	 * when finishSetup is true. finishSetup is unboxed there, so it must not be null.
	 */
	public static Dialog createDialogChooseMissionSubscribe(final Activity activityContext, 
			final String subscribedMissionId, final Boolean finishSetup) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		Log.d(LOG_TAG, "createDialogChooseMissionSubscribe");
		builder.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(activityContext.getString(R.string.act_mission_subscribe_title))
			.setMessage(String.format(activityContext.getString(R.string.act_mission_select_mission), subscribedMissionId))
			.setCancelable(false)
			.setPositiveButton(activityContext.getString(R.string.dialog_common_yes),
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					new SelectSubscribedMissionTask(activityContext, subscribedMissionId).execute();
					Intent intent = new Intent(activityContext, TrackerActivity.class);
					activityContext.startActivity(intent);
					dialog.dismiss();
				}
			})
			.setNegativeButton(activityContext.getString(R.string.dialog_common_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
					if (finishSetup) {
						Intent intent = new Intent(activityContext, SetupMissionSelectionActivity.class);
						activityContext.startActivity(intent);
					}
					dialog.cancel();
				}
			});
		return builder.create();
	}

}
