/*
 * Immutable pair of an FTP numeric reply code and its text, built only within bellano.ftp.
 */
package bellano.ftp;

public class FtpReply {
    private int code;
    private String message;

    FtpReply(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
