package lu.ixtevo.pssu.androidclient.common;

import android.location.Location;

import java.util.LinkedList;
import java.util.List;

/**
 * Stores a temporary GPS locations list in order to be able to share a list between synchronization service(s) and the map service
 */
public class LocationsTmp {
	private final List<Location> tmpLocations = new LinkedList<>();

	/**
	 * Returns the shared list itself, so every holder sees the others' changes.
	 */
	public List<Location> getTmpLocations() {
		return tmpLocations;
	}
    
}
