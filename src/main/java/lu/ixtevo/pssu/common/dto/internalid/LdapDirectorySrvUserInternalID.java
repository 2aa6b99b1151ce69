/*
 * Identifies a directory user by unit id, with payload unitType=USER|unitId=<id>|comment=<text>.
 * The comment is inside the payload, so it takes part in asText and equality. One constructor
 * formats the payload from its arguments; the other decodes text in exportValue form.
 * getURLRightPart uses only the unit id and leaves out mission and middleware.
 */
package lu.ixtevo.pssu.common.dto.internalid;

import lu.ixtevo.pssu.common.enums.ServiceEnum;
import lu.ixtevo.pssu.common.enums.UnitType;

public class LdapDirectorySrvUserInternalID extends InternalID {

    public static final String PATTERN = "%s|unitId=%s|comment=%s";

    /**
     * UnitType.USER.name() gives "USER", so FILTER is unitType=USER.
     */
    public static final String FILTER = String.format("unitType=%s", UnitType.USER.name());

    private String comment;

    private String unitId;

    private String unitType;

    public LdapDirectorySrvUserInternalID() {
    }

    public LdapDirectorySrvUserInternalID(final String in_value) {
        super(ServiceEnum.LdapDirectorySrv, in_value);

        final String[] payloadParts = processRightPart(in_value);
        // The type read from the text is upper-cased, so "user" is stored as "USER"; it is not
        // compared with FILTER. Pieces are taken by position, so a comment holding '|' or '/'
        // would be cut.
        setUnitType(getValueOfKeyValue(payloadParts[0]).toUpperCase());
        setUnitId(getValueOfKeyValue(payloadParts[1]));
        setComment(getValueOfKeyValue(payloadParts[2]));
    }

    public LdapDirectorySrvUserInternalID(final String in_missionId, final String in_middlewareId,
            final String in_unitId, final String in_comment) {
        super(ServiceEnum.LdapDirectorySrv, in_missionId, in_middlewareId,
                String.format(PATTERN, FILTER, in_unitId, in_comment));

        this.setMissionId(in_missionId);
        this.setMiddlewareId(in_middlewareId);
        this.setPayload(String.format(PATTERN, FILTER, in_unitId, in_comment));
        // Set from the enum directly, so it matches the FILTER text written into the payload.
        this.setUnitType(UnitType.USER.name());
        this.setUnitId(in_unitId);
        this.setComment(in_comment);
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String getURLRightPart() {
        // For example, unit id u5 gives ldapdirectoryservice/out/rest/user/u5.
        return String.format("ldapdirectoryservice/out/rest/user/%s", unitId);
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setUnitId(final String unitId) {
        this.unitId = unitId;
    }

    public void setUnitType(final String role) {
        this.unitType = role;
    }
}
