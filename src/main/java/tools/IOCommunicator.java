package tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Moves one file over a socket on which the two sides also talk line by line. The receiver asks
 * for the file first, and the sender writes nothing of it before that request. The receiver reads
 * straight from the socket, exactly the file's bytes, so nothing of the file is left in a line
 * reader of either side and no line after it is lost.
 */
public class IOCommunicator {

	private InputStream in;
	private OutputStream out;

	public IOCommunicator(Socket socket) {
		try {
			in = socket.getInputStream();
			out = socket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends file dir/name (name alone when dir is "") with its name.
	 */
	public void sendFile(String dir, String name) throws IOException {
		File f = path(dir, name);
		send(f, f.getName() + "\n");
	}

	/**
	 * Sends file dir/name without its name.
	 */
	public void sendFileWithoutName(String dir, String name) throws IOException {
		send(path(dir, name), "");
	}

	/**
	 * Receives file which sendFile sends and stores it in dir as prefix and sent name.
	 * 
	 * @return stored name.
	 */
	public String reciveFile(String dir, String prefix) throws IOException {
		ask();
		String name = prefix + readLine();
		store(dir, name);
		return name;
	}

	/**
	 * Receives file which sendFileWithoutName sends and stores it as dir/name.
	 */
	public void reciveFileWithoutName(String dir, String name) throws IOException {
		ask();
		store(dir, name);
	}

	private File path(String dir, String name) {
		if (dir.length() == 0)
			return new File(name);
		return new File(dir, name);
	}

	private void send(File f, String header) throws IOException {
		FileInputStream file = new FileInputStream(f);
		try {
			readLine();
			out.write((header + f.length() + "\n").getBytes("UTF-8"));
			byte[] buffer = new byte[8192];
			int n;
			while ((n = file.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.flush();
		} finally {
			file.close();
		}
	}

	private void ask() throws IOException {
		out.write("Send me the file\n".getBytes("UTF-8"));
		out.flush();
	}

	private void store(String dir, String name) throws IOException {
		long length = Long.parseLong(readLine());
		File f = path(dir, name).getAbsoluteFile();
		f.getParentFile().mkdirs();
		FileOutputStream file = new FileOutputStream(f);
		try {
			byte[] buffer = new byte[8192];
			while (length > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
				if (n < 0)
					throw new IOException("Connection closed before end of file");
				file.write(buffer, 0, n);
				length -= n;
			}
		} finally {
			file.close();
		}
	}

	/**
	 * Reads one line byte by byte, so nothing after it is taken from the socket.
	 */
	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0)
				throw new IOException("Connection closed");
			line.write(c);
		}
		return line.toString("UTF-8");
	}
}
