/*
 * Holds a titled list of PoiRow entries together with an XMLSelectionPathParser, as a plain bean
 * with getters and setters; every field starts null.
 */
package lu.ixtevo.pssu.androidclient.view;

import java.util.List;

import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;

public class MapElementLibraryTable {
    public List<PoiRow> getListRow() {
        return listRow;
    }

    /**
     * Sets listRow, the list later returned by getListRow; the reference is stored as given.
     */
    public void setListPoi(List<PoiRow> listRow) {
        this.listRow = listRow;
    }

    private List<PoiRow> listRow;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public XMLSelectionPathParser getParser() {
        return parser;
    }

    public void setParser(XMLSelectionPathParser parser) {
        this.parser = parser;
    }

    private XMLSelectionPathParser parser;
}
