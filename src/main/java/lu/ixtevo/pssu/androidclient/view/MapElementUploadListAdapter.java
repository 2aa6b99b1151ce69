/*
 * Lists MapElementRow entries with their long description and an icon read from a file path. The
 * adapter keeps a synchronized LinkedList copy beside the superclass list: clear, add and addAll
 * update the copy under locker and then the superclass, while getCount, getItem and getPosition
 * read the copy. getView reuses row views and keeps their name and icon subviews in view tags.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.map.MapElementRow;

public class MapElementUploadListAdapter extends ArrayAdapter<MapElementRow> {
    private static final String LOG_TAG = "MapElementUploadListAdapter";

    @NonNull
    private final List<MapElementRow> items;
    private final int layoutResourceId;

    public MapElementUploadListAdapter(Context context, int resource, @NonNull List<MapElementRow> objects) {
        super(context, resource, objects);
        layoutResourceId = resource;
        // The copy is taken once here; later it changes only through the overridden mutators.
        items = Collections.synchronizedList(new LinkedList<>(objects));
    }
    @NonNull
    private final Object locker = new Object();
    
    @Override
    public int getCount() {
        return items.size();
    }

    
    /**
	 * @return the items
	 */
	public List<MapElementRow> getListRow() {
		synchronized (locker) {
			// Returns the internal list itself, not a copy; the lock covers only this return, so
			// callers iterating it should synchronize on the list, as Collections.synchronizedList
			// requires.
			return items;
		}
	}

	@NonNull
    @Override
    public MapElementRow getItem(int position) {
    	synchronized (locker) {
    		return items.get(position);
		}
    }

    public int getPosition(@NonNull MapElementRow row) {
        synchronized (locker) {
            int aPos = 0;
            for (MapElementRow aItem : items) {
                // Rows match by equal unique id rather than identity; every stored row needs a
                // non-null id, since equals is called on it.
                if (aItem.getUniqueId().equals(row.getUniqueId())) {
                    return aPos;
                }
                aPos++;
            }
        }
        // Reached when no id matches; the superclass search then returns -1 if the row is not in
        // its list either.
        return super.getPosition(row);
    }

    public void clear() {
        synchronized (locker) {
            items.clear();
        }
        super.clear();
    }

    public void add(@NonNull MapElementRow item) {
        synchronized (locker) {
            items.add(item);
        }
        super.add(item);
    }

    @Override
    public void addAll(@NonNull Collection<? extends MapElementRow> collection) {
        synchronized (locker) {
            items.addAll(collection);
        }
        super.addAll(collection);
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        try {
        	MapElementRow row = getItem(position);
            TextView nameView;
            ImageView iconView;
            // First let's verify the convertView is not null
            if (convertView == null) {
            	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutResourceId, parent, false);
                
                // Cache the subviews for faster access now and later.
                nameView = (TextView) convertView.findViewById(R.id.itemName);                
                iconView = (ImageView) convertView.findViewById(R.id.itemIcon);                
                // Keyed tags need resource ids as keys; reusing the subview ids keeps both
                // subviews on the one recycled row view.
                convertView.setTag(R.id.itemName, nameView);
                convertView.setTag(R.id.itemIcon, iconView);
            } else {
                // Reuse the cached subviews.
                nameView = (TextView) convertView.getTag(R.id.itemName);
                iconView = (ImageView) convertView.getTag(R.id.itemIcon);
            }
            nameView.setText(row.getLongDescription());
        	// Load bitmap
            if(row.getIconPath() !=null){
	            FileInputStream iconStream = null;
	            try {
	                iconStream = new FileInputStream(row.getIconPath());
	                // The file is read and decoded on each getView call, on the calling thread.
	                BitmapDrawable drawabl = new BitmapDrawable(parent.getResources(), iconStream);
	                iconView.setImageDrawable(drawabl);
	            } catch (Exception e) {
	                Log.w(LOG_TAG, "Cannot load icon: " + Log.getStackTraceString(e));
	                iconView.setImageDrawable(null);
	            } finally {
	                if (iconStream != null) {
	                    try {
	                        iconStream.close();
	                    } catch (IOException ignored) {
	                    }
	                }
	            }
            } else {
                iconView.setImageDrawable(null);
            }
            return convertView;
        } catch (Exception e) {
            Log.w(LOG_TAG, "Exception in getView: " + Log.getStackTraceString(e));
            // Null is returned on any other failure; an unreadable icon file leaves the row without an icon.
            return null;
        }
    }
}
