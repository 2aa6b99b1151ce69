/*
 * Walks node, element, point and icon to fetch the anchor of the point icon that belongs to the
 * node with a given unique code. Run it with VisitorTraversal.traverse, then read getAnchor. Plain
 * nodes and multi-nodes are handled identically.
 */
package lu.ixtevo.pssu.mapelement.library.xml.visitors;

import lu.ixtevo.pssu.mapelement.library.xml.AnchorType;
import lu.ixtevo.pssu.mapelement.library.xml.IconType;
import lu.ixtevo.pssu.mapelement.library.xml.MultiNodeType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeElementType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeType;
import lu.ixtevo.pssu.mapelement.library.xml.PointType;

public class MapSymbolIconAnchorFinderVisitor extends AbstractNodeVisitor {
	/**
	 * Null if no node matches, if the matching node has no element, point or icon, or if the
	 * icon's own anchor is null; a later match overwrites an earlier one.
	 */
	private AnchorType anchor = null;
	private final String iconID;
	
	public MapSymbolIconAnchorFinderVisitor(String iconID){
		this.iconID = iconID;
	}
	
	public AnchorType getAnchor() {
		return anchor;
	}
	
	@Override
	public void visitMultiNode(MultiNodeType node, VisitorContext context) {
		// Only the icon under the node's point is consulted; icons in line or area renderings of
		// the same node are ignored.
		if (node.getUniqueCode().equals(iconID)){
			NodeElementType nodeElt = node.getElement();
			if (nodeElt != null) {
				PointType pointElt= nodeElt.getPoint();
				if (pointElt != null) {
					IconType icon = pointElt.getIcon();
					if (icon != null) {
						anchor = icon.getAnchor();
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
						anchor = icon.getAnchor();
					}
				}
			}
		}
	}
}
