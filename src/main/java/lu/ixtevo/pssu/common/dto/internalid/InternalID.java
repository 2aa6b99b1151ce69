package lu.ixtevo.pssu.common.dto.internalid;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lu.ixtevo.pssu.common.enums.ServiceEnum;

public class InternalID {

    private static final String FIRST_SEPARATOR = ":";

    protected static final String SECOND_SEPARATOR = "/";

    // service:missionId.middlewareId/payload
    private static final Pattern PATTERN = Pattern.compile("(.+)" + FIRST_SEPARATOR + "(.+)" + "\\."
            + "(.+)" + "\\" + SECOND_SEPARATOR + "(.+)");

    /**
     * The matcher is returned unstarted; call find or matches before reading its groups.
     */
    public static final Matcher getMatcher(final String in_internalID) {
        return PATTERN.matcher(in_internalID);
    }

    /**
     * Returns everything after the first '=', so "media=pic" gives "pic" and "a=b=c" gives "b=c".
     * With no '=', indexOf returns -1 and the whole string comes back.
     */
    protected static String getValueOfKeyValue(final String in_keyValue) {
        return in_keyValue.substring(in_keyValue.indexOf('=') + 1);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("WOC_WRITE_ONLY_COLLECTION_LOCAL")
    public static InternalID parse(final String in_internalID) {

        Map<String, String> parametersMap;
        final Matcher matcher = getMatcher(in_internalID);
        // The groups are greedy, so with several ':', '.' or '/' each split falls at the last
        // place that still lets the rest match.
        if (matcher.find()) {
            parametersMap = new LinkedHashMap<String, String>();
            final String resourceParametersStr = matcher.group(4);
            if (resourceParametersStr == null) {
                throw new IllegalArgumentException(String.format("Missing resource part: %s", in_internalID));
            }

            final String[] resourceParameters = resourceParametersStr.split("\\|");
            String[] nameAndValue;
            for (final String rawParameter : resourceParameters) {
                // Java's split drops trailing empty strings. An empty value such as "comment="
                // therefore gives one part and is rejected, and so is a value that holds '='.
                nameAndValue = rawParameter.split("=");
                if (nameAndValue.length != 2) {
                    throw new IllegalArgumentException(String.format("Incorrect resource part: %s", rawParameter));
                }

                parametersMap.put(nameAndValue[0], nameAndValue[1]);
            }

        } else {
            throw new IllegalArgumentException(String.format("Incorrect internal id: %s", in_internalID));
        }

        // The result is a plain InternalID, not a subclass. ServiceEnum.valueOf throws
        // IllegalArgumentException when group 1 names no constant.
        return new InternalID(ServiceEnum.valueOf(matcher.group(1)), matcher.group(2), matcher.group(3),
                matcher.group(4));
    }

    private ServiceEnum service;

    private String payload;

    private String missionId;

    private String middlewareId;

    public InternalID() {
    }

    /**
     * Takes only the text after "service:", for example m1.mw1/type=kml|kmlFileRef=r. Only the
     * piece between the first and second '/' becomes the payload. A missing '/' or '.' throws
     * ArrayIndexOutOfBoundsException.
     */
    public InternalID(final ServiceEnum in_service, final String in_internalID) {

        this.service = in_service;

        final String[] rightParts = in_internalID.split("\\" + SECOND_SEPARATOR);
        this.payload = rightParts[1];
        final String[] leftPart = rightParts[0].split("\\.");
        this.missionId = leftPart[0];
        this.middlewareId = leftPart[1];
    }

    public InternalID(final ServiceEnum in_service, final String in_missionId, final String in_middlewareId,
            final String in_payload) {
        this.service = in_service;
        this.missionId = in_missionId;
        this.middlewareId = in_middlewareId;
        this.payload = in_payload;
    }

    public String asText() {
        return String.format("%s%s%s", service, FIRST_SEPARATOR, exportValue());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Any subtype passes this check and only the text is compared, so a plain InternalID from
        // parse equals a subclass instance with the same text.
        if (!(obj instanceof InternalID)) {
            return false;
        }
        final InternalID other = (InternalID) obj;
        return asText().equals(other.asText());
    }

    public String exportValue() {
        return String.format("%s.%s%s%s", missionId, middlewareId, SECOND_SEPARATOR, payload);
    }

    public String getMiddlewareId() {
        return middlewareId;
    }

    public String getMissionId() {
        return missionId;
    }

    public String getPayload() {
        return payload;
    }

    public ServiceEnum getService() {
        return service;
    }

    public String getURLRightPart() {
        return "";
    }

    @Override
    public int hashCode() {
        return asText().hashCode();
    }

    /**
     * Repeats the constructor's split through the setters, then returns the payload pieces in
     * order. Subclass constructors read these pieces by position, not by key.
     */
    protected String[] processRightPart(final String in_internalID) {

        final String[] rightParts = in_internalID.split("\\" + SECOND_SEPARATOR);

        final String[] leftPart = rightParts[0].split("\\.");
        setMissionId(leftPart[0]);
        setMiddlewareId(leftPart[1]);

        final String payloadpart = rightParts[1];
        setPayload(payloadpart);

        final String[] payloadParts = payloadpart.split("\\|");

        return payloadParts;
    }

    public void setMiddlewareId(final String middlewareId) {
        this.middlewareId = middlewareId;
    }

    public void setMissionId(final String missionId) {
        this.missionId = missionId;
    }

    public void setPayload(final String payload) {
        this.payload = payload;
    }

    public void setService(final ServiceEnum service) {
        this.service = service;
    }

    @Override
    public String toString() {
        return asText();
    }

}
