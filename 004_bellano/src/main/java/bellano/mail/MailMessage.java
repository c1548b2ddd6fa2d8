package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

/**
 * The MailMessage class models a mail message, it has a recipient list,
 * a sender address and a body content which may contain various 'parts'
 * (e.g. text, html, images, ...)
 * 
 */
public class MailMessage {

    /**
     * The character set to be used if MIME parts does not specify the used
     * character set.
     */
    protected String charset;

    /**
     * Address of the sender.
     */
    protected MailAddress from;

    /**
     * Recipients of the message.
     */
    protected Vector toAddresses = new Vector();

    /**
     * Recipients (CC) of the message.
     */
    protected Vector ccAddresses = new Vector();

    /**
     * The subject of the message.
     */
    protected String subject;

    /**
     * The content of the message.
     */
    protected MimePart content;

    /**
     * Construct a <CODE>MailMessage</CODE> object.
     */
    public MailMessage() {
        new Vector();
    }

    /**
     * Construct a <CODE>MailMessage</CODE> object with specified charset
     * for MIME parts which does not specify the used character set.
     * 
     * @param charset
     *            Mail charset or null.
     * @exception IllegalArgumentException
     *                If something other than a valid MIME charset is provided.
     */
    public MailMessage(String charset) {
        new Vector();
        setCharset(charset);
    }

    /**
     * Sets the character set to be used if MIME parts does not specify the used
     * character set. null clears the character set.
     * 
     * @param mailCharset
     *            Mail charset or null.
     * @exception IllegalArgumentException
     *                If something other than a valid MIME charset is provided.
     */
    public void setCharset(String mailCharset) {
        if (mailCharset != null && !MimeUtil.
                isSupportedMimeCharset(mailCharset)) {
            throw new IllegalArgumentException(
                    new StringBuffer("Invalid MIME charset : ").
                            append(mailCharset).
                            append(".").
                            toString());
        }
        charset = mailCharset;
    }

    /**
     * Get the sender of this message.
     */
    public MailAddress getFrom() {
        return from;
    }

    /**
     * Set the 'From' field of this message, which identifies the sender.
     * 
     * @param from
     *            E-mail address.
     */
    public void setFrom(MailAddress from) {
        this.from = from;
    }

    /**
     * Adds the specified recipient to the list of the receivers of this
     * message.
     * 
     * @param address
     *            Mail address of the receiver.
     */
    public void addTo(MailAddress address) {
        if (address == null) {
            throw new IllegalArgumentException("address == null");
        }
        toAddresses.addElement(address);
    }

    /**
     * Adds the specified recipients to the list of the receivers of this
     * message.
     * 
     * @param addresses
     *            Array of recipients.
     */
    public void addTo(MailAddress addresses[]) {
        if (addresses == null) {
            throw new IllegalArgumentException("addresses == null");
        }
        for (int i = 0; i < addresses.length; i++) {
            addTo(addresses[i]);
        }
    }

    /**
     * Adds the specified recipient to the list of the CC receivers (carbon
     * copy) of this message.
     * 
     * @param address
     *            Mail address of the CC receiver.
     */
    public void addCc(MailAddress address) {
        if (address == null) {
            throw new IllegalArgumentException("address == null");
        }
        ccAddresses.addElement(address);
    }

    /**
     * Adds the specified recipients to the list of the CC receivers (carbon
     * copy) of this message.
     * 
     * @param addresses
     *            Array of recipients.
     */
    public void addCc(MailAddress addresses[]) {
        if (addresses == null) {
            throw new IllegalArgumentException("addresses == null");
        }
        for (int i = 0; i < addresses.length; i++) {
            addCc(addresses[i]);
        }
    }

    /**
     * Get the recipients of this message (both "to" and "cc").
     */
    public MailAddress[] getAllRecipients() {
        if (ccAddresses.size() + toAddresses.size() == 0) {
            return null;
        }
        MailAddress addresses[] = new MailAddress[toAddresses.size() + ccAddresses.size()];
        for (int i = 0; i < toAddresses.size(); i++) {
            addresses[i] = (MailAddress) toAddresses.elementAt(i);
        }
        for (int i = 0; i < ccAddresses.size(); i++) {
            addresses[toAddresses.size() + i] = (MailAddress) ccAddresses.elementAt(i);
        }
        return addresses;
    }

    /**
     * Set the subject of this message.
     * 
     * @param subject
     *            Subject of the message.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Set the contents of the message body.
     */
    public void setContent(MimePart content) {
        this.content = content;
    }

    /**
     * Outputs the whole mail message to the specified output stream. The mail
     * is composed using the RFC822 and MIME formats.
     * 
     * @param ostream
     *            Output stream to write to.
     * @exception MailException
     *                If there are no recipients or no content, or an error
     *                occurs while writing to the output stream.
     */
    public void writeTo(OutputStream ostream) throws MailException {
        try {
            if (toAddresses.size() + ccAddresses.size() == 0 || content == null) {
                throw new MailException();
            }
            CrlfOutputStream osNL = new CrlfOutputStream(ostream);

            osNL.writeHeader(new RawHeader(
                    "Date", (new RFC822DateFormat()).format(new Date())));

            if (from != null) {
                osNL.writeHeader(new RawHeader(
                        "From", from.getAddress()));
                osNL.writeHeader(new RawHeader(
                        "Sender", from.getAddress()));
                osNL.writeHeader(new RawHeader(
                        "Reply-To", from.getAddress()));
            }

            if (subject != null && subject.length() > 0) {
                osNL.writeHeader(new MailHeader("Subject", subject, charset));
            }

            if (toAddresses.size() > 0) {
                StringBuffer to = new StringBuffer();
                for (int i = 0; i < toAddresses.size(); i++) {
                    to.append(((MailAddress) toAddresses.elementAt(i)).getAddress());
                    if (toAddresses.size() - 1 != i) {
                        to.append(", ");
                    }
                }
                osNL.writeHeader(new RawHeader("To", to.toString()));
            }
            if (ccAddresses.size() > 0) {
                StringBuffer cc = new StringBuffer();
                for (int i = 0; i < ccAddresses.size(); i++) {
                    cc.append(((MailAddress) ccAddresses.elementAt(i)).getAddress());
                    if (ccAddresses.size() - 1 != i) {
                        cc.append(", ");
                    }
                }
                osNL.writeHeader(new RawHeader("Cc", cc.toString()));
            }

            osNL.writeHeader(new RawHeader("Message-Id", 
                    new StringBuffer("<").
                            append(MessageIdGenerator.generate()).
                            append(">").
                            toString()));
            osNL.writeHeader(new RawHeader("Mime-Version", "1.0"));
            content.writeTo(ostream);
        }
        catch (IOException e) {
            throw new MailException(e);
        }
    }
}
