/*
 * Shows survey data rows, each with a checkbox, and collects the checked ones. The items are
 * mirrored in a synchronized LinkedList copy guarded by a private lock. clear, add and both addAll
 * overloads update the copy before the ArrayAdapter list, and count, item and selection reads use
 * the copy. The selection lives on each SurveyDataRow: getView tags the checkbox with its row
 * object and the listener writes the checked state back, so getCheckedItems can gather the
 * selection at any time.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lu.ixtevo.pssu.androidclient.R;

public class SurveyCheckedListAdapter extends ArrayAdapter<SurveyDataRow> {

	private static final String LOG_TAG = "SurveyCheckedListAdapte";

	private final Context context;
	private final int layoutResourceId;
	private final List<SurveyDataRow> items;
	
	private final Object locker = new Object();
	
	public SurveyCheckedListAdapter(Context context, int layoutResourceId, List<SurveyDataRow> items) {
		super (context, layoutResourceId, items);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		// A copy of the caller's list; getCount, getItem and getCheckedItems read this copy.
		this.items = Collections.synchronizedList(new LinkedList<SurveyDataRow>(items));
	}
	
    @Override
    public int getCount() {
        return this.items.size();
    }
    
    public List<SurveyDataRow> getListRow() {
    	return this.items;
    }	

    /**
     * Matches by the id of the wrapped SurveyData, compared with ==, and returns the first index
     * that matches. A row whose SurveyData is null throws here. With no match it falls back to
     * ArrayAdapter's equals-based lookup.
     */
    @Override
    public int getPosition(SurveyDataRow item) {
    	synchronized(locker) {
	    	int i = 0;
	    	for(SurveyDataRow b : items) {
	    		if (b.getSurveyData().getId() == item.getSurveyData().getId())
	    			return i;
	    		i++;
	    	}
    	}    		
        return super.getPosition(item);
    }    
    
    @Override
    public void clear() {
    	synchronized(locker) {
    		items.clear();
    	}
    	super.clear();
    } 
	
    @Override
    public SurveyDataRow getItem(int index) {
    	synchronized(locker) {
    		return this.items.get(index);
    	}
    }
    
    @Override
    public void add (SurveyDataRow object) {
    	synchronized(locker) {
    		items.add(object);
    	}
    	super.add(object);
    }
    
    @Override
    public void addAll(Collection<? extends SurveyDataRow> collection) {
    	synchronized(locker) {
    		items.addAll(collection);
    	}
    	super.addAll(collection);
    }    
    
    /**
     * The varargs overload, kept in step with the Collection one: the copy receives the rows
     * through Collections.addAll before the ArrayAdapter list does.
     */
    @Override
    public void addAll(SurveyDataRow... items) {
    	synchronized(locker) {
    		Collections.addAll(this.items, items);
    	}
    	super.addAll(items);
    }

    /**
     * Ignores the given comparator and orders the copy by ascending change time through
     * SurveyDataRow.sortByDate. The ArrayAdapter list is not reordered, and no change is notified.
     */
    @Override 
    public void sort (Comparator<? super SurveyDataRow> comparator) {
    	synchronized(locker) {
    		SurveyDataRow.sortByDate(items);
    	}
    }
    
    /**
     * Any exception while binding is logged, and null is returned in place of a row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	try {
	        View row = convertView;
	        TextView itemName;
	        TextView itemSubname;
	        TextView itemVersionAndChangeTime;
	        TextView itemDescription;
	        CheckBox itemCheckBox;
	        SurveyDataRow object = getItem(position);
	 
	        if(row == null) {
	        	
	            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            row = inflater.inflate(layoutResourceId, parent, false);
	        
	            itemName = (TextView)row.findViewById(R.id.itemName);
	            itemSubname = (TextView)row.findViewById(R.id.itemSubname);
	            itemVersionAndChangeTime = (TextView)row.findViewById(R.id.itemVersionAndChangeDate);
	            itemDescription = (TextView)row.findViewById(R.id.itemDescription);
	            itemCheckBox = (CheckBox)row.findViewById(R.id.itemCheckbox);
	            
	            // The listener is attached once per inflated row and reads the row object from the
	            // checkbox tag when it fires, so a recycled row updates whichever SurveyDataRow it
	            // currently shows.
	            final CheckBox bb = itemCheckBox;
	            itemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            
	            	@Override
                	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
	            		SurveyDataRow b = (SurveyDataRow)bb.getTag();
	            		b.setSelected(checkBox.isChecked());
	            	}
	            }	);
	            
	            row.setTag(R.id.itemName, itemName);
	            row.setTag(R.id.itemSubname, itemSubname);
	            row.setTag(R.id.itemVersionAndChangeDate, itemVersionAndChangeTime);
	            row.setTag(R.id.itemDescription, itemDescription);
	            row.setTag(R.id.itemCheckbox, itemCheckBox);
	        }
	        else {
	        	itemName = (TextView)row.getTag(R.id.itemName);
	        	itemSubname = (TextView)row.getTag(R.id.itemSubname);
	        	itemVersionAndChangeTime = (TextView)row.getTag(R.id.itemVersionAndChangeDate);
	        	itemDescription = (TextView)row.getTag(R.id.itemDescription);
	        	itemCheckBox = (CheckBox)row.getTag(R.id.itemCheckbox);
	        }
	        
	        // The name field is hidden, and the survey name goes into the subname field instead.
	        itemName.setVisibility(View.GONE);
	        itemSubname.setText(object.getSurveyData().getName());
	        String formatedDate = DateUtils.formatDateTime(context, object.getSurveyData().getChangeTime(), DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_WEEKDAY);
	        itemVersionAndChangeTime.setText(String.format("v%s, %s", object.getSurveyData().getVersion(), formatedDate));

	        itemDescription.setText("");

	        // The tag must be set before setChecked. setChecked can fire the listener, which
	        // writes the state into the tagged row. Tagging the new row first means the write-back
	        // stores that row's own state instead of copying the previous row's state onto it.
	        itemCheckBox.setTag(object);
	        itemCheckBox.setChecked(object.isSelected());
	        
	        return row;
    	}
    	catch (Exception e) {
    		Log.w(LOG_TAG, "Exception in getView: " + Log.getStackTraceString(e));
    		return null;
    	}
    }
  
    
    /**
     * Builds a new HashSet from the copy under the lock, so the caller can change it freely; it is
     * empty when nothing is checked.
     */
    public Set<SurveyDataRow> getCheckedItems() {
    	
    	Set<SurveyDataRow> selecteItems = new HashSet<SurveyDataRow>();
    	
    	synchronized(locker) {
    		for(SurveyDataRow item : items)
    			if (item.isSelected())
    				selecteItems.add(item);
    	}
    	
    	return selecteItems;
    }
}
