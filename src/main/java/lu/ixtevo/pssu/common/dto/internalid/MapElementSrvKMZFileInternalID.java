/*
 * Identifies a KMZ file of a mission by reference, with payload type=kmz|kmzFileRef=<ref>. The
 * three-argument constructor writes that payload. The one-argument constructor reads it back by
 * position from text in exportValue form. getURLRightPart joins mission, middleware and reference
 * into the download path.
 */
package lu.ixtevo.pssu.common.dto.internalid;

import lu.ixtevo.pssu.common.enums.ServiceEnum;

public class MapElementSrvKMZFileInternalID extends InternalID {

    public static final String FILTER = "type=kmz";

    public static final String PATTERN = "%s|kmzFileRef=%s";

    private String kmzFileRef;

    private String type;

    public MapElementSrvKMZFileInternalID() {
    }

    public MapElementSrvKMZFileInternalID(final String in_value) {
        super(ServiceEnum.MapElementSrv, in_value);

        // The type comes from piece 0 and the reference from piece 1; a '|' or '/' inside the
        // reference would truncate it.
        final String[] payloadParts = processRightPart(in_value);
        setType(getValueOfKeyValue(payloadParts[0]));
        setKmzFileRef(getValueOfKeyValue(payloadParts[1]));
    }

    public MapElementSrvKMZFileInternalID(final String in_missionId, final String in_middlewareId,
            final String in_kmzFileRef) {
        super(ServiceEnum.MapElementSrv, in_missionId, in_middlewareId,
                String.format(PATTERN, FILTER, in_kmzFileRef));
        this.setMissionId(in_missionId);
        this.setMiddlewareId(in_middlewareId);
        this.setPayload(String.format(PATTERN, FILTER, in_kmzFileRef));
        // "kmz" comes from FILTER, keeping the type field in line with the payload.
        this.setType(getValueOfKeyValue(FILTER));
        this.setKmzFileRef(in_kmzFileRef);
    }

    public final String getKmzFileRef() {
        return kmzFileRef;
    }

    public final String getType() {
        return type;
    }

    @Override
    public String getURLRightPart() {
        // For example, mission m2, middleware mw1 and reference k4 give
        // mapelementservice/out/dl/kmz/m2.mw1/k4/export.kmz.
        return String.format("mapelementservice/out/dl/kmz/%s.%s/%s/export.kmz", this.getMissionId(),
                this.getMiddlewareId(), kmzFileRef);
    }

    public final void setKmzFileRef(final String kmzFileRef) {
        this.kmzFileRef = kmzFileRef;
    }

    public final void setType(final String type) {
        this.type = type;
    }
}
