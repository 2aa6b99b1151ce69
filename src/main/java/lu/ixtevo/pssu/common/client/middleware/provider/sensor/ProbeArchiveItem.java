package lu.ixtevo.pssu.common.client.middleware.provider.sensor;

import java.util.Date;

import lu.ixtevo.pssu.common.client.middleware.provider.ArchiveItem;

/**
 * One value measured by a probe at a particular instant.
 */
public class ProbeArchiveItem extends ArchiveItem {

    private final double value;

    public ProbeArchiveItem(Date time, double value) {
        super(time);
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
