/*
 * Builds and runs the trainer's main window. The constructor loads lkmt.properties from ~/.lkmt
 * and builds the controls from the stored values. It then pushes every control value into a new
 * Morse_gen and starts it, followed by MorseCharMon and KeySndGen. From then on, each control's
 * listener passes its single value to the generator, and tone and speed changes also rebuild its
 * buffers through mg_init. A separate thread polls the key's serial port and feeds its edges to
 * mess_mta_too and the side tone. Closing the window writes all settings back.
 */
package galnozo.fra.com;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

/**
 * Main window of the trainer. It creates and starts the Morse generator, the character monitor and
 * the side tone, hands the controls' values to the generator, opens the Oszi and help windows,
 * reads the morse key from a serial port and keeps the settings in a properties file.
 */
public class Lkmt extends javax.swing.JFrame {

    /**
     * Key records for the Oszi: tf is the time of the change in µs on the System.nanoTime() / 1000
     * clock, b is true while the key is down.
     */
    public static final BlockingQueue<Mta_too_bq> mess_mta_too = new LinkedBlockingQueue<>();

    /**
     * key_poll adds one record for each CTS change, so its records alternate between down and up,
     * and LinkedBlockingQueue hands them out in the order they were added.
     */
    public static class Mta_too_bq {

        long tf;
        boolean b;

        public Mta_too_bq(long tf, boolean b) {
            this.tf = tf;
            this.b = b;
        }
    }

    /**
     * One entry of the look and feel combo box, shown by its name.
     */
    public static class SupportedLaF {

        /**
         * The instance made by UIManager.createLookAndFeel in initComponents;
         * lafComboBoxActionPerformed installs this very object rather than a class name.
         */
        LookAndFeel laf;

        SupportedLaF(LookAndFeel laf) {
            this.laf = laf;
        }

        /**
         * The combo box renders its items through toString, so the list shows each look and feel's
         * display name, not its class.
         */
        @Override
        public String toString() {
            return laf.getName();
        }
    }

    /**
     * Stays empty when ~/.lkmt is neither found nor created; the window listener checks its
     * length, so prop_store runs only when prop_load had a folder.
     */
    String propFolderPath = "";
    String propFileName = "lkmt.properties";
    /**
     * Holds everything read from the file; prop_store sets its own keys on top and writes the
     * whole set, so keys this class never sets are kept from run to run.
     */
    private final Properties prop = new Properties();
    private Morse_gen mg;
    /**
     * Text of the last file read from the menu; empty until one is read, and a failed read keeps
     * the previous text.
     */
    private String file_txt = "";
    /**
     * Written by the key toggle on the event thread and read by key_poll on its own thread, hence
     * volatile; clearing it ends the poll loop, which then closes the port.
     */
    private volatile boolean key_run = false;

    /** Creates new form Lkmt */
    public Lkmt() {
        System.out.println("LKMT  : Constructor");
        // Set before anything else, so code that reaches the window through Inter finds it from
        // the start; LkmtTest checks that Inter.lkmt is this window.
        Inter.lkmt = this;
        // initComponents takes its initial values from prop, so the file has to be loaded first.
        prop_load();
        initComponents();
        mg = new Morse_gen();
        // start_jtb was just created unselected, so the generator starts idle until Start is
        // pressed.
        mg.setRun(start_jtb.isSelected());
        mg.setSend_txt(new StringBuffer(text_tf.getText()));
        mg.setRandom(mode_jcb.getSelectedIndex() == 0);
        mg.setWpm((Integer) wpm_jsp.getValue());
        mg.setFarn((Double) farn_jsp.getValue());
        mg.setFreq((Integer) freq_jsp.getValue());
        mg.setVol((Integer) vol_jsp.getValue());
        mg.setGrtotrain((Integer) groups_jsp.getValue());
        mg.setGroup_len_var(var_len_jcb.isSelected());
        // Called after all the setters, so the buffers and the effective speed label reflect the
        // full set of values before the worker starts.
        mg_init();
        mg.execute();
        // Neither worker is kept in a field here; both start right after the generator.
        new MorseCharMon().execute();
        new KeySndGen().execute();
        System.out.println("LKMT  : Constructor finished");
    }

