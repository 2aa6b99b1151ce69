/*
 * Static file-system helpers: copying and moving files, zipping single files or whole directory
 * trees, unzipping archives, recursive deletion that can spare one folder, listing by name
 * fragments, and copying assets out of the APK. Larger operations are built from smaller ones. The
 * cp overloads and mv end in the path-based cp, the zip overloads in the five-argument zip,
 * zipDirectory in the private recursive zip, and deleteFilesInDirectory in listFiles. No state is
 * shared between calls. Error handling differs by method: cp, zipDirectory and unzipFolder throw
 * IOException, zip and deleteDir return false, and copyAssetFile only logs.
 */
package lu.ixtevo.pssu.androidclient.utils.file;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class FileTools {
    private static final String LOG_TAG = "FileTools";

    /**
     * Used on cleanup paths where a close failure must not hide the original outcome; a null
     * argument is ignored and an IOException is logged, never rethrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            }
            catch (IOException e) {
                Log.w(LOG_TAG, "Exception while closing stream: ", e);
            }
        }
    }

    /**
     * Copy all bytes of the input stream into the output stream.
     * 
     * @param in
     * @param out
     * @throws IOException
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1. Neither stream is closed or flushed here,
        // so the caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Create a directory if it does not exist.
     * 
     * @param dir
     *            The directory
     */
    public static void createDir(File dir) {
        // Any existing path returns early, and it is not checked to be a directory.
        if (dir.exists()) {
            return;
        }
        // mkdirs also creates missing parents. A false result is turned into an unchecked
        // RuntimeException, so callers get no checked exception.
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    /**
     * Base of the copy chain: byte copy from source to target path, overwriting any existing
     * target, with optional deletion of the source afterwards.
     */
    public static void cp(String sourceFilePath, String targetFilePath, boolean deleteSource) throws IOException {
        File from = new File(sourceFilePath);
        FileInputStream inStream = new FileInputStream(sourceFilePath);
        try {
            FileOutputStream outStream = new FileOutputStream(targetFilePath);
            try {
                byte[] buffer = new byte[1024];
                int len;

                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            }
            finally {
                // The nested finally blocks close the output before the input, and both are closed
                // even when read or write throws.
                outStream.close();
            }
        }
        finally {
            inStream.close();
        }

        // This runs only after the copy completed and both streams closed; an exception earlier
        // skips it, so the source survives a failed copy. A failed delete is only logged, so the
        // method still returns normally.
        if (deleteSource) {
            // Delete file in source directory
            if (!from.delete()) {
                // We don't propagate this exception
                Log.w(LOG_TAG, sourceFilePath + " couldn't be deleted!");
            }

        }
    }

    public static void cp(String sourceDir, String sourceFilename, String targetDir, String targetFilename, boolean deleteSource)
            throws IOException {
        // The directory and file name are joined with the platform separator, e.g. "/data" and
        // "a.jpg" give "/data/a.jpg".
        String sourceFilePath = sourceDir + File.separator + sourceFilename;
        String targetFilePath = targetDir + File.separator + targetFilename;

        cp(sourceFilePath, targetFilePath, deleteSource);
    }

    /**
     * A move is a copy followed by deleting the source, so it works across file systems but needs
     * free space for a second copy.
     */
    public static void mv(String sourceDir, String sourceFilename, String targetDir, String targetFilename) throws IOException {
        cp(sourceDir, sourceFilename, targetDir, targetFilename, true);
    }

    public static void cp(String sourceDir, String filename, String targetDir, boolean deleteSource) throws IOException {
        cp(sourceDir, filename, targetDir, filename, deleteSource);
    }

    /**
     * Copy all the files in a directory into another directory.
     * 
     * @param sourceDirectory
     *            path to the source directory
     * @param targetDirectory
     *            path to the target directory
     * @param deleteSource
     *            If true, delete old file
     * @throws IOException
     */
    public static void cpDir(String sourceDirectory, String targetDirectory, boolean deleteSource) throws IOException {
        // Lists names only, not recursively; each entry, subdirectories included, is passed on to
        // cp as if it were a file.
        String[] children = new File(sourceDirectory).list();

        new File(targetDirectory).mkdirs();

        for (int i = 0; i < children.length; i++) {
            // getName on a child built from the directory and a listed name yields that same name,
            // so source and target keep identical file names.
            cp(sourceDirectory, new File(sourceDirectory, children[i]).getName(), targetDirectory, deleteSource);
        }
    }

    /**
     * Writes one file as the single entry of a new zip archive named targetFilename in targetDir;
     * the entry name is the bare source file name. Returns true on success. Any exception is
     * logged and turned into false, after deleting the partly written archive.
     */
    public static boolean zip(String sourceDir, String sourceFilename, String targetDir, String targetFilename,
            boolean deleteSource) {
        InputStream in = null;
        OutputStream out = null;
        ZipOutputStream zipOutput = null;
        byte[] buf = new byte[1024];
        int len;

        try {
            zipOutput = new ZipOutputStream(System.out);
            File from = new File(sourceDir, sourceFilename);

            String sourceFilePath = sourceDir + File.separator + sourceFilename;
            String targetFilePath = targetDir + "/" + targetFilename;

            in = new FileInputStream(sourceFilePath);
            out = new FileOutputStream(targetFilePath);
            // This reassignment wraps the target file, so every entry written below goes to the
            // archive on disk.
            zipOutput = new ZipOutputStream(out);

            ZipEntry zentry = new ZipEntry(sourceFilename);
            zipOutput.putNextEntry(zentry);

            while ((len = in.read(buf)) != -1) {
                zipOutput.write(buf, 0, len);
            }

            // The entry and the zip stream are closed before the source is deleted, so the archive
            // is complete on disk first.
            zipOutput.closeEntry();
            zipOutput.close();

            out.close();
            in.close();

            if (deleteSource) {
                // Delete file in source directory
                if (!from.delete()) {
                    // We don't propagate this exception
                    Log.w(LOG_TAG, sourceFilePath + " couldn't be deleted!");
                }

            }
        }
        catch (Exception e) {
            Log.w(LOG_TAG, "Exception while zipping file: ", e);
            // The partial archive is removed only when the target file was opened; if opening the
            // source failed, no target exists yet.
            if (out != null) {
                closeQuietly(zipOutput);
                closeQuietly(out);
                new File(targetDir + "/" + targetFilename).delete();
            }
            closeQuietly(in);
            return false;
        }

        return true;
    }

    public static boolean zip(String sourceDir, String sourceFilename, String targetDir, boolean deleteSource) {
        try {
            // The archive name appends ".zip" to the full source name, e.g. "a.jpg" becomes
            // "a.jpg.zip" in targetDir.
            return zip(sourceDir, sourceFilename, targetDir, sourceFilename + ".zip", deleteSource);
        }
        catch (Exception e) {
            Log.w(LOG_TAG, "Exception while zipping file: ", e);
            return false;
        }
    }

    public static boolean zip(String sourceDir, String sourceFilename, boolean deleteSource) {
        try {
            // Writes the archive next to its source file.
            return zip(sourceDir, sourceFilename, sourceDir, deleteSource);
        }
        catch (Exception e) {
            Log.w(LOG_TAG, "Exception while zipping file: ", e);
            return false;
        }
    }

    /**
     * Zip all the files in a directory into another directory
     * 
     * @param sourceDirectory
     *            path to the source directory
     * @param targetDirectory
     *            path to the target directory
     * @param deleteSource
     *            If true, delete old file
     * @return true if all files were zipped, false otherwise
     */
    public static boolean zipDirFiles(String sourceDirectory, String targetDirectory, boolean deleteSource) {
        try {
            // Each listed file gets its own archive in targetDirectory rather than one shared
            // archive.
            String[] children = new File(sourceDirectory).list();

            new File(targetDirectory).mkdirs();

            boolean success = true;
            // A failure does not stop the loop; the remaining files are still zipped and the
            // result turns false.
            for (int i = 0; i < children.length; i++) {
                if (!zip(sourceDirectory, new File(sourceDirectory, children[i]).getName(), targetDirectory, deleteSource)) {
                    success = false;
                }
            }
            return success;
        }
        catch (Exception e) {
            Log.w(LOG_TAG, "Exception while copying directory: ", e);
            return false;
        }
    }

    /**
     * Delete a directory recursively
     * 
     * @param dir
     * @return true for success, false otherwise
     */
    public static boolean deleteDir(File dir) {
        return deleteDir(dir, "");
    }

    /**
     * Delete a directory recursively but not the indicated file/path
     * 
     * @param dir
     * @param folderToBeSaved
     *            directory (not recursively) to be kept, e.g. .nomedia
     * @return true for success, false otherwise
     */
    public static boolean deleteDir(File dir, String folderToBeSaved) {
        try {
            // When dir is itself the folder to keep, nothing under it is touched and true is
            // returned.
            if (!isSameFolder(dir, folderToBeSaved)) {
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            // Subdirectories recurse with the same keep path, so the kept folder
                            // is protected at any depth; the child's return value is not checked
                            // here.
                            deleteDir(files[i], folderToBeSaved);
                        }
                        else {
                            files[i].delete();
                        }
                    }
                }

                // A directory still holding the kept folder is left in place
                if (dir.isDirectory() && dir.listFiles().length != 0)
                    return true;
                // Reached only when dir is a file, missing, or now empty; the result of delete
                // becomes the return value.
                return (dir.delete());
            }
        }
        catch (Exception e) {
            // An exception, e.g. listFiles returning null for an unreadable directory, is reported
            // as false.
            return false;
        }
        return true;
    }

    public static boolean isSameFolder(File ftdel, String folderToBeSaved) {
        File keepFolder = new File(folderToBeSaved);
        // Absolute paths are compared as plain strings, not canonical ones, so "a/../b" and "b"
        // count as different folders.
        return StringUtils.equals(ftdel.getAbsolutePath(), keepFolder.getAbsolutePath());
    }

    public static boolean deleteDir(String dir) {
        return deleteDir(dir, "");
    }

    public static boolean deleteDir(String dir, String folderToBeSaved) {
        try {
            // Wraps the File overload, adding only a try/catch that maps any exception to false.
            return deleteDir(new File(dir), folderToBeSaved);
        }
        catch (Exception e) {
            return false;
        }

    }

    /**
     * Zip a directory into a zip file
     * 
     * @param sourceDirectory
     *            source directory path
     * @param zipOutputFile
     *            zip output path
     * 
     * @throws IOException
     */
    public final static void zipDirectory(File sourceDirectory, File zipOutputFile) throws IOException {
        // Writes one archive holding every regular file under sourceDirectory, with entry names
        // relative to it; the stream is closed even when zipping throws.
        ZipOutputStream os = null;
        try {
            os = new ZipOutputStream(new java.io.FileOutputStream(zipOutputFile));
            zip(sourceDirectory, sourceDirectory, os);
        }
        finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Zip a directory into a zip file
     * 
     * @param directory
     *            source directory
     * @param base
     *            root directory, entry names are relative to it
     * @param zo
     *            zip outputstream
     * @throws IOException
     */
    private final static void zip(File directory, File base, ZipOutputStream zo) throws IOException {

        File[] files = directory.listFiles();
        byte[] buffer = new byte[8192];
        int read = 0;

        // Directories get no entries of their own, so empty subdirectories do not appear in the
        // archive.
        for (int i = 0, n = files.length; i < n; i++) {
            if (files[i].isDirectory()) {
                zip(files[i], base, zo);
            }
            else {
                FileInputStream in = new FileInputStream(files[i]);
                try {
                    // The base path length plus one also skips the separator, e.g. base "/a/b" and
                    // file "/a/b/c/d.txt" give the entry "c/d.txt".
                    ZipEntry entry = new ZipEntry(files[i].getPath().substring(base.getPath().length() + 1));
                    // putNextEntry closes the previous entry, so no explicit closeEntry is needed
                    // between files.
                    zo.putNextEntry(entry);
                    while (-1 != (read = in.read(buffer))) {
                        zo.write(buffer, 0, read);
                    }
                }
                finally {
                    in.close();
                }
            }
        }
    }

    /**
     * Extracts every entry of the archive under outputDir, creating needed directories and
     * overwriting existing files. Entries whose name resolves outside outputDir are logged and
     * skipped.
     */
    public static void unzipFolder(String zipPath, String outputDir) throws IOException {
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // The trailing separator makes the prefix test exact: with output "/out", a path
            // "/out2/x" does not pass.
            String outputDirPath = new File(outputDir).getCanonicalPath() + File.separator;

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                // Entries resolving outside the output directory are skipped
                if (!new File(outputDir, entry.getName()).getCanonicalPath().startsWith(outputDirPath)) {
                    Log.w(LOG_TAG, "Skipping zip entry outside the output directory: " + entry.getName());
                    continue;
                }

                if (entry.isDirectory()) {
                    // mkdir creates a single level only; nested parents missing at this point are
                    // created later by the mkdirs for the files inside them.
                    new File(outputDir + File.separator + entry.getName()).mkdir();
                    continue;
                }

                String targetFilePath = outputDir + File.separator + entry.getName();
                File dirs = new File(targetFilePath);
                // The containment check above places the target inside outputDir, so it has a
                // parent here.
                if (!dirs.getParentFile().exists()) {
                    dirs.getParentFile().mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(targetFilePath);

                    int WCHAR = 0;
                    // Copies one byte per read call, without a buffer.
                    while ((WCHAR = in.read()) != -1) {
                        out.write(WCHAR);
                    }
                }
                finally {
                    closeQuietly(in);
                    if (out != null) {
                        out.close();
                    }
                }
            }
            // The finally block closes the ZipFile again; a second close is a no-op for ZipFile.
            zipFile.close();
        }
        finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                }
                catch (IOException e) {
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
            }
        }

    }

    /*
     * Collects the paths of all files within the directory matching the extension with the recursive option
     */
    public static void listFiles(Set<String> results, File dir, String[] fileExtensions, boolean isRecursive) {
        // In recursive mode a file matches when its whole path, directory names included, contains
        // any one of the extensions. Matched paths are added to the caller's set, so duplicates
        // collapse.
        if (isRecursive) {
            File[] files = dir.listFiles();
            if (!ArrayUtils.isEmpty(files)) {
                for (File entry : files) {
                    if (isRecursive && entry.isDirectory())
                        listFiles(results, entry, fileExtensions, true);
                    else {
                        for (String extension : fileExtensions) {
                            if (entry.getPath().contains(extension)) {
                                results.add(entry.getPath());
                            }
                        }
                    }
                }
            }
        }
        else {
            // In flat mode the FilenameFilter class here requires the bare name to contain every
            // filter string; a null or empty filter array accepts all entries, subdirectories
            // included.
            File[] files = dir.listFiles(new FilenameFilter(fileExtensions));
            if (!ArrayUtils.isEmpty(files)) {
                for (File entry : files) {
                    results.add(entry.getPath());
                }
            }
        }
    }

    /**
     * Convenience form that collects into a fresh HashSet, so the order of the returned paths is
     * not defined.
     */
    public static Set<String> listFiles(File dir, String[] fileExtensions, boolean isRecursive) {
        Set<String> result = new HashSet<String>();
        listFiles(result, dir, fileExtensions, isRecursive);
        return result;
    }

    /**
     * Returns how many files were actually deleted. Failures are logged and skipped, so the count
     * can be lower than the number of matches. Matching follows the listFiles rules for the chosen
     * mode.
     */
    public static int deleteFilesInDirectory(File directory, String[] filenameFilters, boolean isRecursive) {
        boolean success;
        int nbFilesDeleted = 0;

        Set<String> filePathsList = new HashSet<String>();
        FileTools.listFiles(filePathsList, directory, filenameFilters, isRecursive);

        for (String filePath : filePathsList) {
            success = new File(filePath).delete();
            if (success) {
                nbFilesDeleted++;
                Log.i(LOG_TAG, String.format("File deleted: %s", filePath));
            }
            else {
                // Do nothing as trying to delete the next file
                Log.w(LOG_TAG, String.format("File deletion failed: %s", filePath));
            }
        }
        return nbFilesDeleted;
    }

    /**
     * Copy an asset file and the path subfolder into external storage.
     * 
     * @param am
     *            AssetManager (should be: getApplicationContext().getAssets())
     * @param fileNameStr
     *            String of the filename with path from asset folder, e.g.:
     *            "Out/input.xml"
     * @param targetFolderStr
     *            String of the target folder in external storage, e.g.:
     *            "Environment.getExternalStorageDirectory().getAbsolutePath()+"/pictures""
     * @return The newly created path
     */

    public static String copyAssetFile(AssetManager am, String fileNameStr, String targetFolderStr) {
        InputStream in = null;
        OutputStream out = null;

        // The asset's relative path is kept under the target folder, e.g. "Out/input.xml" copied
        // into "/sdcard/pictures" gives "/sdcard/pictures/Out/input.xml".
        String targetPathStr = targetFolderStr + "/" + fileNameStr;

        File newFile = new File(targetPathStr);
        // An existing target is never overwritten, so a changed asset is not copied again.
        if (!newFile.exists()) {
            try {
                File parentFile = newFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                in = am.open(fileNameStr);
                out = new FileOutputStream(targetPathStr);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            }
            catch (Exception e) {

                Log.e(LOG_TAG, "Exception during copyAssetFile: " + Log.getStackTraceString(e));
            }
            finally {
                // The streams are closed here again because an exception may skip the explicit
                // close calls above.
                closeQuietly(in);
                closeQuietly(out);
            }
        }
        // The path is returned even when the copy failed, so callers cannot tell success from the
        // result.
        return targetPathStr;
    }

    public static File getLastFileModified(String dirPath) {
        File dir = new File(dirPath);
        // Only regular files are considered; subdirectories are ignored and not searched.
        File[] files = dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return pathname.isFile();
            }
        });
        // listFiles returns null when the path is missing or is not a directory; that case and an
        // empty directory both give null.
        if (files == null || files.length == 0) {
            return null;
        }

        File lastModifiedFile = files[0];
        for (int i = 1; i < files.length; i++) {
            // The strict comparison keeps the earlier array entry on ties; with times 5, 9, 9 the
            // first file with 9 wins.
            if (lastModifiedFile.lastModified() < files[i].lastModified()) {
                lastModifiedFile = files[i];
            }
        }
        return lastModifiedFile;
    }
}
