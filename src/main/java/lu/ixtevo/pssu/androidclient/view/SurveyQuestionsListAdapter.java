/*
 * Displays form captions as list rows, each with a question-type icon, answered and required
 * markers, and the question text. The adapter keeps its own synchronized copy of the given
 * captions in items. Counts, lookups and mutations go through that copy under a separate lock
 * object, and add, addAll and clear also forward to the ArrayAdapter base so both lists change
 * together. Static helpers sort caption lists by the local index of their form index, ascending or
 * descending; the pager adapter uses the ascending one.
 */
package lu.ixtevo.pssu.androidclient.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import lu.ixtevo.pssu.androidclient.R;

import org.javarosa.form.api.FormEntryCaption;
import org.javarosa.form.api.FormEntryPrompt;

public class SurveyQuestionsListAdapter extends ArrayAdapter<FormEntryCaption> {

	private static final String LOG_TAG = "SurveyBlankListAdapter";

	private final Context context;
	private final int layoutResourceId;
	/**
	 * A synchronized copy of the constructor's list; getCount, getItem and getPosition read this
	 * list rather than the base adapter's own storage.
	 */
	private final List<FormEntryCaption> items;
	/**
	 * Held around iteration in getPosition, which the synchronized wrapper alone does not make
	 * atomic, and around each single change to items.
	 */
	final private Object locker = new Object();

	public SurveyQuestionsListAdapter(Context context, int resource,
			List<FormEntryCaption> objects) {

		super(context, resource, objects);
		this.context = context;
		this.layoutResourceId = resource;
		items = Collections
				.synchronizedList(new LinkedList<FormEntryCaption>(objects));
	}

	/**
	 * Function sorting a list by the field localIndex of the object
	 * FormIndex(getIndex function of FormEntryCaption object). Return a list
	 * sorted.
	 */
	public static List<? extends FormEntryCaption> sortByIndex(
			List<? extends FormEntryCaption> listCaption) {

		// The comparator subtracts local indices, so indices 3 and 5 give -2 and 3 is placed
		// first.
		Collections.sort(listCaption, new Comparator<FormEntryCaption>() {
			@Override
			public int compare(FormEntryCaption ele1, FormEntryCaption ele2) {
				return (ele1.getIndex().getLocalIndex() - ele2.getIndex()
						.getLocalIndex());
			}
		});

		// The argument has already been reordered in place; the caller also gets a fresh ArrayList
		// copy of it.
		return new ArrayList<FormEntryCaption>(listCaption);
	}

