/*
 * Maps three kinds of keys to OpCode classes: numeric binary opcodes, text tokens and extended
 * binary opcodes. The static initializer creates the three tables and then fills them through
 * registerAll. For each known opcode class, registerClass calls three static methods by reflection
 * and records every key they return. The first class registered for a key keeps it. The create
 * methods build a new instance per call with the no-argument constructor and return null when the
 * key is unknown or creation fails.
 */
package bellano.drawing;

import java.lang.reflect.Method;
import java.util.Hashtable;

//
//  DWFOpCodeRegistry
//
public class OpCodeRegistry
{
	/**
	 * Keys are Integer opcodes, values are Class objects. Hashtable access is synchronized.
	 */
	private static Hashtable opCodeClasses;
	private static Hashtable tokenClasses;
	private static Hashtable extendedOpCodeClasses;

	static
	{
		opCodeClasses			  = new Hashtable( 100 );
		tokenClasses			  = new Hashtable( 100 );
		extendedOpCodeClasses = new Hashtable( 100 );
		
		// Runs after all three tables exist, because registration writes into them.
		registerAll();
	}

	public static void registerOpCodes( int[] opCodes, Class opClass )
	{
		if( opCodes != null )
		{
			for( int i=0; i<opCodes.length; i++ )
			{
				// An existing key is left alone, so the order in registerAll decides which class
				// wins a shared opcode.
				if( !opCodeClasses.containsKey( new Integer( opCodes[i] ) ) )
					opCodeClasses.put( new Integer(opCodes[i]), opClass );
			}
		}
	}

	public static void registerTokens( String[] tokens, Class opClass )
	{
		if( tokens != null )
		{
			for( int i=0; i<tokens.length; i++ )
			{
				if( !tokenClasses.containsKey( tokens[i]) )
					tokenClasses.put( tokens[i], opClass );
			}
		}
	}

	public static void registerExtendedOpCodes( int[] extOpCodes, Class opClass )
	{
		if( extOpCodes != null )
		{
			for( int i=0; i<extOpCodes.length; i++ )
			{
				if( !extendedOpCodeClasses.containsKey( new Integer(extOpCodes[i]) ) )
					extendedOpCodeClasses.put( new Integer(extOpCodes[i]), opClass );
			}
		}
	} 

	public static OpCode createByOpCode( int opCode )
	{
		try
		{
			// An unknown opcode makes get return null. The cast and call then throw, and that is
			// caught here along with instantiation errors. Callers must check for null.
			return (OpCode) ( (Class) opCodeClasses.get ( new Integer(opCode) ) ).newInstance();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static OpCode createByToken( String token )
	{
		try
		{
			return (OpCode) ( (Class) tokenClasses.get ( token ) ).newInstance();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static OpCode createByExtendedOpCode( int extOpCode )
	{
		try
		{
			return (OpCode) ( (Class) extendedOpCodeClasses.get( new Integer(extOpCode) ) ).newInstance();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static void registerAll()
	{
		// Each class is instantiated once here only to get its Class object, so its constructor
		// runs during static initialization.
		registerClass( ( new CommentOpCode() ).getClass() );
		registerClass( ( new DefineCompressedDataOpCode() ).getClass() );
		registerClass( ( new DefineDrawingAuthorOpCode() ).getClass() );
		registerClass( ( new DefineDrawingBackgroundOpCode() ).getClass() );
		registerClass( ( new DrawingBoundsOpCode() ).getClass() );
		registerClass( ( new DefineDrawingCreationTimeOpCode() ).getClass() );
		registerClass( ( new DefineDrawingCreatorOpCode() ).getClass() );
		registerClass( ( new DefineDrawingDescriptionOpCode() ).getClass() );
		registerClass( ( new DrawingInfoOpCode() ).getClass() );
		registerClass( ( new DefineDrawingModificationTimeOpCode() ).getClass() );
		registerClass( ( new DrawingUnitsOpCode() ).getClass() );
		registerClass( ( new DefineInitialViewOpCode() ).getClass() );
		registerClass( ( new MarkerGlyphOpCode() ).getClass() );
		registerClass( ( new NamedViewOpCode() ).getClass() );
		registerClass( ( new DefinePlotInfoOpCode() ).getClass() );
		registerClass( ( new DefineSourceDrawingCreationTimeOpCode() ).getClass() );
		registerClass( ( new SourceFilenameOpCode() ).getClass() );
		registerClass( ( new DefineSourceDrawingModificationTimeOpCode() ).getClass() );
		registerClass( ( new DrawCircleOpCode() ).getClass() );
		registerClass( ( new ContourSetOpCode() ).getClass() );
		registerClass( ( new DrawEllipseOpCode() ).getClass() );
		registerClass( ( new GouraudPolytriangleOpCode() ).getClass() );
		registerClass( ( new DrawImageOpCode() ).getClass() );
		registerClass( ( new DrawLineOpCode() ).getClass() );
		registerClass( ( new DrawPolyBezierCurveOpCode() ).getClass() );
		registerClass( ( new PolylineOpCode() ).getClass() );
		registerClass( ( new DrawPolyMarkerOpCode() ).getClass() );
		registerClass( ( new DrawPolytriangleOpCode() ).getClass() );
		registerClass( ( new DrawTextOpCode() ).getClass() );
		registerClass( ( new DrawTexturedPolytriangleOpCode() ).getClass() );
		registerClass( ( new EmbedSourceFileOpCode() ).getClass() );
		registerClass( ( new SetCodePageOpCode() ).getClass() );
		registerClass( ( new SetColorOpCode() ).getClass() );
		registerClass( ( new SetColorMapOpCode() ).getClass() );
		registerClass( ( new SetCurrentPointOpCode() ).getClass() );
		registerClass( ( new SetFillModeOpCode() ).getClass() );
		registerClass( ( new SetFontOpCode() ).getClass() );
		registerClass( ( new SetLayerOpCode() ).getClass() );
		registerClass( ( new SetLinePatternOpCode() ).getClass() );
		registerClass( ( new LineStyleOpCode() ).getClass() );
		registerClass( ( new SetLineWeightOpCode() ).getClass() );
		registerClass( ( new SetMarkerGlyphOpCode() ).getClass() );
		registerClass( ( new SetMarkerSizeOpCode() ).getClass() );
		registerClass( ( new SetProjectionOpCode() ).getClass() );
		registerClass( ( new SetURLLinkOpCode() ).getClass() );
		registerClass( ( new SetViewportOpCode() ).getClass() );
		registerClass( ( new SetVisibilityOpCode() ).getClass() );
		registerClass( ( new EndOfDwfOpCode() ).getClass() );
	}

	private static void registerClass( Class opClass )
	{
		try
		{
			// A null parameter list means no arguments. All three lookups happen before any
			// registration, so a class missing any of these methods is skipped entirely.
			Method getOpCodesMethod             = opClass.getMethod( "getOpCodes", null );
			Method getTokensMethod              = opClass.getMethod( "getTokens", null );
			Method getExtendedBinaryOpCodeTable = opClass.getMethod( "getExtendedBinaryOpCodes", null );

			// invoke with a null target calls the static method. If a later call fails, keys
			// already registered for this class stay in place, and null arrays are skipped by the
			// register methods.
			registerOpCodes( (int[]) getOpCodesMethod.invoke( null, null ), opClass );
			registerTokens( (String[]) getTokensMethod.invoke( null, null ), opClass );
			registerExtendedOpCodes( (int[]) getExtendedBinaryOpCodeTable.invoke( null, null ), opClass );
		}
		catch (Exception e)
		{
			// ignore
		}
	}
}
