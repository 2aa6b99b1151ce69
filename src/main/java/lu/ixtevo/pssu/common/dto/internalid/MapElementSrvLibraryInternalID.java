/*
 * Identifies a map library by name and version, apart from any mission. The building constructor
 * fixes mission "N" and middleware "A" and writes payload
 * type=library|libraryName=<n>|libraryVersion=<v>. The text constructor reads the three pieces
 * back by position. getURLRightPart names a zip archive from the name and the version.
 */
package lu.ixtevo.pssu.common.dto.internalid;

import lu.ixtevo.pssu.common.enums.ServiceEnum;

public class MapElementSrvLibraryInternalID extends InternalID {

    public static final String FILTER = "type=library";

    public static final String PATTERN = "%s|libraryName=%s|libraryVersion=%s";

    private String libraryName;

    private String libraryVersion;

    private String type;

    public MapElementSrvLibraryInternalID() {
    }

    public MapElementSrvLibraryInternalID(final String in_value) {
        super(ServiceEnum.MapElementSrv, in_value);

        // Position 0 is the type, 1 the name and 2 the version; a name holding '|' or '/' would
        // shift or cut them.
        final String[] payloadParts = processRightPart(in_value);
        setType(getValueOfKeyValue(payloadParts[0]));
        setLibraryName(getValueOfKeyValue(payloadParts[1]));
        setLibraryVersion(getValueOfKeyValue(payloadParts[2]));
    }

    public MapElementSrvLibraryInternalID(final String in_libraryName, final String in_libraryVersion) {
        super(ServiceEnum.MapElementSrv, "N", "A",
                String.format(PATTERN, FILTER, in_libraryName, in_libraryVersion));
        this.setMissionId("N");
        this.setMiddlewareId("A");
        this.setPayload(String.format(PATTERN, FILTER, in_libraryName, in_libraryVersion));
        // "library" is derived from FILTER, so the type field matches the payload.
        this.setType(getValueOfKeyValue(FILTER));
        this.setLibraryName(in_libraryName);
        this.setLibraryVersion(in_libraryVersion);
    }

    public final String getLibraryName() {
        return libraryName;
    }

    public final String getLibraryVersion() {
        return libraryVersion;
    }

    public final String getType() {
        return type;
    }

    @Override
    public String getURLRightPart() {
        // For example, name lib and version v give mapelementservice/out/rest/libraries/lib-v.zip;
        // mission and middleware are not used.
        return String.format("mapelementservice/out/rest/libraries/%s-%s.zip", libraryName, libraryVersion);
    }

    public final void setLibraryName(final String libraryName) {
        this.libraryName = libraryName;
    }

    public final void setLibraryVersion(final String libraryVersion) {
        this.libraryVersion = libraryVersion;
    }

    public final void setType(final String type) {
        this.type = type;
    }
}
