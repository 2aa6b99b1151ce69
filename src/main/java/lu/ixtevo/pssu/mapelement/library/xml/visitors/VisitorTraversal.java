/*
 * Walks the map dictionary tree in pre-order, calling the matching NodeVisitor method for each
 * non-null element before its children. It is also the VisitorContext handed to every callback:
 * the level field is raised before a parent's children are visited and lowered afterwards, so
 * getLevel reports the depth of the element being visited. Nodes contain choices that contain
 * nodes again, so the recursion follows the data to any depth.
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
 * Traverses the map dictionary XML graph and calls the relevant method in a
 * NodeVisitor instance for each node of the graph. The traversal is
 * depth-first.
 * 
 * 
 */
public class VisitorTraversal implements VisitorContext {
	/**
	 * Depth of the element whose callback is running. Each increment is paired with a decrement in
	 * the same method, so the level is back at 0 when the walk ends normally.
	 */
	private int level = 0;

	/**
	 * Traverse the XML graph and visits all nodes using the passed visitor
	 * implementation.
	 * 
	 * @param elementsType
	 *            : the root node of the XML graph
	 * @param nodeVisitor
	 *            : the visitor to be used during the traversal
	 */
	public static void traverse(ElementsType elementsType, NodeVisitor nodeVisitor) {
		// A fresh instance per call means every traversal starts at level 0 and no depth state is
		// shared between calls.
		VisitorTraversal traversal = new VisitorTraversal();
		traversal.visitElements(elementsType, nodeVisitor);
	}

	/**
	 * An area visits its perimeter rendering before its surface rendering, both one level below
	 * the area.
	 */
	private void visitArea(AreaType area, NodeVisitor visitor) {
		if (area != null) {
			visitor.visitArea(area, this);
			level++;
			visitPerimeterRendering(area.getPerimeterRendering(), visitor);
			visitSurfaceRendering(area.getSurfaceRendering(), visitor);
			level--;
		}
	}

	private void visitChoice(ChoiceType choice, NodeVisitor visitor) {
		if (choice!= null) {
			visitor.visitChoice(choice, this);
			level++;
			// Entries of the list are null-checked by visitNode, but the list itself is iterated
			// directly, so getNode must not return null.
			for (NodeType subNode:choice.getNode()) {
				visitNode(subNode, visitor);
			}
			level--;
		}
	}

	private void visitDescription(DescriptionType description,
			NodeVisitor visitor) {
		if (description!= null) {
			visitor.visitDescription(description, this);
			level++;
			visitIcon(description.getLibraryIcon(), visitor);
			level--;
		}
	}

	private void visitElementExtensionRef(ElementExtensionRefType ElementExtensionRefType,
			NodeVisitor visitor) {
		if (ElementExtensionRefType!= null) {
			visitor.visitElementExtensionRefType(ElementExtensionRefType, this);
		}
	}

	private void visitElements(ElementsType elements, NodeVisitor visitor) {
		// No null check here, unlike the other steps: a null root is still passed to
		// visitElementsNode and then fails on getDescription, so callers must pass a non-null
		// root.
		visitor.visitElementsNode(elements, this);
		level++;
		visitDescription(elements.getDescription(), visitor);
		visitMultiChoice(elements.getMultiChoice(), visitor);
		visitChoice(elements.getChoice(), visitor);
		// Sibling order under the root is description, multi-choice, choice, then extensions.
		// Extensions are leaves and do not change the level.
		for (ExtensionType extension:elements.getExtension()) {
			visitExtension(extension, visitor);
		}
		level--;
	}

	private void visitExtension(ExtensionType extension, NodeVisitor visitor) {
		if (extension!= null) {
			visitor.visitExtension(extension, this);
		}
	}

	private void visitIcon(IconType icon, NodeVisitor visitor) {
		if (icon!= null) {
			visitor.visitIcon(icon, this);
		}
	}

	private void visitLine(LineType line, NodeVisitor visitor) {
		if (line!= null) {
			visitor.visitLine(line, this);
			level++;
			visitPerimeterRendering(line.getPerimeterRendering(), visitor);
			level--;
		}
	}

	private void visitMultiChoice(MultiChoiceType multiChoice,
			NodeVisitor visitor) {
		if (multiChoice!= null) {
			visitor.visitMultiChoice(multiChoice, this);
			level++;
			for (MultiNodeType node:multiChoice.getNode()) {
				visitMultiNode(node, visitor);
			}
			level--;
		}
	}

	/**
	 * Trace of depths: root 0, multi-choice 1, this multi-node 2, its element 3, point 4, point
	 * icon 5. The element subtree is finished before nested choices are entered.
	 */
	private void visitMultiNode(MultiNodeType node, NodeVisitor visitor) {
		if (node!= null) {
			visitor.visitMultiNode(node, this);
			level++;
			visitNodeElement(node.getElement(), visitor);
			visitMultiChoice(node.getMultiChoice(), visitor);
			visitChoice(node.getChoice(), visitor);
			level--;
		}
	}

	/**
	 * Same shape as visitMultiNode, so plain nodes and multi-nodes nested at the same place sit at
	 * the same level.
	 */
	private void visitNode(NodeType node, NodeVisitor visitor) {
		if (node!= null) {
			visitor.visitNode(node, this);
			level++;
			visitNodeElement(node.getElement(), visitor);
			visitMultiChoice(node.getMultiChoice(), visitor);
			visitChoice(node.getChoice(), visitor);
			level--;
		}
	}

	/**
	 * Children are visited in this order: the extension reference, then point, line and area. Each
	 * one is skipped when it is null, so an element may hold any mix of them.
	 */
	private void visitNodeElement(NodeElementType nodeElement,
			NodeVisitor visitor) {
		if (nodeElement!= null) {
			visitor.visitNodeElement(nodeElement, this);
			level++;
			visitElementExtensionRef(nodeElement.getExtension(), visitor);
			visitPoint(nodeElement.getPoint(), visitor);
			visitLine(nodeElement.getLine(), visitor);
			visitArea(nodeElement.getArea(), visitor);
			level--;
		}
	}

	private void visitPerimeterRendering(
			PerimeterRenderingType perimeterRendering, NodeVisitor visitor) {
		if (perimeterRendering!= null) {
			visitor.visitPerimeterRendering(perimeterRendering, this);
			level++;
			// The four icons are visited in this order, all at the same level, so a visitor cannot
			// tell which rendering slot an icon came from.
			visitIcon(perimeterRendering.getLinePointIcon(), visitor);
			visitIcon(perimeterRendering.getLineStartIcon(), visitor);
			visitIcon(perimeterRendering.getLineEndIcon(), visitor);
			visitIcon(perimeterRendering.getSegmentIcon(), visitor);
			level--;
		}
	}

	private void visitPoint(PointType point, NodeVisitor visitor) {
		if (point!= null) {
			visitor.visitPoint(point, this);
			level++;
			visitIcon(point.getIcon(), visitor);
			level--;
		}
	}

	private void visitSurfaceRendering(SurfaceRenderingType surfaceRendering,
			NodeVisitor visitor) {
		if (surfaceRendering!= null) {
			visitor.visitSurfaceRendering(surfaceRendering, this);
			level++;
			visitIcon(surfaceRendering.getCenterIcon(), visitor);
			level--;
		}
	}

	/**
	 * Read by callbacks through the context parameter; it is only meaningful while traverse is
	 * running.
	 */
	@Override
	public int getLevel() {
		return level;
	}
}
