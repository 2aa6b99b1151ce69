/*
 * Checks id strings against length-bounded character sets: generic ids allow letters, digits,
 * hyphen and underscore, while user ids also allow dots. Both kinds need 1 to 128 characters and
 * reject null. The deprecated one-argument validators all apply the generic rule, and the
 * two-argument form picks the rule by IdTypeEnum.
 */
package lu.ixtevo.tools.validate;

import java.util.regex.Pattern;

public final class IdValidator {

	/**
	 * Maximum length of a regular id that can be used by this {@code IdValidator}.
	 */
	public static final int ID_VALIDATOR_MAXIMUM_SIZE = 128;

	/**
	 * The hyphen after the 0-9 range is taken literally, and matches() must cover the whole
	 * string, so "dev-01" passes and "dev 01" fails.
	 */
	public static final Pattern PATTERN = Pattern
			.compile(String.format("[A-Za-z0-9-_]{1,%d}", ID_VALIDATOR_MAXIMUM_SIZE));

	public static final Pattern USER_ID_PATTERN = Pattern
			.compile(String.format("[A-Za-z0-9-_\\.]{1,%d}", ID_VALIDATOR_MAXIMUM_SIZE));

	private IdValidator() {
	}

	@Deprecated
	public static boolean validateDeviceId(final String id) {
		return validateGenericId(id);
	}

	@Deprecated
	public static boolean validateFenceId(final String id) {
		return validateGenericId(id);
	}

	@Deprecated
	public static boolean validateMiddlewareId(final String id) {
		return validateGenericId(id);
	}

	@Deprecated
	public static boolean validateMissionName(final String id) {
		return validateGenericId(id);
	}

	@Deprecated
	public static boolean validatePlaceId(final String id) {
		return validateGenericId(id);
	}

	@Deprecated
	public static boolean validatePssuId(final String id) {
		return validateGenericId(id);
	}

    public static boolean validatePssuId(final String id, final IdTypeEnum idType) {

        switch (idType) {
            case USER:
                return validateUserId(id);
            case DEFAULT:
            // Any other constant falls back to the generic rule, and a null idType throws
            // NullPointerException at the switch.
            default:
                return validateGenericId(id);
        }
    }

    private static boolean validateGenericId(final String id) {
        if (id != null) {
            return PATTERN.matcher(id).matches();
        }
        return false;
    }

    private static boolean validateUserId(final String id) {
        if (id != null) {
            return USER_ID_PATTERN.matcher(id).matches();
        }
        return false;
    }

}
