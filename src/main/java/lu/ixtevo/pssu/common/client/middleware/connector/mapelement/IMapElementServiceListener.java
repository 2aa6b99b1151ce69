package lu.ixtevo.pssu.common.client.middleware.connector.mapelement;

import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;
import lu.ixtevo.pssu.common.client.middleware.provider.mapelement.Scene;

/**
 * Service listener interface for receiving mission scene details from model server
 * 
 *
 */
public interface IMapElementServiceListener {
    
  /**
   * Called in case of error
   * @param errorType Type of error
   */
  public void onMapelementServiceError(final ErrorType errorType);

  
  /**
   * Called in case of updated scenes for a mission
   * @param missionId Mission ID
   * @param sceneList List of updated scenes
   */
  public void onScenesUpdateForMission(final String missionId, final List<Scene> sceneList);

}
