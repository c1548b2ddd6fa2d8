package bellano.applet;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.GridLayout;
import java.awt.Label;
import java.lang.reflect.Method;

/**
 * <p>An applet loader. It shows a loading message, then loads the applet named
 * by the <code>Applet</code> parameter in a separate thread and shows it in its place.</p>
 *
 * <p>Parameters:</p>
 *
 * <table>
 *   <tr><th>Name</th><th>R/W</th><th>Range</th><th>Default</th><th>Specs</th></tr>
 *   <tr><td>Applet</td><td>R</td><td>string</td><td></td><td>Points to one applet class.</td></tr>
 *   <tr><td>LoadingMessage</td><td>R</td><td>string</td><td></td><td>Description text displayed when the applet is not loaded yet.</td></tr>
 * </table>
 */
public class QuickAppletLoader extends Applet implements AppletStub, Runnable
{
    /**
     * The class name of the applet to load.
     */
    protected String appletToLoad;

    /**
     * The thread used for the applet loading process.
     */
    protected Thread appletLoaderThread;

    /**
     * The applet that has been loaded.
     */
    protected Applet loadedApplet;

    /**
     * The description text of the loading process.
     */
    protected Label messageLabel = new Label();

    /**
     * Init the applet.
     */
    public void init()
    {
        // Without this parameter appletToLoad stays null, run() returns at once and the loading
        // message stays on screen.
        if (getParameter("Applet") != null)
            appletToLoad = getParameter("Applet");
        else
            System.out.println("Missing: 'Applet' parameter.");

        if (getParameter("LoadingMessage") != null)
            messageLabel.setText(getParameter("LoadingMessage"));
        else
            System.out.println("Missing: 'LoadingMessage' parameter.");

        // The message label stays until run() has started the loaded applet and removes it.
        add(messageLabel);
        validate();
    }

    /**
     * Starts the applets loading thread or the applet it-self.
     */
    public void start()
    {
        // Until an applet has been loaded, start() launches a loader thread; after that it is
        // passed on to the loaded applet. While a loader thread is still running, it does nothing.
        if (appletLoaderThread != null && appletLoaderThread.isAlive())
            return;
        if (loadedApplet == null)
        {
            appletLoaderThread = new Thread(this);
            appletLoaderThread.start();
        }
        else
        {
            loadedApplet.start();
        }
    }

    /**
     * Stops the loaded applet.
     */
    public void stop()
    {
        if (loadedApplet != null)
            loadedApplet.stop();
    }

    /**
     * The applet loading thread body.
     */
    public void run()
    {
        if (appletToLoad == null)
            return;

        try
        {
            loadedApplet = (Applet)Class.forName(appletToLoad).newInstance();
            // With this loader as its stub, the loaded applet reads its parameters and context
            // through this applet, and its resize requests come back here.
            loadedApplet.setStub(this);
            // One row of one cell, so the loaded applet fills the whole loader area.
            setLayout(new GridLayout(1, 0));
            // The applet stays hidden while init and start run, and the label is removed only
            // afterwards, so the message is visible for the whole loading time.
            loadedApplet.setVisible(false);
            add(loadedApplet);
            loadedApplet.init();
            loadedApplet.start();
            remove(messageLabel);
            loadedApplet.setVisible(true);
        }
        catch (Exception e)
        {
            System.out.println("Error during the applet loading process.");
            e.printStackTrace();
        }

        // This also runs after a failure; the message label then stays in place.
        validate();
    }

    /**
     * Used to invoke a method of the loaded applet.
     */
    public void execute(String methodName, String argument)
    {
        try
        {
            Method executerMethod;

            // Only a method declared on the loaded class itself and taking one String is found;
            // any failure, including no loaded applet yet, is silently ignored.
            if ((executerMethod = loadedApplet.getClass().getDeclaredMethod(
                        methodName, String.class))
                == null) return;

            executerMethod.invoke(loadedApplet, argument);

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Resize the loaded applet.
     */
    public void appletResize(int width, int height)
    {
        // Resize requests from the loaded applet resize this loader.
        setSize(width, height);
    }
}
