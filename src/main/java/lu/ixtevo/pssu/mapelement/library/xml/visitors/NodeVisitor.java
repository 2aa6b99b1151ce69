/*
 * The callback contract that VisitorTraversal drives: it calls one method per XML element it
 * meets, parent before children. It never passes a null element, and it passes itself as the
 * context so a callback can read the current depth. Callbacks return nothing and cannot stop or
 * steer the walk, so a visitor gathers its results in its own fields and exposes them once
 * traverse returns.
 */
package lu.ixtevo.pssu.mapelement.library.xml.visitors;

import lu.ixtevo.pssu.mapelement.library.xml.AreaType;
import lu.ixtevo.pssu.mapelement.library.xml.ChoiceType;
import lu.ixtevo.pssu.mapelement.library.xml.DescriptionType;
import lu.ixtevo.pssu.mapelement.library.xml.ElementExtensionRefType;
import lu.ixtevo.pssu.mapelement.library.xml.ElementsType;
import lu.ixtevo.pssu.mapelement.library.xml.ExtensionType;
import lu.ixtevo.pssu.mapelement.library.xml.IconType;
import lu.ixtevo.pssu.mapelement.library.xml.LineType;
import lu.ixtevo.pssu.mapelement.library.xml.MultiChoiceType;
import lu.ixtevo.pssu.mapelement.library.xml.MultiNodeType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeElementType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeType;
import lu.ixtevo.pssu.mapelement.library.xml.PerimeterRenderingType;
import lu.ixtevo.pssu.mapelement.library.xml.PointType;
import lu.ixtevo.pssu.mapelement.library.xml.SurfaceRenderingType;

/**
 * Visitor interface for XML tree nodes. Defined to allow
 * traversal of the document tree by using the VisitorTraversal class.
 *
 */
public interface NodeVisitor {
	void visitArea(AreaType area, VisitorContext context);
	void visitChoice(ChoiceType choice, VisitorContext context);
	void visitDescription(DescriptionType description, VisitorContext context);
	/**
	 * Receives the extension reference of a node element; no children follow it.
	 */
	void visitElementExtensionRefType(ElementExtensionRefType ElementExtensionRefType, VisitorContext context);
	/**
	 * Invoked exactly once per traversal, for the root, at level 0.
	 */
	void visitElementsNode(ElementsType elements, VisitorContext context);
	void visitExtension(ExtensionType extension, VisitorContext context);
	/**
	 * Reached from six places: the description's library icon, a point's icon, four
	 * perimeter-rendering icons and a surface's center icon. The icon object carries no link to
	 * its parent, so the context level is the only clue the traversal gives about which place it
	 * came from.
	 */
	void visitIcon(IconType icon, VisitorContext context);
	void visitLine(LineType line, VisitorContext context);
	void visitMultiChoice(MultiChoiceType multiChoice, VisitorContext context);
	/**
	 * Called for each entry of a multi-choice; the node's element and nested choices are visited
	 * after it, one level deeper.
	 */
	void visitMultiNode(MultiNodeType node, VisitorContext context);
	/**
	 * Called for each entry of a choice, with the same follow-up as visitMultiNode.
	 */
	void visitNode(NodeType node, VisitorContext context);
	void visitNodeElement(NodeElementType nodeElement, VisitorContext context);
	void visitPerimeterRendering(PerimeterRenderingType perimeterRendering, VisitorContext context);
	void visitPoint(PointType point, VisitorContext context);
	/**
	 * Followed by a visit to the surface's center icon, one level deeper.
	 */
	void visitSurfaceRendering(SurfaceRenderingType surfaceRendering, VisitorContext context);
}
