/*
 * Identifies a document by its file path under the fixed mission "N" and middleware "A", with
 * payload type=file|path=<path>. Both the building and the decoding constructor reject a path
 * holding '/' or '\', so a path is stored in escaped form. getURLRightPart turns the escaped form
 * back into a servlet query.
 */
package lu.ixtevo.pssu.common.dto.internalid;

import lu.ixtevo.pssu.common.enums.ServiceEnum;

public class DocumentSrvFileInternalID extends InternalID {

    public static final String FILTER = "type=file";

    public static final String PATTERN = "%s|path=%s";

    private String path;

    private String type;

    public DocumentSrvFileInternalID() {
    }

    public DocumentSrvFileInternalID(final String in_value) {
        super(ServiceEnum.DocumentSrv, in_value);

        final String[] payloadParts = processRightPart(in_value);
        setType(getValueOfKeyValue(payloadParts[0]));
        setPath(getValueOfKeyValue(payloadParts[1]));

        // A raw '/' never reaches this check on the decoding path, because the split on '/' in
        // processRightPart ends the payload before it; a '\' does reach it and is rejected.
        if (path.contains("/") || path.contains("\\")) {
            throw new IllegalArgumentException("You need to escape / and \\");
        }

    }

    public DocumentSrvFileInternalID(final String in_path, final boolean in_useRightMissionMiddleware) {
        super(ServiceEnum.DocumentSrv, "N", "A", String.format(PATTERN, FILTER, in_path));

        // The super call must come first in Java, so the payload is built before this check; the
        // exception still prevents the object from being returned.
        if (in_path.contains("/") || in_path.contains("\\")) {
            throw new IllegalArgumentException("You need to escape / and \\");
        }

        this.setMissionId("N");
        this.setMiddlewareId("A");
        this.setPayload(String.format(PATTERN, FILTER, in_path));
        this.setType(getValueOfKeyValue(FILTER));
        this.setPath(in_path);

    }

    public final String getPath() {
        return path;
    }

    public final String getType() {
        return type;
    }

    @Override
    public String getURLRightPart() {
        // Only the uppercase escape %2F becomes '/'. For example, path dir%2Fa.pdf gives
        // servlet/documents?file=dir/a.pdf.
        return String.format("servlet/documents?file=%s", path.replace("%2F", "/"));
    }

    public final void setPath(final String path) {
        this.path = path;
    }

    public final void setType(final String type) {
        this.type = type;
    }

}
