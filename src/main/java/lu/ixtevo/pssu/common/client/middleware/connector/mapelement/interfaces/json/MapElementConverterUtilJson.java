/*
 * Converts map scenes between the client-side provider objects (Scene, the SceneItem subtypes,
 * Coords, Description, Domain) and the DTO types sent to and received from the middleware, in both
 * directions. A scene conversion chooses its constructor by whether the scene already has a
 * reference, then converts its item list through a list helper that dispatches each item on its
 * concrete subtype and afterwards copies the fields all items share. Server update results are
 * mapped code by code, and only an OK result carries a reference, domain and modification time.
 * All methods are static and stateless; the logger is the only shared field.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces.json;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.Domain;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Coords;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Description;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Library;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.MapElementUpdateResult;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItem;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItemCircle;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItemLine;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItemPoint;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItemPolygon;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.SceneItemPolyline;
import lu.ixtevo.pssu.common.dto.DTODomain;
import lu.ixtevo.pssu.mapelement.dto.DTOScene;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemCircle;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemLine;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPolygon;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPolyline;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;
import lu.ixtevo.pssu.mapelement.dto.query.SaveScene;
import lu.ixtevo.pssu.mapelement.dto.response.DTOUpdateResult;
import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All converters between Dto classes and Provider domain classes and vice versa. This is just a helper method class.
 */
