/*
 * Checks the server's start and stop, from its window and from its main method, and how it keeps
 * track of stations and jobs. One test stops a station while its job runs and expects the job back
 * in Ready. Another queries the job list from two threads at once, and a third expects the station
 * to drop its connection once the server is gone. Each test starts and stops its own server
 * through Fixture.
 */
package grid;

import static grid.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import server.Server;
import server.ServerData;
import server.ServerGui;
import tools.MazeGenerator;
import workstation.StationGui;

/**
 * The server's start and stop, and the checks between server and workstations.
 */
public class ServerTest {

	@Test
	void serverWindowStartsAndStopsServer() throws Exception {
		ServerGui gui = onEdt(ServerGui::new);
		click(gui, "Start");
		waitFor(Fixture::answers);
		assertEquals("Working", text(gui, "Status"));
		click(gui, "Stop");
		waitFor(() -> !answers());
		assertEquals("Not Working", text(gui, "Status"));
		gui.dispose();
	}

	@Test
	void serverMainStartsServerFromSettings() throws Exception {
		// main runs in a separate JVM inside a fresh folder that holds copies of the settings and
		// job files; the process is destroyed in finally so it cannot outlive the test.
		Path dir = Files.createDirectories(Path.of("main"));
		for (String f : new String[] { "server.properties", "jobs.mdb" })
			Files.copy(Path.of(f), dir.resolve(f), StandardCopyOption.REPLACE_EXISTING);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "server.Server")
				.directory(dir.toFile()).inheritIO().start();
		try {
			waitFor(Fixture::answers);
		} finally {
			p.destroy();
			p.waitFor();
		}
	}

	@Test
	void deadStationIsRemovedAndItsJobsGoBackToReady() throws Exception {
		Server server = startServer(1000);
		ServerData data = data(server);
		StationGui gui = connectStation();
		try {
			// The input goes in temp because the server sends a job's files from there; a 700 by
			// 700 eigenvalue job stays Running long enough for the station to be stopped.
			Files.createDirectories(Path.of("temp"));
			MazeGenerator.createMaze(700, "temp/big.txt");
			data.addNewJob(1000, "Ready", "eigen", 1, "big.txt", "", "out.txt");
			data.scheduleJobs();
			waitFor(() -> data.getJobStatus(1000).equals("Running"));
			station(gui).stopStation();
			// The next ping then fails, and deadStationProcedure puts the job back to Ready and
			// removes the station.
			waitFor(() -> data.getJobStatus(1000).equals("Ready"));
			assertTrue(data.getWorkingStationsIps().isEmpty());
			stop(gui);
			assertEquals("Ready", data.getJobStatus(1000));
		} finally {
			stopServer(server);
		}
	}

	@Test
	void readyJobsAreWholeWhileAnotherThreadQueries() throws Exception {
		// A check interval of 100000 ms keeps the station controller from pinging during the test.
		Server server = startServer(100000);
		ServerData data = data(server);
		try {
			for (int i = 0; i < 300; i++)
				data.addNewJob(2000 + i, "Ready", "eigen", 1, "x", "", "out.txt");
			// An exception in the other thread would not fail the test by itself, so it is kept
			// here and asserted after join.
			AtomicReference<Exception> error = new AtomicReference<Exception>();
			Thread abort = new Thread(() -> {
				try {
					for (int i = 0; i < 300; i++)
						data.stationWhoisWorkingOnThisJob(2000);
				} catch (Exception e) {
					error.set(e);
				}
			});
			abort.start();
			for (int i = 0; i < 30; i++)
				assertEquals(300, data.getReadyJobs().size());
			abort.join();
			assertNull(error.get());
		} finally {
			stopServer(server);
		}
	}

	@Test
	void stationDisconnectsWhenServerStopsChecking() throws Exception {
		Server server = startServer(1000);
		StationGui gui = connectStation();
		stopServer(server);
		assertEquals("Connected", text(gui, "StatusLabel"));
		waitFor(() -> text(gui, "StatusLabel").equals("Disconnected"));
		gui.dispose();
	}
}
