/*
 * Builds one MapElementLibraryFragment page per XML map element library, ordered by library
 * display name. The constructor reads the libraries through a fresh XMLParserRegistry and creates
 * a fragment for each parser; the pages are then served straight from listFragment.
 * setQueryAndLoadFragments reads the libraries again and passes the query string to the existing
 * fragments without creating new ones.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lu.ixtevo.pssu.androidclient.fragment.MapElementLibraryFragment;
import lu.ixtevo.pssu.androidclient.map.MapelementLibrariesTools;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLParserRegistry;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;

public class MapElementLibrariesFragmentPagerAdapter extends FragmentPagerAdapterImproved {
    @NonNull
    private final String LOG_TAG = "MapElemtLibsFragPagAdap";

    @NonNull
    private final ArrayList<MapElementLibraryFragment> listFragment;
    private List<XMLSelectionPathParser> lstParser;
    private XMLParserRegistry parserRegistry;

    public MapElementLibrariesFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        listFragment = new ArrayList<>();
        // Called from the constructor, so the page list is complete before the pager first asks
        // for getCount.
        loadLibraryList();
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listFragment.get(position).getTitle();
    }

    /**
     * Returns false and logs when reading fails; lstParser then keeps its earlier value, which is
     * null on the first call, because it is assigned only after the registry has been filled.
     */
    protected boolean initMapElementsXMLLibrary() {
        try {
            //On remplit la liste des XMLParser
        	parserRegistry = new XMLParserRegistry();
        	new MapelementLibrariesTools(getContext()).retrieveXmlLibraries(parserRegistry);
            lstParser = new ArrayList<>(parserRegistry.getListParser());
            //On les tries
            Collections.sort(lstParser, new Comparator<XMLSelectionPathParser>() {
				@Override
				public int compare(XMLSelectionPathParser object1,
						XMLSelectionPathParser object2) {
					// Ascending order of display name, so a library named "Alpha" gets a tab
					// before "Beta".
					return object1.getLibraryDisplayName().compareTo(object2.getLibraryDisplayName());
				}
            });

        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in initMapElementsXMLLibrary: " + Log.getStackTraceString(e));
            Log.w(LOG_TAG, "Parser is null");
            return false;
        }
        return true;
    }

    public void loadLibraryList() {

        // The XML library storage location must be first initialized
        if (!initMapElementsXMLLibrary()) {
            Log.w(LOG_TAG, "Error initializing map element XML library");
        }
        // Each call appends fragments without clearing listFragment, so calling it again after
        // construction adds a second set of pages.
        if (lstParser != null && lstParser.size() > 0) {
        	//Pour chaque parser de librairie, on crée un fragment qui aura la charge de gerer le listView
            for (XMLSelectionPathParser parser : lstParser) {
                 MapElementLibraryFragment frag = new MapElementLibraryFragment();
                 frag.setParser(parser);
                 listFragment.add(frag);
            }
        }
    }

    private void loadLibraryListForQuery(String query) {

        // The XML library storage location must be first initialized
        if (!initMapElementsXMLLibrary()) {
            Log.w(LOG_TAG, "Error initializing map element XML library");
        }
        // The query reaches the fragments only while lstParser holds at least one parser;
        // otherwise they keep their previous query.
        if (lstParser != null && lstParser.size() > 0) {
        	//Pour chaque parser de librairie, on met a jour la query du fragment
            for (MapElementLibraryFragment fragment : listFragment) {
            	fragment.setQueryString(query);
            }
        }
    }

    public void setQueryAndLoadFragments(String query) {
        loadLibraryListForQuery(query);
    }
}
