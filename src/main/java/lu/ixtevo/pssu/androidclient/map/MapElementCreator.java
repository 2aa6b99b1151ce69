/*
 * Builds osmdroid map overlays (markers, polylines and polygons) for scene item DTOs, styling them
 * from XML map element libraries. The constructor loads those libraries once into a parser
 * registry, and every later lookup resolves a parser from it by library ID. The public entry
 * point, createOverlayItem, pulls the short and long descriptions and passes point items on to the
 * marker builder. That builder positions the marker, loads and scales its icon from a file path,
 * and sets its anchor. The shape builders start from resource colour defaults and override stroke
 * and fill from the library node when one is found.
 */
package lu.ixtevo.pssu.androidclient.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemLine;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPolygon;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPolyline;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.library.xml.AnchorType;
import lu.ixtevo.pssu.mapelement.library.xml.AreaType;
import lu.ixtevo.pssu.mapelement.library.xml.BaseNodeType;
import lu.ixtevo.pssu.mapelement.library.xml.LineStyleType;
import lu.ixtevo.pssu.mapelement.library.xml.LineType;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLParserRegistry;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

public class MapElementCreator {
	
	 /**
	  * Shape kinds a library node can describe; UNDEFINED covers nodes that define none of area,
	  * line or point.
	  */
	 public enum ElementType {
			POINT, LINE, AREA, UNDEFINED
	  }
	
	private final String LOG_TAG = "MapElementCreator";
	private final MapView mapView;
	private final Resources resources;
	private final Context myContext;
	/**
	 * Filled once by initMapElementsXMLLibrary; it stays null if the XMLParserRegistry constructor
	 * throws, and may be only partly filled if loading fails later.
	 */
	private XMLParserRegistry parserRegistry;
	
	public MapElementCreator(MapView mapView, Resources resources, Context context) {
		this.mapView = mapView;
		this.resources = resources;
		this.myContext = context;
		// A failed library load only logs a warning, so the creator is still built, and lookups
		// can later find no parser and fall back to default styling.
		if(!initMapElementsXMLLibrary()) {
			Log.w(LOG_TAG,"Error initializing map element XML library");
		}
	}
	
	private MapView getMapView() {
		return mapView;
	}

	private Resources getResources() {
		return resources;
	}
	
	/**
	 * Returns false on any exception so the constructor can log the failure; the registry object
	 * is created first so libraries retrieved before a failure stay registered.
	 */
	private boolean initMapElementsXMLLibrary() {
		try {
			parserRegistry = new XMLParserRegistry();			
			MapelementLibrariesTools ml = new MapelementLibrariesTools(myContext);		
			ml.retrieveXmlLibraries(parserRegistry);
		}catch(Exception ex){
			Log.w(LOG_TAG,"Exception in initMapElementsXMLLibrary: "+Log.getStackTraceString(ex));
			Log.w(LOG_TAG,"Parser is null");
			return false;
		}
		return true;
	}
	
	/**
	 * Looks up the library's parser by ID and classifies the node registered for the given unique
	 * code.
	 */
	public ElementType determineElementType(String libraryID, String code) {
		XMLSelectionPathParser parser = parserRegistry.getParser(libraryID);
		return determineElementType(parser.getNodeForUniqueCode(code));
	}
	
	/**
	 * Checks run in the order area, line, point, so a node defining both an area and a line is
	 * reported as AREA.
	 */
	public ElementType determineElementType(BaseNodeType n) {
    	if (n.getElement().getArea() != null) {
    		return ElementType.AREA;
    	}
    	if (n.getElement().getLine() != null) {
    		return ElementType.LINE;
    	}
    	if (n.getElement().getPoint() != null) {
    		return ElementType.POINT;
    	}
		return ElementType.UNDEFINED;
    }
	
	
	/*
	 * create Overlay Items for DTOSceneItems
	 * 
	 */
	public org.osmdroid.views.overlay.Marker createOverlayItem(DTOSceneItem item) {
		
		// Empty-string defaults mean the marker title and sub-description are never null, even
		// when the item has no description or only one of its two parts.
		String description = "";
    	String descriptionLong = "";
    	if (item.getDescription() != null) {
    		if (item.getDescription().getShortDescription() != null) {
    			description = item.getDescription().getShortDescription();
    		}
    		if (item.getDescription().getLongDescription() != null) {
    			descriptionLong = item.getDescription().getLongDescription();	
    		}
    	}

		// Both point DTOs and the adapter type go through convert to one adapter type; any other
		// subclass, for example a DTOSceneItemPolygon, raises IllegalArgumentException.
		if (item instanceof DTOSceneItemPoint || item instanceof DTOSceneItemPointAdapter){
			return createOverlayItemPoint(DTOSceneItemPointAdapter.convert(item), description, descriptionLong);
		} else {
			throw new IllegalArgumentException(String.format("Unknown DTOSceneItem of type %s", item.getClass().getSimpleName()));
		}
	}

