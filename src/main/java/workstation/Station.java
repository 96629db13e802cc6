/*
 * Connects a work station to a central server, keeps it registered, and serves the server's
 * requests on a listening socket. The GUI calls connect and isRightServer, then start, which runs
 * the accept loop on its own thread. It then calls applayToServer, which sends the job limit,
 * starts a watchdog thread and loads the peer station list into the Connector. The accept loop
 * picks a handler from each request's first line: liveness pings reset the watchdog, job offers go
 * to a JobReciver, and other messages add or drop peers or cancel a job held in workingJobs.
 * stopStation shuts everything down when the watchdog expires or a step fails.
 */
package workstation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

import rs.ac.bg.etf.kdp.math.Connector;

import tools.PropertyReader;
import tools.Talker;

public class Station implements Runnable {

    //Colegaues
    ArrayList<String> stationsList;
    /**
     * Maps job ID to its JobRecord; this map and stationsList stay null until connect() creates
     * them, so connect must run before peers are loaded or jobs are registered.
     */
    HashMap<Integer, JobRecord> workingJobs;
    private Connector conector = null;
    /**
     * Port given to the Connector for every peer host; read from the StationPort property.
     */
    private int stationPort;
    private Logger logger = Logger.getLogger(Station.class);
    //Server
    private PropertyReader property;
    private Socket client;
    private InputStream in;
    private OutputStream out;
    private PrintWriter pout;
    private BufferedReader pin;
    /**
     * Accept-loop thread; run() keeps looping only while this field still refers to the running
     * thread, so clearing it is how stopStation ends the loop.
     */
    private Thread thread;
    /**
     * Watchdog thread; its loop likewise runs only while this field refers to it.
     */
    private Thread controlThread;
    ServerSocket listener;
    String host;
    int port;
    private StationGui gui;
    /**
     * Read from the maxJobs property and sent to the server during applayToServer.
     */
    private int maxJobNumber;

    public Station(String host, int port, StationGui gui, Connector con) {
        this.stationsList = null;
        this.workingJobs = null;
        this.host = host;
        this.port = port;
        this.gui = gui;
        property = new PropertyReader("station.properties");
        stationPort = Integer.parseInt(property.getProperty("StationPort"));
        maxJobNumber = Integer.parseInt(property.getProperty("maxJobs"));
        conector = con;
        initLogger();

    }

    public void start() {
        // While a thread is set, a second call does nothing; after stopStation clears the field,
        // start can launch a new one.
        if (thread == null) {
            thread = new Thread(this, "Station");
            thread.start();
            System.out.println("Work Station Started");
            writteToLog("Station has started");
        }
    }

