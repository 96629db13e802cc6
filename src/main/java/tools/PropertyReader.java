/*
 * Loads a properties file once, when constructed, and answers key lookups from it. A missing file
 * or a read error shows an error dialog and ends the process with status 1.
 */
package tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PropertyReader {
	Properties pro;
	FileInputStream in;
	
	public  PropertyReader(String file){
		
		try {
			File f=new File(file);
			// If the file is absent, exitMessage ends the process, so a constructed reader always
			// has pro loaded.
			if(f.exists() ){
				pro = new Properties();
				in = new FileInputStream(f);
				pro.load(in);
				in.close();
			}
			else
				exitMessage("Could not find "+file+". Aborting installation!");
		} catch (IOException e) {
			exitMessage("File  setup.properties is corrupt. Aborting ");
		}

		
		
	}
	
	/**
	 * Closes the stream again during finalization and ignores any error from that close.
	 */
	protected void finalize() throws Throwable{
		try{
		in.close();
		}catch (Exception e){
			//do nothing
		}finally{
			
			
			super.finalize();
		}
	}
	
	
	/**
	 * Properties.getProperty returns null for an absent key, so callers that parse numbers get an
	 * exception.
	 */
	public String getProperty(String key){
		try {
			return pro.getProperty(key);
		} catch (Exception e) {
			exitMessage("Setup.property is corrupt");
		}
		return "";
	}
	
	public void exitMessage(String s){
		JFrame j=new JFrame();
		JOptionPane.showMessageDialog( j,s,"Eroor",JOptionPane.ERROR_MESSAGE);
		j.dispose();
		System.exit(1);
	}

	
	

}
