/*
 * Pairs a SurveyData record with a mutable selected flag for checkbox lists. It also wraps a list
 * of records into rows, and sorts rows in place by name or by change time.
 */
package lu.ixtevo.pssu.androidclient.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;

public class SurveyDataRow {
	
	private SurveyData surveyData;
	private boolean selected;
	
	public SurveyDataRow(SurveyData surveyData) {
		this.surveyData = surveyData;
	}
	
	public SurveyData getSurveyData() {
		return this.surveyData;
	}
	
	public void setSurveyData(SurveyData surveyData) {
		this.surveyData = surveyData;
	}
	
	public boolean isSelected() {
		return this.selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Each wrapped row starts unselected, and the order follows the input.
	 */
	public static List<SurveyDataRow> buildList(List<SurveyData> surveys) {
		List<SurveyDataRow> list = new ArrayList<SurveyDataRow>();
		for(SurveyData sd : surveys) {
			list.add(new SurveyDataRow(sd));
		}
		
		return list;
	}
	
    /**
     * Sorts the given list in place by ascending name, then returns a new ArrayList copy of the
     * sorted list. A null record or a null name throws during the sort.
     */
    public static List<SurveyDataRow> sortByName(List<SurveyDataRow> items) {
    	
    	Collections.sort(items, new Comparator<SurveyDataRow>() {
    	     @Override
    	     public int compare(SurveyDataRow i1, SurveyDataRow i2) {
    	    	 return i1.getSurveyData().getName().compareTo(i2.getSurveyData().getName());
    	     }
    	});
    	
    	return new ArrayList<SurveyDataRow>(items);
    }

    /**
     * Works like sortByName but keys on change time. SurveyCheckedListAdapter.sort calls it for
     * the in-place ordering and does not use the returned copy.
     */
    public static List<SurveyDataRow> sortByDate(List<SurveyDataRow> items) {
    	
    	Collections.sort(items, new Comparator<SurveyDataRow>() {
    	     @Override
    	     public int compare(SurveyDataRow i1, SurveyDataRow i2) {
    	    	 return i1.getSurveyData().getChangeTime().compareTo(i2.getSurveyData().getChangeTime());
    	     }
    	});
    	
    	return new ArrayList<SurveyDataRow>(items);
    }    
}
