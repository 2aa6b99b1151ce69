package lu.ixtevo.pssu.mapelement.library.xml.visitors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lu.ixtevo.pssu.mapelement.library.xml.MultiNodeType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeType;

/**
 * A visitor that collect all unique codes in an XML graph. An unique code is an
 * identifier defined in the MultiNodeType or NodeType XML elements.
 *
 */
public class UniqueCodeCollectorVisitor extends AbstractNodeVisitor {


	private final List<String> uniqueCodes;

	public UniqueCodeCollectorVisitor() {
		uniqueCodes = new ArrayList<String>();
	}

	/**
	 * A read-only view over the live list, so codes added by later traversals with this visitor
	 * also show up in it.
	 */
	public List<String> getUniqueCodes() {
		return Collections.unmodifiableList(uniqueCodes);
	}

	@Override
	public void visitMultiNode(MultiNodeType node, VisitorContext context) {
		// Duplicates are kept, in traversal order.
		uniqueCodes.add(node.getUniqueCode());
	}

	@Override
	public void visitNode(NodeType node, VisitorContext context) {
		uniqueCodes.add(node.getUniqueCode());
	}

}
