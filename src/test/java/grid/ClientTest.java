/*
 * Drives the client's window against a live server and workstation. Each test starts a server on
 * Fixture.PORT with a one second station check, connects one workstation window and opens a client
 * window. It then fills the client's fields and presses its buttons through Fixture's reflection
 * helpers, and reads the answers from its labels. send, ask and abort wrap those steps, and
 * waitForStatus polls ask until the server reports the wanted status.
 */
package grid;

import static grid.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import client.Client;
import client.ClientGUI;
import server.Server;
import tools.Maze;
import tools.MazeGenerator;
import workstation.StationGui;

/**
 * The client's window against a real server and workstation.
 */
public class ClientTest {

	private Server server;
	private StationGui station;
	private ClientGUI gui;

	@BeforeEach
	void start() throws Exception {
		// a is the matrix 2 1 / 1 2 and b the vector 3 3, small enough that every job type's
		// result can be checked by hand.
		write("a.txt", "2 1\n1 2\n");
		write("b.txt", "3\n3\n");
		server = startServer(1000);
		station = connectStation();
		gui = onEdt(ClientGUI::new);
	}

	@AfterEach
	void stopAll() throws Exception {
		gui.dispose();
		if (server != null)
			stopServer(server);
		stop(station);
	}

	/**
	 * The expected values follow from a and b. Solve gives 1 1, since 2+1 = 3. The product gives
	 * 2·3+1·3 = 9 twice. The eigenvalues are 1 and 3, and the inverse is (1/3)·(2 -1 / -1 2). The
	 * packed LU with pivot 2 has multiplier 0.5 and U = 2 1 / 0 1.5. The determinant is 4 - 1 = 3.
	 */
	@ParameterizedTest
	@CsvSource({ "rSolve, 1 1", "rCalculate, 9 9", "rEigenvalue, 1 3",
			"rInverseMatrix, 0.6667 -0.3333 -0.3333 0.6667", "rLud, 2 1 0.5 1.5",
			"rMatrixDeterminant, 3" })
	void jobIsComputedAndItsResultFetched(String type, String expected) throws Exception {
		int id = send(type, "a.txt", "b.txt");
		waitForStatus(id, "Done");

		type(gui, "jTextID", id + "");
		press(gui, "jGetJob");
		// The result file's name is "results(", the id, ")#" and the name typed in jRezult; its
		// matrix is flattened row by row for comparison.
		String name = "results(" + id + ")#out.txt";
		assertEquals("Job rezult : " + name + " is created", text(gui, "Rezult"));
		double[] values = Arrays.stream(new Maze().getMazeFromFile(name)).flatMapToDouble(Arrays::stream)
				.toArray();
		double[] want = Arrays.stream(expected.split(" ")).mapToDouble(Double::parseDouble).toArray();
		assertArrayEquals(want, values, 1e-4);
	}

	@Test
	void requestsAboutJobsThatAreNotThere() throws Exception {
		// Id 999 is taken to match no job here; the missing job is reported in different words by
		// ask, get and abort.
		assertEquals("Does not exist", ask(999));
		type(gui, "jTextID", "999");
		press(gui, "jGetJob");
		assertEquals("Job rezult : Do not exists is created", text(gui, "Rezult"));
		assertEquals("Does not exsists", abort(999));
		type(gui, "jTextID", "x");
		press(gui, "jAskForJob");
		assertEquals("Id must be number!", text(gui, "Rezult"));
	}

	@Test
	void abortStopsRunningJobAndNotFinishedOne() throws Exception {
		int done = send("rMatrixDeterminant", "a.txt", null);
		waitForStatus(done, "Done");
		// A job that has already finished can no longer be aborted.
		assertEquals("Job is finnished!", abort(done));

		// A 600 by 600 eigenvalue job runs long enough to be caught while Running.
		MazeGenerator.createMaze(600, "big.txt");
		int id = send("rEigenvalue", "big.txt", null);
		waitForStatus(id, "Running");
		assertEquals("Job" + id + "aborted!", abort(id));
		waitForJobThreadsToEnd();
		Thread.sleep(1000);
		assertEquals("Abort", ask(id));
		assertNull(station(station).getWorkingJob(id));
	}

	@Test
	void failedComputationEndsFailed() throws Exception {
		// The second row is twice the first, so this matrix is singular, its inversion fails and
		// the job must end Failed.
		write("singular.txt", "1 2\n2 4\n");
		int id = send("rInverseMatrix", "singular.txt", null);
		waitForStatus(id, "Failed");
	}

	@Test
	void badInputIsRefusedBeforeSending() throws Exception {
		press(gui, "bSendJob");
		assertEquals("status:Job is not selected!", text(gui, "Status"));
		write("bad.txt", "1 x\n");
		// long.txt holds three numbers against the two rows of a.txt.
		write("long.txt", "1\n2\n3\n");
		click(gui, "rSolve");
		assertEquals("status:Maze a is not correct!", sendStatus("bad.txt", "b.txt", "out.txt"));
		assertEquals("status:rezult is not correct!", sendStatus("a.txt", "b.txt", "no/out.txt"));
		assertEquals("status:Vector b is not correct!", sendStatus("a.txt", "bad.txt", "out.txt"));
		assertEquals("status:Maze and vector have diferent size!",
				sendStatus("a.txt", "long.txt", "out.txt"));
		stopServer(server);
		// Cleared so that stopAll does not stop the server a second time.
		server = null;
		assertEquals("status:Error during connection", sendStatus("a.txt", "b.txt", "out.txt"));
	}

	@Test
	void unknownHostLeavesFormUsableAndResultFileWhole() throws Exception {
		((Client) field(gui, "client")).setHost("nosuchhost.invalid");
		write("out.txt", "kept");
		click(gui, "rSolve");
		assertEquals("status:Coild not get connected to this host", sendStatus("a.txt", "b.txt", "out.txt"));
		// A send that fails must leave an existing result file unchanged.
		assertEquals("kept", Files.readString(Path.of("out.txt")));
		type(gui, "jTextID", "1");
		for (String request : new String[] { "jAskForJob", "jGetJob", "AbortButton" }) {
			press(gui, request);
			assertEquals("status:Coild not get connected to server", text(gui, "Status"));
		}
	}

	private String sendStatus(String a, String b, String result) throws Exception {
		type(gui, "jTextA", a);
		type(gui, "jTextB", b);
		type(gui, "jRezult", result);
		press(gui, "bSendJob");
		return text(gui, "Status");
	}

	/** Chooses job type, fills the fields and sends the job. */
	private int send(String type, String a, String b) throws Exception {
		click(gui, type);
		type(gui, "jTextA", a);
		if (b != null)
			type(gui, "jTextB", b);
		type(gui, "jRezult", "out.txt");
		press(gui, "bSendJob");
		String status = text(gui, "Status");
		assertTrue(status.startsWith("status:Job sent and job id is:"), status);
		// The search for ':' starts past "status:", so "status:Job sent and job id is:5" yields 5.
		return Integer.parseInt(status.substring(status.indexOf(':', 7) + 1));
	}

	private String ask(int id) throws Exception {
		type(gui, "jTextID", id + "");
		press(gui, "jAskForJob");
		return text(gui, "Rezult");
	}

	private String abort(int id) throws Exception {
		type(gui, "jTextID", id + "");
		press(gui, "AbortButton");
		return text(gui, "Rezult");
	}

	private void waitForStatus(int id, String status) throws Exception {
		waitFor(() -> ask(id).equals(status));
	}

	static void write(String name, String text) throws Exception {
		Files.writeString(Path.of(name), text);
	}
}
