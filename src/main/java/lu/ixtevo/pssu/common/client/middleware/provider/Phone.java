/*
 * Immutable pairing of a PhoneType with a number or identifier string, both set once in the
 * constructor and only read afterwards.
 */
package lu.ixtevo.pssu.common.client.middleware.provider;

public class Phone {
	private final PhoneType phoneType;
	private final String numberOrIdentifier;

	public Phone(PhoneType phoneType, String numberOrIdentifier) {
		this.phoneType = phoneType;
		this.numberOrIdentifier = numberOrIdentifier;

	}

	public PhoneType getPhoneType() {
		return phoneType;
	}

	public String getNumberOrIdentifier() {
		return numberOrIdentifier;
	}

}
