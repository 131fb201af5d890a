/** The panel of the server's channel list. */
class ListWindow extends ChatPanel {

	ListWindow(esChat chat, String title) {
		// Passes false, so the list panel gets no picture board.
		super(chat, false);
	}
}
