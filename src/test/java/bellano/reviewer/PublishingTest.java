package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.ftp.FtpTestServer;
import bellano.redline.Drawing;
import bellano.reviewer.catalog.RedlineItem;
import bellano.reviewer.dialogs.ProgressLabelPanel;
import bellano.reviewer.storage.TempFileManager;
import bellano.widgets.ImageList;
import bellano.widgets.ImagePanel2;
import bellano.widgets.TreeBranch;
import bellano.widgets.TreeView;

/** Publishing and removing redlines from site/Reviewer.html, on a copy of site/ as a local project or an FTP server's folder. */
class PublishingTest extends HostedReviewerTest {
	@TempDir
	File project;
	FtpServer server;
	Reviewer reviewer;
	TreeView tree;
	ReviewerPanel panel;

	@AfterEach
	void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Copies site/ into the project folder with the location. */
	void copySite(String location) throws Exception {
		copySite(project);
		Path catalog = project.toPath().resolve("ProjectCatalog.xml");
		Files.writeString(catalog, Files.readString(catalog).replace("<FileSystem path=\"site\"/>", location));
	}

	/** Opens the project's Reviewer.html and waits for its start drawing. */
	void open() throws Exception {
		reviewer = openReviewer(project);
		tree = reviewer.catalogViewer.treeView;
		panel = reviewer.documentViewer.getDocumentController();
	}

