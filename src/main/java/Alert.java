/*
 * Sounds the system beep through the default AWT toolkit.
 */
import java.awt.Toolkit;

/** The bell of a channel. */
class Alert {

	void ring() {
		Toolkit.getDefaultToolkit().beep();
	}
}
