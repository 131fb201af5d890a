/*
 * Keeps nicks in join order in names and their mode signs in modes. After a change it rewrites its
 * own ChatView's lines as sign plus nick.
 */
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Vector;

/** The users of a channel, each shown with the sign of its mode. */
class UserList {

	ChatView view;
	private final Vector names = new Vector();
	private final Hashtable modes = new Hashtable();

	UserList(esChat chat) {
		view = new ChatView(chat, false);
		view.setPreferredSize(new Dimension(120, 100));
	}

	/**
	 * With show false the view is not redrawn until the next refresh.
	 */
	void addUser(String name, boolean show) {
		names.addElement(name);
		if (show) {
			refresh();
		}
	}

	void setUserMode(String name, String mode) {
		modes.put(name, mode);
	}

	boolean removeUser(String name) {
		modes.remove(name);
		// Removes only the first matching entry and returns false if none matched; the view is
		// refreshed either way.
		boolean removed = names.removeElement(name);
		refresh();
		return removed;
	}

	boolean renameUser(String old, String name) {
		int index = names.indexOf(old);
		if (index < 0) {
			return false;
		}
		names.setElementAt(name, index);
		// The mode follows the nick, so "@bob" renamed to "rob" shows as "@rob".
		Object mode = modes.remove(old);
		if (mode != null) {
			modes.put(name, mode);
		}
		refresh();
		return true;
	}

	/** True when the user is on this list. */
	boolean isWatched(String name) {
		return names.contains(name);
	}

	void setOperator(String name, boolean on) {
		// A user has one stored sign, so clearing with "" also drops any other sign; an empty mode
		// shows the bare nick.
		setUserMode(name, on ? "@" : "");
		refresh();
	}

	void setVoice(String name, boolean on) {
		setUserMode(name, on ? "+" : "");
		refresh();
	}

	void setHalfOperator(String name, boolean on) {
		setUserMode(name, on ? "%" : "");
		refresh();
	}

	void refresh() {
		view.list.lines.removeAllElements();
		for (int index = 0; index < names.size(); ++index) {
			String name = (String) names.elementAt(index);
			String mode = (String) modes.get(name);
			view.list.lines.addElement(mode == null ? name : mode + name);
		}
		view.list.redraw();
	}
}
