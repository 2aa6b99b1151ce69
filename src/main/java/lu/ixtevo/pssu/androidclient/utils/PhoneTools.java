/*
 * Static helpers that hand phone actions to other Android apps through intents: composing an SMS,
 * placing a call, and opening the contacts app's insert screen prefilled from a Unit. Battery
 * level is read from the sticky battery broadcast rather than from a registered receiver.
 * launchAddContactActivity walks the unit's phones and passes each matching one to
 * addPhoneToIntent with a running counter, so the first three matching phones fill the primary,
 * secondary and tertiary slots of the insert intent.
 */
package lu.ixtevo.pssu.androidclient.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.ContactsContract;

import lu.ixtevo.pssu.common.client.middleware.provider.Phone;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;

public class PhoneTools {

	public static void launchSmsDefaultActivity(Context context, String phoneNumber){
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("sms:"+phoneNumber));
		context.startActivity(sendIntent);
	}

	public static void call(Context context, String phoneNumber){
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:"+phoneNumber));
		context.startActivity(callIntent);
	}

	public static float getBatteryLevel(Context context) {
		// A null receiver makes registerReceiver return the current sticky ACTION_BATTERY_CHANGED
		// intent without subscribing to later updates.
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Falls back to 50% when the battery extras are missing
		if (level == -1 || scale == -1) {
			return 50.0f;
		}

		// Scales the raw level to a percentage, e.g. level 45 with scale 200 gives 22.5.
		return ((float) level / (float) scale) * 100.0f;
	}


	/**
	 * Launch the default Android contact activity to add a new contact
	 */
	public static void launchAddContactActivity(Context context, Unit unit) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

		if(unit.getName()!=null){
			intent.putExtra(ContactsContract.Intents.Insert.NAME, unit.getName());
		}

		if(unit.getEmail()!=null){
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, unit.getEmail());
		}
		// Incremented only in the matched cases, so a phone of another type does not use up one of
		// the three slots.
		int counter_phone_number=0;
		for(Phone p : unit.getPhones()){
			switch(p.getPhoneType()){
			case CELL :
				intent = addPhoneToIntent(intent, p.getNumberOrIdentifier(), counter_phone_number, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				counter_phone_number++;
				break;
			case WORK :
				intent = addPhoneToIntent(intent, p.getNumberOrIdentifier(), counter_phone_number, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				counter_phone_number++;
				break;
			case PAGER :
				intent = addPhoneToIntent(intent, p.getNumberOrIdentifier(), counter_phone_number, ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);
				counter_phone_number++;
				break;
			case HOME :
				intent = addPhoneToIntent(intent, p.getNumberOrIdentifier(), counter_phone_number, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				counter_phone_number++;
				break;
			case FAX :
				// FAX phones are stored as the work fax type.
				intent = addPhoneToIntent(intent, p.getNumberOrIdentifier(), counter_phone_number, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
				counter_phone_number++;
				break;
			default :
				break;
			}
		}

		// Built as street, newline, "postalCode locality", newline, country; e.g. street "1 Main
		// St", code "1234", locality "Town", no country gives "1 Main St\n1234 Town".
		String postalAddress = "";
		if(unit.getPostalCode()!=null){
			postalAddress = postalAddress + unit.getPostalCode() + " ";
		}
		if(unit.getLocalityName()!=null){
			postalAddress = postalAddress + unit.getLocalityName();
		}
		if(unit.getStreetAddress()!=null){
			// The street is prepended so it comes before the code and locality already assembled.
			postalAddress = unit.getStreetAddress() + "\n" + postalAddress;
		}
		if(unit.getCountry()!=null){
			postalAddress = postalAddress + "\n" + unit.getCountry();
		}
		// Stays empty only when all four address parts are null, in which case no postal extras
		// are added; otherwise the trim removes the trailing space left by a lone postal code or
		// the leading newline left by a lone country.
		if(postalAddress.length()>0){
			intent.putExtra(ContactsContract.Intents.Insert.POSTAL, postalAddress.trim());
			intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
		}

		context.startActivity(intent);
	}

	/**
	 * The counter picks the slot: 0 fills the phone marked primary, 1 the secondary, 2 the
	 * tertiary; 3 or more returns the intent unchanged, so later phones are dropped.
	 */
	private static Intent addPhoneToIntent(Intent intent, String number, int counter_phone_number, int type){
		switch(counter_phone_number){
		case 0 :
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, type);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE_ISPRIMARY, true);
			return intent;
		case 1 :
			intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, number);
			intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, type);
			return intent;
		case 2 :
			intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE , number);
			intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE , type);
			return intent;
		default :
			return intent;
		}
	}

}
