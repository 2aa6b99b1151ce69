/*
 * Wraps a library node as a list row. Its text is the node's display name, or the node's
 * description when the display name is null or empty, and its element is copied from the node. A
 * second constructor makes a heading row that holds only a name.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.os.Parcel;
import android.os.Parcelable;

import lu.ixtevo.pssu.mapelement.library.xml.NodeElementType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeType;

import org.apache.commons.lang3.StringUtils;

public class PoiRow implements Parcelable {
    private String description;
    /**
     * Neither constructor sets this; it is filled only through the setter.
     */
    private String libraryContentType;
    private NodeElementType element;
    private NodeType libraryNode;

    public PoiRow(NodeType libraryNode) {
        this.libraryNode = libraryNode;
        if (StringUtils.isNotEmpty(libraryNode.getDisplayName())) {
            this.description = libraryNode.getDisplayName();
        } else {
            this.description = libraryNode.getDescription();
        }
        this.element = libraryNode.getElement();
    }
    
    /**
     * Rows built here have a null libraryNode and element, so getLibraryNode() and getElement()
     * return null for them.
     */
    public PoiRow(String headingName){
    	this.description = headingName;
    }

    public String getlibraryContentType() {
        return libraryContentType;
    }

    public void setlibraryContentType(String libraryContentType) {
        this.libraryContentType = libraryContentType;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    public NodeElementType getElement(){
    	return this.element;
    }
    
    public NodeType getLibraryNode(){
    	return this.libraryNode;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
