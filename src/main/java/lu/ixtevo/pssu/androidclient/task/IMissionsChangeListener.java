/*
 * Callback that receives an updated map of missions keyed by string.
 */
package lu.ixtevo.pssu.androidclient.task;

import java.util.HashMap;

import lu.ixtevo.pssu.common.client.middleware.provider.Mission;

public interface IMissionsChangeListener
{
    void onMissionsChange(HashMap<String, Mission> missionsMap);
}
