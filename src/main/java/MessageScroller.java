/*
 * Keeps a short queue of notices for the chat frame and animates a box that shows them. addMessage
 * appends to the queue, run ticks every 100 ms to drop old entries and slide the box, and
 * drawMessages paints the queue. The Vector is shared between callers of addMessage, this thread
 * and the painting code. drawMessages works on a clone, so removals made during a paint don't
 * shift its indices. The thread ends when the frame or its tabs are null.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Vector;

class MessageScroller extends Thread {

	private final esChat chatApplet;
	
	boolean active;
	boolean scrolling;
	boolean autoScroll;
	Vector messages;
	/**
	 * Counts ticks while the queue is non-empty. After 51 ticks, about 5.1 seconds, the oldest
	 * entry is dropped and the count restarts.
	 */
	int ticks;
	/**
	 * 100 puts the box 100 pixels below its resting place. Each tick while scrolling moves it up
	 * 10, so it comes to rest at 0 after ten ticks.
	 */
	int scrollOffset;

	MessageScroller(esChat chatApplet) {
		this.chatApplet = chatApplet;
		this.active = true;
		this.scrolling = false;
		this.autoScroll = true;
		this.messages = new Vector(10, 10);
		this.ticks = 0;
		this.scrollOffset = 100;
	}

	void addMessage(String message) {
		boolean guard = Config.guard;
		
		// A 31-character message keeps its first 30 characters, followed by the suffix.
		if (message.length() > 30) {
			message = message.substring(0, 30) + truncationSuffix;
		}

		this.messages.addElement(message);
		if (!guard) {
			// The queue holds at most 5 entries, so a sixth add drops the oldest.
			if (this.messages.size() > 5) {
				this.messages.removeElementAt(0);
			}

			if (!guard) {
				// Only the add that brings the queue to size 1 starts a new slide-in from offset
				// 100. Later adds join the box already showing.
				if (this.messages.size() != 1) {
					return;
				}
			}

			this.scrolling = true;
		}

		this.scrollOffset = 100;
	}

	public void drawMessages(Graphics graphics, int x, int y) {
		boolean guard = Config.guard;
		Vector messages = (Vector) this.messages.clone();
		int index = messages.size();
		if (!guard) {
			if (index <= 0) {
				return;
			}

			// The 200x100 box is drawn from a 30x20 region of the background image. The 10-pixel
			// corners stay fixed, the middle column stretches from 10 to 180 pixels wide, and the
			// lower row stretches from 10 to 90 pixels high.
			graphics.drawImage(this.chatApplet.background, x, y + this.scrollOffset, x + 10, y + 10 + this.scrollOffset, 0, 0, 10, 10, null);
			graphics.drawImage(this.chatApplet.background, x + 10, y + this.scrollOffset, x + 190, y + 10 + this.scrollOffset, 10, 0, 20, 10, null);
			graphics.drawImage(this.chatApplet.background, x + 190, y + this.scrollOffset, x + 200, y + 10 + this.scrollOffset, 20, 0, 30, 10, null);
			graphics.drawImage(this.chatApplet.background, x, y + 10 + this.scrollOffset, x + 10, y + 100 + this.scrollOffset, 0, 10, 10, 20, null);
			graphics.drawImage(this.chatApplet.background, x + 10, y + 10 + this.scrollOffset, x + 190, y + 100 + this.scrollOffset, 10, 10, 20, 20, null);
			graphics.drawImage(this.chatApplet.background, x + 190, y + 10 + this.scrollOffset, x + 200, y + 100 + this.scrollOffset, 20, 10, 30, 20, null);
			index = 0;
		}

		while (true) {
			nextMessage:
			while (true) {
				if (!guard) {
					if (index < messages.size()) {
						break nextMessage;
					}

					// After the last message, a 15x15 piece of the icon image, from (212,92), is
					// drawn near the box's top-right corner.
					graphics.drawImage(this.chatApplet.icon, x + 180, y + this.scrollOffset + 6, x + 195, y + this.scrollOffset + 21, 212, 92, 227, 107, null);
				}

				return;
			}

			graphics.setColor(Color.gray);
			Object message = messages.elementAt(index);
			if (!guard) {
				// Message i has its baseline 18*(i+1) pixels below the box top, so the third
				// message sits at 54.
				graphics.drawString((String) message, x + 10, y + index * 18 + 18 + this.scrollOffset);
				++index;
				if (!guard) {
					continue;
				}
			}

			break;
		}

	}

	public void run() {
		boolean guard = Config.guard;

		while (true) {
			try {
				sleep(100L);
				// The inner loop runs at most once, which makes it an "if the queue is non-empty"
				// block.
				int count = this.messages.size();

				while (count > 0) {
					++this.ticks;
					if (!guard) {
						if (this.ticks > 50) {
							this.messages.removeElementAt(0);
							this.ticks = 0;
						}

						if (!guard) {
							if (this.scrolling) {
								this.scrollOffset -= 10;
							}

							if (!guard) {
								if (this.scrollOffset <= 0) {
									this.scrollOffset = 0;
									this.scrolling = false;
								}
							}
						}
					}

					AppFrame frame = this.chatApplet.frame;
					if (!guard) {
						if (frame == null) {
							return;
						}

						frame = this.chatApplet.frame;
					}

					Component panel = frame.tabs;
					if (!guard) {
						if (panel == null) {
							return;
						}

						panel = this.chatApplet.frame.tabs.getCurrentPanel();
					}

					// Whichever tab panel is current has its list repainted on every tick that has
					// messages.
					if (panel instanceof MainPanel) {
						((MainPanel) panel).view.list.repaint();
					}

					if (!guard) {
						if (panel instanceof SidePanel) {
							((SidePanel) panel).view.list.repaint();
						}

						if (!guard) {
							if (panel instanceof InputPanel) {
								((InputPanel) panel).view.list.repaint();
							}
						}
					}

					break;
				}
			} catch (Exception e) {
			}
		}
	}

	private static String truncationSuffix;

	static {
		// Each character of the suffix is XORed with a key chosen by its position modulo 5 (65,
		// 49, 8, 122, 62).
		char[] chars = "".toCharArray();
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			char key;
			switch (index % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 122;
				break;
			default:
				key = 62;
			}

			chars[index] = (char) (ch ^ key);
		}

		truncationSuffix = (new String(chars)).intern();
	}
}
