/*
 * Puts a TextCanvas in the centre and, only when withBoard is true, an ImageBoard on the east
 * side; otherwise board stays null.
 */
import java.awt.BorderLayout;
import java.awt.Panel;

/** A text view: the lines, and on a private chat the board that shows pictures. */
class ChatView extends Panel {

	TextCanvas list;
	ImageBoard board;

	ChatView(esChat chat, boolean withBoard) {
		super(new BorderLayout());
		list = new TextCanvas(chat);
		add(list, BorderLayout.CENTER);
		if (withBoard) {
			board = new ImageBoard(chat);
			add(board, BorderLayout.EAST);
		}
	}
}
