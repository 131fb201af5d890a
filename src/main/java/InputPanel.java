/** The server window: the first panel, where the applet shows the server's messages. */
class InputPanel extends ChatPanel {

	/**
	 * Passes false, so the server panel gets no picture board.
	 */
	InputPanel(esChat chat) {
		super(chat, false);
	}
}
