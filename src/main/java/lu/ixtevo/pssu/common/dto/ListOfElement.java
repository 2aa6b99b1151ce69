/*
 * Wraps a list of T: a List argument is kept as the same object, while a Set is copied into a new
 * ArrayList in its iteration order.
 */
package lu.ixtevo.pssu.common.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

@SuppressWarnings("serial")
public class ListOfElement<T> {
	private List<T> elements;

	public ListOfElement(final List<T> elem) {
		elements = elem;
	}
	
	public ListOfElement(final Set<T> set) {
		elements= new ArrayList<T>();
		elements.addAll(set);
	}
	
	@CheckForNull
	public List<T> getElements() {
		return elements;
	}

	public void setElements(final List<T> elements) {
		this.elements = elements;
	}

}
