/*
 * Callback interface with visit, taking a DWFRectangle, and a no-argument visitEnd.
 */
package bellano.drawing;

public abstract interface OpCodeVisitor {

	public abstract void visit(DWFRectangle dwfrectangle);

	public abstract void visitEnd();
}
