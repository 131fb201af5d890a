/*
 * Channel panel: the inherited text view fills the centre, a top row holds the topic bar and the
 * mode label, and the user list's view sits on the east side.
 */
import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;

/** The panel of a channel: its text, topic, modes and users. */
class MainPanel extends ChatPanel {

	String channelName;
	int userCount;
	UserList users;
	Alert alert = new Alert();
	TopicBar topicBar = new TopicBar();
	String topic;
	Label modeLabel = new Label();
	List banList;
	String limit;
	String key;
	/**
	 * Starts as "+", so any mode letters added later follow the plus sign.
	 */
	StringBuffer flags = new StringBuffer("+");

	MainPanel(esChat chat, String channelName) {
		super(chat, false);
		this.channelName = channelName;
		users = new UserList(chat);
		Panel top = new Panel(new BorderLayout());
		top.add(topicBar, BorderLayout.CENTER);
		top.add(modeLabel, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(users.view, BorderLayout.EAST);
	}

	void close() {
		// Removes only the child components; the panel itself stays in TabPanel until removePanel
		// is called.
		removeAll();
	}
}
