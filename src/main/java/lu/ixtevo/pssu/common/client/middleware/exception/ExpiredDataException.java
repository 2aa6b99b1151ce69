package lu.ixtevo.pssu.common.client.middleware.exception;

/**
 * Indicates that some data has a too old timestamp to be acceptable
 */
public class ExpiredDataException extends Exception {

    /**
     * Every constructor passes its arguments straight to Exception, so message and cause come back
     * through the standard Throwable accessors.
     */
    public ExpiredDataException() {
        super();
    }

    public ExpiredDataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ExpiredDataException(String detailMessage) {
        super(detailMessage);
    }

    public ExpiredDataException(Throwable throwable) {
        super(throwable);
    }
}
