/*
 * Gives every NodeVisitor callback an empty body, so a visitor only overrides the callbacks it
 * cares about and inherits no-op behaviour for the rest. The class is not declared abstract, so
 * creating it directly gives a visitor that ignores every node. The finder and collector visitors
 * extend it and override just visitNode and visitMultiNode, because only those two node kinds
 * carry a unique code.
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
 * Abstract class that implements the NodeVisitor interface with empty methods
 * implementations. Provided to ease the implementing class
 *
 */
public class AbstractNodeVisitor implements NodeVisitor {

	@Override
	public void visitArea(AreaType area, VisitorContext context) {
		// NOP
	}

	@Override
	public void visitChoice(ChoiceType choice, VisitorContext context) {
		// NOP
	}

	@Override
	public void visitDescription(DescriptionType description,
			VisitorContext context) {
		// NOP
	}

	/**
	 * Called by VisitorTraversal for the extension reference of a node element; it is a leaf
	 * callback, since nothing below it is traversed.
	 */
	@Override
	public void visitElementExtensionRefType(
			ElementExtensionRefType ElementExtensionRefType,
			VisitorContext context) {
		// NOP
	}

	/**
	 * The root callback; VisitorTraversal calls it first, at level 0, before any other callback of
	 * the same traversal.
	 */
	@Override
	public void visitElementsNode(ElementsType elements, VisitorContext context) {
		// NOP
	}

	@Override
	public void visitExtension(ExtensionType extension, VisitorContext context) {
		// NOP
	}

	@Override
	public void visitIcon(IconType icon, VisitorContext context) {
		// NOP
	}

	@Override
	public void visitLine(LineType line, VisitorContext context) {
		// NOP
	}

	@Override
	public void visitMultiChoice(MultiChoiceType multiChoice,
			VisitorContext context) {
		// NOP

	}

	/**
	 * Multi-nodes reach this callback through visitMultiChoice, and each may hold further choices,
	 * so overriding it sees every multi-node at any depth.
	 */
	@Override
	public void visitMultiNode(MultiNodeType node, VisitorContext context) {
		// NOP

	}

	/**
	 * Plain nodes reach this callback through visitChoice at any depth; overriding both this and
	 * visitMultiNode covers every node that has a unique code.
	 */
	@Override
	public void visitNode(NodeType node, VisitorContext context) {
		// NOP

	}

	@Override
	public void visitNodeElement(NodeElementType nodeElement,
			VisitorContext context) {
		// NOP

	}

	@Override
	public void visitPerimeterRendering(
			PerimeterRenderingType perimeterRendering, VisitorContext context) {
		// NOP

	}

	@Override
	public void visitPoint(PointType point, VisitorContext context) {
		// NOP

	}

	@Override
	public void visitSurfaceRendering(
			SurfaceRenderingType surfaceRendering, VisitorContext context) {
		// NOP

	}

}
