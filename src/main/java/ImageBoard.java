/*
 * Paints one picture at the top-left of a board of 160 by 120 pixels. load fetches the picture by
 * name from the applet's code base and repaints, and open passes an address to the applet context.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

/** The board of a private chat: shows a picture from the code base, opens addresses in the browser. */
class ImageBoard extends Canvas {

	private final esChat chat;
	private Image image;

	ImageBoard(esChat chat) {
		this.chat = chat;
		setPreferredSize(new Dimension(160, 120));
	}

	void load(String name) {
		image = chat.getImage(chat.getCodeBase(), name);
		repaint();
	}

	/**
	 * A malformed address throws here, before the context is asked to show anything.
	 */
	void open(String address) throws MalformedURLException {
		chat.getAppletContext().showDocument(new URL(address));
	}

	public void paint(Graphics graphics) {
		if (image != null) {
			graphics.drawImage(image, 0, 0, this);
		}
	}
}
