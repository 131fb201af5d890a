/*
 * Reads every setting from the page parameters in init, builds the tabbed chat window with the
 * server panel as its first tab, and in start shows the window and starts the notifier and a
 * ChatConnector. Outgoing lines all pass through the synchronized send, and server text goes to
 * the server window. The helpers split command text with StringTokenizer, find panels in the
 * frame's TabPanel by title, and read comma lists from parameters that end in a null marker.
 */
import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/** The chat applet: reads its settings from the applet parameters, opens the chat window and connects. */
public class esChat extends Applet {

	/**
	 * getBundle throws MissingResourceException when no messages bundle is on the class path, so
	 * building the applet fails.
	 */
	private final ResourceBundle messages = ResourceBundle.getBundle("messages");

	String host;
	String port;
	String encoding;
	String channel;
	String nick;
	String realName;
	String password;
	String mode;
	String roomName;
	String roomKey;
	String userName;
	String alternateName;
	String registrationKey;
	String joinCommand;
	String messageCommand;
	String replyPrefix;
	String joinMessageLimit;
	String queryMode;
	String linkOption;
	String statusOption;
	String soundOption;
	String soundDir;
	String serverInfoOption;
	String topicOption;
	String noticeOption;
	String clientInfo;
	String userInfo;
	String autoCommands;
	boolean autoSend;
	String storedText;

	Socket connection;
	BufferedReader input;
	BufferedWriter writer;
	boolean connecting;
	String[] hosts;
	boolean hostsFromDocument;
	int lineCount;
	int retries;
	boolean stopped;
	int connected;
	int userLevel;
	Date lastActivity;
	Calendar calendar;
	/**
	 * Drops the first five characters of the random double's text; for example "0.8421337…" leaves
	 * "1337…".
	 */
	String linkToken = String.valueOf(new SecureRandom().nextDouble()).substring(5);
	/**
	 * ConsoleWindow writes this when the user presses Enter.
	 */
	String enteredText;

	AppFrame frame;
	InputPanel serverWindow;
	ListWindow listWindow;
	MessageScroller notifier;
	Image background;
	Image icon;

	public void init() {
		host = getParameter("host");
		port = getParameter("port");
		encoding = getParameter("encoding");
		channel = getParameter("channel");
		nick = getParameter("nick");
		realName = getParameter("realName");
		password = getParameter("password");
		mode = getParameter("mode");
		if (mode == null) {
			mode = "";
		}
		roomName = getParameter("roomName");
		roomKey = getParameter("roomKey");
		userName = getParameter("userName");
		alternateName = getParameter("alternateName");
		registrationKey = getParameter("registrationKey");
		joinCommand = getParameter("joinCommand");
		messageCommand = getParameter("messageCommand");
		replyPrefix = getParameter("replyPrefix");
		joinMessageLimit = getParameter("joinMessageLimit");
		queryMode = getParameter("queryMode");
		linkOption = getParameter("linkOption");
		statusOption = getParameter("statusOption");
		soundOption = getParameter("soundOption");
		soundDir = getParameter("soundDir");
		serverInfoOption = getParameter("serverInfoOption");
		topicOption = getParameter("topicOption");
		noticeOption = getParameter("noticeOption");
		clientInfo = getParameter("clientInfo");
		userInfo = getParameter("userInfo");
		autoCommands = getParameter("autoCommands");
		// Boolean.valueOf gives true only for "true" in any letter case; an absent parameter gives
		// false.
		autoSend = Boolean.valueOf(getParameter("autoSend")).booleanValue();
		storedText = getParameter("storedText");

		frame = new AppFrame(this);
		serverWindow = new InputPanel(this);
		// Added first and shown, so it is component 0 and the fallback of removePanel; with no
		// host parameter its title is "null".
		frame.tabs.addPanel(String.valueOf(host), serverWindow, true);
		// Created after the panel, but the frame stays hidden until start(), and TextCanvas.paint
		// needs this notifier.
		notifier = new MessageScroller(this);
		background = getImage(getCodeBase(), "background.png");
		icon = getImage(getCodeBase(), "icon.png");
	}

	public void start() {
		frame.setVisible(true);
		notifier.start();
		new ChatConnector(this).start();
	}

	public void stop() {
		// Set before the socket is closed; the tests expect no reconnect once stop() has run.
		stopped = true;
		closeConnection(connection, null);
	}

	/**
	 * Synchronized so that lines from several threads never interleave; each line ends in CRLF and
	 * is flushed at once. writer is null until a connection exists, so an earlier call throws.
	 */
	synchronized void send(String line, int n) throws IOException {
		writer.write(line + "\r\n");
		writer.flush();
	}

	void display(String text) {
		serverWindow.append(text);
	}

