/*
 * Callback interface for threshold updates on one probe type and for communication errors.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.threshold;

import lu.ixtevo.pssu.common.client.middleware.connector.ErrorType;

public interface IThresholdListener {

  public void onThresholdUpdate(ProbeType probeType);

  public void onCommunicationError(ErrorType errorType);

}