	/** Serves the project folder to joe/secret and opens it as an FTP project. */
	void openByFtp() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		server = FtpTestServer.start(port, project, "joe", "secret");
		copySite("<FTPServer host=\"127.0.0.1\" account=\"joe\" path=\"/\" port=\"" + port + "\"/>");
		open();
	}

	int sessions() {
		return ((DefaultFtpServer) server).getServerContext().getFtpStatistics().getCurrentConnectionNumber();
	}

	String redlineXml() throws Exception {
		return Files.readString(project.toPath().resolve("Redline.xml"));
	}

	/** Types the password into the log-in dialog and presses its button with the label. */
	void logIn(String password, String label) throws Exception {
		waitFor(() -> reviewer.documentViewer.getComponent(0) instanceof LoginDialog);
		LoginDialog dialog = (LoginDialog) reviewer.documentViewer.getComponent(0);
		dialog.passwordField.setText(password);
		push(dialog, label);
	}

	static void push(Container container, String label) {
		for (Component c : container.getComponents()) {
			if (c instanceof Button && ((Button) c).getLabel().equals(label)) {
				c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Chooses "Remove Redline" in the catalog's popup on the row with the title. */
	void remove(String title) throws Exception {
		pressRow(tree, title, 60, InputEvent.BUTTON3_MASK);
		MenuItem remove = reviewer.catalogViewer.popupMenu.getItem(1);
		assertTrue(remove.isEnabled());
		remove.dispatchEvent(new ActionEvent(remove, ActionEvent.ACTION_PERFORMED, remove.getLabel()));
	}

	/** Draws a rectangle on the open drawing and presses the publish button. */
	Drawing markAndPublish() {
		press(panel.mainToolbar, 11);
		press(panel.redLineToolbar, 7);
		drag(panel.drawingView, 40, 40, 120, 90);
		assertEquals(1, panel.drawingView.getModel().getShapeCount());
		press(panel.mainToolbar, 1);
		return panel.drawingView.getModel();
	}

	/** Waits until the published redline item is open in place of the marked drawing, with the rectangle, and returns it. */
	RedlineItem published(Drawing marked) throws Exception {
		waitFor(() -> reviewer.catalogViewer.getCurrentItem().getData() instanceof RedlineItem && panel.loadThread == null
				&& panel.drawingView.getModel() != marked && panel.drawingView.getModel().getShapeCount() == 1);
		return (RedlineItem) reviewer.catalogViewer.getCurrentItem().getData();
	}

	/** The progress icon's frame of the step dialog's row: 1 started, 2 done. */
	static int step(ItemListPanel steps, int row) {
		ProgressLabelPanel label = (ProgressLabelPanel) steps.items.elementAt(row);
		Object icon = field(ProgressLabelPanel.class, label, "progressIcon");
		Object shown = field(ImagePanel2.class, icon, "image");
		ImageList frames = (ImageList) field(ProgressLabelPanel.class, label, "progressStates");
		for (int frame = 0; frame < 3; frame++) {
			if (shown == frames.getImage(frame)) {
				return frame + 1;
			}
		}
		return 0;
	}

	static Object field(Class<?> type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	void publishingToALocalProjectStoresTheDrawingAddsItToRedlineXmlAndOpensIt() throws Exception {
		copySite("<FileSystem path=\"" + project + "\"/>");
		open();
		click(tree, "D2");
		waitFor(() -> "First floor plan".equals(reviewer.catalogViewer.getCurrentItem().getTitle()) && panel.loadThread == null);
		RedlineItem item = published(markAndPublish());
		assertTrue(item.getHref().matches("redline/R\\d{15}\\.dwf"));
		assertTrue(new File(project, item.getHref()).isFile());
		assertTrue(redlineXml().matches("(?s).*<RedlineFolder [^>]*ownerId=\"D2\"[^>]*><RedlineItem [^>]*href=\"" + item.getHref() + "\" [^>]*id=\"" + item.getId() + "\".*"));
		// The new folder follows the drawing that owns it.
		TreeBranch drawings = (TreeBranch) tree.getRootElement(0);
		assertEquals("First floor plan", drawings.getChild(2).getTitle());
		assertEquals("Redlines: First floor plan", drawings.getChild(3).getTitle());
		assertEquals(item, ((TreeBranch) drawings.getChild(3)).getChild(0).getData());
	}

	@Test
	void publishingByFtpLogsInUploadsAndReplacesRedlineXmlUnderTheLock() throws Exception {
		openByFtp();
		String before = redlineXml();
		Drawing marked = markAndPublish();
		logIn("wrong", "Upload");
		waitFor(() -> MessageDialog.current != null && MessageDialog.current.messageArea.getText().startsWith("Cannot log in or open the project folder."));
		MessageDialog.dismissCurrent();
		assertEquals(before, redlineXml());
		assertEquals(1, new File(project, "redline").list().length);

		// A catalog copy that an earlier run left in the temp folder, longer than the server's.
		Files.writeString(new File(TempFileManager.getTempDirectory(), "Redline.xml").toPath(), before + " ".repeat(2000) + "<stale/>");
		Files.createFile(project.toPath().resolve("client.lock"));
		press(panel.mainToolbar, 1);
		logIn("secret", "Upload");
		// Held by the lock: connected and the drawing uploaded, the catalog not yet touched.
		waitFor(() -> reviewer.documentViewer.getComponent(0) instanceof ItemListPanel);
		ItemListPanel steps = (ItemListPanel) reviewer.documentViewer.getComponent(0);
		waitFor(() -> new File(project, "redline").list().length == 2 && step(steps, 2) == 1);
		assertEquals(2, step(steps, 0));
		assertEquals(2, step(steps, 1));
		assertEquals(before, redlineXml());
		Files.delete(project.toPath().resolve("client.lock"));

		RedlineItem item = published(marked);
		for (int row = 0; row < 5; row++) {
			assertEquals(2, step(steps, row));
		}
		assertTrue(new File(project, item.getHref()).isFile());
		assertTrue(redlineXml().contains("href=\"" + item.getHref() + "\""));
		assertTrue(redlineXml().contains("R1853724594"));
		assertFalse(new File(project, "client.lock").exists());
		assertEquals(item, ((TreeBranch) ((TreeBranch) tree.getRootElement(0)).getChild(1)).getChild(1).getData());
		waitFor(() -> sessions() == 0);
	}

	@Test
	void removingASetLocallyDropsItsItemsAndTheFoldersTheyOwnWithTheirFiles() throws Exception {
		copySite("<FileSystem path=\"" + project + "\"/>");
		Files.copy(Path.of("site/redline/R179750540239332.dwf"), project.toPath().resolve("redline/R2.dwf"));
		// A second set, the redlines of the first set's item, follows that item.
		Files.writeString(project.toPath().resolve("Redline.xml"), redlineXml().replace("</RedlineTree>",
				"<RedlineFolder id=\"R5\" ownerId=\"R1853724594\" title=\"Redlines: Ground floor plan #1\" nextSN=\"2\" iImage=\"2\" iOpenedImage=\"3\">"
						+ "<RedlineItem id=\"R6\" title=\"Ground floor plan #1 #1\" href=\"redline/R2.dwf\" type=\"drawing/x-dwf\" iImage=\"4\"/></RedlineFolder></RedlineTree>"));
		open();
		TreeBranch set = (TreeBranch) ((TreeBranch) tree.getRootElement(0)).getChild(1);
		assertEquals("Ground floor plan #1", set.getChild(0).getTitle());
		assertEquals("Redlines: Ground floor plan #1", set.getChild(1).getTitle());

		remove("Redlines: Ground floor plan");
		waitFor(() -> new File(project, "redline").list().length == 0);
		waitFor(() -> ((TreeBranch) tree.getRootElement(0)).getChildCount() == 2);
		assertFalse(redlineXml().contains("<RedlineFolder"));
		assertEquals("First floor plan", ((TreeBranch) tree.getRootElement(0)).getChild(1).getTitle());
	}

	@Test
	void removingAnItemByFtpDeletesItsFileOnTheServer() throws Exception {
		openByFtp();
		expand(tree, "Redlines: Ground floor plan");
		remove("Ground floor plan #1");
		logIn("secret", "Remove");
		// The catalog is replaced before the files are deleted.
		waitFor(() -> new File(project, "redline").list().length == 0);
		assertFalse(redlineXml().contains("R1853724594"));
		waitFor(() -> rowOf(tree, "Ground floor plan #1", 60) < 0);
		assertFalse(new File(project, "client.lock").exists());
		waitFor(() -> sessions() == 0);
	}
}
