/*
 * Low-priority daemon thread that rebuilds a bar's disabled images, repaints the bar, then clears
 * the bar's updater field.
 */
package bellano.widgets;

class ButtonBarImageUpdater extends Thread {

	private ButtonBar bar;

	public ButtonBarImageUpdater(ButtonBar bar) {
		super("DisabledImageListUpdater");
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
