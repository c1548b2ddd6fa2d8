package bellano.widgets;

import java.util.Vector;

/**
 * The TreeBranch class provides supports for the tree view structure.
 */
public class TreeBranch extends TreeElement
{

	// -- fields ----------------------------------------------------

	/** child elements */
	private Vector children			= new Vector( 2 );

	/** is the sublayer expanded? */
	private boolean expanded;

	/** image index of the element while it is expanded */
	private int openedImageIndex;

	// -- constructors / destructor ---------------------------------

	/** default constructor */
	public TreeBranch()
	{
		super();
	}
	/**
	 * Creates a new treelement object.
	 * Sets the properties of the treelement.
	 */
	public TreeBranch( String title, int imageIndex, int openedImageIndex, Object data )
	{
		super( title, imageIndex, data );
		setOpenedImageIndex( openedImageIndex );
	}

	/** sets the reference to the action object */
	public void setAction( TreeView a )
	{
		// Recurses through branches, so the whole subtree ends up with the same action object.
		action = a;

		// set pointers for the children
		for ( int i = 0; i < children.size(); i++ )
		{
			( (TreeElement)children.elementAt( i ) ).setAction( a );
		}
	}

	// -- TreeElementList -------------------------------------------

	/** gets how many elements the list contains */
	public int getChildCount()
	{
		return children.size();
	}

	/** gets the requested element from the list */
	public TreeElement getChild( int index ) throws ArrayIndexOutOfBoundsException
	{
		return (TreeElement)children.elementAt( index );
	}

	/** inserts a new element to the list */
	public void addChild( TreeElement element ) throws IllegalArgumentException
	{
		// validate
		if ( element == null )
		{
			throw new IllegalArgumentException( "treeElement == null" );
		}

		// The child takes this branch's action and parent. setDepth on a branch also renumbers all
		// of its descendants.
		children.addElement( element );
		element.setAction( action );
		element.setDepth( depth + 1 );
		element.setParent( this );
	}

	/** insert a new element to a specific position in the list */
	public void insertChild( TreeElement element, int index ) throws ArrayIndexOutOfBoundsException
	{
		// validate
		if ( element == null )
		{
			throw new IllegalArgumentException( "treeElement == null" );
		}

		// index may equal the child count to append; larger or negative values throw.
		children.insertElementAt( element, index );
		element.setAction( action );
		element.setDepth( depth + 1 );
		element.setParent( this );
	}

	/** finds the sequence number of a specific elements */
	public int indexOfChild( TreeElement element )
	{
		if ( element == null )
		{
			throw new IllegalArgumentException( "treeElement == null" );
		}
		// Returns -1 when the element is not a direct child; Vector.indexOf matches with equals.
		return children.indexOf( element );
	}

	public TreeElement getLastChild()
	{
		if ( children == null || children.size() == 0 )
		{
			return null;
		}
		return (TreeElement)children.lastElement();
	}

	/** sets the depth of this element and of all children below it */
	public void setDepth( int d )
	{
		// Depth always grows by one per level. For example, a branch set to 2 gives children 3 and
		// grandchildren 4.
		depth = d;
		for ( int i = 0; i < getChildCount(); i++ )
		{
			getChild( i ).setDepth( d + 1 );
		}
	}

	public int getOpenedImageIndex()
	{
		return openedImageIndex;
	}

	public void setOpenedImageIndex( int index )
	{
		// Zero is a valid index; only negative values are rejected.
		if ( index < 0 )
		{
			throw new IllegalArgumentException( "Invalid image index." );
		}
		openedImageIndex = index;
	}

	public void onExpand()
	{
		// save
		expanded = true;
	}

	public void onCollapse()
	{
		// save
		expanded = false;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public boolean isSelectable()
	{
		return false;
	}

	public boolean isFolder()
	{
		return true;
	}

	public Vector toVector()
	{
		// Flattens in display order: this branch first, then each child's own flattened list, and
		// children only while expanded. For example, an expanded branch with two leaves gives
		// [branch, leaf1, leaf2].
		Vector out = new Vector( 2 );

		// include myself
		out.addElement( this );

		// include children
		if ( expanded )
		{
			for ( int i = 0; i < getChildCount(); i++ )
			{
				Vector in = getChild( i ).toVector();
				for ( int j = 0; j < in.size(); j++ )
				{
					out.addElement( in.elementAt( j ) );
				}
			}
			return out;
		}
		else
		{
			return out;
		}
	}

	///////////////////////////////////////////////////////
	//   marked element handling

	// retrieves the marked element and clears its marking
	public TreeElement takeMarked()
	{
		// is it me?
		if ( marked )
		{
			// Returns at most one element per call, searching depth-first with this branch before
			// its children. Any later marked elements keep their mark.
			marked = false;
			return this;
		}

		// clear old label marking
		marked = false;

		// scan children
		TreeElement out = null;
		for ( int i = 0; i < getChildCount(); i++ )
		{
			if ( ( out = ( (TreeElement)children.elementAt( i ) ).takeMarked() ) != null )
			{
				return out;
			}
		}
		return null;
	}

	public String toString()
	{
		// Format: TreeElementList: Title = "x" { child child }.
		String str = new StringBuffer( "TreeElementList: Title = " ).append( '"' ).append( title ).append( '"' ).append( " {" ).toString();
		for ( int i = 0; i < children.size(); i++ )
		{
			str = new StringBuffer( str ).append( " " ).append( children.elementAt( i ).toString() ).toString();
		}
		str = new StringBuffer( str ).append( " }" ).toString();
		return str;
	}

} // class TreeBranch
