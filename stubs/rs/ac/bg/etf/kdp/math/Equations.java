package rs.ac.bg.etf.kdp.math;

import Jama.Matrix;

/**
 * Stand-in for the math library's Equations, which no registry serves. It computes on this
 * workstation with JAMA. Each method throws InterruptedException when the calling thread has been
 * interrupted by the time its result is ready.
 */
public class Equations {

	/**
	 * @return x with a·x = b.
	 */
	public double[] solve(double[][] a, double[] b) throws InterruptedException {
		return ready(new Matrix(a).solve(new Matrix(b, b.length)).getColumnPackedCopy());
	}

	/**
	 * @return the product a·b.
	 */
	public double[] calculate(double[][] a, double[] b) throws InterruptedException {
		return ready(new Matrix(a).times(new Matrix(b, b.length)).getColumnPackedCopy());
	}

	/**
	 * @return the real parts of the eigenvalues of a.
	 */
	public double[] getEigenvalueDecomposition(double[][] a) throws InterruptedException {
		return ready(new Matrix(a).eig().getRealEigenvalues());
	}

	public double[][] getInverseMatrix(double[][] a) throws InterruptedException {
		return ready(new Matrix(a).inverse().getArray());
	}

	/**
	 * @return L's multipliers below the diagonal and U on and above it, in one matrix.
	 */
	public double[][] getLUDecomposition(double[][] a) throws InterruptedException {
		Jama.LUDecomposition lu = new Matrix(a).lu();
		Matrix l = lu.getL();
		Matrix packed = l.minus(Matrix.identity(l.getRowDimension(), l.getColumnDimension()));
		return ready(packed.plus(lu.getU()).getArray());
	}

	public double getMatrixDeterminant(double[][] a) throws InterruptedException {
		return ready(new Matrix(a).det());
	}

	private static <T> T ready(T result) throws InterruptedException {
		if (Thread.interrupted())
			throw new InterruptedException();
		return result;
	}
}
