package lu.ixtevo.pssu.androidclient.view.unitlist;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.pssu.common.client.middleware.provider.event.Event;
import lu.ixtevo.pssu.common.enums.UnitType;

/**
 * A titled group of units of one unit type, shown as one group row in the unit list.
 */
public class UnitGroup {
	private String title;

	private UnitType unitType;

	private List<Unit> childrens = new ArrayList<Unit>();

	public UnitGroup(String title, UnitType unitType) {
		this.title = title;
		this.unitType = unitType;
	}

	public void removeChild(Event child) {
		childrens.remove(child);
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the unit type
	 */
	public UnitType getUnitType() {
		return unitType;
	}

	/**
	 * @param unitType the unit type to set
	 */
	public void setUnitType(UnitType unitType) {
		this.unitType = unitType;
	}

	/**
	 * @return the childrens
	 */
	public List<Unit> getChildrens() {
		return childrens;
	}

	/**
	 * @param childrens the childrens to set
	 */
	public void setChildrens(List<Unit> childrens) {
		this.childrens = childrens;
	}

	public Unit getChild(int childPosition) {
		return childrens.get(childPosition);
	}

	/**
	 * Appends without sorting; the adapter sorts children by display name only when it is built.
	 */
	public void addChild(Unit child) {
		childrens.add(child);
	}
}
