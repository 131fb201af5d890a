/*
 * Stand-in for the web browser that runs the applet (no browser runs applets here).
 * It does the browser's part for esChat: the applet parameters from name=value arguments,
 * the working folder as document base, the folder of the classes and images as code base,
 * an applet context that prints the addresses it is asked to show and has no sound device;
 * then it calls init() and start().
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class Browser implements AppletStub, AppletContext {

	private final Hashtable parameters = new Hashtable();
	private final URL documentBase = new File("").getAbsoluteFile().toURI().toURL();
	private final URL codeBase = new URL(esChat.class.getResource("esChat.class"), ".");

	Browser(String[] args) throws MalformedURLException {
		for (int index = 0; index < args.length; ++index) {
			int cut = args[index].indexOf('=');
			parameters.put(args[index].substring(0, cut), args[index].substring(cut + 1));
		}
	}

	public static void main(String[] args) throws MalformedURLException {
		open(args);
	}

	static esChat open(String[] args) throws MalformedURLException {
		esChat applet = new esChat();
		applet.setStub(new Browser(args));
		applet.init();
		applet.start();
		return applet;
	}

	public boolean isActive() {
		// Always true, whereas a browser reports false once the applet is stopped.
		return true;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return (String) parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		// Always null, whereas a browser's applet context returns a playable clip.
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public void showDocument(URL url) {
		// Only prints the address, whereas a browser opens it as a page.
		System.out.println(url);
	}

	public void showDocument(URL url, String target) {
		System.out.println(url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	// not used by esChat

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration getApplets() {
		return null;
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator getStreamKeys() {
		return null;
	}
}
