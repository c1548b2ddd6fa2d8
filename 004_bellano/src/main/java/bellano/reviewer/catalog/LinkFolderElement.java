package bellano.reviewer.catalog;

//==============================================================================
//
// Implements ElementKind for the linked folder nodes.
//
//==============================================================================

public class LinkFolderElement implements ElementKind
{
	/**
	 * Same constant for every instance; it names the kind, not a node.
	 */
	public String getId () { return "LinkFolder"; }
}
