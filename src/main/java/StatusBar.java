/*
 * Draws text at x 5, y 15 on a canvas 20 pixels high; text starts empty, so nothing shows until it
 * is set.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/** The line of text below the chat window's panels. */
class StatusBar extends Canvas {

	String text = "";

	StatusBar() {
		setPreferredSize(new Dimension(100, 20));
	}

	public void paint(Graphics graphics) {
		graphics.drawString(text, 5, 15);
	}
}
