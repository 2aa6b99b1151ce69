/*
 * Starts and stops a list of connectors as one unit, guarding both with a single started flag
 * under the controller's lock.
 */
package lu.ixtevo.pssu.common.client.middleware.connector;

import java.util.Collections;
import java.util.List;

import lu.ixtevo.tools.datatype.CollectionUtils;

public class ConnectorController implements IConnectorLifecycle  {

    private List<IConnector> connectors = Collections.emptyList();
    private boolean started = false;

    public void setConnectors(final List<IConnector> connectors) {
        this.connectors = CollectionUtils.emptyListForNull(connectors);
    }

    public synchronized void start() {
        // Connectors already running are skipped; the flag is set only after the loop, so if a
        // connector's start() throws, a later call retries the whole list.
        if(!started) {
            for(final IConnector connector : connectors) {
                if(!connector.isRunning()) {
                    connector.start();
                }
            }
            started = true;
        }
    }

    public synchronized void stop() {
        if(started) {
            for(final IConnector connector : connectors) {
                if(connector.isRunning()) {
                    connector.stop();
                }
            }
            started = false;
        }
    }

    public synchronized boolean isRunning() {
        return started;
    }

}
