package lu.ixtevo.pssu.common.client.middleware.connector;

/**
 * Connector combining lifecycle management and connectivity state tracking.
 */
public interface IConnector extends IConnectorLifecycle, IConnectorConnectivity {



}
