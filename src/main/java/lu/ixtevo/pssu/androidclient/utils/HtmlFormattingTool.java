/*
 * Builds single HTML text lines that end in a <BR> break.
 */
package lu.ixtevo.pssu.androidclient.utils;

public class HtmlFormattingTool {
	
	public static String addHtmlValueLine( String key, String value, String valueUnit ) {
    	// For example, ("Speed", "12", "km/h") gives "Speed: 12 km/h<BR>".
    	return addHtmlLine(String.format("%s: %s %s", key, value, valueUnit));
    }
 
	public static String addHtmlLine( String inputText ) {
		StringBuilder htmlLine = new StringBuilder();
		htmlLine.append(inputText).append("<BR>");
		return htmlLine.toString();
    }

}
