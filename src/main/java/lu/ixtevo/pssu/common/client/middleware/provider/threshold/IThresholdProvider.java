/*
 * Source of probe types in a string-keyed map, with adding and removing IThresholdListener
 * callbacks.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.threshold;

import java.util.Map;

public interface IThresholdProvider {

  public void addThresholdListener(IThresholdListener listener);

  public Map<String, ProbeType> getAllProbeTypes();

  public void removeThresholdListener(IThresholdListener listener);


}
