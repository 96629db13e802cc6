package server;

import java.net.Socket;

import tools.Talker;

/**
 * Pings every active station each checkInterval milliseconds. A station which does not answer is
 * handed to {@link ServerData#deadStationProcedure(String)}.
 */
public class StationCotroler implements Runnable {

	private ServerData data;
	private int checkInterval;

	/**
	 * {@link Thread} in which the checks are running.
	 */
	private Thread thread = null;

	public StationCotroler(ServerData data, int checkInterval) {
		this.data = data;
		this.checkInterval = checkInterval;
	}

	public void start() {
		if (thread == null) {
			thread = new Thread(this, "StationCotroler");
			thread.start();
		}
	}

	public void stop() {
		Thread stopThread = thread;
		thread = null;
		if (stopThread != null)
			stopThread.interrupt();
	}

	@Override
	public void run() {
		Thread myThread = Thread.currentThread();
		while (thread == myThread) {
			try {
				Thread.sleep(checkInterval);
				for (String ip : data.getWorkingStationsIps()) {
					if (isAlive(ip) == false)
						data.deadStationProcedure(ip);
				}
			} catch (InterruptedException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks station with specified ip is it alive.
	 * 
	 * @param ip
	 *            station ip as it is stored, "/" and address.
	 * @return true if station answered.
	 */
	private boolean isAlive(String ip) {
		try {
			Socket station = new Socket(ip.substring(1), 4001);
			Talker t = new Talker(station);
			t.println("Are u alive?");
			String line = t.readline();
			station.close();
			return "Yes I am".equals(line);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