    private void initLogger() {
        logger.setLevel(Level.TRACE);
        String pattern = "";
        pattern += "Message: %m %n %n";
        PatternLayout layout = new PatternLayout(pattern);
        WriterAppender appender = null;
        try {
            // The log file is opened without append, so each run replaces the previous log.
            FileOutputStream output = new FileOutputStream("logStation.txt");
            appender = new WriterAppender(
                    layout, output);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logger.addAppender(appender);
        // The level ends at DEBUG, which still lets every writteToLog message through; each
        // message is written followed by two line breaks.
        logger.setLevel(Level.DEBUG);
    }

    /**
     * Synchronized on the Station, so the accept loop, watchdog, job receivers and job threads
     * write log entries one at a time.
     */
    public synchronized void writteToLog(String s) {
        logger.debug(s);
    }

    public void connect() throws IOException { //upisuje ako se konektovao na sever
        client = new Socket(host, port);
        // Reads on this socket give up after 3 seconds with a SocketTimeoutException instead of
        // blocking forever.
        client.setSoTimeout(3000);
        out = client.getOutputStream();
        in = client.getInputStream();
        pout = new PrintWriter(out, true);
        pin = new BufferedReader(new InputStreamReader(in));
        stationsList = new ArrayList<String>(20);
        workingJobs = new HashMap<Integer, JobRecord>(10);
        writteToLog("Connected to Server host " + host + " port=" + port);

    }

    public boolean isRightServer() throws IOException {
        pout.println("Are you  mine server?");
        String line = pin.readLine();

        // Only this exact reply counts; any other text means the wrong server.
        if (line.compareTo("Afcorse I am!") == 0) {
            return true;
	} else {
	    return false;
        }

    }

    public void applayToServer() throws IOException {
        pout.println("Mr. server here I come!");
        pin.readLine();
        pout.println("" + maxJobNumber);
        // The server's reply is tripled and raised to at least 30000 ms; for example, 5000 gives
        // 15000, which becomes 30000, while 20000 gives 60000.
        long checkTime = 3 * Long.parseLong(pin.readLine());
        if (checkTime < 30000) {
            checkTime = 30000;
        }
        final long xCheckTime = checkTime;
        controlThread = new Thread() {
            public void run() {
                Thread myThread = Thread.currentThread();
                // The loop exits once stopStation sets controlThread to null.
                while (controlThread == myThread) {
                    try {
                        // Each "Are u alive?" ping interrupts this sleep, which lands in the empty
                        // catch below and restarts the wait; only a full quiet period reaches the
                        // shutdown lines.
                        sleepSomeTime(xCheckTime);
                        writteToLog("Server is dead!");
                        stopStation();
                    } catch (InterruptedException e) {
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

	    public synchronized void sleepSomeTime(long Time)
                    throws InterruptedException {
                sleep(Time);
            }
        };
        controlThread.start();
        // Peers are loaded only after the watchdog is running.
        reciveCoWorkersForTheFirstTime();
    }

    public void reciveCoWorkersForTheFirstTime() throws NumberFormatException, IOException {
        // The server sends a count, then one line per station, and each line is acknowledged with
        // "OK more".
        pout.println("Yes I was looking forward to this how many stations?");
        int num = Integer.parseInt(pin.readLine());
        pout.println("Ok start sending");
        for (int i = 0; i < num; i++) {
            stationsList.add(pin.readLine());
            pout.println("OK more");
        }
        // The port must be set before connect, and hosts are added only after it.
        conector.setPort(stationPort);
        conector.connect();
        writteToLog("Port is set and I am connected");
        for (String s : stationsList) {
            System.out.println(s);
            String pom = getNiceIp(s);
            conector.addHost(pom, stationPort);
            writteToLog("Added host " + pom);
        }
    }

    @Override
    public void run() {
        try {
            // Listens on the fixed port 4001, which is separate from stationPort.
            listener = new ServerSocket(4001);
            Thread myThread = Thread.currentThread();
            while (thread == myThread) {
                try {
                    Socket client = listener.accept();
                    Talker t = new Talker(client);
                    String line = t.readline();
                    // Each connection carries one request named by its first line; an unknown line
                    // is ignored and the socket closed.
                    if (line.compareTo("Are u alive?") == 0) {
                        t.println("Yes I am");
                        controlThread.interrupt();
                    } else if (line.compareTo("Do you want to work?") == 0) {
                        // JobReciver closes this socket when the job is received.
                        reciveNewJob(client);
                        // continue skips the close below, because the JobReciver still uses the
                        // socket and closes it itself.
                        continue;
                    } else if (line.compareTo("there is a new Station") == 0) {
                        connectWithNewStattion(t);
                    } else if (line.compareTo("One Station died") == 0) {
                        disconectWithStattion(t);
                    } else if (line.compareTo("You need to cancel this job") == 0) {
                        cancelJob(t);
                    }
                    client.close();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
            listener.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void writteConnectedHOstInLog() {
        List<String> list = conector.getConnecttedHostList();
        ListIterator<String> itr = list.listIterator();
        writteToLog("Connected hosts:");
        String s;
        while (itr.hasNext()) {
            s = itr.next();
            writteToLog(s);
        }
    }

    public List<String> getConnectedStations() {
        return conector.getConnecttedHostList();
    }

    /**
     * Stops the job's thread if a record exists, then removes the ID either way; removing an
     * absent ID changes nothing.
     */
    private void cancelJob(Talker t) throws NumberFormatException, IOException {
        t.println("Ok send me ID of job to kill");
        int jid = t.readInt();
        System.out.println("I am canceling job! jid=" + jid);
        JobRecord st = getWorkingJob(jid);
        if (st != null) {
            st.getThread().stop();
        }
        removeJobFromWorkingList(jid);
        writteToLog("Job " + jid + " is canceld!");
    }

    /**
     * Job receivers, job threads and the accept loop reach workingJobs through these synchronized
     * methods.
     */
    public synchronized void removeJobFromWorkingList(int id) {
        workingJobs.remove(id);
    }

    private void disconectWithStattion(Talker t) throws IOException {
        t.println("Ok send me Ip");
        String newIp = t.readline();
        System.out.println("I am disconnecting myself with station! ip=" + newIp);
        conector.removeHost(getNiceIp(newIp), stationPort);
        writteToLog("Disconnected with station " + newIp);
    }

    private void connectWithNewStattion(Talker t) throws IOException {
        t.println("Ok send me Ip");
        String newIp = t.readline();
        System.out.println("I am connecting myself with station! ip=" + newIp);
        conector.addHost(getNiceIp(newIp), stationPort);
        writteToLog("Connected with " + newIp);
    }

    private void reciveNewJob(Socket client) {
        new JobReciver(this, client, host, port);
    }

    public synchronized void addWorkingJob(int id, StationThread st) {
        // The record keeps the connector's host list as it is when the job is registered.
        JobRecord jr = new JobRecord(st, conector.getConnecttedHostList());
        workingJobs.put(id, jr);
    }

    public synchronized JobRecord getWorkingJob(int id) {
        return workingJobs.get(id);
    }

    public void stopStation() {
        System.out.println("Stanica se gasi");
        writteToLog("Stanica se gasi");
        // Copies are kept so the fields can be cleared before interrupting; clearing first makes
        // both loops see they are no longer current and exit instead of continuing.
        Thread stopThread = thread;
        Thread stopControlThread = controlThread;
        //Clear threads first
        thread = null;
        controlThread = null;
        if (stopThread != null) {
            stopThread.interrupt();
        }
        if (stopControlThread != null) {
            stopControlThread.interrupt();
        }
        try {
            //Close Server Socket and stop Listening
            listener.close();
            cleanNeiboursList();
            client.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Set Desconected look of GUI
        gui.setDisconnectedLook();
    }

    private void cleanNeiboursList() {
        // Each host goes through getNiceIp before removal, and the connector disconnects after the
        // last one.
        List<String> list = conector.getConnecttedHostList();
        ListIterator<String> itr = list.listIterator();
        String s;
        while (itr.hasNext()) {
            s = itr.next();
            writteToLog("removing host " + s);
            conector.removeHost(getNiceIp(s), stationPort);
        }
        conector.disconnect();
        writteToLog("Disconnectiong");
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Names are resolved against ./clientsfiles; a name whose canonical path escapes the folder or
     * is the folder itself is logged as failed and left in place.
     */
    public synchronized void deleteFile(String file) {
        File f = new File("./clientsfiles/" + file);
        writteToLog("Trying to delete ./clientsfiles/" + file);
        try {
            File base = new File("./clientsfiles").getCanonicalFile();
            File target = f.getCanonicalFile();
            if (!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
                writteToLog("Deleted file ./clientsfiles/" + file + " FAILED !!!");
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Missing or read-only files are skipped without a log entry.
        if (!f.exists()) {
            return;
        }
        if (!f.canWrite()) {
            return;
        }
        // Attempt to delete it
        boolean success = f.delete();
        if (success) {
            writteToLog("Deleted file ./clientsfiles/" + file);
        } else {
            writteToLog("Deleted file ./clientsfiles/" + file + " FAILED !!!");
        }
    }

    private String getNiceIp(String ip) {
        String bip = ip.substring(1);
        return bip;
    }
}
