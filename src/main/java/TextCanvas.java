/*
 * Keeps text as a Vector of lines and paints only the last lines that fit, 15 pixels apart. After
 * the lines, chat.notifier draws its popup in the 200 by 100 corner at the bottom right.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/** Draws the last lines of a text that fit, and the notification popup over them. */
class TextCanvas extends Canvas {

	private final esChat chat;

	Vector lines = new Vector();

	TextCanvas(esChat chat) {
		this.chat = chat;
	}

	void addLine(String line) {
		lines.addElement(line);
		redraw();
	}

	/** Adds the text to the last line; each "\n" in it starts a new line. */
	void append(String text) {
		if (lines.isEmpty()) {
			lines.addElement("");
		}
		// Passing true returns each "\n" as its own token; "a\nb" appended to ["x"] gives ["xa",
		// "b"].
		StringTokenizer parts = new StringTokenizer(text, "\n", true);
		while (parts.hasMoreTokens()) {
			String part = parts.nextToken();
			if (part.equals("\n")) {
				lines.addElement("");
			} else {
				lines.setElementAt(lines.lastElement() + part, lines.size() - 1);
			}
		}
		redraw();
	}

	void redraw() {
		repaint();
	}

	public void paint(Graphics graphics) {
		Dimension size = getSize();
		// Example: a height of 100 fits 6 lines, so with 10 lines drawing starts at index 4.
		int first = Math.max(0, lines.size() - size.height / 15);
		for (int index = first; index < lines.size(); ++index) {
			graphics.drawString((String) lines.elementAt(index), 5, (index - first + 1) * 15);
		}
		// The notifier draws after the text, so the popup sits on top of it.
		chat.notifier.drawMessages(graphics, size.width - 200, size.height - 100);
	}
}
