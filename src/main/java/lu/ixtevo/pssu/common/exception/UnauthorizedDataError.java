/*
 * Value object that pairs a piece of data with the kind of entity it was refused for, and formats
 * both into a readable message.
 */
package lu.ixtevo.pssu.common.exception;

public class UnauthorizedDataError {

    /**
     * Filled with data and then type, so data "42" with type Mission gives "42 is not an
     * authorized data for Mission".
     */
    private final static String PATTERN = "%s is not an authorized data for %s";

    private final String data;
    private final ErrorTypeEnum errorType;

    /**
     * Uses placeholder data and the Unknown type.
     */
    public UnauthorizedDataError() {
        this.data = "???";
        this.errorType = ErrorTypeEnum.Unknown;
    }

    public UnauthorizedDataError(String data, ErrorTypeEnum errorType) {
        this.data = data;
        this.errorType = errorType;
    }

    public String getData() {
        return data;
    }

    public ErrorTypeEnum getErrorType() {
        return errorType;
    }

    /**
     * A null data or type prints as "null" in the message.
     */
    public final String getUnauthorizedDataErrorMessage() {
        return String.format(PATTERN, this.data, this.errorType);
    }

    /**
     * Types of request for which a user is tried unsuccessfully to be requested.
     */
    public enum ErrorTypeEnum {
        Device,
        Fence,
        Mission,
        Place,
        Profile,
        Refugee,
        Unknown,
        User,
        Vehicle,
        Workflow
    }


}
