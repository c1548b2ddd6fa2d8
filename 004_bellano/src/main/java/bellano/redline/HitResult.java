package bellano.redline;

public class HitResult
{
	public RedlineShape shape;
	
	/**
	 * The kind of hit: 1 inside a plain or marked shape, 2 inside a
	 * highlighted shape, 3 on a handle.
	 */
	public int type;
	/**
	 * Handle index for type 3 hits, and -1 for every other hit.
	 */
	public int index = -1;
	
	public HitResult()
	{
	}
	
	public HitResult(RedlineShape shape, int type)
	{
		this.shape = shape;
		this.type = type;
	}
	
	public HitResult(RedlineShape shape, int type, int index)
	{
		this.shape = shape;
		this.type = type;
		this.index = index;
	}
} /* End of class HitResult */
