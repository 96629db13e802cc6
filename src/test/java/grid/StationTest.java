/*
 * Connects a workstation window to a live server. The station must register, receive the stations
 * already known to the server and answer the liveness ping; with no server it stays Disconnected
 * and Connect stays enabled.
 */
package grid;

import static grid.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.Socket;

import org.junit.jupiter.api.Test;

import server.Server;
import server.ServerData;
import tools.Talker;
import workstation.StationGui;

/**
 * The workstation's window connecting to a server.
 */
public class StationTest {

	@Test
	void stationRegistersAndGetsOtherStations() throws Exception {
		Server server = startServer(1000);
		// Registered before connecting, so the new station must receive this address in its list.
		data(server).addStation("/127.0.0.2", 1);
		StationGui gui = connectStation();
		try {
			assertEquals("Connected", text(gui, "StatusLabel"));
			assertTrue(station(gui).getConnectedStations().contains("/127.0.0.2"));
			ServerData data = data(server);
			waitFor(() -> data.getWorkingStationsIps().contains("/127.0.0.1"));
			try (Socket check = new Socket("localhost", 4001)) {
				Talker t = new Talker(check);
				t.println("Are u alive?");
				assertEquals("Yes I am", t.readline());
				// The station closes the connection after its answer, so the next read finds the
				// stream at its end.
				assertNull(t.readline());
			}
		} finally {
			stop(gui);
			stopServer(server);
		}
	}

	@Test
	void withoutServerStationStaysDisconnected() throws Exception {
		StationGui gui = connectStation();
		assertEquals("Disconnected", text(gui, "StatusLabel"));
		assertTrue(((javax.swing.JButton) field(gui, "ConnectButton")).isEnabled());
		gui.dispose();
	}
}
