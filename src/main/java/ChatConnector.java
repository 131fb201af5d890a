/*
 * Runs on its own thread to connect the applet to its chat server, reading and changing esChat
 * fields with no locking. If a socket is already open, it first sends a line naming the user,
 * waits, and closes that socket. It then reloads the host list and checks the page address against
 * it before it opens a new socket. It puts the reader and writer on the applet, starts a
 * SocketReader and sends three lines in order, with short sleeps between them. Any exception falls
 * into one handler, which reports it, counts a retry and calls reconnect.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

class ChatConnector extends Thread {

	private final esChat chatApplet;
	
	ChatConnector(esChat chatApplet) {
		this.chatApplet = chatApplet;
	}

	/**
	 * Nearly every branch first tests Config.guard; the steps described in these comments are the
	 * ones taken when it is false.
	 */
	public void run() {
		boolean guard = Config.guard;

		try {
			if (!guard) {
				// An open connection means a session is being replaced. The old session gets a
				// line naming the user (alternateName if set, else userName), and only then is it
				// closed.
				if (this.chatApplet.connection != null) {
					try {
						// connecting stays true while the old socket is torn down and is cleared
						// just before the new socket is opened.
						this.chatApplet.connecting = true;
						announce: {
							if (!guard) {
								if (this.chatApplet.alternateName == null) {
									this.chatApplet.send(strings[11] + this.chatApplet.userName, 1);
									if (!guard) {
										break announce;
									}
								}
							}
							this.chatApplet.send(strings[11] + this.chatApplet.alternateName, 1);
						}
						// The 3-second pause comes between the last send and the close. An
						// exception from the send or the sleep is swallowed, so the close still
						// runs.
						sleep(3000L);
					} catch (Exception e) {
					}

					if (!guard) {
						if (this.chatApplet.host != null) {
							this.chatApplet.display(this.chatApplet.format(11, "", "", "") + strings[12]);
						}
						this.chatApplet.closeConnection(this.chatApplet.connection, null);
					}
				}

				// The tabs are reset before hosts is replaced by the primary list, which is loaded
				// from strings[10] and strings[7].
				this.chatApplet.frame.tabs.reset();
				this.chatApplet.hosts = this.chatApplet.loadList(strings[10], strings[7]);
			}

			// If the primary list has no first entry, the fallback list is loaded.
			// hostsFromDocument records that choice, and the choice reverses what a match means in
			// the loop below.
			if (this.chatApplet.hosts[0] == null) {
				this.chatApplet.hosts = this.chatApplet.loadList(strings[10], strings[6]);
				this.chatApplet.hostsFromDocument = true;
			}

			String documentBase = this.chatApplet.getDocumentBase().toString();
			String setting = this.chatApplet.hosts[0];
			if (!guard) {
				if (setting != null) {
					// entries of the fallback list block matching pages, entries of the default list allow them
					boolean blocking = this.chatApplet.hostsFromDocument;
					boolean matched = false;
					int index = 0;

					// The list ends at its first null slot, and scanning stops there.
					while (this.chatApplet.hosts[index] != null) {
						// The trimmed entry is stored back into the applet's hosts array, not into
						// a local copy.
						this.chatApplet.hosts[index] = this.chatApplet.hosts[index].substring(this.chatApplet.hosts[index].indexOf("") + 1);
						// The test ignores case and needs a position greater than 0. An entry
						// found at position 7 of the page address matches, but an address that
						// starts with the entry does not.
						if (documentBase.toLowerCase().indexOf(this.chatApplet.hosts[index].toLowerCase()) > 0) {
							if (blocking) {
								// With the fallback list, a match ends the thread with no
								// connection, no message and no retry.
								return;
							}
							matched = true;
						}
						++index;
					}

					// With the primary list, a page that matches no entry also ends the thread
					// silently.
					if (!blocking && !matched) {
						return;
					}

					setting = this.chatApplet.host;
				} else {
					setting = this.chatApplet.host;
				}

				if (!guard) {
					// If no host is set, a message is shown and the thread stops without a retry.
					if (setting == null) {
						this.chatApplet.display(strings[3]);
						return;
					}

					this.chatApplet.display("\n" + this.chatApplet.format(7, "", "", ""));
					this.chatApplet.display(this.chatApplet.format(8, "", "", ""));
					this.chatApplet.connecting = false;
					// setting now holds the port text. A non-numeric value makes parseInt throw,
					// and that goes to the handler below like any other failed attempt.
					setting = this.chatApplet.port;
				}
			}

			int portNumber = Integer.parseInt(setting);
			// This call blocks until the connection is made or fails; a failure also lands in the
			// handler below.
			this.chatApplet.connection = new Socket(this.chatApplet.host, portNumber);

			// If opening the reader or writer with the configured encoding throws, both are
			// rebuilt on the platform's default charset.
			try {
				this.chatApplet.input = new BufferedReader(new InputStreamReader(this.chatApplet.connection.getInputStream(), this.chatApplet.encoding));
				this.chatApplet.writer = new BufferedWriter(new OutputStreamWriter(this.chatApplet.connection.getOutputStream(), this.chatApplet.encoding));
			} catch (Exception e) {
				this.chatApplet.input = new BufferedReader(new InputStreamReader(this.chatApplet.connection.getInputStream()));
				this.chatApplet.writer = new BufferedWriter(new OutputStreamWriter(this.chatApplet.connection.getOutputStream()));
			}

			(new SocketReader(this.chatApplet)).start();
			// lineCount is zeroed for the new connection before any line is sent on it.
			this.chatApplet.lineCount = 0;
			// This is the first of three lines, and each is sent with the same second argument, 1.
			this.chatApplet.send(strings[9] + this.chatApplet.channel, 1);

			try {
				// The 20 ms sleeps space out consecutive sends. An interrupt only cuts the wait
				// short.
				sleep(20L);
			} catch (Exception e) {
			}

			// The line joins nick, realName and password, with a single space between nick and
			// realName.
			this.chatApplet.send(this.chatApplet.nick + " " + this.chatApplet.realName + strings[0] + this.chatApplet.password, 1);

			try {
				sleep(20L);
			} catch (Exception e) {
			}

			if (!guard) {
				// If mode differs from strings[4], the last line carries roomName and roomKey and
				// run returns. Otherwise a different line with roomName alone is sent.
				if (!this.chatApplet.mode.equals(strings[4])) {
					this.chatApplet.send(strings[8] + this.chatApplet.roomName + " " + this.chatApplet.roomKey, 1);
					if (!guard) {
						return;
					}
				}

				this.chatApplet.send(strings[5] + this.chatApplet.roomName, 1);
			}
		} catch (Exception e) {
			// The retry count is shown as it was before this failure increments it.
			this.chatApplet.display(this.chatApplet.format(11, "", "", "") + strings[1]);
			this.chatApplet.display(this.chatApplet.format(10, "", "", "") + strings[2] + this.chatApplet.retries + "");
			++this.chatApplet.retries;

			try {
				sleep(2000L);
			} catch (Exception interrupted) {
			}

			if (!guard) {
				// Starting from 0, the fourth failure raises retries to 4, so after the 2-second
				// pause no reconnect is made from here.
				if (this.chatApplet.retries >= 4) {
					return;
				}

				this.chatApplet.reconnect();
			}
		}
	}
	
	/**
	 * The 13 entries are filled once, by the static initializer below.
	 */
	private static String[] strings = new String[13];

	static {
		// Each entry is built the same way. Every character is XORed with a key chosen by its
		// position modulo 5 (59, 29, 26, 69, 44), so position 7 uses key 26, and the result is
		// interned.
		char[] chars = "".toCharArray();
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[0] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[1] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[2] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[3] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[4] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[5] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[6] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[7] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[8] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[9] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[10] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[11] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 44;
			}

			chars[index] = (char) (ch ^ key);
		}

		strings[12] = (new String(chars)).intern();
	}
}
