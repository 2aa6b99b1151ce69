package lu.ixtevo.pssu.mapelement.library.xml.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import lu.ixtevo.pssu.mapelement.library.xml.NodeType;

public class XMLSelectionPathParserTest {

    private static XMLSelectionPathParser parse(String choices) throws Exception {
        String xml = "<elements version='1.0'><description><library-content-type>POI</library-content-type>"
                + "<library-display-name>Field points</library-display-name><library-name>fieldpoints</library-name>"
                + "<library-type>POINT</library-type><library-version>2.1</library-version></description>" + choices + "</elements>";
        return new XMLSelectionPathParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "libs/fieldpoints-2.1");
    }

    /**
     * A library names itself name-version; its nodes, nested choices included, are found by unique code with their
     * custom properties, and each icon by size, with .png added when the file names no known extension.
     */
    @Test
    public void libraryNodesAndIconsAreFoundByUniqueCode() throws Exception {
        XMLSelectionPathParser parser = parse("<choice choice-var='kind'>"
                + "<node choice-value='water' unique-code='FP_WATER' display-name='Water point' status='OPERATIONAL'><element>"
                + "<customProperty key='Flow' type='integer'/><point><icon file='water'/></point></element></node>"
                + "<node choice-value='hazard' unique-code='FP_HAZARD' display-name='Hazard'><element><point><icon file='hazard'/></point></element>"
                + "<choice choice-var='hazard'><node choice-value='fire' unique-code='FP_FIRE' display-name='Fire'><element><point>"
                + "<icon file='fire.gif'/></point></element></node></choice></node></choice>");
        assertEquals("fieldpoints-2.1", parser.getLibraryId());
        assertEquals(Arrays.asList("FP_WATER", "FP_HAZARD", "FP_FIRE"), parser.getUniqueCodes());
        NodeType water = (NodeType) parser.getNodeForUniqueCode("FP_WATER");
        assertEquals("Water point", water.getDisplayName());
        assertEquals("Flow", water.getElement().getCustomProperty().get(0).getKey());
        assertEquals("Fire", parser.getNodeForUniqueCode("FP_FIRE").getDisplayName());
        assertEquals("libs/fieldpoints-2.1/40px/water.png", parser.getIconPathForSizeAndID("FP_WATER", XMLSelectionPathParser.IconSize.px40));
        assertEquals("libs/fieldpoints-2.1/20px/fire.gif", parser.getIconPathForSizeAndID("FP_FIRE", XMLSelectionPathParser.IconSize.px20));
    }

    /** A library without its choice of nodes is refused. */
    @Test(expected = RuntimeException.class)
    public void libraryWithoutChoiceIsRefused() throws Exception {
        parse("");
    }
}
