package lu.ixtevo.pssu.androidclient.utils.file;

import java.io.File;

/**
 * An implementation of a FilenameFilter.
 */
public class FilenameFilter implements java.io.FilenameFilter {

    private final String[] fileNameFilters;

    /**
     * @param fileNameFilters
     *            a list of strings that file names must all contain in order to be
     *            accepted
     */
    public FilenameFilter(final String[] fileNameFilters) {
        // The array is kept as given, not copied.
        this.fileNameFilters = fileNameFilters;
    }

    /**
     * @return true if the file should be accepted
     */
    @Override
    public boolean accept(File f, String filename) {
        // Filters combine with AND as case-sensitive substrings anywhere in the name, not as
        // suffixes. A null or empty list accepts everything.
        boolean accepted = true;
        if (fileNameFilters != null && fileNameFilters.length > 0) {
            for (String fileNameFilter : fileNameFilters) {
                if (!filename.contains(fileNameFilter)) {
                    accepted = false;
                }
            }
        }
        return accepted;
    }
}
