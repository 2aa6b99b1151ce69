/*
 * Shows the entries of one map element library as a single-choice list, with an icon and a
 * description for each row. The host sets the parser, and optionally a query, before the activity
 * is created. onActivityCreated then starts a LoadPoisTask loader, and onLoadFinished keeps every
 * row, or only the rows whose description contains the query, wrapping them in
 * PoiChoiceItemArrayAdapter. A click hands the row, this fragment, the parser and the clicked view
 * to the host activity, which must implement OnHeadlineSelectedListener. The checked position
 * survives recreation through the saved-state bundle.
 */
package lu.ixtevo.pssu.androidclient.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;
import lu.ixtevo.pssu.androidclient.task.LoadPoisTask;
import lu.ixtevo.pssu.androidclient.view.MapElementLibraryTable;
import lu.ixtevo.pssu.androidclient.view.PoiRow;
import lu.ixtevo.pssu.mapelement.library.xml.IconType;
import lu.ixtevo.pssu.mapelement.library.xml.NodeElementType;
import lu.ixtevo.pssu.mapelement.library.xml.parser.XMLSelectionPathParser;

/**
 * List fragment which allow displaying library using an Array Adapter
 */
public class MapElementLibraryFragment extends ListFragment implements
    LoaderManager.LoaderCallbacks<MapElementLibraryTable> {

  private final String LOG_TAG = "MapElementLibFragment";
  protected ArrayAdapter<PoiRow> arrayAdapter;
  private OnHeadlineSelectedListener mCallback;
  private ListView mPoiListView;
  /**
   * Stays INVALID_POSITION until setActivatedPosition stores a real position, and
   * onSaveInstanceState writes it only when it is valid.
   */
  private int mActivatedPosition = ListView.INVALID_POSITION;
  private XMLSelectionPathParser parser;
  /**
   * Null means no filtering; any other value is matched, ignoring case, as a substring of each row
   * description.
   */
  private String queryForItems = null;

  /**
   * Bundle key under which the activated position is saved and restored.
   */
  private static final String STATE_ACTIVATED_POSITION = "activated_position";

  /**
   * The string used to subtitle this fragment
   * 
   * @return title of this fragment
   */
  public String getTitle() {
    // Reads the display name from the parser, so setParser must have been called first.
    return parser.getLibraryDisplayName();
  }

  /**
   * Must be called before onActivityCreated, because onCreateLoader hands the current value to the
   * loader and onLoadFinished filters with it.
   */
  public void setQueryString(String title) {
    queryForItems = title;
  }

  /**
   * Needed before onActivityCreated, since the loader, getTitle, the icon paths in getView and the
   * click callback all use this parser.
   */
  public void setParser(XMLSelectionPathParser parser) {
    this.parser = parser;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (parser == null) {
      Log.e(LOG_TAG, "FATAL ERROR => parser is null");
    }
    // Loader id 0 is the only loader here; forceLoad starts loading the table at once, even when
    // initLoader hands back a loader that already exists.
    getLoaderManager().initLoader(0, null, this).forceLoad();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    final View rootView = inflater.inflate(R.layout.fragment_map_element_library, container, false);
    // The list must carry the android.R.id.list id so that ListFragment finds it as its own list.
    mPoiListView = (ListView) rootView.findViewById(android.R.id.list);
    mPoiListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);
    if (savedInstanceState != null
        && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
      // Restores the position written by onSaveInstanceState; this runs after the list view
      // exists, which setActivatedPosition needs.
      setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
    }

    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
  }

  /*
   * The Loader
   */

  @Override
  public Loader<MapElementLibraryTable> onCreateLoader(int id, Bundle args) {
    // Parser and query are read at creation time, so calling the setters later does not change a
    // loader that already exists.
    return new LoadPoisTask(getActivity(), parser, queryForItems);
  }

  /**
   * Suppresses the lint warning for the toLowerCase calls below, which use no explicit locale.
   */
  @SuppressLint("DefaultLocale")
  @Override
  public void onLoadFinished(Loader<MapElementLibraryTable> loader,
      MapElementLibraryTable result) {

    try {
      // A null result leaves this list empty, so an empty adapter replaces any previous rows.
      List<PoiRow> fillinlist = new ArrayList<PoiRow>();
      if (result != null) {
        if (queryForItems == null) {
          /**
           * Simply display all Elements
           */
          fillinlist.addAll(result.getListRow());
        } else {
          /**
           * Populate our list using a filter with sub-elements to seach for
           */
          for (PoiRow element : result.getListRow()) {
            // Both sides are lower-cased, so a query of "hos" keeps a row described "Hospital" and
            // drops one described "School".
            if (element.getDescription().toLowerCase()
                .contains(queryForItems.toLowerCase())) {
              fillinlist.add(element);
            }
          }
        }
      }
      /**
       * Display items in a unified way
       */
      arrayAdapter = new PoiChoiceItemArrayAdapter(getActivity(),
          R.layout.layout_generic_list_item_icon, fillinlist);
      // A new adapter is built on every finished load and replaces the old one, so the list
      // follows the latest result and query.
      setListAdapter(arrayAdapter);
      arrayAdapter.notifyDataSetChanged();
    } catch (NullPointerException exc) {
      // The exception is only logged; the list keeps whatever adapter it had when the exception
      // was thrown.
      Log.e(LOG_TAG,
          "Exception in onLoadFinished" + Log.getStackTraceString(exc));
    }

  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    // The row at the clicked position comes from the adapter set by the latest onLoadFinished, so
    // the positions match what is on screen.
    super.onListItemClick(l, v, position, id);
    // Notify the parent activity of selected item
    mCallback.onArticleSelected(arrayAdapter.getItem(position), this, parser,
        v);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Make sure that container activity implement the callback interface
    try {
      // The cast fails when the host activity does not implement the listener; the exception is
      // rethrown with a message naming the activity.
      mCallback = (OnHeadlineSelectedListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement OnHeadlineSelectedListener");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Nothing is written for INVALID_POSITION, so onViewCreated finds no key and restores nothing.
    if (mActivatedPosition != ListView.INVALID_POSITION) {
      // Serialize and persist the activated item position.
      outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
    }
  }

  @Override
  public void onLoaderReset(Loader<MapElementLibraryTable> loader) {

  }

  /**
   * Coordinates between PSSU Application
   * 
   */
  public interface OnHeadlineSelectedListener {
    /**
     * Called on each list item click with the clicked row, the fragment that showed it, that
     * fragment's parser and the row view.
     */
    public void onArticleSelected(PoiRow poirow,
        MapElementLibraryFragment fragment, XMLSelectionPathParser parser,
        View view);
  }

  public void setActivatedPosition(int position) {
    // INVALID_POSITION clears the check mark of the previously stored position instead of checking
    // a new one; both branches need the list view to exist.
    if (position == ListView.INVALID_POSITION) {
      getListView().setItemChecked(mActivatedPosition, false);
    } else {
      getListView().setItemChecked(position, true);
    }

    mActivatedPosition = position;
  }

  /*
   * PoiRow Fill in Adapter
   */

  protected class PoiChoiceItemArrayAdapter extends ArrayAdapter<PoiRow> {
    /**
     * Layout inflated for each new row; it must contain the itemName and itemIcon views.
     */
    private final int layoutResourceId;
    private final List<PoiRow> items;

    public PoiChoiceItemArrayAdapter(Context context, int layoutResourceId,
        List<PoiRow> objects) {
      super(context, layoutResourceId, objects);
      // This make the list thread safe for UI Thread and Background workers
      this.layoutResourceId = layoutResourceId;
      // getCount and getPosition read this copy, while getItem reads the list given to super; both
      // start out with the same rows.
      items =
          Collections.synchronizedList(new LinkedList<PoiRow>(objects));
    }

    @Override
    public int getCount() {
      return items.size();
    }

    public List<PoiRow> getListRow() {
      return items;
    }

    /**
     * Returns the index of the first row with an equal description, so descriptions [Park, School,
     * Park] and a row described Park give 0; when no description matches, it falls back to
     * ArrayAdapter.getPosition.
     */
    @Override
    public int getPosition(PoiRow theRow) {
      int index = 0;
      for (PoiRow existing : items) {
        if (existing.getDescription().equals(theRow.getDescription())) {
          return index;
        } else {
          index++;
        }
      }
      return super.getPosition(theRow);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View row = convertView;
      try {
        PoiListItemViewHolder holder = null;
        PoiRow item = getItem(position);

        // A new row stores its two child views as tags keyed by their ids, so a recycled row reads
        // them back without searching its hierarchy again.
        if (row == null) {
          LayoutInflater inflater =
              (LayoutInflater) getContext().getSystemService(
                  Context.LAYOUT_INFLATER_SERVICE);
          row = inflater.inflate(layoutResourceId, parent, false);

          holder = new PoiListItemViewHolder();
          holder.itemName = (TextView) row.findViewById(R.id.itemName);
          holder.itemIcon = (ImageView) row.findViewById(R.id.itemIcon);
          row.setTag(R.id.itemName, holder.itemName);
          row.setTag(R.id.itemIcon, holder.itemIcon);
        } else {
          holder = new PoiListItemViewHolder();
          holder.itemName = (TextView) row.getTag(R.id.itemName);
          holder.itemIcon = (ImageView) row.getTag(R.id.itemIcon);

        }

        holder.itemName.setText(item.getDescription());
        // Clears any icon left on a recycled row, so a row without an icon does not show the icon
        // of the row that used the view before.
        holder.itemIcon.setImageDrawable(null);

        NodeElementType element = item.getElement();
        if (element != null) {
          if (element.getPoint() != null) {
            IconType theTypeThatShouldExist =
                element.getPoint().getIcon();

            if (theTypeThatShouldExist != null) {

              // Joins the 40-pixel icon directory and the icon file name with a slash, adding the
              // file extension when the name lacks one; a file "pin" under directory "icons"
              // becomes "icons/pin" plus that extension.
              String fullIconPath =
                  String.format("%s/%s", parser
                      .getBaseDirForSize(XMLSelectionPathParser.IconSize.px40),
                      XMLSelectionPathParser
                          .addIconFileExtensionToPassIfMissing(theTypeThatShouldExist
                              .getFile()));
              InputStream ims = new FileInputStream(fullIconPath);
              // The stream is closed even when decoding the bitmap throws, and the exception then
              // reaches the catch below.
              try {
                Drawable drawable = new BitmapDrawable(getResources(), ims);
                holder.itemIcon.setImageDrawable(drawable);
              } finally {
                ims.close();
              }
            }
          }
        }

        return row;

      } catch (Exception ex) {
        // Any failure while building the row ends with the row built so far.
        Log.w(LOG_TAG, "Exception in getView: " + Log.getStackTraceString(ex));
      }

      return row;
    }

    /**
     * Holds the two child views of a row; getView makes a new holder on every call and fills it
     * from the row tags when the row is recycled.
     */
    class PoiListItemViewHolder {
      TextView itemName;
      ImageView itemIcon;
    }
  }
}
