/*
 * Provides a desktop window for submitting matrix jobs to a remote server and later querying,
 * fetching or aborting them by numeric id. Six radio-button handlers keep a single job type
 * selected by hand and set mazenum, the number of input files the job needs (0 none, 1 maze A
 * only, 2 maze A plus vector B). Each action button disables the controls and starts a worker
 * thread. The worker validates the inputs, connects through the shared Client, checks the server
 * with isRightServer and then runs one request. Every return path in every worker calls enableAll,
 * so the controls come back after success or failure.
 */
package client;

import com.cloudgarden.layout.AnchorConstraint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import tools.IOCommunicator;
import tools.Maze;
import tools.PropertyReader;

/**
 * The content pane and panel use a null layout, so Swing ignores the AnchorConstraint objects
 * passed to add and each component's position comes only from its setBounds call.
 */
@SuppressWarnings("serial")
public class ClientGUI extends javax.swing.JFrame {
	/**
	 * Created once in initClient from client.properties and reused by every worker thread, which
	 * calls connect again before each request.
	 */
	private Client client;
	PropertyReader property;
	private JTextField jRezult;
	private JButton AbortButton;
	private JLabel jRezultTrxt;
	/**
	 * One flag per job-type radio button. Each handler sets its own flag and clears the other
	 * five, so at most one is true. A second click clears it again.
	 */
	private boolean pSolve=false;
	private boolean pCalc=false;
	private JButton bSendJob;
	private JButton bSelectA;
	private JButton bSelectB;
	private JRadioButton rSolve;
	private JRadioButton jRadioButton1;
	private boolean pLud=false;
	private boolean pEigen=false;
	private boolean pInverse=false;
	private boolean pDeterm=false;
	/**
	 * The job name passed to startSendingJob: "solve", "eigen", "calculate", "inverse", "lud",
	 * "determ", or "nothing" when no type is selected.
	 */
	private String jobType="nothing";
	/**
	 * How many input files the selected job needs. It is set by showVectorB (2) and hideVectorB
	 * (1), and reset to 0 when a type is deselected. Sending is refused while it is 0.
	 */
	private int mazenum=0;
	/**
	 * Holds the most recent worker started by the ask, get or abort buttons. The send-job worker
	 * is kept only in a local variable, so finalize never interrupts it.
	 */
	Thread threadSendFile;
	private JPanel jPanel1;
	private JLabel jLabelB;
	private JTextField jTextB;
	private JLabel jLabelA;
	private JTextField jTextA;
	private JLabel jLabelJobType;
	private JRadioButton rMatrixDeterminant;
	private JRadioButton rInverseMatrix;
	private JRadioButton rEigenvalue;
	private JLabel Status;
	private JLabel Rezult;
	private JLabel jLabelID;
	private JButton jGetJob;
	private JTextField jTextID;
	private JButton jAskForJob;
	private JRadioButton rLud;
	private JRadioButton rCalculate;

