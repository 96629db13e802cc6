/*
 * A Swing window that starts and stops a Server using the port and check interval read from
 * server.properties. The constructor sets the system look and feel, builds the panel and then
 * parses both numbers; any failure in that block shows an error dialog and ends the process with
 * status 1. Start builds a new Server from the stored values, Stop stops it, and the two look
 * methods keep one of the two buttons enabled and the other disabled.
 */
package server;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import tools.PropertyReader;

public class ServerGui extends javax.swing.JFrame {
	private javax.swing.JPanel jPanel1;
	private javax.swing.JLabel Status;
	private javax.swing.JButton Stop;
	private javax.swing.JButton Start;
	private PropertyReader property;
	private Server server;
	private int port,checkInterval;

	/**
	 * Builds and shows the window on the Swing event thread; passing null to setLocationRelativeTo
	 * centers it on the screen.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ServerGui inst = new ServerGui();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public ServerGui() {
		super();
		
		//GUI
		try{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception e) { e.printStackTrace();}
		//Property
			try{
			// The GUI is built before the file is read; a missing key makes getProperty return
			// null, so parseInt throws and the catch below exits; the value under "checkNumber"
			// becomes checkInterval.
			initGUI();
			 property=new PropertyReader("server.properties");
			port=Integer.parseInt(property.getProperty("port"));
			checkInterval=Integer.parseInt(property.getProperty("checkNumber"));
		}catch(Exception e){exitMessage("Error while reading propery");}
	}
	
	/**
	 * Shows a modal error dialog parented to a temporary frame, then ends the JVM with status 1,
	 * so this method never returns.
	 */
	private void exitMessage(String s){
		JFrame j=new JFrame();
		JOptionPane.showMessageDialog( j,s,"Eroor",JOptionPane.ERROR_MESSAGE);
		j.dispose();
		System.exit(1);
	}
	
	/**
	 * With a null layout every component has fixed bounds: the panel is 275x184, and both buttons
	 * span its full width at y 139 and 161, 23 high each, so Stop ends exactly at 184.
	 */
	private void initGUI() {
		try {
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			{
				jPanel1 = new JPanel();
				getContentPane().add(jPanel1, BorderLayout.CENTER);
				jPanel1.setLayout(null);
				jPanel1.setPreferredSize(new java.awt.Dimension(275, 184));
				jPanel1.setBackground(new java.awt.Color(255,128,64));
				{
					Start = new JButton();
					jPanel1.add(Start);
					Start.setText("Start");
					Start.setBounds(0, 139, 275, 23);
					Start.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							StartActionPerformed(evt);
						}
					});
				}
				{
					Status = new JLabel();
					jPanel1.add(Status);
					Status.setText("Not working");
					Status.setBounds(10, 41, 137, 14);
				}
				{
					Stop = new JButton();
					jPanel1.add(Stop);
					Stop.setText("Stop");
					Stop.setEnabled(false);
					Stop.setBounds(0, 161, 275, 23);
					Stop.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							StopActionPerformed(evt);
						}
					});
				}
			}
			// The closing handler calls System.exit(0), so closing the window also ends any
			// running server threads, not just the frame.
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					thisWindowClosing(evt);
				}
			});
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void thisWindowClosing(WindowEvent evt) {
		System.exit(0);
	}
	
	/**
	 * Each click creates a new Server from the values read at startup; disabling Start afterwards
	 * lets this window run only one at a time.
	 */
	private void StartActionPerformed(ActionEvent evt) {
		server = new Server(port,checkInterval);
		server.start();
		setWorckingLook();
	}
	
	/**
	 * Stop is enabled only after a Start click, so server has been assigned by the time this runs.
	 */
	private void StopActionPerformed(ActionEvent evt) {
		server.stop();
		setNotworckingLook();
	}

	private void setNotworckingLook() {
		Start.setEnabled(true);
		Stop.setEnabled(false);
		Status.setText("Not Working");
	}

	private void setWorckingLook() {
		Start.setEnabled(false);
		Stop.setEnabled(true);
		Status.setText("Working");
	}

}
