/*
 * Pairs a group Terminal with a list of child terminals. The child list can be null when it is
 * passed in that way, and the helper methods allow for this by returning false, 0 or null.
 */
package x1.Studio.Core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TerminalGroup implements Serializable 
{
	private Terminal group;
	private List<Terminal> child;
	
	public TerminalGroup(Terminal group,List<Terminal>child)
	{
		this.group = group;
		// The list is stored as given, so the caller and this group share it; getChild() hands
		// back that same list.
		this.child = child;
	}
	public TerminalGroup(Terminal group)
	{
		this.group = group;
		this.child = new ArrayList<Terminal>();
	}
	
	public Boolean add(Terminal info)
	{
		Boolean b = false;
		if (child != null){
			b = child.add(info);
		}
		return b;
	}
	public Boolean remove(Terminal info)
	{
		Boolean b = false;
		if (child != null){
			// Terminal does not override equals, so only the same object instance is found and
			// removed.
			b = child.remove(info);
		}
		return b;
	}
	public void remove(int index)
	{
		if (child != null){
			// Throws IndexOutOfBoundsException when the index is out of range, just as the list
			// does.
			child.remove(index);
		}
	}
	public int getChildSize()
	{
		return child != null ? child.size():0;
	}
	public Terminal getChild(int index)
	{
		// A null list gives null, but a bad index on an existing list throws.
		return child != null ? child.get(index) : null;
	}
	public Terminal getGroup() {
		return group;
	}
	public void setGroup(Terminal group) {
		this.group = group;
	}
	public List<Terminal> getChild() {
		return child;
	}
	public void setChild(List<Terminal> child) {
		this.child = child;
	}
	@Override
	public String toString() 
	{
		StringBuffer s = new StringBuffer();
		s.append("Terminal:");
		if (group != null)
		{
			s.append(group.toString());
		}
		else
		{
			s.append("NULL");
		}
		s.append(";ChildList:");
		if(child != null)
		{
			s.append("Count:"+child.size());
			for (int i = 0; i < child.size() ; i++)
			{
				s.append(",Child["+i+"]-{" + child.get(i).toString() + "}");
			}
		}
		else
		{
			s.append("NULL");
		}
		return s.toString();
	}
}
