package grid;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import server.Server;
import server.ServerData;
import tools.Talker;
import workstation.Station;
import workstation.StationGui;

/**
 * Starts the programs as their windows join them, on loopback, in the scratch folder where the
 * tests run, and reads and presses their controls.
 */
public class Fixture {

	public static final int PORT = 4005;

	public static Server startServer(int checkInterval) throws Exception {
		Server server = new Server(PORT, checkInterval);
		server.start();
		waitFor(Fixture::answers);
		return server;
	}

	/**
	 * Stops the server and waits until its port is shut: an accept that is blocked when the
	 * listener closes may still take one more connection.
	 */
	public static void stopServer(Server server) throws Exception {
		server.stop();
		waitFor(() -> !answers());
	}

	/** Whether a server on PORT answers the handshake. */
	public static boolean answers() {
		try (Socket s = new Socket("localhost", PORT)) {
			Talker t = new Talker(s);
			t.println("Are you  mine server?");
			return "Afcorse I am!".equals(t.readline());
		} catch (Exception e) {
			return false;
		}
	}

	public static ServerData data(Server server) throws Exception {
		return (ServerData) field(server, "data");
	}

	/** A station window whose Connect has been pressed. */
	public static StationGui connectStation() throws Exception {
		StationGui gui = onEdt(StationGui::new);
		click(gui, "ConnectButton");
		return gui;
	}

	public static Station station(StationGui gui) throws Exception {
		return (Station) field(gui, "station");
	}

	/** Stops the station and waits until its jobs' threads have ended. */
	public static void stop(StationGui gui) throws Exception {
		station(gui).stopStation();
		gui.dispose();
		waitForJobThreadsToEnd();
	}

	/** Waits until no job's thread of a station runs. */
	public static void waitForJobThreadsToEnd() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("Station thread")));
	}

	public static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static String text(Object gui, String name) throws Exception {
		Object c = field(gui, name);
		return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
	}

	public static void type(Object gui, String name, String text) throws Exception {
		JTextComponent c = (JTextComponent) field(gui, name);
		SwingUtilities.invokeAndWait(() -> c.setText(text));
	}

	public static void click(Object gui, String name) throws Exception {
		AbstractButton b = (AbstractButton) field(gui, name);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Presses a button and waits until the request that it starts has enabled it again. */
	public static void press(Object gui, String name) throws Exception {
		click(gui, name);
		AbstractButton b = (AbstractButton) field(gui, name);
		waitFor(b::isEnabled);
	}

	public static <T extends JFrame> T onEdt(Callable<T> make) throws Exception {
		AtomicReference<T> frame = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame.set(make.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return frame.get();
	}

	public interface Check {
		boolean holds() throws Exception;
	}

	public static void waitFor(Check condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}
}