	/**
	 * Function sorting a list by the field localIndex of the object
	 * FormIndex(getIndex function of FormEntryCaption object), but in reverse
	 * order by comparison with the function sortByIndex. Return a list sorted.
	 */
	public static List<? extends FormEntryCaption> sortByIndexInverted(
			List<? extends FormEntryCaption> listCaption) {

		// With local indices 3 and 5 the result is 2, so 5 is placed first.
		Collections.sort(listCaption, new Comparator<FormEntryCaption>() {
			@Override
			public int compare(FormEntryCaption ele1, FormEntryCaption ele2) {
				// ele2 - ele1
				return (ele2.getIndex().getLocalIndex() - ele1.getIndex()
						.getLocalIndex());
			}
		});

		return new ArrayList<FormEntryCaption>(listCaption);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the internal list itself, so changes made through it skip both the lock and the base
	 * adapter.
	 */
	public List<FormEntryCaption> getListRow() {
		return items;
	}

	@Override
	public FormEntryCaption getItem(int position) {
		synchronized (locker) {
			return items.get(position);
		}
	}

	@Override
	public int getPosition(FormEntryCaption item) {
		synchronized (locker) {
			// Rows are matched by local index, not by object equality, so any caption with the
			// same local index maps to the first such row; if none matches, the base adapter's
			// lookup is used.
			int pos = 0;
			for (FormEntryCaption e : items) {
				if (e.getIndex().getLocalIndex() == item.getIndex()
						.getLocalIndex()) {
					return pos;
				}
				pos++;
			}
		}
		return super.getPosition(item);
	}

	@Override
	public void clear() {
		synchronized (locker) {
			items.clear();
		}
		// The base call keeps the ArrayAdapter's own list in step with items; ArrayAdapter also
		// sends its change notification from here by default.
		super.clear();
	}

	@Override
	public void add(FormEntryCaption caption) {
		synchronized (locker) {
			items.add(caption);
		}
		super.add(caption);
	}

	@Override
	public void addAll(Collection<? extends FormEntryCaption> collection) {
		synchronized (locker) {
			items.addAll(collection);
		}
		super.addAll(collection);
	}

	@Override
	public void sort(Comparator<? super FormEntryCaption> comparator) {
		// Always sorts by local index, the given comparator is ignored
		synchronized (locker) {
			// Reorders only items in place, which is the order getItem serves; the copy that
			// sortByIndex returns is discarded.
			sortByIndex(items);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			View rowView = convertView;
			FormEntryCaption caption = getItem(position);
			ImageView imgView;
			ImageView imgViewA;
			ImageView imgViewR;
			TextView textView;

			// A recycled view is reused only when it carries the child-view tags set below; any
			// other view, or none, leads to a fresh inflate.
			if (rowView == null || rowView.getTag(R.id.itemTypeIcon) == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(layoutResourceId, parent, false);

				imgView = (ImageView) rowView.findViewById(R.id.itemTypeIcon);
				textView = (TextView) rowView.findViewById(R.id.itemQuestion);
				imgViewA = (ImageView) rowView
						.findViewById(R.id.itemIsAnswered);
				imgViewR = (ImageView) rowView
						.findViewById(R.id.itemIsRequested);

				// Each child view is stored under its own id as tag key, so a recycled row finds
				// its views without findViewById.
				rowView.setTag(R.id.itemTypeIcon, imgView);
				rowView.setTag(R.id.itemQuestion, textView);
				rowView.setTag(R.id.itemIsAnswered, imgViewA);
				rowView.setTag(R.id.itemIsRequested, imgViewR);
			} else {
				imgView = (ImageView) rowView.getTag(R.id.itemTypeIcon);
				textView = (TextView) rowView.getTag(R.id.itemQuestion);
				imgViewA = (ImageView) rowView.getTag(R.id.itemIsAnswered);
				imgViewR = (ImageView) rowView.getTag(R.id.itemIsRequested);
			}

			// Question type image
			if (caption instanceof FormEntryPrompt) {
				imgView.setVisibility(View.VISIBLE);
				FormEntryPrompt prompt = (FormEntryPrompt) caption;

				switch (prompt.getDataType()) {
				case org.javarosa.core.model.Constants.DATATYPE_TEXT:
					imgView.setImageResource(R.drawable.ic_survey_question_text);
					break;
				case org.javarosa.core.model.Constants.DATATYPE_INTEGER:
					imgView.setImageResource(R.drawable.ic_survey_question_numeric);
					break;
				case org.javarosa.core.model.Constants.DATATYPE_DECIMAL:
					imgView.setImageResource(R.drawable.ic_survey_question_decimal);
					break;
				case org.javarosa.core.model.Constants.DATATYPE_DATE:
					imgView.setImageResource(R.drawable.ic_survey_question_date);
					break;
				case org.javarosa.core.model.Constants.DATATYPE_TIME:
					imgView.setImageResource(R.drawable.ic_survey_question_time);
					break;
				case 8: // select many
					imgView.setImageResource(R.drawable.ic_survey_question_select_many);
					break;
				case 7: // select one
					imgView.setImageResource(R.drawable.ic_survey_question_select_one);
					break;
				case org.javarosa.core.model.Constants.DATATYPE_GEOPOINT:
					imgView.setImageResource(R.drawable.ic_survey_question_geopoint);
					break;
				default:
					// For any other data type the icon stays visible but has its image cleared.
					imgView.setImageDrawable(null);
					break;
				}

				// Is answered
				if (((FormEntryPrompt) caption).getAnswerValue() != null)
					imgViewA.setVisibility(View.VISIBLE);
				else
					imgViewA.setVisibility(View.INVISIBLE);

				// Is requested
				if (((FormEntryPrompt) caption).isRequired())
					imgViewR.setVisibility(View.VISIBLE);
				else
					imgViewR.setVisibility(View.INVISIBLE);

			} else {
				imgView.setVisibility(View.INVISIBLE);
				imgViewA.setVisibility(View.INVISIBLE);
				imgViewR.setVisibility(View.INVISIBLE);
			}

			// Question text
			textView.setText(caption.getQuestionText());

			return rowView;
		} catch (Exception e) {
			// Any exception while binding a row is logged with its stack trace, and an empty plain
			// View is returned instead of propagating it.
			Log.w(LOG_TAG,
					"Exception in getView: " + Log.getStackTraceString(e));
		}
		return new View(context);
	}

}