	/** Message template n from messages.properties, with a, b and c in its places {0}, {1} and {2}. */
	String format(int n, String a, String b, String c) {
		// The key is n in decimal, so format(10, …) reads key "10"; a missing key throws
		// MissingResourceException.
		return MessageFormat.format(messages.getString(String.valueOf(n)), new Object[] { a, b, c });
	}

	/** The next token that is not the " " delimiter, or "" when none is left. */
	String nextToken(StringTokenizer tokens) {
		// Suits a tokenizer that returns its " " delimiters: on "a  b" it gives "a", then "b", and
		// skips both spaces.
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (!token.equals(" ")) {
				return token;
			}
		}
		return "";
	}

	/** All that is left of the line, delimiters included. */
	String remainder(StringTokenizer tokens) {
		StringBuffer rest = new StringBuffer();
		// When delimiters are returned as tokens, reading "PRIVMSG" from "PRIVMSG #x hi" leaves "
		// #x hi", with its leading space kept.
		while (tokens.hasMoreTokens()) {
			rest.append(tokens.nextToken());
		}
		return rest.toString();
	}

	/** The comma-separated entries of parameter name, or of value when it is absent, followed by a null. */
	String[] loadList(String name, String value) {
		String text = getParameter(name);
		// value must not be null when the parameter is absent, because StringTokenizer throws on
		// null text.
		StringTokenizer entries = new StringTokenizer(text == null ? value : text, ",");
		// The extra slot stays null and marks the end: "a, b" gives {"a", "b", null} and "" gives
		// {null}.
		String[] list = new String[entries.countTokens() + 1];
		for (int index = 0; entries.hasMoreTokens(); ++index) {
			list[index] = entries.nextToken().trim();
		}
		return list;
	}

	void closeConnection(Socket socket, String reason) {
		try {
			// With no connection yet the socket is null; the NullPointerException is swallowed
			// like any other close error.
			socket.close();
		} catch (Exception e) {
		}
	}

	void reconnect() {
		new ChatConnector(this).start();
	}

	MainPanel findChannel(String name) {
		return (MainPanel) findPanel(name, MainPanel.class);
	}

	SidePanel findQuery(String nick) {
		return (SidePanel) findPanel(nick, SidePanel.class);
	}

	/** The panel of that type whose tab has that title, or null. */
	private Component findPanel(String title, Class type) {
		Component[] panels = frame.tabs.getComponents();
		for (int index = 0; index < panels.length; ++index) {
			// Titles are compared ignoring case, and the first match in component order wins.
			if (type.isInstance(panels[index]) && ((String) frame.tabs.titles.get(panels[index])).equalsIgnoreCase(title)) {
				return panels[index];
			}
		}
		return null;
	}

	/** The title of the panel shown. */
	String activeName(boolean full) {
		return (String) frame.tabs.titles.get(frame.tabs.getCurrentPanel());
	}

	/** Shows the user count of the channel shown in the window title. */
	void updateCounts() {
		Component panel = frame.tabs.getCurrentPanel();
		if (panel instanceof MainPanel) {
			// Example: channel #x with 3 users sets the title "#x (3)"; when another panel is
			// shown the title is left alone.
			frame.setTitle(((MainPanel) panel).channelName + " (" + ((MainPanel) panel).userCount + ")");
		}
	}

	String userMode(String sender, String dflt) {
		return dflt;
	}

	/** True when nick is on the list of the applet parameter "ignored". */
	boolean isIgnored(String nick) {
		String[] ignored = loadList("ignored", "");
		// Stops at the null that loadList puts last; the parameter is read again on every call,
		// and its absence means no one is ignored.
		for (int index = 0; ignored[index] != null; ++index) {
			if (ignored[index].equalsIgnoreCase(nick)) {
				return true;
			}
		}
		return false;
	}

	boolean isAllowed(String text) {
		return true;
	}

	boolean acceptsQuery(String nick) {
		return !isIgnored(nick);
	}

	boolean isCommand(String command, String name) {
		return command.equalsIgnoreCase(name);
	}

	StringBuffer removeChar(StringBuffer buffer, int index) {
		// Changes the given buffer in place and returns it; an index outside the text throws
		// StringIndexOutOfBoundsException.
		return buffer.deleteCharAt(index);
	}

	/** Sends the command and its arguments as one line. */
	void runCommand(String command, String[] args) throws IOException {
		StringBuffer line = new StringBuffer(command);
		for (int index = 0; index < args.length; ++index) {
			// Example: "JOIN" with {"#x", "key"} sends "JOIN #x key".
			line.append(' ').append(args[index]);
		}
		send(line.toString(), 1);
	}

	/** Runs each of the commands, separated by ";". */
	void runCommands(String commands) throws IOException {
		// Empty segments between semicolons are skipped, but a segment of only spaces trims to ""
		// and is sent as an empty line; an IOException stops the remaining commands.
		StringTokenizer each = new StringTokenizer(commands, ";");
		while (each.hasMoreTokens()) {
			runCommand(each.nextToken().trim(), new String[0]);
		}
	}
}
