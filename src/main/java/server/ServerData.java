package server;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Class which stores data that needs to be shared with more then one classes.
 * It enable atomic operations that change data set of ServerData. It directly
 * communicates with {@link DataBase}, and other server classes have still main
 * responsibility (those in server package).
 * 
 */
public class ServerData {

	/**
	 * Next job id.
	 */
	private static int jobIdCounter = 0;
	/**
	 * {@link DataBase} communication with data base.
	 */
	private DataBase database = new DataBase();
	/**
	 * {@link Logger} of system.
	 */
	private Logger logger = Logger.getLogger(Server.class);
	/**
	 * Total number of Job.
	 */
	private int jobNum = 0;
	/**
	 * Total number of Stations.
	 */
	private int stationNum = 0;
	/**
	 * Time between two station check events.
	 */
	private long xCheck = 0;

	/**
	 * Class Constructor. Initialize logger.
	 */
	public ServerData() {
		initLogger();

	}

	/**
	 * Sets time between two station check events.
	 * 
	 * @param t
	 *            time between two station check events.
	 */
	public void setxCheck(long t) {
		this.xCheck = t;
	}

	/**
	 * @return time between two station check events.
	 */
	public long getxCheck() {
		return xCheck;
	}

	/**
	 * Initialize logger.
	 */
	private void initLogger() {
		logger.setLevel(Level.TRACE);
		// %r is the number of milliseconds since the application started, and %n is a line
		// separator.
		String pattern = "Date: %d{ISO8601}" + " ; " + "milisec: %r %n";
		pattern += "Message: %m %n %n";
		PatternLayout layout = new PatternLayout(pattern);
		WriterAppender appender = null;
		try {
			// Without append mode, each start of the server overwrites log.txt.
			FileOutputStream output = new FileOutputStream("log.txt");
			appender = new WriterAppender(layout, output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.addAppender(appender);
		// DEBUG replaces the TRACE set above and is the level that stays in effect. It still
		// records every writteToLog call.
		logger.setLevel(Level.DEBUG);
	}

	/**
	 * Method that writes string into log.
	 * 
	 * @param s
	 *            string which is written in log.
	 */
	public synchronized void writteToLog(String s) {
		logger.debug(s);
	}

	/**
	 * @return next unique currently unsold job id.
	 */
	public synchronized int generateJobId() {
		// The counter is static and starts at 0 in each process, so ids run 0, 1, 2 and so on. The
		// post-increment returns the value from before the increment.
		return jobIdCounter++;
	}

	/**
	 * @return Total number of Stations.
	 */
	public synchronized int stationNum() {
		return stationNum;
	}

	/**
	 * Server data manipulates with data base. Tis method asks database for all
	 * jobs with status Ready and tries to schedule each of them. This method
	 * is often to be used by other methods of this class.
	 */
	public synchronized void scheduleJobs() {
		// With no stations registered nothing is scheduled. Ready jobs stay Ready until this
		// method runs again.
		if (stationNum == 0)
			return;
		try {
			ArrayList<Integer> jobs = getReadyJobs();
			for (Integer j : jobs) {
				// An exception from one job ends the loop, so the jobs after it stay Ready until
				// the next call.
				scheduleOneJob(j);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes specified file from temp directory.
	 * 
	 * @param file
	 *            name of file to be deleted.
	 */
	public synchronized void deleteFile(String file) {
		// The path is resolved against the working directory. A file that is missing or not
		// writable is silently skipped.
		File f = new File("./temp/" + file);
		if (f.exists() == false)
			return;
		if (f.canWrite() == false)
			return;
		f.delete();
	}

	/**
	 * Called from {@link #scheduleJobs} method. Method is given separated one
	 * job id. Its role is to look if there is free station ready to take this
	 * job and if there is it set status of job to "Scheduled" and runs new
	 * thread which will give that job to avaliable station and tell him to
	 * start working on it.
	 * 
	 * @param id
	 *            id of job that is essayed so scheduled.
	 */
	private synchronized void scheduleOneJob(int id) throws SQLException {
		if (stationNum == 0)
			return;
		String ip = null;
		try {
			ip = getAvalibleStation();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (ip == null)
			return;
		// The order is: status set to Scheduled, a main=1 working record added, the station's
		// active count raised, then the communicator created. The record and the count already
		// exist when the communicator is built.
		setJobStatusToScheduled(id);
		addWorkingRecord(ip, id, 1);
		incStationworkingJob(ip);
		new StationCommunciator(ip, this, id, true);
	}

	/**
	 * This method is used when you need or have to find new station for
	 * schedule. It returns a randomly chosen station which can take one more
	 * job.
	 * 
	 * @return randomly chosen capable station, or null if there is none.
	 */
	private synchronized String getAvalibleStation() throws SQLException {
		ArrayList<String> ips = database.selectCapableStations();
		// One index is picked uniformly. For example, 3 capable stations give nextInt(3), which
		// returns 0, 1 or 2.
		Random r = new Random();
		int n = ips.size();
		if (n < 1)
			return null;
		int randint = r.nextInt(n);
		String ip = ips.get(randint);
		return ip;
	}

	/**
	 * Method that creates working record, with main value 0, for job with id
	 * that is given as parameter of this method on every station except the
	 * ignored one.
	 * 
	 * @param id
	 *            job id.
	 * @param ignoreIp
	 *            ip of station that is ignored.
	 */
	public synchronized void CreateWorkingRecordForJob(int id, String ignoreIp)
			throws SQLException {
		ArrayList<String> ips = getWorkingStationsIps();
		for (String s : ips)
			if (s.compareTo(ignoreIp) != 0) {
				addWorkingRecord(s, id, 0);

			}
	}

	/**
	 * This method is launched when we have entered into station cycle of
	 * deleting dead station. In further this means that we detect that one of
	 * our station is currently not alive. Tis method is responsible for sending
	 * <i>cancel all jobs</i> message with dead station ip to all active
	 * stations.
	 * 
	 * @param ip
	 *            ip of dead station.
	 */
	public synchronized void deadStationProcedure(String ip) {
		try {
			writteToLog("Starting deadStationPricedure");
			// The job list must be read before the station's working records are removed, because
			// it is built from those records.
			ArrayList<Integer> jobs = getStationsJobs(ip);
			removeWorkingRecord(ip);
			removeStation(ip);
			sayToAllDeathOfStation(ip);
			writteToLog("Start to reset all jobs who were working on station ip"
					+ ip);
			for (Integer id : jobs) {
				// Each job is reset on its own, so a failure with one leaves the others reset.
				try {
					ArrayList<String> workingIps = stationsWhoAreWorkingOnThisJob(id);
					// The main holder must be looked up before the loop below deletes this job's
					// working records.
					String mainIp = stationWhoisWorkingOnThisJob(id);
					for (String work : workingIps) {
						removeWorkingRecord(work, id);

					}

					// A cancel is sent only when the main holder is another station. When the dead
					// station was the main holder, or no station was, there is nothing to cancel.
					// Either way the job goes back to Ready.
					if (mainIp.compareTo(ip) != 0 && mainIp.trim().length() != 0)
						cancelJobOnThisStations(mainIp, id);
					setJobStatusToReady(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// removeStation has already lowered stationNum, so if the dead station was the last
			// one, scheduleJobs returns at once.
			scheduleJobs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void deleteFinishedWorkingRecords(int id)
			throws SQLException {
		database.deleteFinishedWorkingRecords(id);
	}

	public synchronized void setJobStatusToReady(Integer id)
			throws SQLException {
		database.setJobStatusToReady(id);
		writteToLog("Setting job status id=" + id + " to Readdy");
	}

	public synchronized void setJobStatusToRunning(Integer id)
			throws SQLException {
		database.setJobStatusToRunning(id);
		writteToLog("Setting job status id=" + id + " to Running");
	}

	public synchronized void setJobStatusToAbort(Integer id)
			throws SQLException {
		database.setJobStatusToAbort(id);
		writteToLog("Setting job status id=" + id + " to Abort");
	}

	public synchronized void setJobStatusToScheduled(Integer id)
			throws SQLException {
		database.setJobStatusToScheduled(id);
		writteToLog("Setting job status id=" + id + " to Scheduled");
	}

	public synchronized void setJobStatusToFailed(Integer id)
			throws SQLException {
		database.setJobStatusToFailed(id);
		writteToLog("Setting job status id=" + id + " to Failed");
	}

	public synchronized void setJobStatusToDone(Integer id) throws SQLException {
		database.setJobStatusToDone(id);
		writteToLog("Setting job status id=" + id + " to Done");
	}

	public synchronized String getJobStatus(int id) throws SQLException {
		writteToLog("Asking for job status  id=" + id);
		return database.getJobStatus(id);
	}

	public synchronized void addNewJob(int jid, String status, String type,
			int nofm, String a, String b, String c) throws SQLException {
		database.addNewJob(jid, status, type, nofm, a, b, c);
		// jobNum lives only in memory. It changes here and in removeJob.
		jobNum++;
		System.out.println("Ubacio nov posao  u bazu " + jid);

	}

	public synchronized String[] getJobDetails(int id) throws SQLException {
		return database.getJobDetails(id);
	}

	public synchronized ArrayList<String> getWorkingStationsIps()
			throws SQLException {
		return database.getWorkingStationsIps();
	}

	public synchronized void removeJob(int jid) throws SQLException {
		writteToLog("Deliting job id=" + jid);
		database.removeJob(jid);
		jobNum--;
	}

	public synchronized void addStation(String ip, int maxthread)
			throws SQLException {
		System.out.println("Added  station " + ip);
		database.addStation(ip, maxthread);
		writteToLog("Added station {" + ip + ",maxJobs=" + maxthread + "}");
		// stationNum changes only after the database insert succeeds. An SQLException leaves it as
		// it was.
		stationNum++;
	}

	public synchronized void removeStation(String ip) throws SQLException {
		writteToLog("Removing Station ip=" + ip);
		database.removeStation(ip);
		stationNum--;
	}

	public synchronized void addWorkingRecord(String sip, int jid, int main)
			throws SQLException {
		database.addWorkingRecord(sip, jid, main);
	}

	private ArrayList<Integer> getStationsJobs(String ip)
			throws NumberFormatException, SQLException {
		return database.getStationsJobs(ip);
	}

	public String stationWhoisWorkingOnThisJob(int id) throws SQLException {
		return database.stationWhoisWorkingOnThisJob(id);
	}

	private ArrayList<String> stationsWhoAreWorkingOnThisJob(int id)
			throws SQLException {
		writteToLog("Geting all stations who are working on job id=" + id);
		return database.stationsWhoAreWorkingOnThisJob(id);
	}

	private synchronized void removeWorkingRecord(String ip)
			throws SQLException {
		database.removeWorkingRecord(ip);
	}

	private void removeWorkingRecord(String ip, Integer id)
			throws SQLException {
		database.removeWorkingRecord(ip, id);
	}

	public synchronized void sayToThemAboutNewStaionArrival(
			ArrayList<String> list, String ip) {
		for (String s : list) {
			// The new station itself is skipped.
			if (s.compareTo(ip) != 0) {
				new StationCommunciator(s, this, ip, "sendNewIP");
			}
		}
	}

	public synchronized void cancelJobOnThisStations(String ip, int id)
			throws SQLException {
		// The station's active count is lowered here, but its working record is not removed.
		new StationCommunciator(ip, this, id, false);
		decStationworkingJob(ip);
	}

	public synchronized void sayToAllDeathOfStation(String ip)
			throws SQLException {
		// In deadStationProcedure this runs after removeStation, so the dead station is no longer
		// in this list.
		ArrayList<String> list = getWorkingStationsIps();
		for (String s : list) {

			new StationCommunciator(s, this, ip, "cancelThisIP");

		}
	}

	public void incStationworkingJob(String ip) throws SQLException {
		writteToLog("Station ip=" + ip + "has one more job");
		database.incStationworkingJob(ip);
	}

	public void decStationworkingJob(String ip) throws SQLException {
		writteToLog("Station ip=" + ip + "has one less job");
		database.decStationworkingJob(ip);
	}

	public ArrayList<Integer> getReadyJobs() throws SQLException {
		return database.getReadyJobs();
	}

	public boolean isStationExists(String ip) throws SQLException {
		return database.isStationExists(ip);
	}

	private void exitMessage(String s) {
		JFrame j = new JFrame();
		JOptionPane.showMessageDialog(j, s, "Eroor",
				JOptionPane.ERROR_MESSAGE);
		j.dispose();
		System.exit(1);

	}
}
