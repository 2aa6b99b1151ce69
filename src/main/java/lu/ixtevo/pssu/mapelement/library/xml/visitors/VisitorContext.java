package lu.ixtevo.pssu.mapelement.library.xml.visitors;

/**
 * Interface to define a context object on which various information can be set
 * during the graph traversal. The interface is defined to ease the development
 * of XML graph traversal algorithm.
 *
 */
public interface VisitorContext {
	/**
	 * Returns the current level in the XML graph. The first element is at level
	 * 0.
	 * 
	 * @return the current level
	 */
	int getLevel();
}
