/*
 * Business failure raised for a closed mission that records which mission it was. Each constructor
 * takes the mission id first, passes the other arguments to BusinessException and then stores the
 * id, which cannot change afterwards.
 */
package lu.ixtevo.pssu.common.exception;

import lu.ixtevo.pssu.common.enums.IssueOrigin;
import lu.ixtevo.pssu.common.enums.Severity;

/**
 * This exception is thrown when the user tries to use a closed mission.
 *
 */
public class MissionClosedException extends BusinessException {

    private static final long serialVersionUID = 3197596553157333011L;
    /**
     * Set once in each constructor; null is stored as given, since no constructor checks it.
     */
    private final String missionId;

    public MissionClosedException(String missionId, String message) {
        super(message);
        this.missionId = missionId;
    }

    public MissionClosedException(String missionId, String message, Throwable cause) {
        super(message, cause);
        this.missionId = missionId;
    }

    /**
     * The severity given here replaces the INFO default, while origin stays UNKNOWN.
     */
    public MissionClosedException(String missionId, String message, Throwable cause, Severity severity) {
        super(message, cause, severity);
        this.missionId = missionId;
    }

    public MissionClosedException(String missionId, String message, Throwable cause, Severity severity, IssueOrigin origin) {
        super(message, cause, severity, origin);
        this.missionId = missionId;
    }

    public String getMissionId() {
        return missionId;
    }
}