	/**
	 * Builds and shows the window on the Swing event thread. setLocationRelativeTo(null) centres
	 * it on screen.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() { 		
			public void run() {
				ClientGUI inst = new ClientGUI();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	/**
	 * Sets the look and feel before initGUI so the components are created with it. If that fails,
	 * the trace is printed and the default look is used. The client is created only after the
	 * whole window exists.
	 */
	public ClientGUI() {
		super();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		initGUI();
		
		initClient();
	}
	/**
	 * Reads host and port from client.properties and builds the Client. Any failure, including a
	 * port that is not an integer, goes to the reader's exitMessage.
	 */
	private void initClient(){
		try{
			property =new PropertyReader("client.properties");
			String host=property.getProperty("host");
			int port=Integer.parseInt(property.getProperty("port"));
			client=new Client(host,port);
		}catch(Exception e){
			property.exitMessage("Erro while starting client!Aborting");
		}
	}
	/**
	 * Lays out every control with absolute bounds inside one 557x277 panel, and wires each button
	 * to its handler. Any exception while building is printed, and the constructor then goes on to
	 * initClient.
	 */
	private void initGUI() {
		try {
	        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	        getContentPane().setLayout(null);
	        setPreferredSize(new java.awt.Dimension(620, 304));
	        setResizable(false);
	        // Closing the window ends the whole JVM through System.exit. This also stops any
	        // worker thread still running.
	        addWindowListener(new WindowAdapter() {
	        	public void windowClosing(WindowEvent evt) {
	        		thisWindowClosing(evt);
	        	}
	        });
	        {
	        	jPanel1 = new JPanel();
	        	getContentPane().add(jPanel1);
	        	jPanel1.setLayout(null);
	        	jPanel1.setBounds(0, 0, 557, 277);
	        	jPanel1.setBackground(new java.awt.Color(255,128,64));
	        	{
	        		jAskForJob = new JButton();
	        		jPanel1.add(jAskForJob, new AnchorConstraint(773, 304, 824, 26, 1, 1, 1, 1));
	        		jAskForJob.setText("Ask for job");
	        		jAskForJob.setBounds(326, 114, 100, 15);
	        		jAskForJob.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				jAskForJobActionPerformed(evt);
	        			}
	        		});
	        	}
	        	{
	        		bSendJob = new JButton();
	        		jPanel1.add(bSendJob, new AnchorConstraint(696, 309, 755, 26, 1, 1, 1, 1));
	        		bSendJob.setText("Sendjob");
	        		bSendJob.setBounds(10, 230, 102, 16);
	        		bSendJob.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				bSendJobActionPerformed(evt);
	        			}
	        		});
	        	}

	        	{
	        		// Several radio buttons get a preferred size, then setSize, then setBounds.
	        		// With the null layout only the final setBounds decides where they sit.
	        		rSolve = new JRadioButton();
	        		jPanel1.add(rSolve, new AnchorConstraint(93, 358, 163, 24, 1, 1, 1, 1));
	        		rSolve.setText("solve");
	        		rSolve.setPreferredSize(new java.awt.Dimension(147, 21));
	        		rSolve.setSize(147, 21);
	        		rSolve.setBounds(8, 26, 120, 19);
	        		rSolve.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				rSolveActionPerformed(evt);
	        			}
	        		});
	        	}
	        	{
	        		jLabelB = new JLabel();
	        		jPanel1.add(jLabelB, new AnchorConstraint(518, 124, 569, 24, 1, 1, 1, 1));
	        		jLabelB.setText("Vector B:");
	        		jLabelB.setBounds(8, 146, 54, 14);
	        	}
	        	{
	        		// Vector B's row (label, text field and "..." button) is hidden for one-file
	        		// jobs and shown again for solve and calculate.
	        		jTextB = new JTextField();
	        		jTextB.setVisible(true);
	        		jPanel1.add(jTextB, new AnchorConstraint(565, 703, 639, 24, 1, 1, 1, 1));
	        		jTextB.setPreferredSize(new java.awt.Dimension(297, 20));
	        		jTextB.setBounds(8, 159, 245, 21);
	        	}
	        	{
	        		jLabelA = new JLabel();
	        		jPanel1.add(jLabelA, new AnchorConstraint(379, 174, 429, 24, 1, 1, 1, 1));
	        		jLabelA.setText("Maze A:");
	        		jLabelA.setPreferredSize(new java.awt.Dimension(64, 14));
	        		jLabelA.setBounds(8, 106, 54, 14);
	        	}
	        	{
	        		jTextA = new JTextField();
	        		jPanel1.add(jTextA, new AnchorConstraint(430, 703, 503, 24, 1, 1, 1, 1));
	        		jTextA.setPreferredSize(new java.awt.Dimension(297, 20));
	        		jTextA.setBounds(8, 121, 245, 20);
	        	}
	        	{
	        		// The two "..." buttons share selectFile. Argument 1 fills the maze A path
	        		// field and any other value fills the vector B field.
	        		bSelectA = new JButton();
	        		jPanel1.add(bSelectA);
	        		bSelectA.setText("...");
	        		bSelectA.setBounds(256, 121, 30, 20);
	        		bSelectA.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				selectFile(1);
	        			}
	        		});
	        	}
	        	{
	        		bSelectB = new JButton();
	        		jPanel1.add(bSelectB);
	        		bSelectB.setText("...");
	        		bSelectB.setBounds(256, 159, 30, 21);
	        		bSelectB.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				selectFile(2);
	        			}
	        		});
	        	}
	        	{
	        		jLabelJobType = new JLabel();
	        		jPanel1.add(jLabelJobType, new AnchorConstraint(32, 176, 83, 24, 1, 1, 1, 1));
	        		jLabelJobType.setText("Job type:");
	        		jLabelJobType.setPreferredSize(new java.awt.Dimension(66, 15));
	        		jLabelJobType.setBounds(8, 9, 55, 14);
	        	}
	        	{
	        		rCalculate = new JRadioButton();
	        		jPanel1.add(rCalculate, new AnchorConstraint(87, 715, 166, 376, 1, 1, 1, 1));
	        		rCalculate.setText("calcilate");
	        		rCalculate.setPreferredSize(new java.awt.Dimension(128, 21));
	        		rCalculate.setBounds(135, 24, 122, 22);
	        		rCalculate.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				rCalculateActionPerformed(evt);
	        			}
	        		});
	        	}
	        	{
	        		rLud = new JRadioButton();
	        		jPanel1.add(rLud, new AnchorConstraint(265, 715, 342, 378, 1, 1, 1, 1));
	        		rLud.setText("lud");
	        		rLud.setPreferredSize(new java.awt.Dimension(147, 21));
	        		rLud.setSize(147, 21);
	        		rLud.setBounds(136, 74, 121, 22);
	        		rLud.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				rLudActionPerformed(evt);
	        			}
	        		});
	        	}
	        	{
	        		rEigenvalue = new JRadioButton();
	        		jPanel1.add(rEigenvalue, new AnchorConstraint(173, 358, 250, 21, 1, 1, 1, 1));
	        		rEigenvalue.setText("eigen value");
	        		rEigenvalue.setPreferredSize(new java.awt.Dimension(147, 21));
	        		rEigenvalue.setSize(147, 21);
	        		rEigenvalue.setBounds(7, 48, 121, 22);
	        		rEigenvalue.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				rEigenvalueActionPerformed(evt);
	        			}
	        		});
	        	}
	        	{
	        		rInverseMatrix = new JRadioButton();
	        		jPanel1.add(rInverseMatrix, new AnchorConstraint(173, 715, 250, 378, 1, 1, 1, 1));
	        		rInverseMatrix.setText("inverse matrix");
	        		rInverseMatrix.setPreferredSize(new java.awt.Dimension(147, 21));
	        		rInverseMatrix.setSize(147, 21);
	        		rInverseMatrix.setBounds(136, 48, 121, 22);
	        		rInverseMatrix.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				rInverseMatrixActionPerformed(evt);
	        			}
	        		});
	        	}
	        	{
	        		rMatrixDeterminant = new JRadioButton();
	        		jPanel1.add(rMatrixDeterminant, new AnchorConstraint(265, 355, 342, 19, 1, 1, 1, 1));
	        		rMatrixDeterminant.setText("matrix determinant");
	        		rMatrixDeterminant.setPreferredSize(new java.awt.Dimension(147, 21));
	        		rMatrixDeterminant.setSize(147, 21);
	        		rMatrixDeterminant.setBounds(6, 74, 121, 22);
	        		rMatrixDeterminant.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				rMatrixDeterminantActionPerformed(evt);
	        			}
	        		});
	        	}
	        	{
	        		// The id typed here is parsed as an int by the ask, get and abort workers.
	        		jTextID = new JTextField();
	        		jPanel1.add(jTextID);
	        		jTextID.setBounds(460, 135, 59, 20);
	        	}
	        	{
	        		jGetJob = new JButton();
	        		jPanel1.add(jGetJob);
	        		jGetJob.setText("Get Job ");
	        		jGetJob.setBounds(326, 140, 100, 15);
	        		jGetJob.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				jGetJobActionPerformed(evt);
	        			}
	        		});
	        	}
	        	{
	        		jLabelID = new JLabel();
	        		jPanel1.add(jLabelID);
	        		jLabelID.setText("ID");
	        		jLabelID.setBounds(460, 114, 11, 14);
	        	}
	        	{
	        		Rezult = new JLabel();
	        		jPanel1.add(Rezult);
	        		Rezult.setText("results");
	        		Rezult.setBounds(331, 191, 216, 14);
	        	}
	        	{
	        		Status = new JLabel();
	        		jPanel1.add(Status);
	        		Status.setText("status:");
	        		Status.setBounds(10, 252, 251, 14);
	        	}
	        	{
	        		// Used by the send worker as the path of the result file. It is checked to be
	        		// writable before anything is sent.
	        		jRezult = new JTextField();
	        		jPanel1.add(jRezult);
	        		jRezult.setBounds(10, 204, 102, 20);
	        	}
	        	{
	        		jRezultTrxt = new JLabel();
	        		jPanel1.add(jRezultTrxt);
	        		jRezultTrxt.setText("c");
	        		jRezultTrxt.setBounds(10, 184, 10, 14);
	        	}
	        	{
	        		AbortButton = new JButton();
	        		jPanel1.add(AbortButton);
	        		AbortButton.setText("Abort");
	        		AbortButton.setBounds(326, 91, 100, 12);
	        		AbortButton.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent evt) {
	        				AbortButtonActionPerformed(evt);
	        			}
	        		});
	        	}
	        }
	        // Sizes the frame from its preferred size of 620x304. The window is not resizable, so
	        // the absolute bounds stay valid.
	        pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void thisWindowClosing(WindowEvent evt) {
		System.exit(0);
	}
	
	/**
	 * The radio buttons have no ButtonGroup, so each handler deselects the other five itself. The
	 * else branch runs when the user clicks an already selected button: Swing has then toggled it
	 * off, and the handler only clears the job state. Vector B's visibility is left as it was.
	 */
	private void rSolveActionPerformed(ActionEvent evt) {
		if(!pSolve){
			pSolve=true;
			pCalc=false;
			pDeterm=false;
			pEigen=false;
			pInverse=false;
			pLud=false;
			jobType="solve";
			rCalculate.setSelected(false);
			rEigenvalue.setSelected(false);
			rInverseMatrix.setSelected(false);
			rLud.setSelected(false);
			rMatrixDeterminant.setSelected(false);
			rSolve.setSelected(true);
			// Solve takes two inputs, so mazenum becomes 2 and the vector B row appears. Both path
			// fields are cleared.
			showVectorB();
		}else{
			pSolve=false;
			jobType="nothing";
			mazenum=0;
		}
	}

	private void rEigenvalueActionPerformed(ActionEvent evt) {
		if(!pEigen){
			pSolve=false;
			pCalc=false;
			pDeterm=false;
			pEigen=true;
			pInverse=false;
			pLud=false;
			jobType="eigen";
			rCalculate.setSelected(false);
			rEigenvalue.setSelected(true);
			rInverseMatrix.setSelected(false);
			rLud.setSelected(false);
			rMatrixDeterminant.setSelected(false);
			rSolve.setSelected(false);
			// Eigenvalue uses only maze A, so mazenum becomes 1 and the vector B row is hidden.
			hideVectorB();
		}else{
			pEigen=false;
			jobType="nothing";
			mazenum=0;
		}
	}
	
	private void rCalculateActionPerformed(ActionEvent evt) {
		if(!pCalc){
			pSolve=false;
			pCalc=true;
			pDeterm=false;
			pEigen=false;
			pInverse=false;
			pLud=false;
			jobType="calculate";
			rCalculate.setSelected(true);
			rEigenvalue.setSelected(false);
			rInverseMatrix.setSelected(false);
			rLud.setSelected(false);
			rMatrixDeterminant.setSelected(false);
			rSolve.setSelected(false);

			// Calculate is the other two-input job, together with solve.
			showVectorB();
		}else{
			pCalc=false;
			jobType="nothing";
			mazenum=0;
		}
	}

	
	private void rInverseMatrixActionPerformed(ActionEvent evt) {
		if(!pInverse){
			pSolve=false;
			pCalc=false;
			pDeterm=false;
			pEigen=false;
			pInverse=true;
			pLud=false;
			jobType="inverse";
			rCalculate.setSelected(false);
			rEigenvalue.setSelected(false);
			rInverseMatrix.setSelected(true);
			rLud.setSelected(false);
			rMatrixDeterminant.setSelected(false);
			rSolve.setSelected(false);
			
			hideVectorB();
		}else{
			pInverse=false;
			jobType="nothing";
			mazenum=0;
		}
	}
	
	private void rLudActionPerformed(ActionEvent evt) {
		if(!pLud){
			pSolve=false;
			pCalc=false;
			pDeterm=false;
			pEigen=false;
			pInverse=false;
			pLud=true;
			jobType="lud";
			rCalculate.setSelected(false);
			rEigenvalue.setSelected(false);
			rInverseMatrix.setSelected(false);
			rLud.setSelected(true);
			rMatrixDeterminant.setSelected(false);
			rSolve.setSelected(false);
			
			hideVectorB();
		}else{
			pLud=false;
			jobType="nothing";
			mazenum=0;
		}

	}
	
	private void rMatrixDeterminantActionPerformed(ActionEvent evt) {
		if(!pDeterm){
			pSolve=false;
			pCalc=false;
			pDeterm=true;
			pEigen=false;
			pInverse=false;
			pLud=false;
			jobType="determ";
			rCalculate.setSelected(false);
			rEigenvalue.setSelected(false);
			rInverseMatrix.setSelected(false);
			rLud.setSelected(false);
			rMatrixDeterminant.setSelected(true);
			rSolve.setSelected(false);
			
			hideVectorB();
		}else{
			pDeterm=false;
			jobType="nothing";
			mazenum=0;
		}
	}
	
	/**
	 * Also clears both path fields. This way a path chosen for an earlier job type is not reused
	 * by mistake.
	 */
	public void showVectorB(){
		mazenum=2;
		jTextA.setText("");
		jTextB.setText("");
		jLabelB.setVisible(true);
		jTextB.setVisible(true);
		bSelectB.setVisible(true);
	}
	
	
	public void hideVectorB(){
		mazenum=1;
		jTextA.setText("");
		jTextB.setText("");
		jLabelB.setVisible(false);
		jTextB.setVisible(false);
		bSelectB.setVisible(false);
	}
	/**
	 * Opens a file-only chooser that starts in the working directory, with the all-files filter
	 * turned off. Cancelling leaves both fields as they were.
	 */
	public void selectFile(int num){
		JFileChooser chooser = new JFileChooser(); 
		chooser.setCurrentDirectory(new File("."));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setDialogTitle("Select file");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = chooser.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			if(num==1)
				jTextA.setText(chooser.getSelectedFile().toString());
			else 
				jTextB.setText(chooser.getSelectedFile().toString());
		}
	}
	/**
	 * Keeps the "status:" prefix, so a message such as "Sending..." shows as "status:Sending...".
	 */
	private void setStatus(String status){
		Status.setText("status:"+status);
	}
	
	/**
	 * Called before each worker thread starts, so a second request cannot begin while one is
	 * running. The file-picker buttons and text fields stay enabled.
	 */
	public void disableAll(){
		bSendJob.setEnabled(false);
		jAskForJob.setEnabled(false);
		jGetJob.setEnabled(false);
		AbortButton.setEnabled(false);
		
		rSolve.setEnabled(false);
		rCalculate.setEnabled(false);
		rEigenvalue.setEnabled(false);
		rInverseMatrix.setEnabled(false);
		rLud.setEnabled(false);
		rMatrixDeterminant.setEnabled(false);
		
	}
	public void enableAll(){
		bSendJob.setEnabled(true);
		jAskForJob.setEnabled(true);
		jGetJob.setEnabled(true);
		AbortButton.setEnabled(true);
		
		rSolve.setEnabled(true);
		rCalculate.setEnabled(true);
		rEigenvalue.setEnabled(true);
		rInverseMatrix.setEnabled(true);
		rLud.setEnabled(true);
		rMatrixDeterminant.setEnabled(true);
	}
	
	/**
	 * The checks run in order, and the first failure sets a status message, re-enables the
	 * controls and stops the worker. The order is: a job type is chosen, maze A parses, the result
	 * path can be written, and for two-input jobs vector B parses and its length matches maze A's
	 * row count. Only then does the worker connect and send anything.
	 */
	private void bSendJobActionPerformed(ActionEvent evt) {
		Runnable rThread = new Runnable() {
			public void run() {
				setStatus("Sending...");
				
				// mazenum is 0 when no job type is selected, or when the current one was clicked
				// off.
				if(mazenum==0){
					setStatus("Job is not selected!");
					enableAll();
					return;
				}
				
				String mazeAPath=jTextA.getText();
				String resultPath=jRezult.getText();
				
				int asize=0;
				//chek maze a
				try{
					Maze m=new Maze();
					// The parsed maze is used only for its row count: a 3-row maze gives asize 3,
					// which vector B must match.
					double am[][]=m.getMazeFromFile(mazeAPath);
					asize=am.length;
				}catch(Exception e){
					setStatus("Maze a is not correct!");
					enableAll();
					return;
				}
				//check result file is ok
				try{
					// Opening the file in append mode tests that the path can be written without
					// changing an existing file's contents. A file that did not exist before is
					// created by the test and deleted again. So "out.txt" is left absent, while an
					// existing "out.txt" keeps its data.
					File fileDisk =new File(resultPath);
					boolean existed=fileDisk.exists();
					FileWriter fileWriter=new FileWriter(fileDisk,true);
					fileWriter.close();
					if(!existed)
						fileDisk.delete();
				}catch(Exception  e){
					setStatus("rezult is not correct!");
					enableAll();
					return;
				}
				
				String vectorBPath="";
				if(mazenum==2){
					vectorBPath=jTextB.getText();
					//check vector b
					try{
						Maze m=new Maze();
						double bv[]=m.getVectorFromFile(vectorBPath);
						// A vector with 4 entries against a 3-row maze fails here before any
						// connection is made.
						if(asize!=bv.length){
							setStatus("Maze and vector have diferent size!");
							enableAll();
							return;
						}
							
					}catch(Exception e){
						setStatus("Vector b is not correct!");
						enableAll();
						return;
					}
				}
				
				//connect
				try {
					// UnknownHostException is caught before IOException because it is a subclass.
					// In the reverse order the later clause would be unreachable and the code
					// would not compile.
					client.connect();
				} catch (java.net.UnknownHostException e) {
					setStatus("Coild not get connected to this host");
					enableAll();
					return;
				} catch (java.io.IOException e) {
					setStatus("Error during connection");
					enableAll();
					return;
				}catch(Exception e){
					setStatus("Error while trying to connect to host");
					enableAll();
					return;
				}
				//is it right server
				try {
					client.isRightServer();
				} catch (Exception e) {
					setStatus("Error during comunication with server");
					enableAll();
					return;
				}
				//start sendind
				try {
					// mazenum goes to the server along with the job type and result path. It
					// matches the number of sendFile calls below: maze A first, then vector B only
					// when mazenum is 2.
					client.startSendingJob(jobType, mazenum,resultPath);
				} catch (Exception e) {
					setStatus("Error during comunication with server");
					enableAll();
					return;
				}
				
				// Both files go over the same connection that the Client just used for the job
				// header, through getClient.
				IOCommunicator io=new IOCommunicator(client.getClient());
				try {
					io.sendFile("", mazeAPath);
				} catch (Exception e) {
					setStatus("Error while sending file: "+mazeAPath);
					enableAll();
					return;
				}
				if(mazenum==2){
					try {
						io.sendFile("", vectorBPath);
					} catch (Exception e) {
						setStatus("Error while sending file: "+vectorBPath);
						enableAll();
						return;
					}
				}
				int id=0;
				try{
					// The id read here is the number the user later types into the ID field to ask
					// about, fetch or abort this job.
					id=client.getID();
				}catch(Exception e){
					setStatus("Error while reciving  id");
					enableAll();
					return;					
				}
				setStatus("Job sent and job id is:"+id);
				enableAll();
				
			}
		};
		Thread thread = new Thread(rThread);
		disableAll();
		thread.start();
		
	}
	
	
	/**
	 * Parses the id and connects, then checks the server. Whatever status string askForJob returns
	 * is shown in the results label.
	 */
	private void jAskForJobActionPerformed(ActionEvent evt) {
		Runnable rThread = new Runnable() {
			public void run() {
				int id=0;
				try{
					// A non-numeric id such as "12a" throws NumberFormatException. The message
					// goes to the results label rather than the status line, and nothing is sent.
					id=Integer.parseInt(jTextID.getText());
				}catch(Exception e){
					Rezult.setText("Id must be number!");
					enableAll();
					return;
				}
				
				try {
					client.connect();
				} catch (java.net.UnknownHostException e) {
					setStatus("Coild not get connected to server");
					enableAll();
					return;
				} catch (java.io.IOException e) {
					setStatus("Error during connection");
					enableAll();
					return;
				}catch(Exception e){
					setStatus("Error while trying to connect to host");
					enableAll();
					return;
				}
				
				try {
					client.isRightServer();
				} catch (Exception e1) {
					setStatus("Error during comunication with server");
					enableAll();
					return;
				}
				
				String status="";
				try {
					status=client.askForJob(id);
				} catch (Exception e) {
					setStatus("Error during comunication with server");
					enableAll();
					return;
				}
				Rezult.setText(status);
				enableAll();
			}
		};
		
		
		// This worker replaces any thread stored earlier in threadSendFile.
		threadSendFile = new Thread(rThread);
		disableAll();
		threadSendFile.start();
		
	}

	/**
	 * Follows the same validate, connect and verify steps as asking for a job. It then reports the
	 * name that getJobRezults returns as a created result.
	 */
	private void jGetJobActionPerformed(ActionEvent evt) {
		Runnable rThread = new Runnable() {
			public void run() {
				int id = 0;
				try{
					id=Integer.parseInt(jTextID.getText());
				}catch(Exception e){
					Rezult.setText("Id must be number!");
					enableAll();
					return;
				}
				
				try {
					client.connect();
				} catch (UnknownHostException e) {
					setStatus("Coild not get connected to server");
					enableAll();
					return;
				} catch (IOException e) {
					setStatus("Error during connection");
					enableAll();
					return;
				}catch(Exception e){
					setStatus("Error while trying to connect to host");
					enableAll();
					return;
				}
				
				try {
					client.isRightServer();
				} catch (Exception e1) {
					setStatus("Error during comunication with server");
					enableAll();
					return;
				}
				
				String name="";
				try {
					name=client.getJobRezults(id);
				} catch (Exception e) {
					setStatus("Error during comunication with server");
					enableAll();
					return;
				}
				Rezult.setText("Job rezult : "+name+" is created");
				enableAll();
			}
		};
		
		threadSendFile = new Thread(rThread);
		disableAll();
		threadSendFile.start();
	}
	
	/**
	 * Interrupts only the last ask, get or abort worker. Any exception is ignored, including the
	 * case where no such worker was ever started and the field is still null.
	 */
	public void finalize() {
		try{
			threadSendFile.interrupt();
		}catch(Exception e){ }
	}
	
	/**
	 * Follows the same id, connect and server-check sequence as the other id-based actions. It
	 * then sends abortJob and shows the server's reply in the results label.
	 */
	private void AbortButtonActionPerformed(ActionEvent evt) {
		Runnable rThread = new Runnable() {
			public void run() {
				int id = 0;
				try{
					id=Integer.parseInt(jTextID.getText());
				}catch(Exception e){
					Rezult.setText("Id must be number!");
					enableAll();
					return;
				}
				
				try {
					client.connect();
				} catch (UnknownHostException e) {
					setStatus("Coild not get connected to server");
					enableAll();
					return;
				} catch (IOException e) {
					setStatus("Error during connection");
					enableAll();
					return;
				}catch(Exception e){
					setStatus("Error while trying to connect to host");
					enableAll();
					return;
				}
				
				try {
					client.isRightServer();
				} catch (Exception e1) {
					setStatus("Error during comunication with server");
					enableAll();
					return;
				}
				
				String status="";
				try {
					status=client.abortJob(id);
				} catch (Exception e) {
					setStatus("Error during comunication with server");
					enableAll();
					return;
				}
				Rezult.setText(status);
				enableAll();
			}
		};
		
		threadSendFile = new Thread(rThread);
		disableAll();
		threadSendFile.start();
	}

}
