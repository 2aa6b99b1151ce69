/*
 * Holds symbol-library parsers keyed by the id each parser builds from its library name and
 * version; registering a parser whose id is already present replaces the earlier one.
 */
package lu.ixtevo.pssu.mapelement.library.xml.parser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class XMLParserRegistry {

	private final Map<String, XMLSelectionPathParser> parserMapping;
	
	public XMLParserRegistry() {
		this.parserMapping = new HashMap<String, XMLSelectionPathParser>();
	}

	public void addParser(XMLSelectionPathParser xmlSelectionPathParser) {
		String libraryId = xmlSelectionPathParser.getLibraryId();
		this.parserMapping.put(libraryId, xmlSelectionPathParser);
	}

	public Collection<XMLSelectionPathParser> getListParser() {
		// The returned collection is a live view of the map's values, in no fixed order.
		return this.parserMapping.values();
	}

	public XMLSelectionPathParser getParser(String libraryId) {
		return parserMapping.get(libraryId);
	}
}
