/*
 * Reads a drawing document and splits a trailing redline section, recognised by a fixed run of
 * opcodes, into a separate Drawing. Writing emits the base opcodes and then the redline records
 * again. getRedLines returns nothing until readOps has run, and getBounds then covers both parts.
 */
package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.DwfDocument;
import bellano.drawing.DwfTokenReader;
import bellano.drawing.OpCode;
import bellano.drawing.ParseException;
import bellano.drawing.SetFillModeOpCode;
import bellano.drawing.SetLayerOpCode;
import bellano.drawing.SetLinePatternOpCode;
import bellano.drawing.SetVisibilityOpCode;
import bellano.drawing.TokenOutputStream;

import java.util.Vector;

public class RedLineLayer extends DwfDocument {
	/**
	 * Null until readOps runs; writeOps and getBounds skip it while null.
	 */
	protected Drawing redLines;

	public Drawing getRedLines() {
		return redLines;
	}

	public void readOps( DwfTokenReader r ) throws ParseException {
		redLines = new Drawing();
		super.readOps( r );
		Vector difference = new Vector();
		Vector remainder = new Vector();

		for (int i=0; i<ops.size(); i++) {
			if (ops.elementAt(i) instanceof SetLayerOpCode) {
				SetLayerOpCode op = (SetLayerOpCode) ops.elementAt(i);
				if (op.getLayerName().equals("redline") ) {
					// The marker check reads up to offset i+5, so at least seven opcodes must
					// remain from i.
					if( ops.size() - i > 6 ) {
						if (ops.elementAt(i+1) instanceof CommentOpCode
						&& ((CommentOpCode) ops.elementAt(i+1)).getComment().indexOf("bellano.dwf.RedLineLayer") != -1
						&& ops.elementAt(i+2) instanceof SetVisibilityOpCode
						&& ops.elementAt(i+3) instanceof SetFillModeOpCode
						&& ops.elementAt(i+4) instanceof SetLinePatternOpCode
						&& ops.elementAt(i+5) instanceof CommentOpCode
						&& ((CommentOpCode) ops.elementAt(i+5)).getComment().indexOf("_START") != -1
						) {		// we've found the beginning of the redline layer
							// The marker opcode and everything after it become the redline
							// records; the break keeps them out of difference, which holds only
							// the opcodes before it.
							for( int j=i; j<ops.size(); j++ ) {
								remainder.addElement( ops.elementAt( j ) );
							}
							break;
						}
					}
				} 
			}
			
			difference.addElement(ops.elementAt(i));
		}
		redLines.fromRecords( remainder );

		// The base document is trimmed only when shapes were parsed: the last layer entry is
		// dropped and ops shrinks to the opcodes before the marker, so writeOps does not write the
		// redline section twice.
		if( redLines.getShapeCount() > 0 ) {
			layers.removeElement( layers.lastElement() );
			ops = difference;
		}
	}

	public void writeOps( TokenOutputStream out, int format ) throws ParseException {
		super.writeOps( out, format );
		if( redLines != null ) {
			Vector redlineOps = redLines.toRecords();
			for (int i=0; i<redlineOps.size(); i++) {
				((OpCode) redlineOps.elementAt( i )).write( out, format );
				// With format 0 a newline follows each record.
				if (format == 0) {
					out.writeNewline();
				}
			}
		}
	}

	public DWFRectangle getBounds() {
		DWFRectangle outerBox = super.getBounds();
		DWFRectangle redlineBounds = redLines != null ? redLines.getBounds() : null;
		if ( redlineBounds != null ) {
			return outerBox.union(redlineBounds);
		} else {
			return outerBox;
		}
	}

	/**
	 * Both this and getRawBounds give the base document bounds without the redline shapes.
	 */
	public DWFRectangle getExtraBounds() {
		return super.getBounds();
	}

	public DWFRectangle getRawBounds() {
		return super.getBounds();
	}
}
