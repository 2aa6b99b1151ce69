/*
 * Builds a fence that holds only the uid, description, type and severity copied from another
 * fence, and prints just those four fields.
 */
package lu.ixtevo.pssu.ds.model;

/**
 * A light object PSSU FENCE
 * 
 * The geometry is excluded.
 * 
 */
public class PSSUFenceLight extends PSSUFence {

	public PSSUFenceLight() {
		super();
	}

	public PSSUFenceLight(PSSUFence fence) {
		this();
		// A null fence gives an object with nothing copied.
		if (fence != null) {
			this.setUid(fence.getUid());
			this.setDescription(fence.getDescription());
			this.setType(fence.getType());
			this.setSeverity(fence.getSeverity());
		}
	}

	@Override
	public String toString() {
		return "PSSUFenceLight [description=" + getDescription() + ", severity=" + getSeverity() +
				", type=" + getType() + ", uid=" + getUid() + "]";
	}
}
