/*
 * Reads, writes, lists and deletes GPX files on disk, using Simple XML's Persister to map files to
 * GpxType. loadGpxFiles lists matching files through FileTools.listFiles and parses each one with
 * readGpxFile. It can delete files once they are read or when they fail to parse. Every method
 * catches and logs its own exceptions, so failures show up only as null, false or empty results.
 */
package lu.ixtevo.xml.gpx.tool;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.utils.file.FileTools;
import lu.ixtevo.xml.gpx.GpxType;
import lu.ixtevo.xml.gpx.GpxTypeFile;
import lu.ixtevo.xml.gpx.TrkType;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public
class GpxFileTool
{
    // Constants
    private static final String LOG_TAG = "GpxFileTool";

    // Methods
    public static
    GpxType readGpxFile(String filePath, boolean deleteAfterRead, boolean deleteIfBadlyFormated)
    {
        File file = null;
        try
        {
            Serializer persister = new Persister();

            file = new File(filePath);
            // Parsing errors, including a file that does not match the GpxType mapping, end in the
            // general catch below.
            GpxType gpx = persister.read(GpxType.class, file);

            // Deletion happens only after a successful parse. A failed delete is logged, but the
            // parsed document is still returned.
            if (deleteAfterRead)
            {
                if (!file.delete())
                {
                    Log.w(LOG_TAG, "gpx file not deleted: " + filePath);
                }
            }

            return gpx;
        } catch (FileNotFoundException e)
        {
            // A missing file is only logged and is never deleted, unlike a file that fails to
            // parse.
            Log.w(LOG_TAG, String.format("FileNotFoundException in readGpxFile %s: %s", filePath, Log.getStackTraceString(e)));
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, String.format("Exception in readGpxFile %s: %s", filePath, Log.getStackTraceString(e)));

            // file is null only if constructing it threw, and in that case there is nothing to
            // delete.
            if (deleteIfBadlyFormated && (file != null))
            {
                if (file.delete())
                {
                    Log.e(LOG_TAG, "gpx file not parsable deleted: " + filePath);
                } else
                {
                    Log.e(LOG_TAG, "gpx file not parsable but delete failed: " + filePath);
                }
            }
        }
        // This return is reached on any failure, so callers cannot tell a missing file from a
        // malformed one.
        return null;
    }

    public static
    void writeGpxFile(TrkType trk, String directoryPath, String filename)
    {
        GpxType gpx = new GpxType();
        // Wraps the single track in a fresh document marked as GPX 1.1 and delegates to the
        // overload below.
        gpx.setVersion("1.1");
        gpx.getTrk().add(trk);
        writeGpxFile(gpx, directoryPath, filename);
    }

    public static
    void writeGpxFile(GpxType gpx, String directoryPath, String filename)
    {
        try
        {
            Serializer persister = new Persister();

            File latDirectory = new File(directoryPath);
            // The results of mkdirs and createNewFile are ignored. An existing directory or file
            // is acceptable, and writing to the file replaces any earlier content.
            latDirectory.mkdirs();

            File file = new File(directoryPath + "/" + filename);
            file.createNewFile();

            // Any write failure is only logged, and the method returns nothing, so callers cannot
            // detect it.
            persister.write(gpx, file);

        } catch (IOException e)
        {
            Log.w(LOG_TAG, "IOException in writeGpxFile: " + Log.getStackTraceString(e));
        } catch (Exception e)
        {
            Log.w(LOG_TAG, "Exception in writeGpxFile: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns one entry per matching file, in the iteration order of the set FileTools returns. An
     * entry's document is null when that file could not be read, and its path holds only the file
     * name, not the full path. A path that is not a directory gives an empty list, and an
     * unexpected exception gives null.
     */
    public static
    List<GpxTypeFile> loadGpxFiles(String directoryPath, String[] filterExtensionList, boolean deleteFileFoundAtDestination, boolean deleteOnBadlyFormatedGpx)
    {
        try
        {
            List<GpxTypeFile> res = new ArrayList<>();

            // Read destinations
            File gpxDirectory = new File(directoryPath);
            if (gpxDirectory.isDirectory())
            {
                // Read files
                Set<String> gpxFiles = FileTools.listFiles(new File(directoryPath), filterExtensionList, true);

                // Read destination
                if ((gpxFiles != null) && (gpxFiles.size() > 0))
                {
                    Log.i(LOG_TAG, String.format("%s files loaded", gpxFiles.size()));

                    // Parse destination
                    for (String gpxFilePath : gpxFiles)
                    {
                        // The two delete flags pass straight through. With
                        // deleteFileFoundAtDestination set, each successfully parsed file is
                        // removed from disk as it is loaded.
                        GpxType gpx = readGpxFile(gpxFilePath, deleteFileFoundAtDestination, deleteOnBadlyFormatedGpx);

                        File gpxFile = new File(gpxFilePath);
                        res.add(new GpxTypeFile(gpx, gpxFile.getName()));
                    }
                }

            } else
            {
                Log.w(LOG_TAG, "Error in loadGpxFile, this path is not a directory: " + directoryPath);
            }

            if (res.size() > 0)
            {
                Log.i(LOG_TAG, String.format("%s gpx node loaded", res.size()));
            }

            return res;
        } catch (Exception e)
        {
            Log.w(LOG_TAG, "Exception in loadGpxFile: " + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Unlike loadGpxFiles, this never returns null. A non-directory path or any exception yields a
     * new empty set; otherwise the set from FileTools is returned as is.
     */
    public static
    Set<String> loadGpxFileNames(String directoryPath, String[] filterExtensionList)
    {
        try
        {
            // Read destinations
            File gpxDirectory = new File(directoryPath);
            if (gpxDirectory.isDirectory())
            {
                // Read files
                Set<String> gpxFiles = FileTools.listFiles(new File(directoryPath), filterExtensionList, true);

                if (gpxFiles.size() > 0)
                {
                    Log.i(LOG_TAG, String.format("%s gpx node loaded", gpxFiles.size()));
                }
                return gpxFiles;
            }
            else
            {
                Log.w(LOG_TAG, "Error in loadGpxFileNames, this path is not a directory: " + directoryPath);
            }
        } catch (Exception e)
        {
            Log.w(LOG_TAG, "Exception in loadGpxFile: " + Log.getStackTraceString(e));
        }
        return new HashSet<>();
    }

    /**
     * Returns true if at least one matching file was deleted, even when others could not be. No
     * directory check is made first, so a non-directory path is left to FileTools.listFiles.
     */
    public static
    boolean deleteGpxFiles(String directoryPath, String[] filterExtensionList)
    {
        boolean deleted = false;
        try
        {
            // Read files
            Set<String> gpxFiles = FileTools.listFiles(new File(directoryPath), filterExtensionList, true);

            // Read destination
            if ((gpxFiles != null) && (gpxFiles.size() > 0))
            {
                Log.i(LOG_TAG, String.format("%s files loaded", gpxFiles.size()));

                // Parse destination
                for (String gpxFilePath : gpxFiles)
                {
                    File gpxFile = new File(gpxFilePath);
                    if (gpxFile.delete())
                    {
                        Log.v(LOG_TAG, "gpx file deleted: " + gpxFilePath);
                        deleted = true;
                    }
                    else
                    {
                        Log.w(LOG_TAG, "gpx file could not be deleted: " + gpxFilePath);
                    }
                }
            }
        } catch (Exception e)
        {
            Log.e(LOG_TAG, String.format("Exception in deleteGpxFile %s", Log.getStackTraceString(e)));
        }
        // If an exception stops the loop partway, the result still reports whether any file was
        // deleted before it.
        return deleted;
    }
}