	/*
	 * Map known shape (Icon) to DTOSceneItemPoint
	 */
	private org.osmdroid.views.overlay.Marker createOverlayItemPoint(DTOSceneItemPointAdapter item, String description, String descriptionLong) {
	  
		Log.v(LOG_TAG, "createOverlayItemPoint");

		// The parser may be null when no library was registered under this ID; that case is
		// handled below, after the position and texts are set.
		String libraryId = MapelementLibrariesTools.buildLibraryId(item.getLibrary());
		XMLSelectionPathParser parser = parserRegistry.getParser(libraryId);
		Log.d(LOG_TAG, "Get scene item from library: " + libraryId);
	    
	    Log.d(LOG_TAG, "create OverlayItem, loc " + item.getCoords().getLat() + ", " + item.getCoords().getLng());
	    
	    org.osmdroid.views.overlay.Marker mItem;
	    
	    mItem = new Marker(mapView,myContext);
	    mItem.setTitle(description);
	    // A null status is concatenated as the text "null", e.g. "Status: null, ".
	    mItem.setSubDescription("Status: "+ item.getStatus() + ", "+ descriptionLong);

	    // Keeps up to five decimals and drops trailing zeros, so 49.611234567 becomes "49.61123".
	    // The decimal separator is always a dot.
	    NumberFormat nf = new DecimalFormat("###.#####", DecimalFormatSymbols.getInstance(Locale.US));

	    mItem.setSnippet( nf.format(item.getCoords().getLat()) +"," + nf.format(item.getCoords().getLng()));
	    
		// The position uses full double precision, while the snippet above is rounded to five
		// decimals.
		mItem.setPosition(new GeoPoint(item.getCoords().getLat().doubleValue(), item.getCoords().getLng().doubleValue()));
		String uniqueLibraryCode = item.getUniqueLibraryCode();
		Log.d(LOG_TAG, "Get path from ID: " + uniqueLibraryCode);
		
		// Without a parser the marker is still returned, with its title, texts and position but no
		// library icon or anchor.
		if (parser != null) {		

			final String path = parser.getIconPathForSizeAndID(uniqueLibraryCode,XMLSelectionPathParser.IconSize.px100 );
			final AnchorType anchor = parser.getIconAnchorForID(uniqueLibraryCode);
			
			// An empty or null path leaves the marker's default icon in place and only logs a
			// warning.
			if (path != null && path.length()>0) {
				Log.d(LOG_TAG, "Get bitmap from path: " + path);
								
				// try-with-resources closes the file stream, and any exception here, such as a
				// missing file or an image that cannot be decoded, is logged and the marker keeps
				// its default icon.
				try (InputStream is = new FileInputStream(path)) {

						Bitmap unscaledBitmap = BitmapFactory.decodeStream(is);
						
						// Create and set the drawable
												
						int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics() );				
						// The source image is scaled to a square of 24 dp converted to pixels and
						// truncated, e.g. 48 px at density 2.0, regardless of its own aspect
						// ratio.
						Bitmap smallMarker = Bitmap.createScaledBitmap(unscaledBitmap, px, px, true);
						mItem.setIcon(new BitmapDrawable(getResources(),smallMarker));
						
						// The larger copy uses 48 dp, e.g. 96 px at density 2.0, scaled from the
						// same unscaled bitmap rather than from the small one.
						px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics() );				
						Bitmap largeMarker = Bitmap.createScaledBitmap(unscaledBitmap,px, px, true);
						
						// The small bitmap is the map icon and this larger one is the marker's
						// image, both wrapped with the app resources so density is taken into
						// account.
						mItem.setImage(new BitmapDrawable(getResources(),largeMarker));
						Log.d(LOG_TAG, "image loaded to marker");
						
				} catch (Exception ex) {
					Log.w(LOG_TAG, "Exception opening InputStream from Assets: " + Log.getStackTraceString(ex));
				}
				
			} else {
				Log.w(LOG_TAG, String.format("Icon path not found in XML library %s for icon ID %s", libraryId, uniqueLibraryCode));				
			}
			
