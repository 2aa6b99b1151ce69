/*
 * Builds the file path of the point icon that belongs to the node with a given unique code by
 * joining a base directory with the icon's file name. Run it with VisitorTraversal.traverse, then
 * read getIconPath. The lookup chain is node, element, point, icon, for plain nodes and
 * multi-nodes alike.
 */
package lu.ixtevo.pssu.mapelement.library.xml.visitors;

import lu.ixtevo.pssu.mapelement.library.xml.IconType;
import lu.ixtevo.pssu.mapelement.library.xml.MultiNodeType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeElementType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeType;
import lu.ixtevo.pssu.mapelement.library.xml.PointType;

public class MapSymbolIconFileFinderVisitor extends AbstractNodeVisitor {
	private final String baseDir;
	/**
	 * Null until a matching node with a point icon is visited; each later match replaces it, so
	 * the last match in traversal order wins.
	 */
	private String iconPath;
	private final String iconID;
	
	public MapSymbolIconFileFinderVisitor(String baseDir, String iconID){
		this.baseDir = baseDir;
		this.iconPath = null;
		this.iconID = iconID;
	}
	
	public String getIconPath() {
		return iconPath;
	}
	
	@Override
	public void visitMultiNode(MultiNodeType node, VisitorContext context) {
		if (node.getUniqueCode().equals(iconID)){
			NodeElementType nodeElt = node.getElement();
			if (nodeElt != null) {
				PointType pointElt= nodeElt.getPoint();
				if (pointElt != null) {
					IconType icon = pointElt.getIcon();
					if (icon != null) {
						// Joins with a literal slash, so base "lib" and file "a.png" give
						// "lib/a.png", while a base that already ends in a slash, "lib/", gives
						// "lib//a.png".
						iconPath = baseDir + "/" + icon.getFile();
					}
				}
			}
		}
	}

	@Override
	public void visitNode(NodeType node, VisitorContext context) {
		if (node.getUniqueCode().equals(iconID)){
			NodeElementType nodeElt = node.getElement();
			if (nodeElt != null) {
				PointType pointElt= nodeElt.getPoint();
				if (pointElt != null) {
					IconType icon = pointElt.getIcon();
					if (icon != null) {
						iconPath = baseDir + "/" + icon.getFile();
					}
				}
			}
		}
	}
}
