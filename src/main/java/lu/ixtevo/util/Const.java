/*
 * Shared status codes, where NO_ERROR and SUCCESS are both 0, plus the degree sign character.
 */
package lu.ixtevo.util;

public class Const
{
    public static final int NO_ERROR = 0;
    public static final char SYMBOL_DEGREE = '\u00b0';
    public static final int ERROR = 1;
    public static final int SUCCESS = 0;
}
