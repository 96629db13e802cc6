package client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import tools.IOCommunicator;
import tools.Maze;

/**
 * This class represents client according to client/server model of connection.
 * It has knowledge of all available operations on server. For each method in
 * this class representing available commands which Client can execute there is
 * specified way how to call that method so its intended result, given in
 * description of method, is achieved.
 * 
 */
public class Client {

	/**
	 * Constant which specifies how much time socket should wait for response
	 * from server when waiting for ready requests. Time is set in milliseconds.
	 */
	public static final int WAITFORANSWER = 5000;
    Maze maze=new Maze();
	/**
	 * Socket for communication with server.
	 */
	private Socket client;

	/**
	 * {@link InputStream}, stream for reading data from server.
	 */
	private InputStream in;
	
	/**
	 * {@link OutputStream}, stream for writing data to server.
	 */
	private OutputStream out;
	
	/**
	 * Stream for writing Strings to server.
	 */
	private PrintWriter pout;
	
	/**
	 * Stream for reading Strings from server.
	 */
	private BufferedReader pin;

	/**
	 * Host name.
	 */
	String host;
	
	/**
	 * Host port.
	 */
	int port;
	
	/**
	 * Class constructor.
	 * 
	 * @param host
	 *            host name.
	 * @param port
	 *            host port.
	 */
	public Client(String host, int port) {
		this.host = host;
		this.port = port;

	}

	/**
	 * Returns {@link Socket} of client.
	 * 
	 * @return {@link Socket}.
	 */
	public Socket getClient() {
		return client;
	}

	/**
	 * Starts new Socket client and its streams. Provide that host and port are
	 * all ready set.
	 * 
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public void connect() throws UnknownHostException, IOException {

		client = new Socket(host, port);
		// Every later readLine waits at most WAITFORANSWER milliseconds (5000) and then throws a
		// SocketTimeoutException. abortJob sets this to 0 for the rest of the connection.
		client.setSoTimeout(WAITFORANSWER);
		out = client.getOutputStream();
		in = client.getInputStream();
		// Autoflush is on, so each println reaches the server at once. The protocol is one line
		// out and one line back, so an unflushed request would leave the following readLine
		// waiting until the timeout.
		pout = new PrintWriter(out, true);
		pin = new BufferedReader(new InputStreamReader(in));
	}

	/**
	 * Sends message to server asking if that is the right server.
	 * 
	 * @return true if server responds that it is correct server, false
	 *         otherwise.
	 * @throws IOException
	 *             if socket time is expired without know answer from server.
	 */
	public boolean isRightServer() throws IOException {
		pout.println("Are you  mine server?");
		String line = pin.readLine();

		// Only an exact match counts as the right server. Any other answer, even one that differs
		// only in spacing, gives false.
		if (line != null && line.compareTo("Afcorse I am!") == 0)
			return true;
		return false;
	}

	/**
	 * Returns host name.
	 * 
	 * @return host name.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Sets host name.
	 * 
	 * @param host
	 *            host name.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Returns host port.
	 * 
	 * @return host port.
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets host port.
	 * 
	 * @param port
	 *            host port.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * This method is called to send new task to server. Before this method is
	 * called task must be ready at its destination.
	 * 
	 * @param operation
	 *            equation or operation which has to be solved.
	 * @param number
	 *            number of matrixes needed to perform operation specified in
	 *            previous argument.
	 * @param destination
	 *            name of directory in which task is save.
	 * @throws IOException
	 *             signals problems with communication with server so server was
	 *             unable to start new job.
	 */
	public void startSendingJob(String operation, int number, String destination)
			throws IOException {
		// After each request line the server sends one acknowledgement line, which is read and
		// dropped before the next field goes out. Leaving out a readLine would put every later
		// answer out of step. Nothing is read after destination, because the job id that follows
		// is read by getID.
		pout.println("I want to send a job");
		pin.readLine();
		pout.println(operation);
		pin.readLine();
		pout.println(number + "");
		pin.readLine();
		pout.println(destination);
	}

	/**
	 * Waits for server to respond with new Job Id.
	 * 
	 * @return new Job Id.
	 * @throws NumberFormatException
	 *             if server sends bad encoded server string.
	 * @throws IOException
	 *             if communication with server went wrong so new ID was not
	 *             output.
	 */
	public int getID() throws NumberFormatException, IOException {
		// Call this straight after startSendingJob, because the id is the next line the server
		// sends after the destination.
		int id = Integer.parseInt(pin.readLine());
		return id;
	}

	/**
	 * Sends a request to server asking for status of specified Job and returns
	 * the answer.
	 * 
	 * @throws IOException
	 *             if communication with server went wrong so server can not
	 *             answer or current state is lost.
	 */
	public String askForJob(int id) throws IOException {

		pout.println("I wan to know what is happening with my baybe");
		pin.readLine();
		pout.println(id + "");
		return pin.readLine();
	}

	/**
	 * Sends a request to server asking if specified Job is done. If it is done
	 * method continues to read result file from server.
	 * 
	 * @throws IOException
	 */
	public String getJobRezults(int id) throws IOException {

		pout.println("Give me result of my finished job!");
		pin.readLine();
		pout.println(id + "");
		String status = pin.readLine();
		// Any status other than exactly "Done" returns the fixed text "Do not exists" instead of a
		// file name.
		if (status == null || status.compareTo("Done") != 0)
			return "Do not exists";

		// The file follows the status line on the same socket, so no other request may be sent
		// until the transfer is over.
		IOCommunicator io = new IOCommunicator(client);
		String name = io.reciveFile("", "");
		return name;

	}

	/**
	 * Sends a request to server asking server to delete specified Job.
	 * Specified Job will be deleted from server. If Thread is working on it
	 * also.
	 * 
	 * @throws IOException
	 *             if communication was ended before reply from server.
	 */
	public String abortJob(int id) throws IOException {

		pout.println("I want to abort job!");
		pin.readLine();
		pout.println(id + "");
		// wait for the server's answer without timeout
		client.setSoTimeout(0);
		// The zero timeout set above applies to every later read on this connection, not only to
		// this one.
		String status = pin.readLine();
		return status;
	}


	/**
	 * Manual run against a server on localhost port 4005: it connects, does the handshake and asks
	 * for the result of job 6.
	 */
	public static void main(String[] argv) {
		try {
			Client c = new Client("localhost", 4005);
			c.connect();
			c.isRightServer();
			c.getJobRezults(6);

		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}
}
