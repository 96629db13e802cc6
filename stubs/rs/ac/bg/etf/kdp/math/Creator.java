package rs.ac.bg.etf.kdp.math;

/**
 * Stand-in for the workstations' math library, which no registry serves. It makes the
 * {@link Connector} and the {@link Equations} that the workstation uses.
 */
public class Creator {

	public static Connector createConnector() {
		return new Connector();
	}

	public static Equations createEquations() {
		return new Equations();
	}
}
