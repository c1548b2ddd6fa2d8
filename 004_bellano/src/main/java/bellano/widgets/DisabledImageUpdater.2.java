package bellano.widgets;

/**
 * Rebuilds the disabled images away from painting, then repaints.
 */
class DisabledImageUpdater extends Thread {

	private ButtonBar bar;

	public DisabledImageUpdater(ButtonBar bar) {
		super("DisabledImageListUpdater");
		this.bar = bar;
		this.bar = bar;
		setDaemon(true);
		setPriority(Thread.MIN_PRIORITY);
	}

	public void run() {
		ButtonBar.reloadImages(bar);
		bar.repaint();
		bar.disabledUpdater = null;
	}
}
