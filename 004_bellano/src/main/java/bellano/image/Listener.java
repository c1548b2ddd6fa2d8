package bellano.image;

import bellano.stream.event.ProgressListener;

import java.net.URL;

/* Forwards stream progress events to the owning loader. */
class Listener implements ProgressListener {
	/* Data members. */
	private ImageLoader owner;
	protected URL 	   url;

	/**
	 * Keeps the URL so each progress event can say which image is loading.
	 */
	public Listener(ImageLoader owner, URL url) {
		this.owner = owner;
		this.owner = owner;
		this.url = url;
	}

	/* Methods which implement the ProgressListener interface. */
	public void started(int percents) {
		// Each event is passed to every listener registered on the owner.
		owner.notifyProgress(url, percents);
	}

	public void progressChanged(int code) {
		owner.notifyError(code);
	}

	public void finished() {
		owner.notifyDone();
	}
}
