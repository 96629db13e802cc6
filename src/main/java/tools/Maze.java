package tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Reads and writes matrix and vector files in the format that {@link MazeGenerator} writes: a
 * matrix has a row a line, numbers separated by spaces; a vector has a number a line.
 */
public class Maze {

	/**
	 * @param path
	 *            matrix file.
	 * @return matrix read from file.
	 * @throws IOException
	 *             if file is missing.
	 * @throws NumberFormatException
	 *             if file holds something that is not a number.
	 */
	public double[][] getMazeFromFile(String path) throws IOException {
		ArrayList<double[]> rows = new ArrayList<double[]>();
		for (String line : readLines(path)) {
			String[] parts = line.split("\\s+");
			double[] row = new double[parts.length];
			for (int i = 0; i < parts.length; i++)
				row[i] = Double.parseDouble(parts[i]);
			rows.add(row);
		}
		return rows.toArray(new double[rows.size()][]);
	}

	/**
	 * @param path
	 *            vector file.
	 * @return vector read from file.
	 * @throws IOException
	 *             if file is missing.
	 * @throws NumberFormatException
	 *             if file holds something that is not a number.
	 */
	public double[] getVectorFromFile(String path) throws IOException {
		ArrayList<String> lines = readLines(path);
		double[] vector = new double[lines.size()];
		for (int i = 0; i < vector.length; i++)
			vector[i] = Double.parseDouble(lines.get(i));
		return vector;
	}

	/**
	 * @return the trimmed lines of file that are not empty.
	 */
	private ArrayList<String> readLines(String path) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new FileReader(path));
		try {
			String line;
			while ((line = in.readLine()) != null)
				if (line.trim().length() != 0)
					lines.add(line.trim());
		} finally {
			in.close();
		}
		return lines;
	}

	public void writeMazeToFile(double[][] maze, String path) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(path));
		for (double[] row : maze) {
			StringBuffer line = new StringBuffer("");
			for (double d : row)
				line.append(d + " ");
			out.println(line.toString());
		}
		out.close();
	}

	public void writeVectorToFile(double[] vector, String path) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(path));
		for (double d : vector)
			out.println(d);
		out.close();
	}

	/**
	 * Writes result file which says that job has failed.
	 */
	public static void writeJobFailed(String path) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(path));
		out.println("Job failed");
		out.close();
	}
}
