/*
 * Holds the project name, author and set name read from a catalog's ProjectInfo element; there are
 * no setters, so the values are fixed at construction.
 */
package bellano.reviewer.catalog;

//==============================================================================
//
// Contains and manages information from the catalog ProjectInfo node.
//
//==============================================================================

public class ProjectInfo
{
	protected String projectName;
	protected String author;
	protected String setName;

	//========================================================================================================================

	public ProjectInfo (String projectName, String author, String setName)
	{
		// Any argument may be null and none is checked. CatalogParser2 passes null for each of
		// Project, Author and Set that the element lacks, and null for all three when the element
		// is absent.
		this.projectName = projectName;
		this.author = author;
		this.setName = setName;
	}

	//========================================================================================================================

	public String getProjectName () { return projectName; }

	//========================================================================================================================

	public String getAuthor () { return author; }

	//========================================================================================================================

	public String getSetName () { return setName; }

	//========================================================================================================================

}  // ProjectInfo
