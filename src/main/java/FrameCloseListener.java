/*
 * Window listener for the applet's AppFrame. When the window closes, it asks the applet context to
 * show the URL in strings[1] in target strings[0], then disposes the frame. Whenever the frame
 * loses activation, it is brought back to the front.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

final class FrameCloseListener extends WindowAdapter {

	private final AppFrame frame;
	
	FrameCloseListener(AppFrame frame) {
		this.frame = frame;
	}

	public void windowClosing(WindowEvent event) {
		try {
			// Any exception here, such as a malformed URL or a failed lookup, is ignored so that
			// dispose still runs.
			AppFrame.getApplet(this.frame).getAppletContext().showDocument(new URL(strings[1]), strings[0]);
		} catch (Exception e) {
		}

		this.frame.dispose();
	}

	public void windowDeactivated(WindowEvent event) {
		this.frame.toFront();
	}

	private static String[] strings = new String[2];

	static {
		// Each character is XORed with a key chosen by its position modulo 5 (119, 66, 52, 96,
		// 70).
		char[] chars = "".toCharArray();
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 70;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[0] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 70;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[1] = (new String(chars)).intern();
	}
}
