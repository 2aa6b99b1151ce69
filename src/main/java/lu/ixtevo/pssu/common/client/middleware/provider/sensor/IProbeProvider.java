/*
 * Contract for a source of probe readings per device: callers list device ids, read the current
 * ProbeData map for one device, query archived items for one probe over a TimeRange, and register
 * IProbeListener instances for updates.
 */
package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lu.ixtevo.pssu.common.client.middleware.provider.TimeRange;

/**
 * Implemented by modules that provide (sensor) probe data.
 */
public interface IProbeProvider {

	Set<String> getProbeDeviceIds();

	Map<String, ProbeData> getProbeData(String deviceId);
	
	List<ProbeArchiveItem> getProbeArchiveRange(String deviceId, String probeId, TimeRange timeRange);
	
	void addProbeListener(IProbeListener probeListener);

	void removeProbeListener(IProbeListener probeListener);
}
