package bellano.mail;

/**
 * Defines some frequently used ASCII character codes.
 *
 */
public interface AsciiChars{
  
  /**
   * ASCII character code for a line feed.
   */
  public static final int LF = 10;
  
  /**
   * ASCII character code for a carriage return.
   */
  public static final int CR = 13;  
  
  /**
   * ASCII character code for the space character.
   */
  public static final int SPACE = 32;
  
  /**
   * ASCII character code for the dot.
   */
  public static final int DOT = 46;
  
  /**
   * ASCII character code for =.
   */
  public static final int EQUALS = 61;
}
