/*
 * Finds, during a traversal, the node or multi-node whose unique code equals the searched code.
 * Pass an instance to VisitorTraversal.traverse, then read getNode once the traversal has
 * returned.
 */
package lu.ixtevo.pssu.mapelement.library.xml.visitors;

import lu.ixtevo.pssu.mapelement.library.xml.BaseNodeType;
import lu.ixtevo.pssu.mapelement.library.xml.MultiNodeType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeType;

public class BaseNodeTypeFinderVisitor extends AbstractNodeVisitor {
	/**
	 * Stays null when nothing matches; with duplicate codes each match overwrites it, so the last
	 * node visited in depth-first order wins.
	 */
	private BaseNodeType node = null;
	
	private final String uniqueCode;
	
	public BaseNodeTypeFinderVisitor(String searchedNodeCode) {
		this.uniqueCode = searchedNodeCode;
	}

	public BaseNodeType getNode() {
		return node;
	}

	@Override
	public void visitMultiNode(MultiNodeType nodeArg,
			VisitorContext context) {
		// The visited node's code is the receiver of equals, so every visited node must have a
		// non-null code, while a null searched code simply never matches.
		if (nodeArg.getUniqueCode().equals(uniqueCode)) {
			node = nodeArg;
		}
	}
	
	@Override
	public void visitNode(NodeType nodeArg,
			VisitorContext context) {
		if (nodeArg.getUniqueCode().equals(uniqueCode)) {
			node = nodeArg;
		}
	}
}
