/*
 * Gives any scene item a point form that also carries an offline flag. convert returns the
 * argument itself when it already is this subclass, builds a new instance from a plain point by
 * copying each property through getters and setters, and turns a polygon into a point placed on
 * its first coordinate. Any other kind of scene item yields null, so callers must check the
 * result.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import lu.ixtevo.pssu.mapelement.dto.DTOSceneItem;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPoint;
import lu.ixtevo.pssu.mapelement.dto.DTOSceneItemPolygon;
import lu.ixtevo.pssu.mapelement.dto.model.DTOCoords;
import lu.ixtevo.pssu.mapelement.dto.model.DTODescription;
import lu.ixtevo.pssu.mapelement.dto.model.DTOLibrary;

/**
 * Adaptor class to use with DTOSceneItemPoint, Polygon and so on
 */
public class DTOSceneItemPointAdapter extends DTOSceneItemPoint {
    public DTOSceneItemPointAdapter() {
    }

    public DTOSceneItemPointAdapter(DTODescription description, DTOLibrary library, String uniqueLibraryCode, String libraryCategoryName) {
        super(description, library, uniqueLibraryCode, libraryCategoryName);
    }

    public DTOSceneItemPointAdapter(DTODescription description, DTOLibrary library, String uniqueLibraryCode, String libraryCategoryName, DTOCoords coords) {
        super(description, library, uniqueLibraryCode, libraryCategoryName, coords);
    }

    /**
     * Convert a DTOSceneItem in a DTOSceneItemPoint if it is not already
     *
     * @param dtoSceneItem DTOSceneItem to convert
     * @return DTOSceneItemPoint, or null if the item is neither a point nor a polygon
     */
    @Nullable
    public static DTOSceneItemPointAdapter convert(@NonNull DTOSceneItem dtoSceneItem) {
        // Stays null unless one of the three type checks below matches.
        DTOSceneItemPointAdapter dtoSceneItemPoint = null;
        // The adapter check must come first because an adapter is itself a DTOSceneItemPoint; in
        // the other order it would be copied instead of returned, and the copy would lose its
        // offlinePOI value.
        if (dtoSceneItem instanceof DTOSceneItemPointAdapter) {
            dtoSceneItemPoint = (DTOSceneItemPointAdapter) dtoSceneItem;

        } else if (dtoSceneItem instanceof DTOSceneItemPoint) {
            DTOSceneItemPoint tempPoint = (DTOSceneItemPoint) dtoSceneItem;
            dtoSceneItemPoint = new DTOSceneItemPointAdapter(tempPoint.getDescription(),
                    tempPoint.getLibrary(),
                    tempPoint.getUniqueLibraryCode(),
                    tempPoint.getLibraryCategoryName(),
                    tempPoint.getCoords());

            // Populate the new object with the fields of the original object
            dtoSceneItemPoint.setAuthor(tempPoint.getAuthor());
            // Only the properties set here are carried over; any other property of the source,
            // including offlinePOI, keeps the value the new instance starts with.
            dtoSceneItemPoint.setContentType(tempPoint.getContentType());
            dtoSceneItemPoint.setCoords(tempPoint.getCoords());
            dtoSceneItemPoint.setCustomProperties(tempPoint.getCustomProperties());
            dtoSceneItemPoint.setDescription(tempPoint.getDescription());
            dtoSceneItemPoint.setEditable(tempPoint.isEditable());
            dtoSceneItemPoint.setId(tempPoint.getId());
            dtoSceneItemPoint.setIndex(tempPoint.getIndex());
            dtoSceneItemPoint.setLibrary(tempPoint.getLibrary());
            dtoSceneItemPoint.setLibraryCategoryName(tempPoint.getLibraryCategoryName());
            dtoSceneItemPoint.setMiddlewareId(tempPoint.getMiddlewareId());
            dtoSceneItemPoint.setSceneRef(tempPoint.getSceneRef());
            dtoSceneItemPoint.setSource(tempPoint.getSource());
            dtoSceneItemPoint.setStatus(tempPoint.getStatus());
            dtoSceneItemPoint.setUniqueLibraryCode(tempPoint.getUniqueLibraryCode());
            dtoSceneItemPoint.setZIndex(tempPoint.getZIndex());

        } else if (dtoSceneItem instanceof DTOSceneItemPolygon) {
            DTOSceneItemPolygon tempPoly = (DTOSceneItemPolygon) dtoSceneItem;
            DTOCoords coordToUse;
            // A polygon with, say, three vertices becomes a point at its first vertex; with no
            // vertices the point gets a new DTOCoords from its no-argument constructor.
            if (tempPoly.getCoords().size() > 0) {
                coordToUse = (DTOCoords) tempPoly.getCoords().get(0);
            } else {
                coordToUse = new DTOCoords();
            }
            dtoSceneItemPoint = new DTOSceneItemPointAdapter(tempPoly.getDescription(),
                    tempPoly.getLibrary(),
                    tempPoly.getUniqueLibraryCode(),
                    tempPoly.getLibraryCategoryName(),
                    coordToUse);
            // Populate the new object with the fields of the original object
            dtoSceneItemPoint.setAuthor(tempPoly.getAuthor());
            dtoSceneItemPoint.setContentType(tempPoly.getContentType());
            // coordToUse replaces the polygon's coordinate list, so the other vertices are not
            // kept.
            dtoSceneItemPoint.setCoords(coordToUse);
            dtoSceneItemPoint.setCustomProperties(tempPoly.getCustomProperties());
            dtoSceneItemPoint.setDescription(tempPoly.getDescription());
            dtoSceneItemPoint.setEditable(tempPoly.isEditable());
            dtoSceneItemPoint.setId(tempPoly.getId());
            dtoSceneItemPoint.setIndex(tempPoly.getIndex());
            dtoSceneItemPoint.setLibrary(tempPoly.getLibrary());
            dtoSceneItemPoint.setLibraryCategoryName(tempPoly.getLibraryCategoryName());
            dtoSceneItemPoint.setMiddlewareId(tempPoly.getMiddlewareId());
            dtoSceneItemPoint.setSceneRef(tempPoly.getSceneRef());
            dtoSceneItemPoint.setSource(tempPoly.getSource());
            dtoSceneItemPoint.setStatus(tempPoly.getStatus());
            dtoSceneItemPoint.setUniqueLibraryCode(tempPoly.getUniqueLibraryCode());
            dtoSceneItemPoint.setZIndex(tempPoly.getZIndex());

        }
        return dtoSceneItemPoint;
    }

    /**
     * Starts as false for every new instance, including those built by convert; being a Boolean,
     * it can also be set to null.
     */
    private Boolean offlinePOI = false;

    public void setOfflinePOI(Boolean offlinePOI) {
        this.offlinePOI = offlinePOI;
    }

    public Boolean getOfflinePOI() {
        return offlinePOI;
    }

    /**
     * Returns this same object, typed as the base point class.
     */
    public DTOSceneItemPoint getBase() {
        return this;
    }

}
