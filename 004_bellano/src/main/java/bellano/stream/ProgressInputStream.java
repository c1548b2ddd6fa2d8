package bellano.stream;

import bellano.stream.event.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Input stream which computes the current progress of the read operations and
 * notifies the registered progress listeners about it.
 */
public class ProgressInputStream extends InputStream {
    /**
     * @param inputStream input stream instance
     * @param streamLength final length of the stream
     */
    public ProgressInputStream(InputStream inputStream, int streamLength) {
        if (inputStream == null) {
            throw (new IllegalArgumentException("in == null"));
        }

        // A length of 0 is accepted. Then every read counts as reaching the end.
        if (streamLength < 0) {
            throw (new IllegalArgumentException("length < 0"));
        }

        in = inputStream;
        length = streamLength;
    }

    /**
     * @return length of the stream
     */
    public int getLength() {
        return length;
    }

    /**
     * Adds a <code>progressListener</code> to the stream. A <code>null</code>
     * listener will be ignored.
     *
     * @param progressListener object which will be notified about the state
     *        of the stream progress
     */
    public void addProgressListener(ProgressListener progressListener) {
        if (progressListener != null) {
            listeners.addElement(progressListener);
        }
    }

    public int read() throws IOException {
        int result = in.read();

        // The -1 end-of-stream result is not counted, but listeners are still notified.
        if (result != -1) {
            bytesRead++;
        }

        notifyProgress();

        return result;
    }

    /**
     * The parameter length shadows the field. notifyProgress uses the stream length field.
     */
    public int read(byte[] buf, int offset, int length) throws IOException {
        int read = in.read(buf, offset, length);

        if (read != -1) {
            bytesRead += read;
        }
        notifyProgress();

        return read;
    }

    /**
     * Notifies the listeners that the stream has ended and closes it.
     */
    public void close() throws IOException {
        // A final 100 and finished are sent unless the end was already reported, as when the
        // stream is closed early.
        if (lastPercent != 100) {
            for (int i = 0; i < listeners.size(); i++) {
                ((ProgressListener) listeners.elementAt(i)).progressChanged(
                        100);
            }

            for (int i = 0; i < listeners.size(); i++) {
                ((ProgressListener) listeners.elementAt(i)).finished();
            }
        }

        in.close();
    }

    /**
     * Notifies the progress listener about the current progress state of the
     * stream.
     */
    protected void notifyProgress() {
        // The flag is set once started has gone out, so started fires only on the first read that
        // returns data. That call reports no percentage.
        if ((bytesRead > 0) && !finished) {
            for (int i = 0; i < listeners.size(); i++) {
                ((ProgressListener) listeners.elementAt(i)).started(
                        length);
            }

            finished = true;
        } else if (bytesRead >= length) {
            // The end is reported once.
            if (lastPercent != 100) {
                lastPercent = 100;
                for (int i = 0; i < listeners.size(); i++) {
                    ((ProgressListener) listeners.elementAt(
                            i)).progressChanged(100);
                }

                for (int i = 0; i < listeners.size(); i++) {
                    ((ProgressListener) listeners.elementAt(i)).finished();
                }
            }
        } else if ((int) (bytesRead / (length / 100.0)) > lastPercent) {
            lastPercent = (int) (bytesRead / (length / 100.0));

            for (int i = 0; i < listeners.size(); i++) {
                ((ProgressListener) listeners.elementAt(
                        i)).progressChanged(lastPercent);
            }
        }
    }

    /**
     * Input stream.
     */
    protected InputStream in;

    /**
     * Length of the input stream.
     */
    protected int length;

    /**
     * Number of read bytes.
     */
    protected int bytesRead;

    /**
     * List of progressListeners.
     */
    protected Vector listeners = new Vector();

    /**
     * Last percent value that the client side was notified with.
     */
    protected int lastPercent;

    /**
     * Whether the listeners have already been notified of the start.
     */
    private boolean finished;
}
