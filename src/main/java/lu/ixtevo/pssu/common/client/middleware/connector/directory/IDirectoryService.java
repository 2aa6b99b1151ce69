package lu.ixtevo.pssu.common.client.middleware.connector.directory;

/**
 * {@link IDirectoryService} is implemented by {@link AbstractDirectoryServiceConnector} : user should subscribe to listener using addListener
 * method
 * 
 */
public interface IDirectoryService {

    /**
     * Add listener
     * 
     * @param listener
     */
    public void addListener(IDirectoryServiceListener listener);

    /**
     * Remove listener
     * 
     * @param listener
     */
    public void removeListener(IDirectoryServiceListener listener);

}
