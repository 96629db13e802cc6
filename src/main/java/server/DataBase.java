package server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import tools.PropertyReader;

/**
 * This is database which gives servers main class simple ideal of how
 * to manage with acompaning data of server it like ,data for workers, job that
 * is being solved.
 * 
 */
public class DataBase {

	/**
	 * {@link Statement} pointing to database.It is used to commit SQL queries.
	 */
	private Statement statment;

	/**
	 * {@link Connection} pointing to database.
	 */
	private Connection con;

	/**
	 * Class constructor.Initialize {@link Statement} and delete all old data
	 * from database.
	 * 
	 */
	public DataBase() {
		// A failure while connecting shows an error dialog and ends the process with status 1.
		// Errors inside cleanDataBase are caught there and do not reach this handler.
		try {
			connectToDatabase();
			cleanDataBase();
		} catch (Exception e) {
			exitMessage("Internal eror! Could not get connected to database");
		}
	}

	/**
	 * This method will connect {@link Connection} to database.Database is in
	 * this implementation Microsoft Access, reached through the UCanAccess JDBC
	 * driver.
	 * 
	 * @throws SQLException
	 *             if there is any kind of problema which do not allow this
	 *             method to perform represented task properly.
	 */
	public void connectToDatabase() throws SQLException {

		try {
			// A load failure is only printed. The missing driver then appears as an SQLException
			// from getConnection.
			Class.forName("net.ucanaccess.jdbc.UcanaccessDriver");

		} catch (Exception e) {
			e.printStackTrace();
		}
		PropertyReader property = new PropertyReader("server.properties");
		String filename = property.getProperty("DataBasePath");

		String database = "jdbc:ucanaccess://";
		// Example: DataBasePath " jobs.mdb " gives jdbc:ucanaccess://jobs.mdb. trim removes the
		// spaces around the path.
		database += filename.trim();
		con = DriverManager.getConnection(database, "", "");
		// This one Statement is shared by every query. Each execute closes the ResultSet of the
		// previous one, so a result must be read to the end before any thread runs the next query.
		statment = con.createStatement();
	}