public class MapElementConverterUtilJson {
	/**
	 * Logger named through AndroidLogger; it is used only for the warnings logged when a domain or
	 * domain string is null.
	 */
	private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(MapElementConverterUtilJson.class));
	
	/**
	 * A scene with a ref is treated as already stored: ref, domain and modification time are sent,
	 * so its modTime must be non-null here. Without a ref, the mission for creation is sent
	 * instead of a domain. In both branches the description is dereferenced, so the scene must
	 * carry a non-null Description.
	 */
	public static DTOScene convertSceneToDtoScene(Scene scene) {
		DTOScene dtoScene;
		if (scene.getRef()!=null){
			dtoScene = new DTOScene(scene.getRef(),
					convertDomainToDtoDomain(scene.getDomain()),
					scene.getPermanent(),
					scene.getStatus(),
					scene.getVisibility(),
					new Date(scene.getModTime().longValue()),
					MapElementConverterUtilJson.convertDescriptionToDtoDescription(scene.getDescription()));
		} else {
			dtoScene = new DTOScene(scene.getPermanent(),
					scene.getMissionForCreation(),
					scene.getStatus(),
					scene.getVisibility(),
					MapElementConverterUtilJson.convertDescriptionToDtoDescription(scene.getDescription()));
			// A new scene may lack a modification time, so it is copied only when present.
			if (scene.getModTime()!=null)
				dtoScene.setModTime(new Date(scene.getModTime().longValue()));
		}
		// Items are always set; a null item list becomes an empty list rather than null.
		dtoScene
				.setDtoSceneItems(MapElementConverterUtilJson
						.convertSceneItemsToDtoScenItems(scene.getItems()));
		
		return dtoScene;
	}
	
	/**
	 * Wraps the converted DTO in the SaveScene request object; the ref-based branching above
	 * decides whether it describes a new or an existing scene.
	 */
	public static SaveScene convertSceneToSaveScene(Scene scene) {
		SaveScene saveScene = new SaveScene();
		saveScene.setDtoScene(convertSceneToDtoScene(scene));
		return saveScene;
	}

	/**
	 * Inverse of convertSceneToDtoScene. The DTO domain is read in both branches, so it must be
	 * non-null even for a scene without a ref, where only its mission name is kept. With a ref,
	 * the DTO modification time is required.
	 */
	public static Scene convertDtoSceneToScene(DTOScene dtoScene) {
		Scene scene;
		if (dtoScene.getRef()!=null){
			scene = new Scene(dtoScene.getRef(),
					new Domain(dtoScene.getDomain().getMiddlewareId(),dtoScene.getDomain().getMissionName()),
					dtoScene.getPermanent(),					
					dtoScene.getStatus(),
					dtoScene.getVisibility(),
					Long.valueOf(dtoScene.getModTime().getTime()),
					MapElementConverterUtilJson.convertDtoDescriptionToDescription(dtoScene.getDescription()));
		} else {
			scene = new Scene(dtoScene.getPermanent(),
					dtoScene.getDomain().getMissionName(),
					dtoScene.getStatus(),
					dtoScene.getVisibility(),
					MapElementConverterUtilJson.convertDtoDescriptionToDescription(dtoScene.getDescription()));
			// Same optional modification time handling as for outgoing new scenes.
			if (dtoScene.getModTime()!=null)
				scene.setModTime(dtoScene.getModTime().getTime());
		}
		scene.setItems(MapElementConverterUtilJson
				.convertDtoSceneItemsToScenItems(dtoScene.getDtoSceneItems()));
		return scene;
	}

	/**
	 * Translates the middleware result code into the provider's code enum.
	 */
	public static MapElementUpdateResult convertDTOUpdateResultToMapelementUpdateResult(
			DTOUpdateResult dtoUpdateResult) {
		MapElementUpdateResult.Code resultCode;
		switch (dtoUpdateResult.getCode()) {
		// Success returns early with the stored ref, the domain rebuilt from the DTO and the
		// modification time in epoch milliseconds; all three must be present in the DTO.
		case OK:
			resultCode = MapElementUpdateResult.Code.OK;
			Domain domain = new Domain(
					dtoUpdateResult.getDomain().getMiddlewareId(),
					dtoUpdateResult.getDomain().getMissionName());
			return new MapElementUpdateResult(resultCode,
					dtoUpdateResult.getRef(), domain, Long
							.valueOf(dtoUpdateResult.getModTime().getTime()));
		case CONCURRENT_DELETE:
			resultCode = MapElementUpdateResult.Code.CONCURRENT_DELETE;
			break;
		case CONCURRENT_UPDATE:
			resultCode = MapElementUpdateResult.Code.CONCURRENT_UPDATE;
			break;
		case INCORRECT_PARAMETER:
			resultCode = MapElementUpdateResult.Code.INCORRECT_PARAMETER;
			break;
		case OK_LOCAL_COPY:
			resultCode = MapElementUpdateResult.Code.OK_LOCAL_COPY;
			break;
		case OBSOLETE_LIBRARY_FORBIDDEN:
			resultCode = MapElementUpdateResult.Code.OBSOLETE_LIBRARY_FORBIDDEN;
			break;
		case UNREACHABLE_AUTHORITATIVE_MW:
			resultCode = MapElementUpdateResult.Code.UNREACHABLE_AUTHORITATIVE_MW;
			break;
		// Any code not listed above, for example one added to the DTO enum later, is reported as
		// FAIL.
		default:
			resultCode = MapElementUpdateResult.Code.FAIL;
		}
		// Non-OK results carry only the code, with no ref, domain or time.
		return new MapElementUpdateResult(resultCode);
	}

	/**
	 * Keeps the input order. A single unsupported item throws IllegalArgumentException and aborts
	 * the whole list conversion.
	 */
	private static List<DTOSceneItem> convertSceneItemsToDtoScenItems(
			List<SceneItem> items) {
		List<DTOSceneItem> result = new LinkedList<DTOSceneItem>();
		if (items != null) {
			DTOSceneItem tmpItem;
			for (SceneItem item : items) {
				tmpItem = convertSceneItemToDtoScenItem(item);
				result.add(tmpItem);
			}
		}
		return result;
	}

	/**
	 * Same contract as the outgoing list helper: null gives an empty list and an unknown item type
	 * aborts with IllegalArgumentException.
	 */
	private static List<SceneItem> convertDtoSceneItemsToScenItems(
			List<DTOSceneItem> items) {
		List<SceneItem> result = new LinkedList<SceneItem>();
		if (items != null) {
			SceneItem tmpItem;
			for (DTOSceneItem item : items) {
				tmpItem = convertDtoSceneItemToSceneItem(item);
				result.add(tmpItem);
			}
		}
		return result;
	}

	/**
	 * Dispatches with instanceof; a null item matches no branch and ends in the exception with the
	 * type name "null". A line's two end points become a two-element coordinate list, C1 first, so
	 * the reverse conversion can read them back by index. Polyline and polygon points are copied
	 * in order.
	 */
	public static DTOSceneItem convertSceneItemToDtoScenItem(SceneItem item) {
		DTOSceneItem dtoItem;
		if (item instanceof SceneItemPoint) {
			SceneItemPoint temp = (SceneItemPoint) item;
			DTOSceneItemPoint tmpDtoItem = new DTOSceneItemPoint();
			tmpDtoItem.setCoords(convertCoordToDtoCoord(temp.getCoords()));
			dtoItem = tmpDtoItem;
		} else if (item instanceof SceneItemCircle) {
			SceneItemCircle temp = (SceneItemCircle) item;
			DTOSceneItemCircle tmpDtoItem = new DTOSceneItemCircle();
			tmpDtoItem.setCenter(convertCoordToDtoCoord(temp.getCenter()));
			tmpDtoItem.setRadius(temp.getRadius());
			dtoItem = tmpDtoItem;
		} else if (item instanceof SceneItemLine) {
			SceneItemLine temp = (SceneItemLine) item;
			DTOSceneItemLine tmpDtoItem = new DTOSceneItemLine();
			List<DTOCoords> coords = new LinkedList<DTOCoords>();
			coords.add(convertCoordToDtoCoord(temp.getC1()));
			coords.add(convertCoordToDtoCoord(temp.getC2()));
			tmpDtoItem.setCoords(coords);
			dtoItem = tmpDtoItem;
		} else if (item instanceof SceneItemPolyline) {
			SceneItemPolyline temp = (SceneItemPolyline) item;
			DTOSceneItemPolyline tmpDtoItem = new DTOSceneItemPolyline();
			List<DTOCoords> coords = new LinkedList<DTOCoords>();
			for (int i = 0; i < temp.getPoints().size(); i++) {
				coords.add(convertCoordToDtoCoord(temp.getPoints().get(i)));
			}
			tmpDtoItem.setCoords(coords);
			dtoItem = tmpDtoItem;
		} else if (item instanceof SceneItemPolygon) {
			SceneItemPolygon temp = (SceneItemPolygon) item;
			DTOSceneItemPolygon tmpDtoItem = new DTOSceneItemPolygon();
			List<DTOCoords> coords = new LinkedList<DTOCoords>();
			for (int i = 0; i < temp.getPoints().size(); i++) {
				coords.add(convertCoordToDtoCoord(temp.getPoints().get(i)));
			}
			tmpDtoItem.setCoords(coords);
			dtoItem = tmpDtoItem;
		} else {
			String clazz = item == null ? "null" : item.getClass()
					.getSimpleName();
			throw new IllegalArgumentException(String.format(
					"Unknown SceneItem of type %s", clazz));
		}
		// The shared fields are copied after the subtype branch so every item type gets them; the
		// item's library must be non-null.
		dtoItem.setLibrary(new DTOLibrary(item.getLibrary().getName(), item
				.getLibrary().getVersion()));
		dtoItem.setUniqueLibraryCode(item.getUniqueCode());
		dtoItem.setZIndex(item.getZIndex());
		dtoItem.setDescription(convertDescriptionToDtoDescription(item
				.getDescription()));
		dtoItem.setLibraryCategoryName(item.getLibraryCategoryName());
		return dtoItem;
	}

	/**
	 * Inverse of convertSceneItemToDtoScenItem, used for items arriving from the middleware.
	 */
	private static SceneItem convertDtoSceneItemToSceneItem(DTOSceneItem item) {
		SceneItem sceneItem;
		if (item instanceof DTOSceneItemPoint) {
			DTOSceneItemPoint temp = (DTOSceneItemPoint) item;
			SceneItemPoint scenItem = new SceneItemPoint();
			// Point coordinates are optional here, so a point without coordinates is kept rather
			// than failing; the other shapes require theirs.
			if(temp.getCoords() != null)
				scenItem.setCoords(convertDtoCoordToCoord(temp.getCoords()));
			sceneItem = scenItem;
		} else if (item instanceof DTOSceneItemCircle) {
			DTOSceneItemCircle temp = (DTOSceneItemCircle) item;
			SceneItemCircle scenItem = new SceneItemCircle();
			scenItem.setCenter(convertDtoCoordToCoord(temp.getCenter()));
			scenItem.setRadius(temp.getRadius());
			sceneItem = scenItem;
		} else if (item instanceof DTOSceneItemLine) {
			DTOSceneItemLine temp = (DTOSceneItemLine) item;
			SceneItemLine scenItem = new SceneItemLine();
			// Only the first two coordinates are read, so the list needs at least two entries;
			// with [A, B, C], C1 is A, C2 is B and C is ignored.
			scenItem.setC1(convertDtoCoordToCoord(temp.getCoords().get(0)));
			scenItem.setC2(convertDtoCoordToCoord(temp.getCoords().get(1)));
			sceneItem = scenItem;
		} else if (item instanceof DTOSceneItemPolyline) {
			DTOSceneItemPolyline temp = (DTOSceneItemPolyline) item;
			SceneItemPolyline scenItem = new SceneItemPolyline();
			List<Coords> coords = new LinkedList<Coords>();
			// The coordinate list must be non-null; the for-each loop dereferences it.
			for (DTOCoords dtoCoords : temp.getCoords()) {
				coords.add(convertDtoCoordToCoord(dtoCoords));
			}
			scenItem.setPoints(coords);
			sceneItem = scenItem;
		} else if (item instanceof DTOSceneItemPolygon) {
			DTOSceneItemPolygon temp = (DTOSceneItemPolygon) item;
			SceneItemPolygon scenItem = new SceneItemPolygon();
			List<Coords> coords = new LinkedList<Coords>();
			for (DTOCoords dtoCoords : temp.getCoords()) {
				coords.add(convertDtoCoordToCoord(dtoCoords));
			}
			scenItem.setPoints(coords);
			sceneItem = scenItem;
		} else {
			String clazz = item == null ? "null" : item.getClass()
					.getSimpleName();
			throw new IllegalArgumentException(String.format(
					"Unknown SceneItem of type %s", clazz));
		}
		// Library, unique code, z-index, description and category are copied for every subtype;
		// the DTO item's library and description must be non-null.
		sceneItem.setLibrary(new Library(item.getLibrary().getName(), item
				.getLibrary().getVersion()));
		sceneItem.setUniqueCode(item.getUniqueLibraryCode());
		sceneItem.setZIndex(item.getZIndex());
		sceneItem.setDescription(convertDtoDescriptionToDescription(item
				.getDescription()));
		sceneItem.setLibraryCategoryName(item.getLibraryCategoryName());
		return sceneItem;
	}

	public static DTOCoords convertCoordToDtoCoord(Coords coords) {
		return new DTOCoords(coords.getLat(), coords.getLng());
	}

	/**
	 * The DTO latitude and longitude are unboxed with doubleValue, so both must be non-null.
	 */
	public static Coords convertDtoCoordToCoord(DTOCoords coords) {
		return new Coords(coords.getLat().doubleValue(), coords.getLng().doubleValue());
	}

	public static DTODescription convertDescriptionToDtoDescription(
			Description description) {
		return new DTODescription(description.getShortDescription(),description.getLongDescription());
	}
	/**
	 * The short description goes through the constructor and the long description is set
	 * afterwards.
	 */
	public static Description convertDtoDescriptionToDescription(DTODescription dtoDescription) {
		Description result=new Description(dtoDescription.getShortDescription());
		result.setLongDescription(dtoDescription.getLongDescription());
		return result;
		
	}

	/**
	 * Builds "mission.middlewareId"; mission "alpha" with id "mw1" gives "alpha.mw1", the form
	 * parseStringToDtoDomain splits.
	 */
	public static String convertDtoDomainToString(DTODomain dtoDomain) {
		return dtoDomain.getMissionName() + "."
				+ dtoDomain.getMiddlewareId();
	}

	public static Domain convertDtoDomainToDomain(DTODomain dtoDomain) {
		return new Domain(dtoDomain.getMiddlewareId(),dtoDomain.getMissionName());
	}
	/**
	 * Unlike convertDtoDomainToDomain, a null input is tolerated and logged, returning null. The
	 * DTODomain constructor takes the middleware id first, then the mission name.
	 */
	public static DTODomain convertDomainToDtoDomain(Domain domain) {
		if (domain==null) {
			log.warn("domainId null");
			return null;
		}
		return new DTODomain(domain.getMiddlewareId(), domain.getMissionName());
	}

	/**
	 * Splits at the first dot: "alpha.mw1" gives mission "alpha" and id "mw1", while "a.b.c" gives
	 * mission "a" and id "b.c". A string with no dot makes indexOf return -1, and substring(0, -1)
	 * throws StringIndexOutOfBoundsException.
	 */
	public static DTODomain parseStringToDtoDomain(String domainId) {
		String mission;
		String mwId;
		if (domainId==null) {
			log.warn("domainId null");
			return null;
		}
		mission=domainId.substring(0,domainId.indexOf("."));
		mwId=domainId.substring(domainId.indexOf(".")+1);
		return new DTODomain(mwId, mission);
	}

	/**
	 * A null list yields an empty list; each element goes through convertDtoSceneToScene and keeps
	 * its order.
	 */
	public static List<Scene> convertDtoScenesToScenes(List<DTOScene> dtoScenes) {
		List<Scene> result=new LinkedList<>();
		if (dtoScenes!=null){
			for (DTOScene dtoScene : dtoScenes) {
				result.add(convertDtoSceneToScene(dtoScene));
			}
		}
		return result;
	}
}
