/*
 * A modal dialog with one 40-column field: pressing Enter copies the field's text to
 * chat.enteredText and disposes the dialog.
 */
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A modal dialog that asks for a text and leaves it in chat.enteredText before it returns. */
class ConsoleWindow extends Dialog implements ActionListener {

	private final esChat chat;
	private final TextField field = new TextField(40);

	ConsoleWindow(esChat chat, String title) {
		super(chat.frame, title, true);
		this.chat = chat;
		add(field);
		field.addActionListener(this);
		pack();
		// The dialog is modal, so this call blocks until actionPerformed disposes it.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent event) {
		chat.enteredText = field.getText();
		dispose();
	}
}
