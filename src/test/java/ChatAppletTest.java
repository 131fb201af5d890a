/*
 * Starts esChat through the Browser class and plays the chat server with a loopback ServerSocket
 * on a free port. JUnit makes a new instance for each test, so each test has its own server;
 * applets made through open are stopped and their frames disposed afterwards. login accepts one
 * connection and reads the first three lines the applet sends, and keeps in open for later reads.
 * assertNoConnection and waitFor turn the absence of a connection and a state reached later into
 * timed assertions.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Starts esChat through the browser stand-in, with a ServerSocket on loopback as the chat server. */
class ChatAppletTest {

	private final Vector opened = new Vector();
	private final ServerSocket server;
	private BufferedReader in;
	private String[] lines;

	ChatAppletTest() throws Exception {
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// A ten-second accept timeout makes a test that gets no connection fail instead of
		// hanging.
		server.setSoTimeout(10000);
	}

	@AfterEach
	void close() throws Exception {
		for (int index = 0; index < opened.size(); ++index) {
			esChat chat = (esChat) opened.elementAt(index);
			chat.stop();
			chat.frame.dispose();
		}
		server.close();
	}

	private esChat open(String... args) throws Exception {
		esChat chat = Browser.open(args);
		opened.addElement(chat);
		return chat;
	}

	private esChat connect(String... args) throws Exception {
		String[] all = new String[args.length + 2];
		all[0] = "host=127.0.0.1";
		all[1] = "port=" + server.getLocalPort();
		// User arguments come after host and port; Browser keeps the last value given for a name,
		// so they can override both.
		System.arraycopy(args, 0, all, 2, args.length);
		return open(all);
	}

	/** Accepts the applet's connection and reads its three login lines. */
	private Socket login() throws Exception {
		Socket socket = server.accept();
		socket.setSoTimeout(10000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		lines = new String[] { in.readLine(), in.readLine(), in.readLine() };
		return socket;
	}

	private void assertNoConnection(int millis) throws Exception {
		server.setSoTimeout(millis);
		assertThrows(SocketTimeoutException.class, server::accept);
		// Restored so later accepts in the same test wait the full ten seconds.
		server.setSoTimeout(10000);
	}

	private static void waitFor(long millis, BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
		}
		// Checked once more after the loop, so a condition met right at the deadline still passes.
		assertTrue(done.getAsBoolean());
	}

	@Test
	void startOpensTheChatWindowAndConnects() throws Exception {
		esChat chat = connect();
		login();
		assertTrue(chat.frame.isShowing());
		assertTrue(chat.frame.statusBar.isShowing());
		assertSame(chat.serverWindow, chat.frame.tabs.getComponent(0));
		assertSame(chat.serverWindow, chat.frame.tabs.getCurrentPanel());
		assertTrue(chat.notifier.isAlive());
	}

	@Test
	void logsInWithTheLinesBuiltFromTheParameters() throws Exception {
		connect("channel=#chat", "nick=bob", "realName=Bob", "password=secret", "roomName=lobby", "roomKey=key", "mode=x");
		login();
		// Expects the channel, then the nick followed by realName with the password joined on
		// without a space, then the room name and key.
		assertArrayEquals(new String[] { "#chat", "bob Bobsecret", "lobby key" }, lines);

		connect("channel=#chat", "nick=bob", "realName=Bob", "password=secret", "roomName=lobby", "roomKey=key");
		login();
		// Without mode, the third line is the room name alone.
		assertEquals("lobby", lines[2]);
	}

	@Test
	void aPageNotOnTheSiteListGetsNoConnection() throws Exception {
		// Both calls put their value under the empty parameter name; the first gets no connection
		// within 1.5 s, the second connects.
		connect("=xnowhere.invalid");
		assertNoConnection(1500);
		connect("=x/");
		login();
	}

	@Test
	void noHostMeansNoConnectionAndFailedTriesStopAtFour() throws Exception {
		esChat noHost = open("port=" + server.getLocalPort());
		assertNoConnection(1000);
		assertEquals(0, noHost.retries);

		// Bound and then closed, so nothing should listen on the port and each try is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		esChat failing = open("host=127.0.0.1", "port=" + closed.getLocalPort());
		waitFor(12000, () -> failing.retries == 4);
		// Waits past the fourth try to show that the count stays at 4.
		Thread.sleep(2500);
		assertEquals(4, failing.retries);
		assertTrue(failing.serverWindow.view.list.lines.contains(
			"Connecting... Please wait. *** " + failing.format(10, "", "", "") + "3"));
	}

	@Test
	void reconnectSendsTheLeaveLineAndClosesTheOldConnectionFirst() throws Exception {
		esChat chat = connect("userName=bob");
		login();
		chat.reconnect();
		// The userName goes out as the leave line, and the old stream ends before the new login.
		assertEquals("bob", in.readLine());
		assertNull(in.readLine());
		login();
	}

