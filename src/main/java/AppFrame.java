/*
 * Lays out the chat window with BorderLayout: the row of tabs on top, the card panel of panels in
 * the centre and the status bar below. The frame starts at 640 by 480 pixels, and a
 * FrameCloseListener gets its window events.
 */
import java.awt.BorderLayout;
import java.awt.Frame;

/** The chat window: the tabs of its panels, the panel shown and a status bar. */
class AppFrame extends Frame {

	private final esChat applet;

	TabPanel tabs = new TabPanel();
	StatusBar statusBar = new StatusBar();

	AppFrame(esChat applet) {
		this.applet = applet;
		add(tabs.bar, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);
		addWindowListener(new FrameCloseListener(this));
		setSize(640, 480);
	}

	static esChat getApplet(AppFrame frame) {
		return frame.applet;
	}
}
