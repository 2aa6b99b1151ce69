/*
 * Holds a titled group of events kept in newest-first date order. addChild re-sorts the whole list
 * with EventDateComparator after each insertion, while getChildrens and setChildrens hand the list
 * itself in and out without sorting it.
 */
package lu.ixtevo.pssu.androidclient.view.eventlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lu.ixtevo.pssu.eventservice.dto.model.DTOEvent;

public class EventGroup {
	private String title;

	private List<DTOEvent> childrens = new ArrayList<DTOEvent>();

	public EventGroup(String title) {
		this.title = title;
	}

	public void removeChild(DTOEvent child) {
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
	 * @return the childrens
	 */
	public List<DTOEvent> getChildrens() {
		return childrens;
	}

	/**
	 * @param childrens the childrens to set
	 */
	public void setChildrens(List<DTOEvent> childrens) {
		this.childrens = childrens;
	}

	public DTOEvent getChild(int childPosition) {
		return childrens.get(childPosition);
	}

	public void addChild(DTOEvent child) {
		childrens.add(child);
		// Sorting after every add keeps getChild positions newest first. A list installed through
		// setChildrens stays in its given order until the next add.
		Collections.sort(childrens, new EventDateComparator());
	}
}
