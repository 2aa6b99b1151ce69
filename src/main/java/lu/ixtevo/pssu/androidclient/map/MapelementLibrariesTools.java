/*
 * Loads XML selection-path parsers into a caller-supplied registry by walking a directory tree,
 * either inside the app's assets or on the device file system. Each ".xml" entry is opened and
 * wrapped in an XMLSelectionPathParser, and other entries judged to be directories are walked
 * recursively with the same registry, which is then returned. The instance method takes its root
 * directory from Settings. Library ids are built separately as "name-version".
 */
package lu.ixtevo.pssu.androidclient.map;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import lu.ixtevo.pssu.androidclient.common.Settings;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLParserRegistry;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;

public class MapelementLibrariesTools {
    private static final String LOG_TAG = "MapelementLibrariesTools";
    private final Context myContext;

    public MapelementLibrariesTools(Context context) {
        myContext = context;
    }


    @Deprecated
    public static XMLParserRegistry retrieveXmlLibraries( final AssetManager assetManager, final String filename, final XMLParserRegistry registry ) {
        String[] files;
        try {
            // Any failure in this try, including a parser error on one file, abandons the rest of
            // this directory; errors inside a recursive call are caught and logged there, so
            // sibling entries still proceed.
            files = assetManager.list( filename );
            if( files!=null && files.length>0 ) {
                for( String file : files ) {
                    if( file.endsWith( ".xml" ) ) {
                        try( InputStream is = assetManager.open( filename + "/" + file ) ) {
                            // The parser receives the containing directory path, not the file
                            // path, and the stream is closed once the parser has been constructed
                            // and added.
                            registry.addParser( new XMLSelectionPathParser( is, filename ) );
                        }
                    } else if( isDirectory( file ) ) {
                        retrieveXmlLibraries( assetManager, filename + "/" + file, registry );
                    }
                }
            }
        } catch( IOException e ) {
            Log.w(LOG_TAG, String.format( "List error: can't list %s, exception %s", filename, Log.getStackTraceString( e ) ) );
        } catch( Exception e ) {
            Log.w(LOG_TAG, String.format( "List error: can't list %s, exception %s", filename, Log.getStackTraceString( e ) ) );
        }

        return registry;
    }


    public static XMLParserRegistry retrieveXmlLibraries( final String filename, final XMLParserRegistry registry ) {
        String[] files;
        try {
            // File.list returns null when the path is not a readable directory, so nothing is
            // added in that case.
            files = new File( filename ).list();
            if( files!=null && files.length>0 ) {
                for( String file : files ) {
                    if( file.endsWith( ".xml" ) ) {
                        // Unlike the asset variant, a failure here is caught per file, so the
                        // remaining files in the directory are still loaded.
                        try( InputStream is = new FileInputStream( filename + "/" + file ) ) {
                            registry.addParser( new XMLSelectionPathParser( is, filename ) );
                        } catch( Exception e ) {
                            Log.w(LOG_TAG, String.format( "Error reading input stream %s, exception %s", filename, Log.getStackTraceString( e ) ) );
                        }
                    } else if( isDirectory( file ) ) {
                        retrieveXmlLibraries( filename + "/" + file, registry );
                    }
                }
            }
        } catch( Exception e ) {
            Log.w( LOG_TAG, String.format( "List error: can't list %s, exception %s", filename, Log.getStackTraceString( e ) ) );
        }

        return registry;
    }

    public XMLParserRegistry retrieveXmlLibraries( final XMLParserRegistry registry ) {
        return retrieveXmlLibraries( new Settings( myContext ).getMapelementsLibrariesDirAbsolutePath(), registry );
    }


    private static boolean isDirectory( final String file ) {
        // An entry counts as a file only when its last dot is exactly four characters from the
        // end: "a.xml" gives 1 == 5 - 4, so false; "icons" gives -1 != 1, so true and it is
        // recursed into.
        return (file.lastIndexOf(".") != (file.length() - 4));
    }

    public static String buildLibraryId( final DTOLibrary library ) {
        // For example, name "roads" and version "1.2" give "roads-1.2".
        return String.format( "%s-%s", library.getName(), library.getVersion() );
    }


}