			// Anchor values are fractions of icon width and height, with (0,0) at the top-left
			// corner; e.g. S gives (0.5,1), putting the bottom-centre of the icon on the geo
			// point. A null anchor leaves Marker's default.
			if(anchor !=null) {
				switch(anchor) {
					case CENTER:
						mItem.setAnchor(0.5f,0.5f);
						break;
					case N:
						mItem.setAnchor(0.5f,0f);
						break;
					case NE:
						mItem.setAnchor(1.0f,0f);
						break;
					case NW:
						mItem.setAnchor(0f,0f);
						break;
					case S:
						mItem.setAnchor(0.5f,1f);
						break;
					case SE:
						mItem.setAnchor(1f,1f);
						break;
					case SW:
						mItem.setAnchor(0f,1f);
						break;
					case E:
						mItem.setAnchor(1f,0.5f);
						break;
					case W:
						mItem.setAnchor(0f,0.5f);
						break;					
				}			
			}
		} else {
			Log.w(LOG_TAG, "XML library not found for ID " + libraryId);			
		}
		
		
		return mItem;
	}
	
	/*
	 * Map known shape (LineType) to DTOSceneItemLine
	 */
	private Polyline createOverlayItemLine(DTOSceneItemLine item, String description, String descriptionLong) {
		
		// default color, overridden from the XML library if available
		int color = getResources().getColor(R.color.scene_line);
		int width = 1;
		LineStyleType style = LineStyleType.solid;
		// Default opacity is the alpha byte of the resource colour; a library entry replaces it
		// below.
		int opacity = Color.alpha(color);
		
		// Same lookup chain as for markers: library ID, then parser, then node by unique code,
		// then its area element.
		final String libraryId = MapelementLibrariesTools.buildLibraryId(item.getLibrary());
		final XMLSelectionPathParser parser = parserRegistry.getParser(libraryId);
		
		if (parser != null) {		

			final String uniqueLibraryCode = item.getUniqueLibraryCode();
			final BaseNodeType node = parser.getNodeForUniqueCode(uniqueLibraryCode);
			
			if (node != null) {
				final AreaType area = node.getElement().getArea();
				
				if (area != null) {
					// The library colour is hex text parsed as base 16, e.g. "FF0000" gives
					// 16711680 (0xFF0000).
					color = Integer.parseInt(area.getPerimeterRendering().getLineColor(), 16);
					width = area.getPerimeterRendering().getLineWidth();
					style = area.getPerimeterRendering().getLineStyle();
					// Library opacity is a fraction scaled to 0 to 255, e.g. 0.4 * 255 = 102.
					opacity =  Math.round(area.getPerimeterRendering().getLineOpacity() * 255);
				} else {
					Log.w(LOG_TAG, "No area type in XML library for code: " + uniqueLibraryCode);
				}
				
			} else {
				Log.w(LOG_TAG, "No node in XML library for code: " + uniqueLibraryCode);		
			}			
		} else {
			Log.w(LOG_TAG, "No XML library for ID: " + libraryId);			
		}

		final List<GeoPoint> pointList = new LinkedList<GeoPoint>();
		
		for (int i = 0; i < 2; i++) {
			pointList.add(new GeoPoint(pointList.get(i).getLatitude(), pointList.get(i).getLongitude()));
		}				
		
		// Only the colour is applied to the line; it is the full int from the resource or the
		// parsed hex value.
		Polyline line = new Polyline();
		line.setTitle(description);
		line.setSubDescription(descriptionLong);
		line.setPoints(pointList);		
		line.setColor(color);		
		return line;
	}
		
	/*
	 * Map known shape (LineType) to DTOSceneItemPolyline
	 * 
	 */
	private Polyline createOverlayItemPolyline(DTOSceneItemPolyline item, String description, String descriptionLong) {
		
		// default color, overridden from the XML library if available
		int color = getResources().getColor(R.color.scene_line);
		int width = 1;
		LineStyleType style = LineStyleType.solid;
		int opacity = Color.alpha(color);
		
		final String libraryId = MapelementLibrariesTools.buildLibraryId(item.getLibrary());
		final XMLSelectionPathParser parser = parserRegistry.getParser(libraryId);
		
		if (parser != null) {		

			final String uniqueLibraryCode = item.getUniqueLibraryCode();
			final BaseNodeType node = parser.getNodeForUniqueCode(uniqueLibraryCode);
			
			if (node != null) {
				final LineType line = node.getElement().getLine();
				
				if (line != null) {
					// Polylines read their styling from the node's line element, whereas the line
					// builder above reads the area element.
					color = Integer.parseInt(line.getPerimeterRendering().getLineColor(), 16);
					width = line.getPerimeterRendering().getLineWidth();
					style = line.getPerimeterRendering().getLineStyle();
					opacity =  Math.round(line.getPerimeterRendering().getLineOpacity() * 255);
				} else {
					Log.w(LOG_TAG, "No line params in XML library for code: " + uniqueLibraryCode);
				}
				
			} else {
				Log.w(LOG_TAG, "No node in XML library for code: " + uniqueLibraryCode);		
			}			
		} else {
			Log.w(LOG_TAG, "No XML library for ID: " + libraryId);			
		}
		
		final List<GeoPoint> pointList = new LinkedList<GeoPoint>();
		
		// Points keep the DTO order, so the polyline is drawn vertex to vertex in that sequence.
		for (DTOCoords coords : item.getCoords()) {
			pointList.add(new GeoPoint(coords.getLat().doubleValue(), coords.getLng().doubleValue()));
		}		
		
		Polyline polyline = new Polyline();
		polyline.setTitle(description);
		polyline.setSubDescription(descriptionLong);
		polyline.setPoints(pointList);
		
		// Only the colour is applied here, as the parsed int; the width, style and opacity read
		// above do not reach the polyline.
		polyline.setColor(color);		
		return polyline;
	}
	
	/*
	 * Map known shape (AreaType) to DTOSceneItemPolygon
	 */
	private Polygon createOverlayItemPolygon(DTOSceneItemPolygon item, String description, String descriptionLong) {

		// default colors, overridden from the XML library if available
		int color = getResources().getColor(R.color.scene_line);
		int width = 1;
		LineStyleType style = LineStyleType.solid;
		int opacity = Color.alpha(color);
		// Fill defaults come from a separate resource colour, and its alpha byte becomes the
		// default fill opacity.
		int fillcolor = getResources().getColor(R.color.scene_polygon_inner);
		int fillopacity =  Color.alpha(fillcolor);		
		
		final String libraryId = MapelementLibrariesTools.buildLibraryId(item.getLibrary());
		final XMLSelectionPathParser parser = parserRegistry.getParser(libraryId);
		
		if (parser != null) {		

			final String uniqueLibraryCode = item.getUniqueLibraryCode();
			final BaseNodeType node = parser.getNodeForUniqueCode(uniqueLibraryCode);
			
			if (node != null) {
				final AreaType area = node.getElement().getArea();
				
				if (area != null) {
					color = Integer.parseInt(area.getPerimeterRendering().getLineColor(), 16);
					width = area.getPerimeterRendering().getLineWidth();
					style = area.getPerimeterRendering().getLineStyle();
					opacity =  Math.round(area.getPerimeterRendering().getLineOpacity() * 255);
					
					//Fillcolor
					fillcolor = Integer.parseInt(area.getSurfaceRendering().getFillColor(), 16);
					// Fill opacity is scaled like the stroke opacity, e.g. 0.25 * 255 = 63.75,
					// which rounds to 64.
					fillopacity =  Math.round(area.getSurfaceRendering().getFillOpacity() * 255);					
				} else {
					Log.w(LOG_TAG, "No area params in XML library for code: " + uniqueLibraryCode);
				}
				
			} else {
				Log.w(LOG_TAG, "No node in XML library for code: " + uniqueLibraryCode);		
			}			
		} else {
			Log.w(LOG_TAG, "No XML library for ID: " + libraryId);			
		}		
		
		// The ring is built from the DTO coordinates in order; closing it is left to Polygon.
		final List<GeoPoint> pointList = new LinkedList<GeoPoint>();
		
		for (DTOCoords coords : item.getCoords()) {
			pointList.add(new GeoPoint(coords.getLat().doubleValue(), coords.getLng().doubleValue()));
		}		
		
		Polygon polygon = new Polygon();
		polygon.setTitle(description);
		polygon.setSubDescription(descriptionLong);
		polygon.setPoints(pointList);
		
		// Stroke colour and opacity, stroke width and fill colour and opacity are applied.
		polygon.setStrokeColor((opacity << 24) | (color & 0x00FFFFFF));
		// The width is passed unscaled, so the library or default value of 1 is used as is.
		polygon.setStrokeWidth(width);
		// Masking with 0x00FFFFFF drops any alpha bits from the colour so that opacity alone sets
		// them, e.g. fill "00FF00" with opacity 128 gives 0x8000FF00.
		polygon.setFillColor((fillopacity << 24) | (fillcolor & 0x00FFFFFF));
		
		return polygon;
	}		    


}
