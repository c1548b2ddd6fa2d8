// Stand-in for the browser's part of running an applet: no served package runs applets on this JDK.
// Given an HTML page (a path or a URL), it runs each <applet> of the page, with its <param> tags, in
// a window of the applet's size. It closes the applet when its window closes, and exits when the
// last window closes.
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletContext {
	static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	/** The applets running, in the order they started. */
	protected Vector applets = new Vector();
	/** The applets that have a name attribute, by that name. */
	protected Map names = new HashMap();
	protected Map streams = new HashMap();

	public static void main(String[] args) throws IOException {
		AppletHost host = new AppletHost();
		for (int i = 0; i < args.length; i++) {
			host.open(toURL(args[i]));
		}
	}

	/** A URL as it is, or else a file path. */
	public static URL toURL(String page) throws MalformedURLException {
		try {
			return new URL(page);
		} catch (MalformedURLException e) {
			return new File(page).getAbsoluteFile().toURI().toURL();
		}
	}

	/**
	 * Runs each applet of the page.
	 * @return false if the page holds no applet.
	 */
	public boolean open(URL page) throws IOException {
		String html;
		InputStream in = page.openStream();
		try {
			html = new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
		Matcher applet = APPLET.matcher(html);
		boolean found = false;
		while (applet.find()) {
			Map params = new HashMap();
			Matcher param = PARAM.matcher(applet.group(2));
			while (param.find()) {
				Map attributes = attributes(param.group(1));
				params.put(((String) attributes.get("name")).toLowerCase(), attributes.get("value"));
			}
			run(page, attributes(applet.group(1)), params);
			found = true;
		}
		return found;
	}

	static Map attributes(String tag) {
		Map attributes = new HashMap();
		Matcher m = ATTRIBUTE.matcher(tag);
		while (m.find()) {
			String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			attributes.put(m.group(1).toLowerCase(), value);
		}
		return attributes;
	}

	protected void run(URL page, Map tag, Map params) throws IOException {
		String code = ((String) tag.get("code")).replaceAll("\\.class$", "");
		String codeBase = (String) tag.get("codebase");
		final Applet applet;
		try {
			applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IOException("cannot run applet " + code, e);
		}
		final Frame frame = new Frame(code);
		applet.setStub(new Stub(frame, page, new URL(page, codeBase == null ? "." : codeBase.endsWith("/") ? codeBase : codeBase + "/"), params));
		frame.add(applet);
		frame.addNotify();
		resize(frame, Integer.parseInt((String) tag.get("width")), Integer.parseInt((String) tag.get("height")));
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				applets.removeElement(applet);
				names.values().remove(applet);
				if (applets.isEmpty()) {
					System.exit(0);
				}
			}
		});
		applets.addElement(applet);
		if (tag.get("name") != null) {
			names.put(tag.get("name"), applet);
		}
		applet.init();
		frame.setVisible(true);
		applet.validate();
		applet.start();
	}

	static void resize(Frame frame, int width, int height) {
		Insets insets = frame.getInsets();
		frame.setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
		frame.validate();
	}

	class Stub implements AppletStub {
		Frame frame;
		URL documentBase, codeBase;
		Map params;

		Stub(Frame frame, URL documentBase, URL codeBase, Map params) {
			this.frame = frame;
			this.documentBase = documentBase;
			this.codeBase = codeBase;
			this.params = params;
		}

		public boolean isActive() {
			return frame.isDisplayable();
		}

		public URL getDocumentBase() {
			return documentBase;
		}

		public URL getCodeBase() {
			return codeBase;
		}

		public String getParameter(String name) {
			return (String) params.get(name.toLowerCase());
		}

		public AppletContext getAppletContext() {
			return AppletHost.this;
		}

		public void appletResize(int width, int height) {
			resize(frame, width, height);
		}
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return (Applet) names.get(name);
	}

	public Enumeration getApplets() {
		return applets.elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	/** A page that holds an applet is run here; any other is only printed. */
	public void showDocument(URL url, String target) {
		try {
			if (open(url)) {
				return;
			}
		} catch (IOException e) {
		}
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return (InputStream) streams.get(key);
	}

	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}
}
