package server;

import java.net.Socket;

import tools.IOCommunicator;
import tools.Talker;

/**
 * One short talk with one station on its own thread: it hands over a job, cancels a job, or tells
 * the station of a new or a dead station. The thread is started by the constructor.
 */
public class StationCommunciator extends Thread {

	private String ip;
	private ServerData data;
	private int id;
	private String otherIp;
	private String message;

	/**
	 * @param work
	 *            true hands job id over to station, false cancels it there.
	 */
	public StationCommunciator(String ip, ServerData data, int id, boolean work) {
		this.ip = ip;
		this.data = data;
		this.id = id;
		message = work ? "Do you want to work?" : "You need to cancel this job";
		this.start();
	}

	/**
	 * @param order
	 *            "sendNewIP" tells station of new station otherIp, "cancelThisIP" of dead one.
	 */
	public StationCommunciator(String ip, ServerData data, String otherIp, String order) {
		this.ip = ip;
		this.data = data;
		this.otherIp = otherIp;
		message = order.compareTo("sendNewIP") == 0 ? "there is a new Station" : "One Station died";
		this.start();
	}

	public void run() {
		try {
			Socket station = new Socket(ip.substring(1), 4001);
			Talker t = new Talker(station);
			t.println(message);
			t.readline();
			if (message.compareTo("Do you want to work?") == 0)
				giveJob(station, t);
			else if (otherIp == null)
				t.sendInt(id);
			else
				t.println(otherIp);
			station.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void giveJob(Socket station, Talker t) throws Exception {
		String[] job = data.getJobDetails(id);
		t.println(job[2]);
		t.readline();
		t.sendInt(id);
		t.readline();
		t.println(job[3]);
		IOCommunicator io = new IOCommunicator(station);
		io.sendFile("temp", job[4]);
		if (Integer.parseInt(job[3]) == 2)
			io.sendFile("temp", job[5]);
		t.readline();
		// Running and the other stations' records are set before the last line, since the station
		// may finish and report Done at once.
		data.setJobStatusToRunning(id);
		data.CreateWorkingRecordForJob(id, ip);
		t.println(job[6]);
		data.writteToLog("Job id=" + id + " is given to station ip=" + ip);
	}
}
