package bellano.mail;

/**
 * Definition of common MIME constants
 */
public interface MimeConstants
{
    /*
     * Common MIME content transfer encoding constants.
     */
    public static final String ENCODING_7BIT = "7bit"; 
    /**
     * Values are the standard MIME transfer-encoding tokens, all in lower case.
     */
    public static final String ENCODING_QUOTED_PRINTABLE = "quoted-printable"; 
    public static final String ENCODING_BASE64 = "base64";
}
