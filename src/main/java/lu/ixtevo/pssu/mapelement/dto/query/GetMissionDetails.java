/*
 * Query naming a mission and a since time; the since Date is copied in and out, and a null is
 * passed straight through.
 */
package lu.ixtevo.pssu.mapelement.dto.query;

import java.util.Date;

public class GetMissionDetails {
	private String mission;
	private Date since;

	public final String getMission() {
		return this.mission;
	}

	public final Date getSince() {
		if (this.since == null) {
			return null;
		}
		return new Date(this.since.getTime());
	}

	public final void setMission(String mission) {
		this.mission = mission;
	}

	public final void setSince(Date since) {
		if (since == null) {
			this.since = null;
		} else {
			this.since = new Date(since.getTime());
		}
	}

	@Override
	public String toString() {
		// Prints the stored since field directly, without making a copy.
		return "GetMissionDetails [mission=" + this.mission + ", since=" + this.since + "]";
	}

}
