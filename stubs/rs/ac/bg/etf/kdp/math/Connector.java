package rs.ac.bg.etf.kdp.math;

import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the math library's Connector, which no registry serves. The real one spreads a
 * computation over the connected workstations; that is not rebuilt here. This one only keeps the
 * list of neighbour workstations, each as "/" and its address, as the server hands them out.
 */
public class Connector {

	private List<String> hosts = new LinkedList<String>();

	/**
	 * Nothing listens: the stand-in computes on this workstation only.
	 */
	public void setPort(int port) {
	}

	/**
	 * Nothing to open: the stand-in computes on this workstation only.
	 */
	public void connect() {
	}

	public synchronized void addHost(String host, int port) {
		hosts.add("/" + host);
	}

	public synchronized void removeHost(String host, int port) {
		hosts.remove("/" + host);
	}

	public synchronized void disconnect() {
		hosts.clear();
	}

	/**
	 * @return a fresh copy of the list of neighbour workstations.
	 */
	public synchronized List<String> getConnecttedHostList() {
		return new LinkedList<String>(hosts);
	}
}
