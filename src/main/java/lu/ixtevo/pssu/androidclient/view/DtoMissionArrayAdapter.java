/*
 * Lists DTOMission objects, showing a display name and, where the row layout has one, a
 * description. The adapter keeps its own synchronized LinkedList copy of the missions next to the
 * list held by the ArrayAdapter superclass: clear, add and addAll change the copy under the locker
 * object and then call the superclass, which updates its list and notifies observers. getCount and
 * getItem read the copy, so the two lists must stay in step; sort reorders both.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.ds.dto.DTOMission;

public class DtoMissionArrayAdapter extends ArrayAdapter<DTOMission> {
    @NonNull
    private final String LOG_TAG = "DtoMissionArrayAdapter";
    @NonNull
    private final Context context;
    private final int layoutResourceId;

    @NonNull
    private final List<DTOMission> items;

    @NonNull
    private final Object locker = new Object();

    public DtoMissionArrayAdapter(Context context, int layoutResourceId, @NonNull List<DTOMission> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        // The copy is taken once here; from then on it changes only through the overridden
        // mutators.
        this.items = Collections.synchronizedList(new LinkedList<>(items));
    }

    public DtoMissionArrayAdapter(Activity context, @NonNull List<DTOMission> items) {
        this(context, android.R.layout.simple_spinner_item, items);
    }

    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public DTOMission getItem(int position) {
    	// Reads the copy, not the superclass list, under the same lock the mutators take.
    	synchronized (locker) {
    		return items.get(position);
		}
    }
    
    @Override
    public int getPosition(DTOMission item) {
    	synchronized (locker) {
    		int aPos = 0;
	    	for(DTOMission aItem : items) {
	    		// Matches on the unique id compared with ==, not equals, and returns the first
	    		// match in the copy's order.
	    		if(aItem.getUniqueId() == item.getUniqueId()) {
	    			return aPos;
	    		}
	    		aPos++;
	    	}
		}
    	// Reached when no id matches; the superclass search returns -1 when the item is not in its
    	// list either.
    	return super.getPosition(item);
    }
    
    @Override
    public void clear() {
        synchronized (locker) {
        	items.clear();
        }
    	super.clear();
    }
    
    @Override
    public void add(DTOMission item) {
        synchronized (locker) {
        	items.add(item);
		}
    	super.add(item);
    }
    
    @Override
    public void addAll(Collection<? extends DTOMission> collection) {
        synchronized (locker) {
        	items.addAll(collection);
		}
    	super.addAll(collection);
    }
    
    // The given comparator is ignored: the items are always sorted by name
    @Override
    public void sort(Comparator<? super DTOMission> comparator) {
        // Sorts the copy and the superclass list by name, then notifies through the superclass.
        synchronized (locker) {
        	sortByName(items);
		}
        super.sort(new Comparator<DTOMission>() {
            public int compare(@NonNull DTOMission object1, @NonNull DTOMission object2) {
                // Negating compareTo gives descending order, so "Beta" comes before "Alpha";
                // sortByName uses the same ordering.
                return -object1.getDisplayName().compareTo(object2.getDisplayName());
            }
        });
    }

    /**
     * Sorts the given list in place, so the caller's list is reordered, and returns a new
     * ArrayList holding the sorted elements.
     */
    public static List<? extends DTOMission> sortByName(@NonNull List<? extends DTOMission> list) {
        Collections.sort(list, new Comparator<DTOMission>() {
            public int compare(@NonNull DTOMission object1, @NonNull DTOMission object2) {
                return -object1.getDisplayName().compareTo(object2.getDisplayName());
            }
        });
        return new ArrayList<>(list);
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        try {
            DTOMission mission = getItem(position);

            // First let's verify the convertView is not null
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }

            TextView itemName = (TextView) convertView.findViewById(R.id.itemName);
            // Layouts without R.id.itemName, such as the default simple_spinner_item, fall back to
            // android.R.id.text1.
            if (itemName == null) {
                itemName = (TextView) convertView.findViewById(android.R.id.text1);
            }
            itemName.setText(mission.getDisplayName());

            TextView itemDescription = (TextView) convertView.findViewById(R.id.itemDescription);
            if (itemDescription != null) {
                itemDescription.setText(mission.getDescription());
            }

            return convertView;
        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in getView: " + Log.getStackTraceString(e));
            // An unbound row view is returned when binding fails.
            return convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
    }
}
