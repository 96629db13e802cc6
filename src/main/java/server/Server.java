package server;

import java.net.ServerSocket;
import java.net.Socket;

import tools.PropertyReader;

/**
 * This class is class which starts down layer server job.
 * 
 */
public class Server implements Runnable {

	/**
	 * {@link ServerData} object which server is using to share information.
	 */
	private ServerData data = new ServerData();
	
	/**
	 * {@link StationCotroler} which server is using in order to ping stations
	 * to check if station is alive.
	 */
	StationCotroler sControler = null;
	
	/**
	 * {@link Thread} in which main server activities are running.
	 */
	private Thread thread = null;
	
	/**
	 * Port on which server asks for client requests.
	 */
	private int port;
	private ServerSocket listener;
	private int checkInterval;

	/**
	 * Class Constructor. Necesary method start() is not called and server is
	 * not working by defoult.
	 * 
	 * @param port
	 *            port on which server asks for client requests.
	 * @param checkInterval
	 *            time interval of execution for StationCotroler. Specifies
	 *            time in which StationCotroler pings all active stations for
	 *            info is there station still alive.
	 */
	public Server(int port, int checkInterval) {

		// The controller is created here but runs only after start() is called.
		sControler = new StationCotroler(data, checkInterval);
		data.setxCheck(checkInterval);
		this.port = port;
		this.checkInterval = checkInterval;

	}

	/**
	 * Turns server and Station Controler in work by creating new process for
	 * them.
	 * 
	 */
	public void start() {
		// A second call while thread is set does nothing.
		if (thread == null) {
			thread = new Thread(this, "Server");
			thread.start();
			sControler.start();
			System.out.println("Server started");
			data.writteToLog("Server started at port:" + port);
		}
	}

	/**
	 * Part of server which goes on separate thread. It is responsible for
	 * opening ServerSocket and listening for connection requests with him.
	 */
	@Override
	public void run() {

		try {
			listener = new ServerSocket(port);

			Thread myThread = Thread.currentThread();
			// The loop runs while this thread is still the one stored in thread. stop() clears
			// that field, so the loop ends once the pending accept returns or fails.
			while (thread == myThread) {
				try {
					Socket client = listener.accept();
					// Each connection gets its own ServerThread, and all of them share the one
					// ServerData.
					new ServerThread(client, data).start();

				} catch (Exception ex1) {
					// After stop() closes listener, accept fails here, and the loop condition then
					// sees that thread is null.
					System.out.println(ex1);
					ex1.printStackTrace();
				}
			}
			listener.close();
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
	}

	@Override
	public void finalize() {
		
		System.out.println("Server is dead");
		data.writteToLog("Server is turn off");
	}

	/**
	 * Main methods that give order to stop server. It first nulls parts of
	 * server put not the main one and ends life of main part of server which
	 * runs on separate thread.
	 * 
	 */
	public void stop() {
		// The thread is copied first so it can still be interrupted after the field is cleared.
		Thread stopThread = thread;
		data.writteToLog("Turnning off Server");
		sControler.stop();
		data.writteToLog("Turnning off Station Controler");
		try {
			// Closing listener is what wakes the blocked accept. An interrupt alone does not
			// unblock ServerSocket.accept.
			listener.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		thread = null;
		stopThread.interrupt();
	}

	/**
	 * Starts server without window, on port and check interval from server.properties.
	 */
	public static void main(String[] argv) {
		PropertyReader property = new PropertyReader("server.properties");
		int port = Integer.parseInt(property.getProperty("port"));
		int checkInterval = Integer.parseInt(property.getProperty("checkNumber"));
		new Server(port, checkInterval).start();
	}
}