    /**
     * Reads the settings file, where it exists, into prop and the Oszi settings into Inter, and
     * sets the stored look and feel, all before any window is built.
     */
    private void prop_load() {
        // Settings live in a .lkmt folder under the user's home directory.
        File folder = new File(System.getProperty("user.home"), ".lkmt");
        // isDirectory short-circuits, so mkdirs runs only when the folder is missing; if that also
        // fails, for example because a plain file has that name, propFolderPath stays empty and
        // every value below falls back to its default.
        if (folder.isDirectory() || folder.mkdirs()) {
            propFolderPath = folder.getPath();
            File f = new File(propFolderPath, propFileName);
            // On a first run the file is absent, prop stays empty and each get_prop returns its
            // default.
            if (f.exists()) {
                try (FileInputStream in = new FileInputStream(f)) {
                    prop.load(in);
                } catch (IOException e) {
                    System.out.println("LKMT  : Settings could not be read " + e);
                }
            }
        }
        // Each key defaults to the current Inter value, so a missing key leaves that value as it
        // is; the int casts truncate the long from get_prop, and a stored value that is not a
        // whole number makes Long.parseLong throw NumberFormatException out of the constructor.
        Inter.mode = (int) get_prop("mode", Inter.mode);
        Inter.prae_select = (int) get_prop("prae_select", Inter.prae_select);
        Inter.oiact = (int) get_prop("oiact", Inter.oiact);
        Inter.grid = (int) get_prop("grid", Inter.grid);
        Inter.setX_Gain((int) get_prop("x_gain", Inter.x_gain));
        Inter.x_move = (int) get_prop("x_move", Inter.x_move);
        Inter.grid_move = (int) get_prop("grid_move", Inter.grid_move);
        Inter.y_gain = (int) get_prop("y_gain", Inter.y_gain);
        Inter.ln_gen_to_key_dist = (int) get_prop("ln_gen_to_key_dist", Inter.ln_gen_to_key_dist);
        Inter.ln_dist = (int) get_prop("ln_dist", Inter.ln_dist);
        Inter.ln_stroke = (int) get_prop("ln_stroke", Inter.ln_stroke);
        Inter.lattice_bar_adj = get_prop("lattice_bar_adj", Inter.lattice_bar_adj);
        // parseBoolean gives true only for "true" in any letter case, so any other stored text
        // turns sync off.
        Inter.x_time_sync = Boolean.parseBoolean(prop.getProperty("x_time_sync", "" + Inter.x_time_sync));
        // prop_store saves the class name, which setLookAndFeel(String) loads; on any failure the
        // look and feel chosen in main stays.
        if (prop.getProperty("laf") != null) {
            try {
                UIManager.setLookAndFeel(prop.getProperty("laf"));
            } catch (Exception e) {
                System.out.println("LKMT  : Look and feel not set " + e);
            }
        }
    }

    /**
     * The default is turned into text and parsed back, so a missing key yields it unchanged:
     * get_prop("wpm", 20) on an empty prop returns 20.
     */
    private long get_prop(String key, long def) {
        return Long.parseLong(prop.getProperty(key, "" + def));
    }

