/*
 * Reads a whole character stream into one String; the InputStream variant decodes with the
 * platform default charset and hands the reader to the Reader variant.
 */
package lu.ixtevo.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class StringUtils
{
    public static String convertInputStreamToString(final InputStream is)
            throws IOException
    {
        return convertReaderToString(new InputStreamReader(is));
    }

    public static String convertReaderToString(final Reader ir)
            throws IOException
    {
        final BufferedReader reader = new BufferedReader(ir);
        final StringBuilder sb = new StringBuilder();

        String line = null;
        //noinspection ConstantConditions
        while ((line = reader.readLine()) != null)
        {
            // readLine drops line terminators, so two lines a and b come back as ab.
            sb.append(line);
        }

        return sb.toString();
    }
}
