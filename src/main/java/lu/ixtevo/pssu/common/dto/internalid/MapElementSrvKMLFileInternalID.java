/*
 * Identifies a KML file of a mission by reference, with payload type=kml|kmlFileRef=<ref>. The
 * building constructor formats that payload. The text constructor reads the two pieces back by
 * position from exportValue form. getURLRightPart combines mission, middleware and reference into
 * a download path.
 */
package lu.ixtevo.pssu.common.dto.internalid;

import lu.ixtevo.pssu.common.enums.ServiceEnum;

public class MapElementSrvKMLFileInternalID extends InternalID {

    public static final String FILTER = "type=kml";

    public static final String PATTERN = "%s|kmlFileRef=%s";

    private String kmlFileRef;

    private String type;

    public MapElementSrvKMLFileInternalID() {
    }

    public MapElementSrvKMLFileInternalID(final String in_value) {
        super(ServiceEnum.MapElementSrv, in_value);

        // Position 0 is the type and position 1 the reference; a reference holding '|' or '/'
        // would be cut by the splits.
        final String[] payloadParts = processRightPart(in_value);
        setType(getValueOfKeyValue(payloadParts[0]));
        setKmlFileRef(getValueOfKeyValue(payloadParts[1]));
    }

    public MapElementSrvKMLFileInternalID(final String in_missionId, final String in_middlewareId,
            final String in_kmlFileRef) {
        super(ServiceEnum.MapElementSrv, in_missionId, in_middlewareId,
                String.format(PATTERN, FILTER, in_kmlFileRef));
        this.setMissionId(in_missionId);
        this.setMiddlewareId(in_middlewareId);
        this.setPayload(String.format(PATTERN, FILTER, in_kmlFileRef));
        // "kml" is derived from FILTER, so the type field matches the payload written above.
        this.setType(getValueOfKeyValue(FILTER));
        this.setKmlFileRef(in_kmlFileRef);
    }

    public final String getKmlFileRef() {
        return kmlFileRef;
    }

    public final String getType() {
        return type;
    }

    @Override
    public String getURLRightPart() {
        // For example, mission m1, middleware mw1 and reference r7 give
        // mapelementservice/out/dl/kml/m1.mw1/r7/export.kml.
        return String.format("mapelementservice/out/dl/kml/%s.%s/%s/export.kml", this.getMissionId(),
                this.getMiddlewareId(), kmlFileRef);
    }

    public final void setKmlFileRef(final String kmlFileRef) {
        this.kmlFileRef = kmlFileRef;
    }

    public final void setType(final String type) {
        this.type = type;
    }
}
