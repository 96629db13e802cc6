/*
 * Serves one accepted socket, either from a client or from a worker station. After a fixed
 * handshake it reads one request line, dispatches to a single handler and closes the socket in
 * run's finally block. Each handler holds a line-based dialog through Talker and reads or updates
 * job and station records in the shared ServerData. Job files move over the same socket through
 * IOCommunicator, under names built from the job id.
 */
package server;

import java.io.IOException;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;

import tools.IOCommunicator;
import tools.Talker;

public class ServerThread extends Thread {
	private ServerData data;
	private Socket client;
	private Talker t;

	public ServerThread(Socket client, ServerData data) {
		this.client = client;
		this.data = data;
	}

	/**
	 * Sets a 5-second read timeout; if this throws, t stays null, and the first use of it throws
	 * inside run's try and ends in close.
	 */
	private void init() {
		try {
			client.setSoTimeout(5000);
			 t=new Talker(client);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void close() {
		if (client != null) {
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void run() {
		init();
			try{
				// Returning here is still inside the try, so the finally block closes the socket.
				if (serverTalk() == false) {
					data.writteToLog("Ilegal atempt to connect with server!! Canceling connection!");
					return;
				}
				// Requests must match exactly, spaces included; a null line from a closed peer
				// makes compareTo throw, which is caught below.
				String service = t.readline();
				if (service.compareTo("I want to send a job") == 0) {
					startRecivingJob();
				} else if (service.compareTo("I wan to know what is happening with my baybe") == 0) {
					getJobProgres();
				} else if (service.compareTo("Give me result of my finished job!") == 0) {
					giveFinishedJobToClient();
				} else if (service.compareTo("Mr. server here I come!") == 0) {
					addStation();
				} else if (service.compareTo("Server men!  I've finished something for you ") == 0) {
					reciveFinishedJob();
				} else if (service.compareTo("I want to abort job!") == 0) {
					abortJob();
				} else {
					data.writteToLog("Ilegal atempt to connect with server!! Canceling connection!");
				}
			}catch(Exception e){e.printStackTrace();}
			finally{close();}
	}
	
	/**
	 * Reads the id, then drops the read timeout before the lookups. Unknown ids and jobs already
	 * Done, Abort or Failed get a reply and nothing changes. Otherwise it replies, e.g.
	 * "Job7aborted!" for id 7, marks the job Abort and, if stations are registered, cancels it on
	 * the station working on it.
	 */
	private void abortJob() throws NumberFormatException, IOException,SQLException{
		t.println("OK send me job ID");
		int id =Integer.parseInt(t.readline());
		// A timeout of 0 makes later reads wait without limit.
		t.setMaxSoTimeout();
		String [] job=data.getJobDetails(id);
		if(job[0].compareTo("Does not exsists")==0){
			t.println("Does not exsists");
			return;
		}
		String status=data.getJobStatus(id);
		if(status.compareTo("Done")==0){
			t.println("Job is finnished!");
			return;
		}
		if(status.compareTo("Abort")==0){
			t.println("Job has been aborted!");
			return;
		}
		if(status.compareTo("Failed")==0){
			t.println("Job has failed!");
			return;
		}
		
		t.println("Job"+id +"aborted!");
		data.writteToLog("Job "+id+"s aborted");
		data.setJobStatusToAbort(id);
		
		if(data.stationNum()<=0)
			return;
		String ip=data.stationWhoisWorkingOnThisJob(id);
		data.cancelJobOnThisStations(ip,id);
	}

	/**
	 * The client must send this exact line first; a mismatch, a null line or any exception, such
	 * as a read timeout, gives false.
	 */
	public boolean serverTalk() {
		try {
			String line = t.readline();
			if (line.compareTo("Are you  mine server?") != 0)
				return false;
			t.println("Afcorse I am!");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The dialog order is job type, maze count and results location. The id is made before the
	 * files arrive, so they are stored under names such as "a(12)#" and "b(12)#" for id 12. The
	 * second file is read only when the count is 2. The client gets the id only after the files
	 * are received, and the job is then stored as Ready and scheduled.
	 */
	public void startRecivingJob() {
		try {
			t.println("I am ready send a job type");
			String type = t.readline();
			t.println("Ok how many maze?");
			int mazenum = Integer.parseInt(t.readline());
			int id = data.generateJobId();
			t.println("Ok where to put results?");
			String c = t.readline();
			String a = "a(" + id + ")#";
			String b = "b(" + id + ")#";
			IOCommunicator io = new IOCommunicator(client);
			a = io.reciveFile("temp", a);
			if (mazenum == 2)
				b = io.reciveFile("temp", b);
			t.println(id + "");
			data.addNewJob(id, "Ready", type, mazenum, a, b, c);
			data.writteToLog("Recived new Job(id=" + id + ")  {" + type + "}");
			data.scheduleJobs();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	private void getJobProgres() {
		try {
			t.println("Send Id");
			int id = Integer.parseInt(t.readline());
			String status = data.getJobStatus(id);
			t.println(status);
			data.writteToLog("Looking for job Status (id=" + id + ")\nStatus is:" + status);
		} catch (Exception e) {
			System.out.print(e);
			e.printStackTrace();
		}
	}

	/**
	 * The station sends its job limit and gets xCheck, then the count and each IP of the working
	 * stations. A reply line is read after each send to keep both sides in step.
	 */
	private void addStation() {
		// add new station to list and inform all others!
		try {
			t.println("Nice time to show up. Ok how much can I torture you?");
			// InetAddress.toString gives the "hostname/address" form, and this same string is the
			// station key checked in reciveFinishedJob.
			String ip = client.getInetAddress().toString();
			int max = Integer.parseInt(t.readline());
			ArrayList<String> list = data.getWorkingStationsIps();
			t.println(data.getxCheck() + "");
			t.readline();
			t.sendInt(list.size());
			t.readline();
			for (int i = 0; i < list.size(); i++) {
				t.println(list.get(i));
				t.readline();
			}
			// Existing stations are told before the new one is added, so it is not in the list it
			// was sent.
			data.sayToThemAboutNewStaionArrival(list, ip);
			data.addStation(ip, max);
			data.scheduleJobs();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The id and status are read before the sender is checked; an unregistered IP returns before
	 * any file is read.
	 */
	private void reciveFinishedJob() {
		try {
			t.println("Ok you can now send me id of job that you have finished");
			int id = t.readInt();
			t.println("ok send me job status");
			String status = t.readline();
			String ip = client.getInetAddress().toString();
			if (data.isStationExists(ip) == false)
				return;
			data.writteToLog("Job with id=" + id + "has just been finished");
			IOCommunicator io = new IOCommunicator(client);
			String[] job = data.getJobDetails(id);
			// For id 3 with job[6] equal to "out.txt" the file is "results(3)#out.txt", the same
			// name giveFinishedJobToClient sends.
			String result = "results(" + id + ")#" + job[6];
			io.reciveFileWithoutName("temp", result);
			data.writteToLog("Recived results from station ip=" + ip + " for job id=" + id);
			data.decStationworkingJob(ip);
			// Only the exact text "failed" marks the job Failed; any other status marks it Done.
			if (status.compareTo("failed") == 0) {
				data.setJobStatusToFailed(id);
			} else {
				data.setJobStatusToDone(id);
			}
			data.deleteFinishedWorkingRecords(id);
			data.scheduleJobs();
			data.deleteFile(job[4]);
			data.deleteFile(job[5]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void giveFinishedJobToClient() {
		try {
			t.println("Send Id");
			int id = Integer.parseInt(t.readline());
			String status = data.getJobStatus(id);
			// The status line always comes first, and a file follows only when it is "Done", so
			// the client decides from it whether to read a file.
			t.println(status);
			if (status.compareTo("Done") != 0)
				return;
			String[] job = data.getJobDetails(id);
			String resultName = "results(" + id + ")#" + job[6];
			IOCommunicator io = new IOCommunicator(client);
			io.sendFile("temp", resultName);
			data.writteToLog("Sending finished job to client has been finisheed");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
