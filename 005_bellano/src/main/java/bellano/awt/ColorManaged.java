package bellano.awt;

/**
 * A component that gives the colours its children take when they have none of their own.
 */
public interface ColorManaged
{
	public ColorManager getColorManager();
}
