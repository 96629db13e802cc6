/*
 * Runs the receiving side of a job handoff on its own thread, using a socket the station has
 * already accepted. It answers a fixed series of prompts to learn the job type, job ID, input file
 * count and result name, and stores the inputs under clientsfiles. It then starts a StationThread
 * to do the work and registers it with the Station. The socket is closed when the exchange ends,
 * whether or not it succeeded.
 */
package workstation;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import tools.IOCommunicator;
import tools.Talker;

public class JobReciver extends Thread {

    Station station;
    Socket client;
    String host;
    int port;

    public JobReciver(Station station, Socket client, String host, int port) {
        this.station = station;
        this.client = client;
        this.host = host;
        this.port = port;
        // The thread starts as soon as the object is built, so callers only need to construct it.
        this.start();
    }

    public void run() {
        Talker t = new Talker(client);
        try {
            t.println("Yes I want send me a type of work");
            String type = t.readline();
            t.println("Ok send me jobID");
            int id = t.readInt();
            t.println("ok send me file numbers");
            int num = t.readInt();
            t.setMaxSoTimeout();
            System.out.println("I am reciving file for job "+id);
            IOCommunicator io=new IOCommunicator(client);
            station.writteToLog("trying to recive file");
            String a=io.reciveFile("clientsfiles", "");
            station.writteToLog("Recived file "+a);
            String b="";
            // A second file is read only when the count is exactly 2; otherwise b stays empty and
            // is still logged.
            if(num==2)
                b=io.reciveFile("clientsfiles", "");
            station.writteToLog("Recived file "+b);
            t.println("Ok send me where result should be");
            // The prefix keeps result names distinct per job; for example, ID 7 and "out.txt" give
            // "rezult(id=7)out.txt".
            String c="rezult(id="+id+")"+t.readline();
            File base = new File("clientsfiles").getCanonicalFile();
            File target = new File(base, c).getCanonicalFile();
            // Rejects a result name whose canonical path leaves clientsfiles or is the folder
            // itself; the exception skips job creation and goes straight to closing the socket.
            if (!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
                throw new IOException("Result location is outside clientsfiles: " + c);
            }
            StationThread st=new StationThread(station,host, port, type, id, num, a, b, c);
            st.start();
            station.addWorkingJob(id, st);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both success and failure, because every exception above is caught.
        try {
            client.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
