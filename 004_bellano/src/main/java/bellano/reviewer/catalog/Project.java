package bellano.reviewer.catalog;

/**
 * A Project is a collection of objects which represent the catalog of an 
 * individual project.
 */
public class Project {
	protected ProjectInfo projectInfo;
	protected ProjectLocation projectLocation;
	protected String imageList;
	protected RedlineIndex projectTree;
	
	/**
	 * Creates a project with given parameter set. All properties but the
	 * image list are mandatory.
	 */
	public Project(ProjectInfo projectInfo, ProjectLocation projectLocation,
		String imageList, RedlineIndex projectTree) {
		// Each setter but setImageList throws on null, so the first null argument, in this
		// order, is the one reported.
		setProjectInfo(projectInfo);
		setProjectLocation(projectLocation);
		setImageList(imageList);
		setProjectTree(projectTree);
	}
	
	public ProjectInfo getProjectInfo() {
		return this.projectInfo;
	}
	
	public void setProjectInfo(ProjectInfo projectInfo) {
		if (projectInfo == null)
			throw new IllegalArgumentException("projectInfo == null");
		else
			this.projectInfo = projectInfo;
	}
	
	public ProjectLocation getProjectLocation() {
		return this.projectLocation;
	}
	
	public void setProjectLocation(ProjectLocation projectLocation) {
		if (projectLocation == null)
			throw new IllegalArgumentException("projectLocation == null");
		else
			this.projectLocation = projectLocation;
	}
	
	public String getImageList() {
		return this.imageList;
	}
	
	public void setImageList(String imageList) {
		// Null stands for a catalog that names no image list.
		this.imageList = imageList;
	}
	
	public RedlineIndex getProjectTree() {
		return this.projectTree;
	}
	
	public void setProjectTree(RedlineIndex projectTree) {
		if (projectTree == null)
			throw new IllegalArgumentException("projectTree == null");
		else 
			this.projectTree = projectTree;
	}
	
	/**
	 * Returns DefaultEntry reference of project catalog. The default is meant
	 * to be a NamedNode subtype which starts displaying the catalog tree 
	 * first.
	 * 
	 * @return Root of project's catalog indexes.
	 */
	public NamedNode getRootNode() {
		// Delegates to the project tree; which node counts as default is decided there.
		return projectTree.findDefault();
	}
	
	/**
	 * Query children to check actual presence of given Node in subelements.
	 * 
	 * @param id: item id
	 * @return Subelement existance flag
	 */
	public boolean hasNode(String id) {
		// Delegates to the project tree's id lookup.
		return projectTree.containsId(id);
	}

}
