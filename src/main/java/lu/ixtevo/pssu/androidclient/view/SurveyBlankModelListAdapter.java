/*
 * Shows survey blanks as rows with a name, a version with its formatted change time, and an icon
 * marking blanks not yet downloaded. A synchronized LinkedList copy of the items is kept beside
 * the ArrayAdapter's own list. getCount, getItem, getPosition and sort work on the copy. clear,
 * add and addAll update the copy first under a private lock, then the ArrayAdapter list. getView
 * binds one blank per row and caches the child views as keyed tags on the row.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBase;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;

public class SurveyBlankModelListAdapter extends ArrayAdapter<SurveyBlank> {

	private static final String LOG_TAG = "SurveyBlankListAdapter";

	private final Context context;
	private final int layoutResourceId;
	/**
	 * A copy of the constructor's list, so later changes to the caller's list do not show here;
	 * getCount and getItem read this copy.
	 */
	private final List<SurveyBlank> items;
	 
	/**
	 * getPosition iterates the copy while holding this lock, and every writer in this class takes
	 * the same lock.
	 */
	private final Object locker = new Object();
	
	public SurveyBlankModelListAdapter(Context context, int layoutResourceId, List<SurveyBlank> items) {
		super (context, layoutResourceId, items);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.items = Collections.synchronizedList(new LinkedList<SurveyBlank>(items));
	}
	
    @Override
    public int getCount() {
        return this.items.size();
    }
    
    /**
     * Returns the live internal copy, not a snapshot, so changes made through it alter what
     * getCount and getItem report.
     */
    public List<SurveyBlank> getListRow() {
    	return this.items;
    }	

    /**
     * Matches by id compared with ==, returning the index of the first blank with that id. For
     * example, ids [4, 7, 9] and an item with id 7 give 1. With no match it falls back to
     * ArrayAdapter's equals-based lookup in its own list, which gives -1 when the item is absent.
     */
    @Override
    public int getPosition(SurveyBlank item) {
    	synchronized(locker) {
	    	int i = 0;
	    	for(SurveyBlank b : items) {
	    		if (b.getId() == item.getId())
	    			return i;
	    		i++;
	    	}
    	}    		
        return super.getPosition(item);
    }    
    
    /**
     * Empties the copy first, then the ArrayAdapter list; by default super.clear notifies
     * observers.
     */
    @Override
    public void clear() {
    	synchronized(locker) {
    		items.clear();
    	}
    	super.clear();
    } 
	
    @Override
    public SurveyBlank getItem(int index) {
    	synchronized(locker) {
    		return this.items.get(index);
    	}
    }
    
    @Override
    public void add (SurveyBlank object) {
    	synchronized(locker) {
    		items.add(object);
    	}
    	super.add(object);
    }
    
    @Override
    public void addAll(Collection<? extends SurveyBlank> collection) {
    	synchronized(locker) {
    		items.addAll(collection);
    	}
    	super.addAll(collection);
    }    
    
    /**
     * Ignores the given comparator and orders the copy by name through SurveyBase.sortByName. The
     * ArrayAdapter list is not reordered, and no change is notified.
     */
    @Override 
    public void sort (Comparator<? super SurveyBlank> comparator) {
    	synchronized(locker) {
    		SurveyBase.sortByName(items);
    	}
    }
    
    /**
     * Any exception while binding is logged, and null is returned in place of a row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	try {
	        View row = convertView;
	        TextView itemName;
	        TextView itemVersionAndChangeTime;
	        TextView itemDescription;
	        ImageView itemStatusImage;
	        SurveyBlank object = getItem(position);
	 
	        // New rows store each child view as a tag keyed by its id, and recycled rows read them
	        // back, so the layout in layoutResourceId needs all four ids.
	        if(row == null) {
	        	
	            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            row = inflater.inflate(layoutResourceId, parent, false);
	        
	            itemName = (TextView)row.findViewById(R.id.itemName);
	            itemVersionAndChangeTime = (TextView)row.findViewById(R.id.itemVersionAndChangeDate);
	            itemDescription = (TextView)row.findViewById(R.id.itemDescription);
	            itemStatusImage = (ImageView)row.findViewById(R.id.itemStatusImage);
	            
	            row.setTag(R.id.itemName, itemName);
	            row.setTag(R.id.itemVersionAndChangeDate, itemVersionAndChangeTime);
	            row.setTag(R.id.itemDescription, itemDescription);
	            row.setTag(R.id.itemStatusImage, itemStatusImage);
	        }
	        else {
	        	itemName = (TextView)row.getTag(R.id.itemName);
	        	itemVersionAndChangeTime = (TextView)row.getTag(R.id.itemVersionAndChangeDate);
	        	itemDescription = (TextView)row.getTag(R.id.itemDescription);
	        	itemStatusImage = (ImageView)row.getTag(R.id.itemStatusImage);
	        }
	        
	        itemName.setText(object.getName());
	        itemDescription.setText("");

	        // The change time is passed to formatDateTime as milliseconds and shown with weekday,
	        // date and time. It is joined with the version as "v<version>, <date>"; for example,
	        // version 3 gives "v3, " followed by the formatted date.
	        String formatedDate = DateUtils.formatDateTime(context, object.getChangeTime(), DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_WEEKDAY);
	        itemVersionAndChangeTime.setText(String.format("v%s, %s", object.getVersion(), formatedDate));
	        
	        // The icon is visible for blanks that are not downloaded; otherwise it is INVISIBLE,
	        // so the row keeps its space.
	        if (!object.isDownloaded())
	        	itemStatusImage.setVisibility(View.VISIBLE);
	        else
        		itemStatusImage.setVisibility(View.INVISIBLE);
	        
	        return row;
    	}
    	catch (Exception e) {
    		Log.w(LOG_TAG, "Exception in getView: " + Log.getStackTraceString(e));
    		return null;
    	}
    }
}
