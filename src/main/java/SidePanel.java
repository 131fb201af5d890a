/** The panel of a private chat with one user. */
class SidePanel extends ChatPanel {

	String nick;
	String address;

	SidePanel(esChat chat, String nick) {
		// Passes true, so a private chat gets the picture board.
		super(chat, true);
		this.nick = nick;
	}
}
