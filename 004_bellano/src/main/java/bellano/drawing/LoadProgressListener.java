/*
 * Relays the progress events of a ProgressInputStream to the owning DwfDocument, whose notify
 * methods pass the URL, length or progress value on to every registered Listener.
 */
package bellano.drawing;

import bellano.stream.event.ProgressListener;

import java.net.URL;

class LoadProgressListener implements ProgressListener {
private DwfDocument owner;
protected URL url;

public LoadProgressListener(DwfDocument owner, URL url) {
    this.owner = owner;
    this.owner = owner;
    this.url = url;
}

public void started(int length) {
    owner.notifyOpening(url, length);
}

public void progressChanged(int bytesReadPageIndex) {
    owner.notifyProgress(bytesReadPageIndex);
}

public void finished() {
    owner.notifyEnd();
}
}
