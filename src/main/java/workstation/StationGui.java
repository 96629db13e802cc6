/*
 * Shows the small window that starts a work station. The constructor reads the server host and
 * port from station.properties, creates a Connector, and builds a Station around them. The Connect
 * button drives the station through connecting, the server check, starting the listener and
 * registering. The Station calls back setDisconnectedLook when it stops, which re-enables the
 * button so the user can connect again.
 */
package workstation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import rs.ac.bg.etf.kdp.math.Connector;
import rs.ac.bg.etf.kdp.math.Creator;

import tools.PropertyReader;

public class StationGui extends JFrame {

    private Station station;
    private JPanel jPanel1;
    private JButton ConnectButton;
    private JLabel StatusLabel;
    private int port;
    private String host;
    Connector connector;
    private PropertyReader property;

    public static void main(String[] args) {
        // The frame is built and shown on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                StationGui inst = new StationGui();
                inst.setLocationRelativeTo(null);
                inst.setVisible(true);
            }
        });
    }

    public StationGui() {
        try {
            // If the system look and feel cannot be set, the error is printed and the default look
            // stays.
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        initGUI();
        property = new PropertyReader("station.properties");
        // These name the server to connect to; Station reads its own settings from the same file.
        port = Integer.parseInt(property.getProperty("port"));
        host = property.getProperty("host");
        connector = Creator.createConnector();
        station = new Station(host, port, this, connector);
    }

    private void initGUI() {
        try {
            setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
            {
                jPanel1 = new JPanel();
                getContentPane().add(jPanel1, BorderLayout.CENTER);
                // With a null layout, the button and label are placed only by their explicit
                // bounds.
                jPanel1.setLayout(null);
                jPanel1.setBackground(new Color(255, 128, 0));
                {
                    ConnectButton = new JButton();
                    jPanel1.add(ConnectButton);
                    ConnectButton.setText("Connect");
                    ConnectButton.setBounds(0, 135, 209, 23);
                    ConnectButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            ConnectButtonActionPerformed(evt);
                        }
                    });
                }
                {
                    StatusLabel = new JLabel();
                    jPanel1.add(StatusLabel);
                    StatusLabel.setText("Disconnected");
                    StatusLabel.setBounds(10, 80, 64, 14);
                }
            }
            this.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    thisWindowClosing(evt);
                }
            });
            pack();
            // setSize after pack replaces the packed size with a fixed window size.
            this.setSize(217, 185);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void thisWindowClosing(WindowEvent evt) {
        System.exit(0);
    }

    /**
     * Runs on the event thread, so the socket reads inside block the window until the server
     * replies or the 3-second read timeout passes.
     */
    private void ConnectButtonActionPerformed(ActionEvent evt) {
        try {
            /*
             * try to connect to the server
             */
            station.connect();
            // A wrong server returns without stopping the station, so the button stays enabled for
            // another try.
            if (!station.isRightServer()) {
                return;
            }
        } catch (Exception e) {
            // Any failure while connecting stops the station, which also restores the disconnected
            // look.
            station.stopStation();
            return;
        }
        try {
            // The accept loop starts before registering, so the listener is running when the
            // watchdog begins waiting for the server's liveness pings.
            station.start();
            station.applayToServer();
        } catch (Exception e) {
            station.stopStation();
            return;
        }

        setConnectedLook();
    }

    private void setConnectedLook() {
        ConnectButton.setEnabled(false);
        StatusLabel.setText("Connected");
    }

    /**
     * Called by Station.stopStation.
     */
    public void setDisconnectedLook() {
        ConnectButton.setEnabled(true);
        StatusLabel.setText("Disconnected");
    }
}
