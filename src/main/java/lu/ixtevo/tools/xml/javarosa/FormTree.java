/*
 * One node of a tree of form captions, holding its caption, its ancestor captions and its child
 * nodes; its level is its ancestor count, and it counts as a group when its caption is not a
 * FormEntryPrompt.
 */
package lu.ixtevo.tools.xml.javarosa;

import java.util.LinkedList;
import java.util.List;

import org.javarosa.form.api.FormEntryCaption;
import org.javarosa.form.api.FormEntryPrompt;

public class FormTree {
	private final List<FormEntryCaption> parents = new LinkedList<>();
	private final List<FormTree> childs = new LinkedList<>();
	private final FormEntryCaption formEntryCaption;
	/**
	 * Both lists are copied in, so later changes to the passed lists do not reach this node.
	 */
	public FormTree(FormEntryCaption formEntryCaption, List<FormEntryCaption> parents, List<FormTree> childs) {
		super();
		this.formEntryCaption = formEntryCaption;
		this.parents.addAll(parents);
		this.childs.addAll(childs);
	}
	public FormEntryCaption getFormEntryCaption() {
		return formEntryCaption;
	}
	public List<FormTree> getChilds() {
		return childs;
	}
	public List<FormEntryCaption> getParents() {
		return parents;
	}
	public boolean isGroup(){
		return (!(formEntryCaption instanceof FormEntryPrompt));
	}
	public int getChildCounts(){
		return childs.size();
	}
	public int getLevel(){
		return parents.size();
	}
	public int getQuestionCounts(){
		int count = 0;
		for(FormTree child : childs){
			if(child.getFormEntryCaption() instanceof FormEntryPrompt){
				count++;
			}
		}
		return count;
	}
	/**
	 * Children whose caption is not a FormEntryPrompt are counted as sub-groups.
	 */
	public int getSubGroupCounts(){
		return this.getChildCounts()-this.getQuestionCounts();
	}
}
