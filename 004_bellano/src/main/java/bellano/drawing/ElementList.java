/*
 * Keeps UrlGeometry entries in insertion order and answers which of them contain a given drawing
 * coordinate by testing each entry's geometry in turn.
 */
package bellano.drawing;

import java.awt.Point;
import java.util.Vector;

//
// The ElementList class holds URL/geometry pairs and finds the elements
// whose geometry contains a given point.
//

public class ElementList
{
	
	protected Vector elements;
	
	public ElementList() {
		elements = new Vector();
	}
	
	public void	addElement(UrlGeometry element)throws IllegalArgumentException
	{
		// Null entries are refused here, so elementsAt can dereference every stored element
		// without a check.
		if (element == null) {
			throw new IllegalArgumentException("element == null");
		}
		
		elements.addElement(element);
	}
	
	public UrlGeometry[] elementsAt(Point dwfCoord)throws IllegalArgumentException
	{
		if(dwfCoord == null) {
			throw new IllegalArgumentException("dwfCoord == null");
		}
		
		Vector temp;
		temp = new Vector();
		int i;
		for(i=0; i<elements.size(); i++) {
			if (((UrlGeometry) elements.elementAt(i)).getGeometry().containsPoint(dwfCoord) == true) {
			    temp.addElement(elements.elementAt(i));
			}
		}
		
		// When nothing matches, the result is null rather than an empty array, so callers must
		// check for null.
		if(temp.size() == 0) {
			return ((UrlGeometry[]) null);	
		}
		
		UrlGeometry[] items = new UrlGeometry[temp.size()];
		temp.copyInto(items);
		
		return (items);
	}

}
