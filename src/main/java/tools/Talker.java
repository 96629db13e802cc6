/*
 * Wraps a socket as a text channel of lines: an autoflushing PrintWriter for output and a
 * BufferedReader for input, with a 5-second read timeout. Integers go over the wire as decimal
 * text lines.
 */
package tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

public class Talker {
	private Socket client;  
	private InputStream in; 
	private OutputStream out;  	
	private PrintWriter pout;				 
	private BufferedReader pin;
	
	public Talker(Socket client){
		this.client=client;
		connect();
	}
	/**
	 * Errors are only printed, which leaves the streams null, so later calls throw.
	 */
	public void connect(){
	try{
			client.setSoTimeout(5000);
			out = client.getOutputStream();
			in = client.getInputStream();
			// Autoflush makes each println reach the socket at once, so the peer sees each line
			// without a flush call.
			pout = new PrintWriter(out,true);
			pin = new BufferedReader(new InputStreamReader(in));
	}catch (Exception e){e.printStackTrace();}
	}

	public void setSoTimeout(int x) throws SocketException{
		client.setSoTimeout(x);
	}
	public void setMaxSoTimeout() throws SocketException{
		client.setSoTimeout(0);
	}
	public void flush(){
		pout.flush();
	}
	public void println(String s){
		pout.println(s);
	}
	/**
	 * Returns null at end of stream and throws SocketTimeoutException once the read timeout
	 * passes.
	 */
	public String readline() throws IOException{
		return pin.readLine();
	}
	public void sendInt(int i){
		pout.println(i+"");
	}
	/**
	 * A null line at end of stream makes parseInt throw NumberFormatException.
	 */
	public int readInt() throws NumberFormatException, IOException{
		return Integer.parseInt(pin.readLine());
	}
}