	@Test
	void aConnectionClosedByTheServerIsReconnectedUnlessStopped() throws Exception {
		esChat dropped = connect();
		login().close();
		login();
		// A connection dropped by the server counts as one retry.
		assertEquals(1, dropped.retries);

		esChat stopped = connect();
		Socket socket = login();
		// stop() runs before the server closes its side, so no new connection may follow.
		stopped.stop();
		socket.close();
		assertNoConnection(3000);
	}

	@Test
	void aThrowingLineIsSkippedAFailedReadAfterItReconnectsOnceAndTheRegistrationGateEndsTheReader() throws Exception {
		esChat chat = connect("registrationKey=12345678", "joinCommand=JOIN");
		Socket first = login();
		first.getOutputStream().write(":a!b@c JOIN :#x\r\n".getBytes());
		// lastActivity turning non-null shows that the applet read the JOIN line.
		waitFor(2000, () -> chat.lastActivity != null);
		first.close();
		Socket second = login();
		chat.lastActivity = null;
		second.getOutputStream().write(":a!b@c JOIN :#x\r\n".getBytes());
		waitFor(2000, () -> chat.lastActivity != null);
		// A linger of zero makes close send a reset, so the applet's read fails with an error
		// instead of reaching end of stream.
		second.setSoLinger(true, 0);
		second.close();
		Socket third = login();
		third.getOutputStream().write(":irc.localhost 001 bob :Welcome\r\n".getBytes());
		Thread.sleep(500);
		third.close();
		// After the welcome line and a close, no connection may follow, and retries stays 2.
		assertNoConnection(3000);
		assertEquals(2, chat.retries);
	}

	@Test
	void resetRemovesTheChannelAndPrivateChatPanelsWithTheirTabs() throws Exception {
		esChat chat = connect();
		login();
		TabPanel tabs = chat.frame.tabs;
		tabs.addPanel("#x", new MainPanel(chat, "#x"), true);
		chat.listWindow = new ListWindow(chat, "");
		tabs.addPanel("", chat.listWindow, false);
		tabs.addPanel("bob", new SidePanel(chat, "bob"), false);
		tabs.reset();
		// Only the server and list panels remain, their tabs keep the same order, and the display
		// falls back to the server window.
		assertArrayEquals(new Component[] { chat.serverWindow, chat.listWindow }, tabs.getComponents());
		assertArrayEquals(new Component[] { chat.serverWindow.tab, chat.listWindow.tab }, tabs.bar.getComponents());
		assertSame(chat.serverWindow, tabs.getCurrentPanel());
		assertTrue(chat.serverWindow.isVisible());
	}

	@Test
	void thePopupCutsKeepsFiveSlidesInAndAgesOut() throws Exception {
		esChat chat = open();
		MessageScroller notifier = chat.notifier;
		for (int index = 0; index < 6; ++index) {
			notifier.addMessage(index + " is a message longer than thirty characters");
		}
		assertEquals(5, notifier.messages.size());
		// The oldest of six messages is dropped, and each is cut to 30 characters.
		assertEquals("1 is a message longer than thi", notifier.messages.firstElement());
		waitFor(2000, () -> notifier.scrollOffset == 0);

		TextCanvas view = chat.serverWindow.view.list;
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		view.paint(image.getGraphics());
		// The 200 by 100 corner where paint asks the notifier to draw.
		int[] popup = image.getRGB(view.getWidth() - 200, view.getHeight() - 100, 200, 100, null, 0, 200);
		assertTrue(Arrays.stream(popup).anyMatch(pixel -> pixel == Color.gray.getRGB()), "no popup text over the view");

		// One message must age out within seven seconds.
		waitFor(7000, () -> notifier.messages.size() == 4);
	}

	@Test
	void theWindowComesToFrontWhenDeactivatedAndIsDisposedWhenClosed() throws Exception {
		esChat chat = open();
		Frame other = new Frame();
		other.setBackground(Color.red);
		other.setBounds(chat.frame.getBounds());
		other.setVisible(true);
		Thread.sleep(500);
		chat.frame.dispatchEvent(new WindowEvent(chat.frame, WindowEvent.WINDOW_DEACTIVATED));
		Thread.sleep(500);
		Point corner = chat.frame.getLocationOnScreen();
		// The centre of the 640 by 480 window must not be red, so deactivating it brought the chat
		// window to the front.
		assertNotEquals(Color.red, new Robot().getPixelColor(corner.x + 320, corner.y + 240));
		other.dispose();

		chat.frame.dispatchEvent(new WindowEvent(chat.frame, WindowEvent.WINDOW_CLOSING));
		// Closing must dispose the frame, not only hide it.
		assertFalse(chat.frame.isDisplayable());
	}
}
