/*
 * Holds one survey entry for a list: an id string, a name, a selection flag, and flags that tell
 * whether the survey is on the remote server, in the local database, or both. Static factories
 * build rows from a local survey entity, marked local only, or from a remote document key or form,
 * marked remote only, turning their numeric ids into strings. sortByName orders rows
 * alphabetically by name.
 */
package lu.ixtevo.pssu.androidclient.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lu.ixtevo.dispng.surveyservice.dto.DTODocumentKey;
import lu.ixtevo.dispng.surveyservice.dto.DTOForm;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;

public class SurveyRow {

	private String id;
	private String name;
	/**
	 * Starts false; no constructor or factory sets it, only setSelected.
	 */
	private boolean selected;
	private boolean isOnRemoteServer;
	private boolean isOnLocalDatabase;
	
	
	public SurveyRow(String id, String name, boolean isOnRemoteServer, boolean isOnLocalDatabase){
		this.id = id;
		this.name = name;
		this.isOnRemoteServer = isOnRemoteServer;
		this.isOnLocalDatabase = isOnLocalDatabase;
	}

	public static SurveyRow convertSurveyEntityToRow(SurveyBlank entity){
		// A row built from a stored entity is marked local only: not on the remote server, present
		// in the local database.
		return new SurveyRow(Long.toString(entity.getId()), entity.getName(), false, true);
	}
	
	public static List<SurveyRow> convertSurveyEntitiesToRows(List<SurveyBlank> entities){
		List<SurveyRow> list = new ArrayList<SurveyRow>();
		// Keeps the input order, one row per entity; an empty list gives an empty result.
		for(SurveyBlank e : entities){
			list.add(convertSurveyEntityToRow(e));
		}
		return list;
	}
	
	public static SurveyRow convertDTODocumentKeyToSurveyRow(DTODocumentKey key){
		// A row built from a remote key is marked remote only; it is flagged as not in the local
		// database.
		return new SurveyRow(Long.toString(key.getId()) , key.getName(), true, false);
	}
	
	public static List<SurveyRow> convertDTODocumentKeysToSurveyRows(List<DTODocumentKey> entities){
		List<SurveyRow> list = new ArrayList<SurveyRow>();
		for(DTODocumentKey e : entities){
			list.add(convertDTODocumentKeyToSurveyRow(e));
		}
		return list;
	}
	
	
	public static SurveyRow convertDTODocumentToSurveyRow(DTOForm entity){
		return new SurveyRow(Long.toString(entity.getId()), entity.getName(), true, false);
	}
	
	
	/**
	 * Function sorting a list by the field name of the object
	 * SurveyRow. Return a list sorted.
	 */
	public static List<SurveyRow> sortByName(List<SurveyRow> listSurvey) {

		// Sorts the given list in place with String.compareTo, which is case-sensitive, so "Zeta"
		// comes before "alpha"; a null name throws.
		Collections.sort(listSurvey, new Comparator<SurveyRow>() {
					@Override
					public int compare(SurveyRow ele1, SurveyRow ele2) {
						return ele1.getName().compareTo(ele2.getName());
					}
				});

		// The caller's list is already reordered; a new ArrayList copy is returned as well.
		return new ArrayList<SurveyRow>(listSurvey);
	}

	/***************************************************************************
	 *		Getters/Setters
	 ***************************************************************************/
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOnRemoteServer(){
		return isOnRemoteServer;
	}
	
	public void setOnRemoteServer(boolean isOnRemoteServer){
		this.isOnRemoteServer = isOnRemoteServer;
	}
	
	public boolean isOnLocalDatabase(){
		return isOnLocalDatabase;
	}
	
	public void setOnLocalDatabase(boolean isOnLocalDatabase){
		this.isOnLocalDatabase = isOnLocalDatabase;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
