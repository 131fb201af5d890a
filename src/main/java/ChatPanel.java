/*
 * Base of the window's panels: it holds one ChatView in the centre, TabPanel.addPanel sets its
 * tab, and append writes into that view's text canvas.
 */
import java.awt.BorderLayout;
import java.awt.Panel;

/** A panel of the chat window: its text view and its tab. */
class ChatPanel extends Panel {

	ChatView view;
	Tab tab;

	ChatPanel(esChat chat, boolean withBoard) {
		super(new BorderLayout());
		view = new ChatView(chat, withBoard);
		add(view, BorderLayout.CENTER);
	}

	void append(String text) {
		view.list.append(text);
	}
}