    /**
     * Writes the Oszi settings from Inter and the trainer's values into the settings file.
     */
    public void prop_store() {
        // These are the same keys prop_load reads, so each Oszi setting comes back on the next
        // start.
        prop.setProperty("mode", "" + Inter.mode);
        prop.setProperty("prae_select", "" + Inter.prae_select);
        prop.setProperty("oiact", "" + Inter.oiact);
        prop.setProperty("grid", "" + Inter.grid);
        prop.setProperty("x_gain", "" + Inter.x_gain);
        prop.setProperty("x_move", "" + Inter.x_move);
        prop.setProperty("grid_move", "" + Inter.grid_move);
        prop.setProperty("y_gain", "" + Inter.y_gain);
        prop.setProperty("ln_gen_to_key_dist", "" + Inter.ln_gen_to_key_dist);
        prop.setProperty("ln_dist", "" + Inter.ln_dist);
        prop.setProperty("ln_stroke", "" + Inter.ln_stroke);
        prop.setProperty("lattice_bar_adj", "" + Inter.lattice_bar_adj);
        prop.setProperty("x_time_sync", "" + Inter.x_time_sync);
        prop.setProperty("text", text_tf.getText());
        // Stores the combo index, 0 for random groups and 1 for text file, which initComponents
        // restores with setSelectedIndex.
        prop.setProperty("random", "" + mode_jcb.getSelectedIndex());
        prop.setProperty("wpm", "" + wpm_jsp.getValue());
        prop.setProperty("farn", "" + farn_jsp.getValue());
        prop.setProperty("freq", "" + freq_jsp.getValue());
        prop.setProperty("vol", "" + vol_jsp.getValue());
        prop.setProperty("groups", "" + groups_jsp.getValue());
        prop.setProperty("var_len", "" + var_len_jcb.isSelected());
        prop.setProperty("loops", "" + loops_jsp.getValue());
        // Takes the editor's text, so a port path typed by hand is saved even if it is not in the
        // list.
        prop.setProperty("port", "" + port_jcb.getEditor().getItem());
        // The class name that prop_load later passes to UIManager.setLookAndFeel.
        prop.setProperty("laf", UIManager.getLookAndFeel().getClass().getName());
        // Replaces the whole file; a failure is shown in red through level 16 instead of being
        // thrown.
        try (FileOutputStream out = new FileOutputStream(new File(propFolderPath, propFileName))) {
            prop.store(out, "LKMT settings");
            System.out.println("LKMT  : Settings stored");
        } catch (IOException e) {
            setStatusTf("LKMT  : Settings could not be stored " + e, 16);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Every control takes its start value from prop, with the literal as the default when the
        // key is missing.
        text_tf = new javax.swing.JTextField(prop.getProperty("text", ""), 40);
        alphas_jb = new javax.swing.JButton("Alphas");
        numbers_jb = new javax.swing.JButton("Numbers");
        signs_jb = new javax.swing.JButton("Signs");
        file_jl = new javax.swing.JLabel("No text file loaded");
        mode_jcb = new javax.swing.JComboBox<String>(new String[]{"Random Groups", "Text File"});
        // SpinnerNumberModel throws IllegalArgumentException when the value lies outside
        // minimum..maximum, so a stored wpm above 60, for example, stops the window from being
        // built.
        wpm_jsp = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel((int) get_prop("wpm", 20), 5, 60, 1));
        farn_jsp = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(Double.parseDouble(prop.getProperty("farn", "1.0")), 1.0, 5.0, 0.1));
        // Pattern 0.0 shows the factor with one decimal, matching the 0.1 step.
        farn_jsp.setEditor(new javax.swing.JSpinner.NumberEditor(farn_jsp, "0.0"));
        eff_wpm_jl = new javax.swing.JLabel(" ");
        freq_jsp = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel((int) get_prop("freq", 800), 200, 2000, 10));
        vol_jsp = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel((int) get_prop("vol", 60), 0, 100, 1));
        groups_jsp = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel((int) get_prop("groups", 20), 1, 1000, 1));
        // parseBoolean(null) is false, so the box starts unchecked when no value is stored.
        var_len_jcb = new javax.swing.JCheckBox("Var. Length", Boolean.parseBoolean(prop.getProperty("var_len")));
        loops_jsp = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel((int) get_prop("loops", 1), 1, 100, 1));
        start_jtb = new javax.swing.JToggleButton("Start");
        oszi_jtb = new javax.swing.JToggleButton("Oszi On");
        port_jcb = new javax.swing.JComboBox<String>();
        key_jtb = new javax.swing.JToggleButton("Key");
        lafComboBox = new javax.swing.JComboBox<SupportedLaF>();
        chars_done_jtar = new javax.swing.JTextArea(8, 40);
        status_tf = new javax.swing.JTextField();

        // JFrame hands WINDOW_CLOSING to the window listeners before it exits, so the listener
        // added at the end of this method stores the settings first.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("LKMT");

        javax.swing.JMenuBar menu_jmb = new javax.swing.JMenuBar();
        javax.swing.JMenu file_jm = new javax.swing.JMenu("File");
        javax.swing.JMenuItem open_jmi = new javax.swing.JMenuItem("Open Text File...");
        open_jmi.addActionListener(evt -> open_jmiActionPerformed(evt));
        javax.swing.JMenuItem exit_jmi = new javax.swing.JMenuItem("Exit");
        // Goes through WINDOW_CLOSING instead of exiting directly, so the settings are stored on
        // this path too.
        exit_jmi.addActionListener(evt -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
        file_jm.add(open_jmi);
        file_jm.add(exit_jmi);
        javax.swing.JMenu help_jm = new javax.swing.JMenu("Help");
        javax.swing.JMenuItem help_jmi = new javax.swing.JMenuItem("Help");
        help_jmi.addActionListener(evt -> new HelpScreen(this).setVisible(true));
        help_jm.add(help_jmi);
        menu_jmb.add(file_jm);
        menu_jmb.add(help_jm);
        setJMenuBar(menu_jmb);

        text_tf.addActionListener(evt -> text_tfActionPerformed(evt));
        alphas_jb.addActionListener(evt -> alphas_jbActionPerformed(evt));
        numbers_jb.addActionListener(evt -> numbers_jbActionPerformed(evt));
        signs_jb.addActionListener(evt -> signs_jbActionPerformed(evt));
        // The saved mode is set before the listener is added, because mg is still null at this
        // point and the listener would call into it; a stored index other than 0 or 1 makes
        // setSelectedIndex throw IllegalArgumentException.
        mode_jcb.setSelectedIndex((int) get_prop("random", 0));
        mode_jcb.addActionListener(evt -> mode_jcbActionPerformed(evt));
        wpm_jsp.addChangeListener(evt -> wpm_jspStateChanged(evt));
        farn_jsp.addChangeListener(evt -> farn_jspStateChanged(evt));
        freq_jsp.addChangeListener(evt -> freq_jspStateChanged(evt));
        vol_jsp.addChangeListener(evt -> vol_jspStateChanged(evt));
        groups_jsp.addChangeListener(evt -> groups_jspStateChanged(evt));
        var_len_jcb.addActionListener(evt -> var_len_jcbActionPerformed(evt));
        loops_jsp.addChangeListener(evt -> loops_jspStateChanged(evt));
        start_jtb.addActionListener(evt -> start_jtbActionPerformed(evt));
        oszi_jtb.addActionListener(evt -> oszi_jtbActionPerformed(evt));

        // Editable, so that a device path that is not listed can be typed.
        port_jcb.setEditable(true);
        // Each port the serial library reports is listed by its system path.
        for (SerialPort p : SerialPort.getCommPorts()) {
            port_jcb.addItem(p.getSystemPortPath());
        }
        // Selects the saved port first, else the first listed one, else empty; an editable combo
        // box accepts an item that is not in its list, so the saved path of an unplugged device
        // still shows.
        port_jcb.setSelectedItem(prop.getProperty("port", port_jcb.getItemCount() > 0 ? port_jcb.getItemAt(0) : ""));
        key_jtb.addActionListener(evt -> key_jtbActionPerformed(evt));

        // Every installed look and feel is instantiated, and the one whose class equals the
        // current one is preselected. The listener is added only after the loop, so that
        // preselection does not reinstall it.
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            try {
                SupportedLaF s = new SupportedLaF(UIManager.createLookAndFeel(info.getName()));
                lafComboBox.addItem(s);
                if (s.laf.getClass() == UIManager.getLookAndFeel().getClass()) {
                    lafComboBox.setSelectedItem(s);
                }
            } catch (UnsupportedLookAndFeelException e) {
                System.out.println("LKMT  : Look and feel not available " + e);
            }
        }
        lafComboBox.addActionListener(evt -> lafComboBoxActionPerformed(evt));

        // Read-only output areas, filled through setChars_done_jtar and setStatusTf.
        chars_done_jtar.setEditable(false);
        chars_done_jtar.setLineWrap(true);
        status_tf.setEditable(false);

        // Rows stack top to bottom, and row() lines up the components inside each row from the
        // left.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        add(row(new JLabel("Text line"), text_tf, alphas_jb, numbers_jb, signs_jb));
        add(row(file_jl));
        add(row(new JLabel("Mode"), mode_jcb, new JLabel("WPM"), wpm_jsp, new JLabel("Farnsworth"), farn_jsp, eff_wpm_jl,
                new JLabel("Frequency (Hz)"), freq_jsp, new JLabel("Volume"), vol_jsp));
        add(row(new JLabel("Groups"), groups_jsp, var_len_jcb, new JLabel("Loops"), loops_jsp, start_jtb, oszi_jtb,
                new JLabel("Key port"), port_jcb, key_jtb, new JLabel("Look and Feel"), lafComboBox));
        add(new javax.swing.JScrollPane(chars_done_jtar));
        add(status_tf);

        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.out.println("LKMT  : Window closing");
                // With no settings folder there is nowhere to write, so nothing is stored.
                if (propFolderPath.length() > 0) {
                    prop_store();
                }
            }
        });
        // Sizes the frame to the rows' preferred sizes.
        pack();
    }

    /**
     * Wraps the given components, in order, in one left-aligned flow panel.
     */
    private static JPanel row(Component... cs) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component c : cs) {
            p.add(c);
        }
        return p;
    }

    /**
     * Rebuilds the generator's buffers, so a changed setting takes effect at once.
     */
    private void mg_init() {
        // Called after every change that alters timing or tone. The label then shows the
        // generator's effective speed text, for example 14.49 at 20 wpm with Farnsworth 2.0, or a
        // blank when the difference stays within five percent.
        mg.ditdah_init();
        eff_wpm_jl.setText(mg.getEff_wpm_char());
    }

    /**
     * Pressing Enter commits the line; typing alone does not reach the generator.
     */
    private void text_tfActionPerformed(java.awt.event.ActionEvent evt) {
        mg.setSend_txt(new StringBuffer(text_tf.getText()));
    }

    private void alphas_jbActionPerformed(java.awt.event.ActionEvent evt) {
        // Appends the table's letters and commits them at once, so the generator sees them without
        // Enter.
        text_tf.setText(text_tf.getText() + mg.ms.getAll_chars());
        text_tfActionPerformed(evt);
    }

    private void numbers_jbActionPerformed(java.awt.event.ActionEvent evt) {
        text_tf.setText(text_tf.getText() + mg.ms.getAll_nums());
        text_tfActionPerformed(evt);
    }

    private void signs_jbActionPerformed(java.awt.event.ActionEvent evt) {
        text_tf.setText(text_tf.getText() + mg.ms.getAll_sz());
        text_tfActionPerformed(evt);
    }

    private void open_jmiActionPerformed(java.awt.event.ActionEvent evt) {
        javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
        if (fc.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) {
            try {
                // Reads the whole file and decodes it with the platform's default charset; the
                // label changes only after a successful read.
                file_txt = new String(Files.readAllBytes(fc.getSelectedFile().toPath()));
                file_jl.setText(fc.getSelectedFile().getName());
            } catch (IOException e) {
                setStatusTf("LKMT  : File could not be read " + e, 16);
            }
        }
    }

    /**
     * Index 0 is random groups, 1 is the loaded text file.
     */
    private void mode_jcbActionPerformed(java.awt.event.ActionEvent evt) {
        mg.setRandom(mode_jcb.getSelectedIndex() == 0);
    }

    private void wpm_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        // Speed changes rebuild the buffers at once; at 25 wpm and 800 Hz the dit becomes 48125
        // µs, as LkmtTest checks.
        mg.setWpm((Integer) wpm_jsp.getValue());
        mg_init();
    }

    private void farn_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        mg.setFarn((Double) farn_jsp.getValue());
        mg_init();
    }

    private void freq_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        mg.setFreq((Integer) freq_jsp.getValue());
        mg_init();
    }

    private void vol_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        mg.setVol((Integer) vol_jsp.getValue());
        mg_init();
    }

    private void groups_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        // Group count and length variation are only passed on, without mg_init.
        mg.setGrtotrain((Integer) groups_jsp.getValue());
    }

    private void var_len_jcbActionPerformed(java.awt.event.ActionEvent evt) {
        mg.setGroup_len_var(var_len_jcb.isSelected());
    }

    private void loops_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        // Written straight into Inter; Start reads the spinner again anyway.
        Inter.mg_loop_anz = (Integer) loops_jsp.getValue();
    }

    /**
     * Selected plays the text line in random mode, the loaded file's text in text mode.
     */
    private void start_jtbActionPerformed(java.awt.event.ActionEvent evt) {
        if (start_jtb.isSelected()) {
            System.out.println("LKMT  : Start");
            start_jtb.setText("Stop");
            // The text is chosen when Start is pressed: the text line in mode 0, otherwise the
            // file's text, which is an empty string when no file was read.
            mg.setSend_txt(new StringBuffer(mode_jcb.getSelectedIndex() == 0 ? text_tf.getText() : file_txt));
            // The loop count is taken again here, so the session uses the spinner's current value.
            Inter.mg_loop_anz = (Integer) loops_jsp.getValue();
            mg.setRun(true);
        } else {
            System.out.println("LKMT  : Stop");
            mg.setRun(false);
        }
    }

    /**
     * Closing goes through WINDOW_CLOSING, so that OsziWindowClosingAdapter stops the worker.
     */
    private void oszi_jtbActionPerformed(java.awt.event.ActionEvent evt) {
        if (oszi_jtb.isSelected()) {
            // The new object is not kept; the lines below rely on it having set Inter.f1 and
            // Inter.o1.
            new Oszi1();
            Inter.f1.setVisible(true);
            Inter.o1.execute();
            setOszi_tb_text(true);
        } else if (Inter.f1 != null) {
            Inter.f1.dispatchEvent(new WindowEvent(Inter.f1, WindowEvent.WINDOW_CLOSING));
        }
    }

    /**
     * DTR and RTS feed the key, which closes the contact to CTS.
     */
    private void key_jtbActionPerformed(java.awt.event.ActionEvent evt) {
        if (key_jtb.isSelected()) {
            // Uses the editor's text, so a hand-typed path works as well as a listed one.
            String name = "" + port_jcb.getEditor().getItem();
            try {
                // getCommPort throws SerialPortInvalidPortException for a name it cannot resolve,
                // which is caught below; openPort returns false when the port cannot be opened.
                SerialPort port = SerialPort.getCommPort(name);
                if (port.openPort()) {
                    port.setDTR();
                    port.setRTS();
                    setStatusTf("LKMT  : Key on " + name, 4);
                    // Set before the thread starts; otherwise the poll loop would see false and
                    // end at once.
                    key_run = true;
                    new Thread(() -> key_poll(port)).start();
                    // Skips the failure handling below, which is reached both when openPort
                    // returns false and after the exception.
                    return;
                }
            } catch (SerialPortInvalidPortException e) {
                System.out.println("LKMT  : " + e);
            }
            setStatusTf("LKMT  : Port " + name + " could not be opened", 16);
            // Unselects the toggle so it matches the closed port.
            key_jtb.setSelected(false);
        } else {
            // Only clears the flag; key_poll closes the port itself after its current pass.
            key_run = false;
        }
    }

    /**
     * Polls CTS about every millisecond; each change goes to the Oszi and the side tone.
     */
    private void key_poll(SerialPort p) {
        // Assumes the key is up when the port opens; if CTS is already high, the first pass
        // records a down edge.
        boolean down = false;
        while (key_run) {
            if (p.getCTS() != down) {
                down = !down;
                mess_mta_too.add(new Mta_too_bq(System.nanoTime() / 1000, down));
                // Inter.mts may still be null, and then only the record is queued.
                if (Inter.mts != null) {
                    Inter.mts.setOn(down);
                }
            }
            try {
                // With a 1 ms pause, a contact change that reverts before the next read goes
                // unseen.
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                // An interrupt also ends the loop, and the port is still closed below.
                break;
            }
        }
        p.closePort();
        System.out.println("LKMT  : Key port closed");
    }

    /**
     * A look and feel that is refused is dropped from the combo box, as Emjframe1.setLaf does.
     */
    private void lafComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
        SupportedLaF selLaf = (SupportedLaF) lafComboBox.getSelectedItem();
        try {
            // Installs the stored instance; on refusal the item is removed, so it cannot be picked
            // again.
            UIManager.setLookAndFeel(selLaf.laf);
            // Components that are already built keep their old UI delegates until
            // updateComponentTreeUI rebuilds them, and pack then fits the frame to the new sizes.
            SwingUtilities.updateComponentTreeUI(this);
            pack();
            if (Inter.f1 != null) {
                // The Oszi window, when open, is switched too; LkmtTest checks that its grid
                // toggle turns Metal.
                Inter.f1.setLaf();
            }
        } catch (UnsupportedLookAndFeelException ex) {
            setStatusTf("LKMT  : Look and feel refused: " + selLaf, 16);
            lafComboBox.removeItem(selLaf);
        }
    }

    /**
     * Level 16 marks a fault and shows in red.
     */
    public void setStatusTf(String text, int level) {
        status_tf.setText(text);
        // Any other level uses the look and feel's text field colour, so an earlier red is reset.
        status_tf.setForeground(level == 16 ? Color.RED : UIManager.getColor("TextField.foreground"));
    }

    public void setChars_done_jtar(String c) {
        // Appends without any separator; the spacing comes from the caller's text.
        chars_done_jtar.append(c);
    }

    /**
     * Called by Morse_gen when a session has ended.
     */
    public void Reset_pbs() {
        // setSelected fires no ActionEvent, so start_jtbActionPerformed does not run again and the
        // generator is not told to stop.
        start_jtb.setSelected(false);
        start_jtb.setText("Start");
    }

    public void setOszi_tb_text(boolean on) {
        // Likewise fires no ActionEvent, so this neither opens nor closes the Oszi.
        oszi_jtb.setSelected(on);
        oszi_jtb.setText(on ? "Oszi Off" : "Oszi On");
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Nimbus is used if installed; otherwise the default look and feel stays.
        try {
            // The constructor's prop_load may later replace Nimbus with a stored look and feel.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(Lkmt.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        System.out.println("LKMT  : Main ");
        // The window is built on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new Lkmt().setVisible(true);
            }
        });
    }

    /**
     * Package-private, so the tests in this package can drive and read the controls.
     */
    javax.swing.JTextField text_tf;
    javax.swing.JButton alphas_jb;
    javax.swing.JButton numbers_jb;
    javax.swing.JButton signs_jb;
    javax.swing.JLabel file_jl;
    javax.swing.JComboBox<String> mode_jcb;
    javax.swing.JSpinner wpm_jsp;
    javax.swing.JSpinner farn_jsp;
    javax.swing.JLabel eff_wpm_jl;
    javax.swing.JSpinner freq_jsp;
    javax.swing.JSpinner vol_jsp;
    javax.swing.JSpinner groups_jsp;
    javax.swing.JCheckBox var_len_jcb;
    javax.swing.JSpinner loops_jsp;
    javax.swing.JToggleButton start_jtb;
    javax.swing.JToggleButton oszi_jtb;
    javax.swing.JComboBox<String> port_jcb;
    javax.swing.JToggleButton key_jtb;
    javax.swing.JComboBox<SupportedLaF> lafComboBox;
    javax.swing.JTextArea chars_done_jtar;
    javax.swing.JTextField status_tf;
}
