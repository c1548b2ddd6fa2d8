/*
 * Pairs a display name with any value; ReviewPanel lists the name and keeps the whole entry.
 */
package bellano.reviewer;

public class ListEntry
{
	protected String 	name;
	protected Object	value;



	public ListEntry( String name, Object value )
	{
		this.name 	= name;
		this.value	= value;
	}


	
	public String getName()
	{
		return name;
	}

	
	public Object getValue()
	{
		return value;
	}
}
