/*
 * Tests the file tools: generated matrix and vector files must read back with the sizes asked for,
 * and IOCommunicator must carry a file between line reads on a loopback socket.
 */
package tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

public class ToolsTest {

	@Test
	void generatedFilesAreReadBackWithTheirSize() throws Exception {
		MazeGenerator.createMaze(4, "gen-maze.txt");
		MazeGenerator.createVector(3, "gen-vector.txt");
		double[][] maze = new Maze().getMazeFromFile("gen-maze.txt");
		assertEquals(4, maze.length);
		for (double[] row : maze)
			assertEquals(4, row.length);
		assertEquals(3, new Maze().getVectorFromFile("gen-vector.txt").length);
	}

	/**
	 * A file crosses between line reads on both sides, as the jobs' talks do; neither the file
	 * nor the lines around it may be lost in a line reader.
	 */
	@Test
	void fileCrossesBetweenLinesUnchanged() throws Exception {
		byte[] content = new byte[100000];
		// Each byte takes the low eight bits of i, so all 256 values appear, and 100000 bytes span
		// many 8192-byte chunks.
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) i;
		Files.write(Path.of("sent.bin"), content);
		// Port 0 lets the system choose a free port.
		try (ServerSocket listener = new ServerSocket(0);
				Socket sender = new Socket("localhost", listener.getLocalPort());
				Socket receiver = listener.accept()) {
			PrintWriter senderOut = new PrintWriter(sender.getOutputStream(), true);
			BufferedReader senderIn = new BufferedReader(new InputStreamReader(sender.getInputStream()));
			PrintWriter receiverOut = new PrintWriter(receiver.getOutputStream(), true);
			BufferedReader receiverIn = new BufferedReader(new InputStreamReader(receiver.getInputStream()));
			CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
				try {
					// This buffered reader takes in only "before", since the sender writes no file
					// bytes until reciveFile asks for them.
					receiverIn.readLine();
					String name = new IOCommunicator(receiver).reciveFile("got", "a(1)#");
					receiverOut.println("after");
					return name;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			senderOut.println("before");
			new IOCommunicator(sender).sendFile("", "sent.bin");
			assertEquals("after", senderIn.readLine());
			assertEquals("a(1)#sent.bin", received.get());
			// The stored name is the prefix followed by the sent name, inside the got folder.
			assertArrayEquals(content, Files.readAllBytes(Path.of("got", "a(1)#sent.bin")));
		}
	}
}
