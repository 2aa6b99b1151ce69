package lu.ixtevo.pssu.androidclient.task;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.view.MapElementLibraryTable;
import lu.ixtevo.pssu.androidclient.view.PoiRow;
import lu.ixtevo.pssu.mapelement.library.xml.ElementsType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeType;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;

/**
 * Loader that builds the POI table of one map element library off the main thread.
 */
public class LoadPoisTask extends AsyncTaskLoader<MapElementLibraryTable> {

	private final String  LOG_TAG = "LoadPoisTask";
	private final String query;
	private final XMLSelectionPathParser parser;
	private String title;

	/**
	 * a LoadPoisTask which builds the poi table of the parser's library in background
	 * @param context
	 * @param parser : parser of the map element library
	 * @param taskName : query of the task
     */
	public LoadPoisTask(Context context, XMLSelectionPathParser parser, String taskName) {
		super(context);
        this.query = taskName;
        this.parser = parser;
	}
	
	/**
	 * Returns null until a load has completed, because title is only set by loadPoiList.
	 */
	public String getTitleWithNumberOfElement(){
		return title;
	}

	/*The body of this function is called on separate thread. Hence don't access direct views from this*/
	private MapElementLibraryTable loadPoiList(){
		final MapElementLibraryTable mapElementLibraryPair = new MapElementLibraryTable();
		List<PoiRow> poiList = new LinkedList<PoiRow>();
		final ElementsType rootNode = parser.getRootNode();
		PoiRow poiRow;
		// A library with no choice element yields an empty POI list, not an error.
		if(rootNode.getChoice() != null){
			for (final NodeType choice:rootNode.getChoice().getNode()){
				poiRow = new PoiRow(choice);
				// Every row receives the content type of the whole library description.
				poiRow.setlibraryContentType(rootNode.getDescription().getLibraryContentType());
				poiList.add(poiRow);
			}
		}
		title = parser.getLibraryDisplayName();
			mapElementLibraryPair.setTitle(title);
		mapElementLibraryPair.setParser(parser);
		mapElementLibraryPair.setListPoi(poiList);
		return mapElementLibraryPair;
	}


	
	@Override
	public MapElementLibraryTable loadInBackground() {
		MapElementLibraryTable result;
		try{
			result = loadPoiList();
		} catch(Exception e){
			Log.e(LOG_TAG, "Exception in loadInBackground: "+ Log.getStackTraceString(e));
			result = null;
		}
		return result;
	}
}
