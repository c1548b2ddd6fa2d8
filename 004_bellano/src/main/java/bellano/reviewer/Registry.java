/*
 * Keeps one shared name-to-object map, created on the first getInstance call. Looking up an
 * unknown name returns null.
 */
package bellano.reviewer;

import java.util.Hashtable;

public class Registry
{
	private static Registry instance;

	private Hashtable table = new Hashtable();

	private Registry()
	{
	}

	public Object get(String name)
	{
		return table.get(name);
	}

	public void put(String name, Object ref)
	{
		table.put(name,ref);
	}

	public final static Registry getInstance()
	{
		if(instance == null)
			instance = new Registry();
		return instance;
	}
}
