package lu.ixtevo.pssu.common.client.middleware.connector.mapelement.interfaces;

/**
 * Abstract base class for map element interface implementations.<br>
 * Implements the behaviour related to base service URL; it also provides the {@link #baseServiceUrl} protected
 * field, so that the subclasses can access it
 * 
 *
 */
public abstract class AbstractMapElementServiceInterface implements IMapElementServiceInterface {

  /**
   * Base URL of the map element service on the server side
   */
  protected String baseServiceUrl;

  
  /**
   * Builds an empty map element service interface
   */
  public AbstractMapElementServiceInterface() {
    // Nothing to do
  }

  
  /**
   * Builds a map element service interface, using the service
   * base URL 
   * @param baseServiceUrl Base URL of the map element service
   */
  public AbstractMapElementServiceInterface(final String baseServiceUrl) {
    // Not validated here, unlike setBaseServiceUrl, so null or blank values can be stored through
    // this constructor.
    this.baseServiceUrl = baseServiceUrl;
  }

  
  /**
   * Final so subclasses cannot bypass the null and blank check.
   */
  @Override
  public final void setBaseServiceUrl(final String baseServiceUrl) {
    // Trimming means whitespace-only values like "   " are rejected, though the stored URL keeps
    // its original spacing.
    if(baseServiceUrl == null || baseServiceUrl.trim().length() == 0) {
      throw new IllegalArgumentException("Invalid null or empty service base URL given");
    }
    this.baseServiceUrl = baseServiceUrl;
  }
  
  
}
