/*
 * Carries out one received job and reports it back. run calls doJob, which reads the matrix file
 * and optional vector file from clientsfiles, applies the operation named by the job type and
 * writes the result file. It then opens a new socket to the server, checks the server's reply and
 * sends the status and the result file. After sending, the job is taken off the Station's working
 * list and its input and result files are deleted. An interrupted job ends with no report.
 */
package workstation;

import java.io.IOException;
import java.net.Socket;

import rs.ac.bg.etf.kdp.math.Creator;
import rs.ac.bg.etf.kdp.math.Equations;

import tools.IOCommunicator;
import tools.Maze;
import tools.Talker;

public class StationThread implements Runnable {

    private String host;
    private int port;
    private Creator creator = new Creator();
    private Thread thread;
    private Socket client;
    private Talker t;
    private String type;
    private int id;
    private int num;
    private String a;
    private String b;
    private String c;
    private Station station;

    public StationThread(Station station, String host, int port, String type, int id, int num, String a, String b, String c) {
        this.host = host;
        this.port = port;
        this.type = type;
        this.id = id;
        this.num = num;
        this.a = a;
        this.b = b;
        this.c = c;
        this.station = station;
    }

    /**
     * Starts at most once; the thread is kept so stop can interrupt it.
     */
    public void start() {
        if (thread == null) {
            thread = new Thread(this, "Station thread");
            thread.start();
        }
    }

    /**
     * Clears the field and interrupts; the job ends early only if code inside doJob answers the
     * interrupt with an InterruptedException.
     */
    public void stop() {
        Thread stopThread = thread;
        thread = null;
        stopThread.interrupt();
    }

    @Override
    public void run() {
        try {
            String status = doJob();
            // The "prekid" status comes only from an interrupted doJob and ends the thread without
            // contacting the server.
            if (status.compareTo("prekid") == 0) {
                return;
            }
            connect();
            // If connect failed, t is null, so isRightServer catches the resulting exception and
            // returns false, and nothing is reported.
            if (isRightServer() == false) {
                return;
            }
            giveResultsToServer(status);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public String doJob() throws Exception {
        try {
            Maze m = new Maze();
            double[][] maze = null;
            double[] vector = null;
            Equations equ = Creator.createEquations();
            station.writteToLog("Start wotking on job " + id);
            maze = m.getMazeFromFile("./clientsfiles/" + a);
            // vector stays null unless two files were received, and solve and calculate then get
            // null.
            if (num == 2) {
                vector = m.getVectorFromFile("./clientsfiles/" + b);
            }
            if (type.compareTo("solve") == 0) {
                vector = equ.solve(maze, vector);
                m.writeVectorToFile(vector, "./clientsfiles/" + c);
                return "Done";

            } else if (type.compareTo("eigen") == 0) {
                vector = equ.getEigenvalueDecomposition(maze);
                m.writeVectorToFile(vector, "./clientsfiles/" + c);
                return "Done";

            } else if (type.compareTo("inverse") == 0) {
                maze = equ.getInverseMatrix(maze);
                m.writeMazeToFile(maze, "./clientsfiles/" + c);
                return "Done";

            } else if (type.compareTo("calculate") == 0) {
                vector = equ.calculate(maze, vector);
                m.writeVectorToFile(vector, "./clientsfiles/" + c);
                return "Done";

            } else if (type.compareTo("lud") == 0) {
                maze = equ.getLUDecomposition(maze);
                m.writeMazeToFile(maze, "./clientsfiles/" + c);
                return "Done";

            } else if (type.compareTo("determ") == 0) {
                // The determinant is wrapped in a one-element array so it can be written with
                // writeVectorToFile.
                double rez[] = new double[1];
                rez[0] = equ.getMatrixDeterminant(maze);
                m.writeVectorToFile(rez, "./clientsfiles/" + c);
                return "Done";
            }
            // An unknown type writes no result file but still reports "Done".
            return "Done";
        } catch (InterruptedException e) {
            return "prekid";
        } catch (Exception e) {
            // On any other failure, a failure marker is written to the result path so the server
            // still gets a file, along with the status "failed".
            Maze.writeJobFailed("./clientsfiles/" + c);
            return "failed";
        }
    }

    public synchronized void SleapSomeTime(int time) throws InterruptedException {
        // Waits on this object's monitor for up to time ms and throws InterruptedException if
        // interrupted.
        wait(time);
    }

    public void giveResultsToServer(String status) throws IOException {
        station.writteToLog("Giving results to server");
        // The job is removed before reporting, so a cancel arriving now finds no record.
        station.removeJobFromWorkingList(id);
        t.println("Server men!  I've finished something for you ");
        // These replies are read only to keep step with the server's prompts; their contents are
        // ignored.
        t.readline();
        t.sendInt(id);
        t.readline();
        t.println(status);
        IOCommunicator io = new IOCommunicator(client);
        io.sendFileWithoutName("clientsfiles", c);
        // The input and result files are deleted only after the result file has been sent.
        station.deleteFile(a);
        if (num == 2) {
            station.deleteFile(b);
        }
        station.deleteFile(c);
        client.close();
        System.out.println("Zavrsio posao id=" + id);

    }

    public void connect() {

        try {
            client = new Socket(host, port);
            t = new Talker(client);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isRightServer() {
        String line;
        try {
            t.println("Are you  mine server?");
            line = t.readline();
            if (line.compareTo("Afcorse I am!") == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
