package lu.ixtevo.pssu.androidclient.view.unitlist;

import android.graphics.drawable.Drawable;

import lu.ixtevo.pssu.androidclient.view.DTOSceneItemPointAdapter;
import lu.ixtevo.pssu.sensorservice.dto.DTOUnitReport;

/**
 * One row of the unit list: a user (type 1) or vehicle (type 2) from a unit report, or a POI (type
 * 3) or event (type 4) from a scene item.
 */
public class Unit {
	private String id;

	private String displayName;

	private int type;

	private Drawable drawable;

	private DTOUnitReport dtoUnitReport;

	private DTOSceneItemPointAdapter scenItemPoint;

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public DTOUnitReport getDtoUnitReport() {
		return dtoUnitReport;
	}

	public void setDtoUnitReport(DTOUnitReport dtoUnitReport) {
		this.dtoUnitReport = dtoUnitReport;
	}

	public DTOSceneItemPointAdapter getScenItemPoint() {
		return scenItemPoint;
	}

	public void setScenItemPoint(DTOSceneItemPointAdapter scenItemPoint) {
		this.scenItemPoint = scenItemPoint;
	}
}
