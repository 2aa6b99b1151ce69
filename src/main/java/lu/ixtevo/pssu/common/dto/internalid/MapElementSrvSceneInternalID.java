/*
 * Identifies a map scene of a mission by scene id, with payload type=scene|sceneId=<id>. The
 * building constructor formats the payload, the text constructor reads it back by position from
 * exportValue form, and getURLRightPart gives the scene path. Neither constructor sets
 * shortDescription and it is not in the payload, so it stays null until set and does not affect
 * equality or asText.
 */
package lu.ixtevo.pssu.common.dto.internalid;

import lu.ixtevo.pssu.common.enums.ServiceEnum;

public class MapElementSrvSceneInternalID extends InternalID {

    public static final String FILTER = "type=scene";

    public static final String PATTERN = "%s|sceneId=%s";

    private String sceneId;

    private String shortDescription;

    private String type;

    public MapElementSrvSceneInternalID() {
    }

    public MapElementSrvSceneInternalID(final String in_value) {
        super(ServiceEnum.MapElementSrv, in_value);

        // Piece 0 gives the type and piece 1 the scene id; a scene id holding '|' or '/' would be
        // cut.
        final String[] payloadParts = processRightPart(in_value);
        setType(getValueOfKeyValue(payloadParts[0]));
        setSceneId(getValueOfKeyValue(payloadParts[1]));
    }

    public MapElementSrvSceneInternalID(final String in_missionId, final String in_middlewareId,
            final String in_sceneId) {
        super(ServiceEnum.MapElementSrv, in_missionId, in_middlewareId,
                String.format(PATTERN, FILTER, in_sceneId));
        this.setMissionId(in_missionId);
        this.setMiddlewareId(in_middlewareId);
        this.setPayload(String.format(PATTERN, FILTER, in_sceneId));
        // "scene" comes from FILTER, so the type field agrees with the payload.
        this.setType(getValueOfKeyValue(FILTER));
        this.setSceneId(in_sceneId);
    }

    public final String getSceneId() {
        return sceneId;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public final String getType() {
        return type;
    }

    @Override
    public String getURLRightPart() {
        // For example, mission m1, middleware mw1 and scene s1 give
        // mapelementservice/out/rest/scenes/m1.mw1/s1.
        return String.format("mapelementservice/out/rest/scenes/%s.%s/%s", this.getMissionId(),
                this.getMiddlewareId(), sceneId);
    }

    public final void setSceneId(final String sceneId) {
        this.sceneId = sceneId;
    }

    public void setShortDescription(final String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public final void setType(final String type) {
        this.type = type;
    }
}
