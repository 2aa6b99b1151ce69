/*
 * Stores the base service URL once at construction as a protected final field that subclasses
 * read.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.maptiles.interfaces;

public abstract class AbstractMaptileServiceInterface implements IMaptileServiceInterface {

	protected final String baseServiceUrl;
	
	public AbstractMaptileServiceInterface(String baseServiceUrl) {
		super();
		
		this.baseServiceUrl = baseServiceUrl;
	}

}