	/**
	 * Doubles single quotes so the value stays inside its SQL string literal.
	 * 
	 * @param value
	 *            text to be put between quotes in a query.
	 * @return escaped text.
	 */
	private static String escape(String value) {
		// Example: O'Brien becomes O''Brien. String.valueOf turns a null argument into the text
		// "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Deletes all old data from data base to fresh start of server.
	 */
	public void cleanDataBase() {
		String[] deletes = { "delete * from working", "delete * from jobs ", "delete * from stations " };
		// Each delete is tried on its own, so a failed one does not keep the tables after it
		// from being emptied.
		for (String delete : deletes) {
			try {
				statment.execute(delete);
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Retrieves a string containing status of job with specified id.
	 * 
	 * @param id
	 *            specified job id.
	 * @return status of specified job.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized String getJobStatus(int id) throws SQLException {

		String status = "";
		// id is an int, so it is put into the query without quotes or escaping.
		statment.execute("select status from jobs where jid=" + id);
		ResultSet rs = statment.getResultSet();
		if (rs != null) {
			while (rs.next()) {
				// If several rows match, the last row read wins.
				status = rs.getString(1);
			}
		}
		// When no row matches, status stays empty and the fixed text "Does not exist" is returned
		// instead.
		if (status.compareTo("") == 0)
			status = "Does not exist";
		return status;

	}

	/**
	 * Inserts new Job record in jobs table with specified parameters.
	 * 
	 * @param jid
	 *            id of Job.
	 * @param status
	 *            status of Job.
	 * @param type
	 *            operation which Job has to perform.
	 * @param nofm
	 *            number of matrixes on which job has to perform.
	 * @param first
	 *            meay be label for first of required matrises or it could be
	 *            implementation-oriented name for that file.
	 * @param second
	 *            meay be label for second of required matrises or it could be
	 *            implementation-oriented name for that file.
	 * @param third
	 *            meay be label for third of required matrises or it could be
	 *            implementation-oriented name for that file.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void addNewJob(int jid, String status, String type,
			int nofm, String first, String second, String third)
			throws SQLException {

		// The values are inserted by position, so their order must match the columns of jobs: jid,
		// status, type, nofm, first, second, third. Numbers go in unquoted and text is escaped.
		statment.execute("insert into jobs values(" + jid + ",'" + escape(status)
				+ "','" + escape(type) + "'," + nofm + ",'" + escape(first) + "','" + escape(second)
				+ "','" + escape(third) + "')");
	}

	/**
	 * Returns an array of strings containing all information on specified Job
	 * Id.So if you want to reconstruct implementation-oriented names you can
	 * take them from this array.
	 * 
	 * @param id
	 *            job id.
	 * @return an array of strings containing all information on specified Job
	 *         Id.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized String[] getJobDetails(int id) throws SQLException {

		// There are seven entries, one for each column of jobs in table order. With no matching
		// row, only det[0] is set and the other entries stay null. With several matching rows, the
		// last one wins.
		String[] det = new String[7];
		det[0] = "Does not exsists";
		statment.execute("select * from jobs where jid=" + id);
		ResultSet rs = statment.getResultSet();
		if (rs != null) {
			while (rs.next()) {
				for (int i = 0; i < 7; i++)
					det[i] = rs.getString(i + 1);
			}
		} else
			return det;
		return det;
	}

	/**
	 * Returns list of all avaliable station ips.
	 * 
	 * @return list of all avaliable station ips.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized ArrayList<String> getWorkingStationsIps()
			throws SQLException {
		ArrayList<String> list = new ArrayList<String>(15);
		statment.execute("select ip from stations");
		ResultSet rs = statment.getResultSet();
		if (rs != null) {
			while (rs.next()) {
				list.add(rs.getString(1));
			}
		} else
			return list;
		return list;
	}

	/**
	 * Removes all entries from Jobs table regarding Job with specified Job
	 * Id.
	 * 
	 * @param jid
	 *            job id.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void removeJob(int jid) throws SQLException {

		statment.execute("delete from jobs where jid=" + jid + " ");
	}

	/**
	 * Inserts the new station record in database. Station record consists of
	 * IP,max job capability and number of active jobs at install time
	 * (initialize to 0).
	 * 
	 * @param ip
	 *            station ip.
	 * @param maxthread
	 *            station maximal capable jobs.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void addStation(String ip, int maxthread)
			throws SQLException {
		// The columns are ip, maxthread and active. active always starts at 0.
		statment.execute("insert into stations values('" + escape(ip) + "',"
				+ maxthread + ",0)");
	}

	/**
	 * Removes record of station with specified ip from database. Station is
	 * threat to be remowed at this time.
	 * 
	 * @param ip
	 *            station ip.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void removeStation(String ip) throws SQLException {
		statment.execute("delete from stations where ip='" + escape(ip) + "' ");
	}

	/**
	 * Inserts record in working table indicating that station wit specified ip
	 * is working on Job with specified Job Id.
	 * 
	 * @param sip
	 *            station ip
	 * @param jid
	 *            job id.
	 * @param main
	 *            value 1 indicates that station with sip is really working on
	 *            specified job and value 0 indicates that station with sip is
	 *            ignoring that job since some other station is already working
	 *            on that job.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void addWorkingRecord(String sip, int jid, int main)
			throws SQLException {
		// main is 1 for the station that really runs the job and 0 for stations that only keep a
		// record of it.
		statment.execute("insert into working values('" + escape(sip) + "'," + jid
				+ "," + main + ")");
	}

	/**
	 * Retrives list of all job Ids with which station with specified ip is
	 * working.(all job ids found in working table under specified ip).
	 * 
	 * @param ip
	 *            station ip.
	 * @return list of all job ids station is working with.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized ArrayList<Integer> getStationsJobs(String ip)
			throws NumberFormatException, SQLException {
		ArrayList<Integer> list = new ArrayList<Integer>(5);
		statment.execute("select jid from working where sip='" + escape(ip) + "'");
		ResultSet rs = statment.getResultSet();
		if (rs != null) {
			while (rs.next()) {
				// jid is read as text and parsed, so a value that is not an integer throws
				// NumberFormatException.
				list.add(Integer.parseInt(rs.getString(1)));
			}
		} else
			return list;
		return list;
	}

	/**
	 * Retrieves the station which is working on specified job.By setting main
	 * value to 1.If no station is working on that job this string will be
	 * empty.
	 * 
	 * @param id
	 *            job Id.
	 * @return IP address of station who is working on specified job.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized String stationWhoisWorkingOnThisJob(int id) throws SQLException {
		// This stays empty when no station has main=1. If more than one does, the last row read is
		// returned.
		String ip = "";
		statment.execute("select sip from working where jid=" + id
				+ " and main=1");
		ResultSet rs = statment.getResultSet();
		if (rs != null) {
			while (rs.next()) {
				ip = rs.getString(1);
			}
		} else
			return ip;

		return ip;
	}

	/**
	 * Returns list of all stations who are involved in solving specified job.
	 * 
	 * @param id
	 *            job id.
	 * @return list of all stations who are involved in solving specified job.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized ArrayList<String> stationsWhoAreWorkingOnThisJob(int id)
			throws SQLException {
		ArrayList<String> list = new ArrayList<String>(10);
		statment.execute("select sip from working where jid=" + id);
		ResultSet rs = statment.getResultSet();
		if (rs != null) {
			while (rs.next()) {
				list.add(rs.getString(1));
			}
		} else
			return list;
		return list;
	}

	/**
	 * Removes from working table all records which belong to station specified
	 * by IP.
	 * 
	 * @param ip
	 *            station ip.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void removeWorkingRecord(String ip) throws SQLException {
		statment.execute("delete from working where sip='" + escape(ip) + "' ");
	}

	/**
	 * Removes from working table all records which belong to station specified
	 * by IP and working on specified job.
	 * 
	 * @param ip
	 *            station ip.
	 * @param id
	 *            job id.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void removeWorkingRecord(String ip, int id)
			throws SQLException {
		statment.execute("delete from working where sip='" + escape(ip) + "' and jid="
				+ id);
	}

	/**
	 * Deletes all records from working table regarding jobs which is done.
	 * 
	 * @param id
	 *            job id.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void deleteFinishedWorkingRecords(int id) throws SQLException {
		statment.execute("delete from working where jid=" + id);
	}

	/**
	 * Sets status of job with specified job id to Ready.
	 * 
	 * @param id
	 *            job id.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void setJobStatusToReady(Integer id) throws SQLException {
		statment.execute("update jobs set status='Ready' where jid=" + id);
	}

	/**
	 * Sets status of job with specified job id to Abort.
	 * 
	 * @param id
	 *            job id.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void setJobStatusToAbort(Integer id) throws SQLException {

		statment.execute("update jobs set status='Abort' where jid=" + id);
	}

	/**
	 * Sets status of job with specified job id to Running.
	 * 
	 * @param id
	 *            job id.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void setJobStatusToRunning(Integer id) throws SQLException {

		statment.execute("update jobs set status='Running' where jid=" + id);
	}

	/**
	 * Sets status of job with specified job id to Failed.
	 * 
	 * @param id
	 *            job id.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void setJobStatusToFailed(Integer id) throws SQLException {

		statment.execute("update jobs set status='Failed' where jid=" + id);
	}

	/**
	 * Sets status of job with specified job id to Scheduled.
	 * 
	 * @param id
	 *            job id.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void setJobStatusToScheduled(Integer id) throws SQLException {

		statment
				.execute("update jobs set status='Scheduled' where jid=" + id);
	}

	/**
	 * Sets status of job with specified job id to Done.
	 * 
	 * @param id
	 *            job id.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void setJobStatusToDone(Integer id) throws SQLException {
		statment.execute("update jobs set status='Done' where jid=" + id);
	}

	/**
	 * Selects all stations from stations table with smaller number of active
	 * jobs then station maximal job capability.
	 * 
	 * @return list of capable stations for gain of new job to schedule.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized ArrayList<String> selectCapableStations() throws SQLException {
		ArrayList<String> list = new ArrayList<String>(10);
		// A station qualifies only while active is strictly below maxthread. For example,
		// maxthread 2 with active 2 is left out.
		statment.execute("select ip from stations where maxthread>active");
		ResultSet rs = statment.getResultSet();
		if (rs != null) {
			while (rs.next()) {
				list.add(rs.getString(1));
			}
		} else
			return list;
		return list;
	}

	/**
	 * Increments by one number of active jobs which specified station is
	 * working.
	 * 
	 * @param ip
	 *            station ip.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void incStationworkingJob(String ip) throws SQLException {
		// The read and the write of active happen inside this single UPDATE, so the counter is
		// never read back into Java.
		statment.execute("update stations set active=active+1 where ip='" + escape(ip)
				+ "'");
	}

	/**
	 * Decrements by one number of active jobs which specified station is
	 * working.
	 * 
	 * @param ip
	 *            station ip.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized void decStationworkingJob(String ip) throws SQLException {
		statment.execute("update stations set active=active-1 where ip='" + escape(ip)
				+ "'");
	}

	/**
	 * Tells us if station with specified ip is in stations table.
	 * 
	 * @param ip
	 *            station ip.
	 * @return true means that station is in table , false means that that
	 *            station is not in table.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized boolean isStationExists(String ip) throws SQLException {
		statment.execute("select maxthread from stations where ip='" + escape(ip)
				+ "'");
		ResultSet rs = statment.getResultSet();
		// Only whether a first row exists is checked. The maxthread value itself is never read.
		if (rs == null || !rs.next())
			return false;
		else
			return true;
	}

	/**
	 * Returns a list of all jobs with status Ready. Those jobs needs to be
	 * scheduled for running.
	 * 
	 * @return list of all ready jobs.
	 * @throws SQLException
	 *             if there is any problem in contacting database.
	 */
	public synchronized ArrayList<Integer> getReadyJobs() throws SQLException {
		ArrayList<Integer> list = new ArrayList<Integer>(10);
		// This matches only the exact text 'Ready', as written by setJobStatusToReady.
		statment.execute("select jid from jobs where status='Ready'");
		ResultSet rs = statment.getResultSet();
		if (rs != null) {
			while (rs.next()) {
				list.add(Integer.parseInt(rs.getString(1)));
			}
		} else
			return list;
		return list;

	}

	/**
	 * showMessageDialog blocks until the dialog is closed. The process then exits with status 1,
	 * so this method never returns.
	 */
	public void exitMessage(String s) {
		JFrame j = new JFrame();
		JOptionPane.showMessageDialog(j, s, "Eroor", JOptionPane.ERROR_MESSAGE);
		j.dispose();
		System.exit(1);

	}

	/**
	 * finalize runs only if the garbage collector reclaims this object, and that is not guaranteed
	 * before the JVM exits.
	 */
	@Override
	public void finalize() {
		try {
			statment.close();
			con.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String isStationExists() {
		return null;
	}

}
