package lu.ixtevo.tools.android;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This is an android logger.
 *
 */
public class AndroidLogger {

    /**
     * Android logs with a tag. Unfortunately this tag has a max length of
     * {@value}.
     */
    private static final int MAX_ANDROID_LOG_TAG_LENGTH = 23;
    /**
     * How many initial characters of a long class name to keep (because it is
     * better if you still know the package the class is from).
     */
    private static final int NUMBER_CHARS_OF_PREFIX = 10;

    /**
     * Since android only supports log tags of {@value #MAX_ANDROID_LOG_TAG_LENGTH}
     * characters, the idea is to prevent the class name to grow beyond that.
     * 
     * Currently we only check if the simple name of the class is long. If it is,
     * the simple name of the class will be transformed by keeping
     * {@value #NUMBER_CHARS_OF_PREFIX} chars of the beginning followed by the
     * last 12 characters.
     * 
     * The idea is to keep the ending of the class length, because most of the
     * time it has more meaning (Handler, Display Handler, Data Layer, ...).
     * 
     * @param clazz
     *            the class to get the logger name for
     * @return the name of the logger
     */
    public static final String getAndroidLoggerName(Class<?> clazz) {
        // getSimpleName gives only the class name without the package, so two classes with the
        // same simple name in different packages get the same tag.
        String androidLoggerName = clazz.getSimpleName();

        // shortened name: prefix of NUMBER_CHARS_OF_PREFIX characters plus the
        // last 12 characters
        if (androidLoggerName != null && androidLoggerName.length() > MAX_ANDROID_LOG_TAG_LENGTH) {
            // Keeps 10 leading characters plus the last 23 - 10 - 1 = 12, so the result is 22
            // characters, below the limit. A 30-character name keeps indices 0-9 and 18-29. Names
            // of 23 characters or fewer are returned unchanged.
            androidLoggerName = androidLoggerName.substring(0, NUMBER_CHARS_OF_PREFIX) + androidLoggerName.substring(
                    androidLoggerName.length() - (MAX_ANDROID_LOG_TAG_LENGTH - NUMBER_CHARS_OF_PREFIX - 1));
        }

        return androidLoggerName;
    }

    /**
     * Note: we do not do much optimisation (no buffer pool usage and so on)
     * because it is only for exception handling and a small one.
     * 
     * @param e
     *            the exception
     * @return a string containing the stack trace of the exception
     */
    public static String getStackTraceString(Exception e) {
        StringWriter errors = new StringWriter();
        // printStackTrace also writes the cause chain, so the string holds all nested exceptions.
        // A null exception throws NullPointerException here.
        e.printStackTrace(new PrintWriter(errors));

        return errors.toString();
    }
}
