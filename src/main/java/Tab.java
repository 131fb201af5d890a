/*
 * A clickable tab: it is as wide as its title plus 16 pixels and 22 pixels high, drawn as an
 * outline around the title. A mouse press asks its TabPanel to show the panel it belongs to.
 */
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/** The tab of a panel: shows its title and, when pressed, the panel. */
class Tab extends Canvas {

	private final TabPanel tabs;
	private final Component panel;

	String title;

	Tab(TabPanel tabs, Component panel, String title) {
		this.tabs = tabs;
		this.panel = panel;
		this.title = title;
		// This makes AWT call processMouseEvent even though no mouse listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public Dimension getPreferredSize() {
		return new Dimension(getFontMetrics(getFont()).stringWidth(title) + 16, 22);
	}

	public void paint(Graphics graphics) {
		graphics.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
		graphics.drawString(title, 8, 16);
	}

	protected void processMouseEvent(MouseEvent event) {
		if (event.getID() == MouseEvent.MOUSE_PRESSED) {
			// Reacts on the press, not on release or click.
			tabs.showPanel(panel);
		}
		super.processMouseEvent(event);
	}
}
