package bellano.stream.event;

/**
 * Told by a ProgressInputStream how far it has been read.
 */
public interface ProgressListener {
    /**
     * The first data has been read; the stream is length bytes long.
     */
    public void started(int length);

    /**
     * percent of the stream has been read.
     */
    public void progressChanged(int percent);

    /**
     * The whole stream has been read, or it has been closed.
     */
    public void finished();
}
