/*
 * Builds the oscilloscope-style keyer log window: a Draw1 drawing panel below a row of controls,
 * each control mirroring a static field of Inter. The constructor first creates the widgets, then
 * copies the current Inter values into them. Spinner and combo changes write straight back to
 * Inter. The three toggle buttons also relabel themselves and, when Inter.lkmt has a folder path
 * and file name, call its prop_store. Public setters let other code move a control, whose listener
 * then updates Inter; setLaf re-skins the frame, and main builds the frame on the event thread and
 * stores it in Inter.f1.
 */
package galnozo.fra.com;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

/**
 * Swing frame owning the controls and the drawing panel; all shared settings live in Inter's
 * static fields, so the frame itself keeps only the two option lists and the panel border.
 */
public class Emjframe1 extends javax.swing.JFrame {
    
    /**
     * Border for the drawing panel, with an empty title in bold white 12-point sans serif; as a
     * field initialiser it exists before the constructor calls initComponents, which hands it to
     * d1gp.
     */
    TitledBorder tbo = BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(Font.SANS_SERIF, Font.BOLD, 12), Color.white );
    /**
     * Entries of the mode combo; an entry's position is the value kept in Inter.mode, so 0 is Oszi
     * Squares and 1 is Morse Lines. The vector is still empty when initComponents builds the combo
     * model and is filled in the constructor.
     */
    Vector<String> supportedModes = new Vector<String>();
    /**
     * Entries of the second combo, indexed like Inter.prae_select: 0 Both, 1 Key Input Only, 2
     * Generated Only.
     */
    Vector<String> prae_select = new Vector<String>();
    
    /** Creates new form Emjframe1 */
    public Emjframe1() {       
        // Must run first: every widget used below is created there, and the two combo models are
        // built around the still-empty vectors.
        initComponents();
        // more initialisation after GUI creation -------------------------------        
        supportedModes.add("Oszi Squares");
        // DefaultComboBoxModel keeps the vector it was given, so entries added here after
        // initComponents become the combo items; adding or reordering entries changes what each
        // Inter.mode value means.
        supportedModes.add("Morse Lines");
        // Inter.mode must be 0 or 1, otherwise elementAt throws ArrayIndexOutOfBoundsException.
        // Selecting the item fires mode_jcbActionPerformed, which writes the same index back to
        // Inter.mode.
        mode_jcb.setSelectedItem(supportedModes.elementAt(Inter.mode));

        prae_select.add("Both");
        prae_select.add("Key Input Only");
        prae_select.add("Generated Only");
        // Inter.prae_select must lie in 0..2; the selection fires prae_select_jcbActionPerformed,
        // which stores the same index again.
        prae_select_jcb.setSelectedItem(prae_select.elementAt(Inter.prae_select));        

        // Replaces the plain 12-point font from initComponents; if the click below happens, the
        // handler sets font and colour once more.
        startstop_jtb.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        startstop_jtb.setForeground(new java.awt.Color(50, 155, 50));

        grid_jtb.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        grid_jtb.setForeground(new java.awt.Color(50, 155, 50));

        // doClick fires startstop_jtbActionPerformed, so restoring the saved state also activates
        // Inter.o1 and may call prop_store during construction. The button starts unselected: with
        // oiact 0 nothing is clicked and the text stays Run; with oiact 1 or more one click
        // selects it, shows Stop and sets oiact to exactly 1.
        if (Inter.oiact >= 1) {
            if (!startstop_jtb.isSelected()) {
                startstop_jtb.doClick();
            }   
        } else {
            if (startstop_jtb.isSelected()) {
                startstop_jtb.doClick();
            }            
        }
        
        // Same restore for the grid toggle; doClick(5) holds the simulated press for 5 ms. With
        // Inter.grid 0 no click happens and the label stays Grid until the user clicks it.
        if (Inter.grid >= 1) {
            if (!grid_jtb.isSelected()) {
                grid_jtb.doClick(5);
            }   
        } else {
            if (grid_jtb.isSelected()) {
                grid_jtb.doClick(5);
            }                      
        }
        
        // Each setValue fires the spinner's change handler only when the value differs from the
        // model's current one. The handler writes it back to Inter, so Inter keeps its value
        // either way. Start values from initComponents, such as 40 for X-Gain, are replaced here.
        x_gain_jsp.setValue(Inter.x_gain);
        x_move_jsp.setValue(Inter.x_move );
        grid_move_jsp.setValue(Inter.grid_move);
        y_gain_jsp.setValue(Inter.y_gain );

        ln_gen_to_key_dist_jsp.setValue(Inter.ln_gen_to_key_dist );
        ln_dist_jsp.setValue(Inter.ln_dist );
        ln_stroke_jsp.setValue(Inter.ln_stroke );

        // Inter.lattice_bar_adj is the spinner value times 1000, so it goes back divided by 1000;
        // the handler multiplies it again.
        lattice_bar_adj_jsp.setValue((int) (Inter.lattice_bar_adj / 1000));

        // The sync toggle is inverted: selected means Inter.x_time_sync is false. Starting
        // unselected, a true flag needs no click; a false flag gets one click that selects the
        // button, shows Event Sync and may store properties through
        // x_time_sync_jtbActionPerformed.
        x_time_sync_jtb.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        x_time_sync_jtb.setForeground(new java.awt.Color(50, 155, 50));
        if (Inter.x_time_sync) {
            if (x_time_sync_jtb.isSelected()) {
                x_time_sync_jtb.doClick();
            }   
        } else {
            if (!x_time_sync_jtb.isSelected()) {
                x_time_sync_jtb.doClick();
            }                      
        }

        
        }

    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // The Draw1 object is held in a JPanel field; the same object is published in Inter.d1gp
        // so other code can reach the drawing panel.
        d1gp = new Draw1();
        Inter.d1gp = (Draw1) d1gp;
        control_jp = new javax.swing.JPanel();
        startstop_jtb = new javax.swing.JToggleButton();
        grid_jtb = new javax.swing.JToggleButton();
        x_gain_jbl = new javax.swing.JLabel();
        x_gain_jsp = new javax.swing.JSpinner();
        x_move_jbl = new javax.swing.JLabel();
        x_move_jsp = new javax.swing.JSpinner();
        grid_move_jbl = new javax.swing.JLabel();
        grid_move_jsp = new javax.swing.JSpinner();
        ln_high_jbl = new javax.swing.JLabel();
        y_gain_jsp = new javax.swing.JSpinner();
        ln_gen_to_key_dist_jbl = new javax.swing.JLabel();
        ln_gen_to_key_dist_jsp = new javax.swing.JSpinner();
        ln_dist_jbl = new javax.swing.JLabel();
        ln_dist_jsp = new javax.swing.JSpinner();
        ln_stroke_jbl = new javax.swing.JLabel();
        ln_stroke_jsp = new javax.swing.JSpinner();
        lattice_bar_adj_jbl = new javax.swing.JLabel();
        lattice_bar_adj_jsp = new javax.swing.JSpinner();
        mode_jcb = new javax.swing.JComboBox<String>();
        prae_select_jcb = new javax.swing.JComboBox<String>();
        x_time_sync_jtb = new javax.swing.JToggleButton();

        // Closing disposes only this frame instead of exiting the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Keyer Log (Oszi)");
        // The frame cannot be resized below 400 by 200 pixels.
        setMinimumSize(new java.awt.Dimension(400, 200));

        d1gp.setBorder(tbo);
        d1gp.setAutoscrolls(true);
        d1gp.setFont(new java.awt.Font("SansSerif", 0, 12));
        d1gp.setMinimumSize(new java.awt.Dimension(500, 200));
        d1gp.setOpaque(false);
        d1gp.setPreferredSize(new java.awt.Dimension(900, 400));

        javax.swing.GroupLayout d1gpLayout = new javax.swing.GroupLayout(d1gp);
        d1gp.setLayout(d1gpLayout);
        d1gpLayout.setHorizontalGroup(
            d1gpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 789, Short.MAX_VALUE)
        );
        d1gpLayout.setVerticalGroup(
            d1gpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 424, Short.MAX_VALUE)
        );

        // Control panel titled Controls; the outer layout adds it at its preferred size, so the
        // explicit height of 78 fixes its height in the window.
        control_jp.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED), "Controls", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12), java.awt.Color.black));
        control_jp.setFont(new java.awt.Font("SansSerif", 0, 12));
        control_jp.setPreferredSize(new java.awt.Dimension(1000, 78));

        startstop_jtb.setFont(new java.awt.Font("SansSerif", 0, 12));
        startstop_jtb.setText("Run");
        // 0 is SwingConstants.CENTER, so the text stays centred; the same value is used for the
        // other two toggles.
        startstop_jtb.setHorizontalTextPosition(0);
        startstop_jtb.setMaximumSize(new java.awt.Dimension(100, 25));
        startstop_jtb.setMinimumSize(new java.awt.Dimension(80, 20));
        startstop_jtb.setPreferredSize(new java.awt.Dimension(90, 25));
        // Every listener in this method only forwards its event to a private handler further down.
        startstop_jtb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startstop_jtbActionPerformed(evt);
            }
        });

        grid_jtb.setFont(new java.awt.Font("SansSerif", 0, 12));
        grid_jtb.setText("Grid");
        grid_jtb.setHorizontalTextPosition(0);
        grid_jtb.setMaximumSize(new java.awt.Dimension(100, 25));
        grid_jtb.setMinimumSize(new java.awt.Dimension(80, 20));
        grid_jtb.setPreferredSize(new java.awt.Dimension(90, 25));
        grid_jtb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                grid_jtbActionPerformed(evt);
            }
        });

        x_gain_jbl.setFont(new java.awt.Font("SansSerif", 0, 12));
        x_gain_jbl.setLabelFor(x_gain_jsp);
        x_gain_jbl.setText("X-Gain");

        x_gain_jsp.setFont(new java.awt.Font("SansSerif", 0, 14));
        // Range 0 to 49 in steps of 1 with start value 40; the constructor replaces the start
        // value with Inter.x_gain.
        x_gain_jsp.setModel(new javax.swing.SpinnerNumberModel(40, 0, 49, 1));
        x_gain_jsp.setName("Zoom"); // NOI18N
        x_gain_jsp.setPreferredSize(new java.awt.Dimension(50, 30));
        x_gain_jsp.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                x_gain_jspStateChanged(evt);
            }
        });

        x_move_jbl.setFont(new java.awt.Font("SansSerif", 0, 12));
        x_move_jbl.setLabelFor(x_move_jsp);
        x_move_jbl.setText("TimeShift");

        x_move_jsp.setFont(new java.awt.Font("SansSerif", 0, 14));
        // Range -1000 to 1000, written to Inter.x_move by x_move_jspStateChanged.
        x_move_jsp.setModel(new javax.swing.SpinnerNumberModel(0, -1000, 1000, 1));
        x_move_jsp.setPreferredSize(new java.awt.Dimension(60, 30));
        x_move_jsp.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                x_move_jspStateChanged(evt);
            }
        });

        grid_move_jbl.setFont(new java.awt.Font("SansSerif", 0, 12));
        grid_move_jbl.setLabelFor(grid_move_jsp);
        grid_move_jbl.setText("GridMove");

        grid_move_jsp.setFont(new java.awt.Font("SansSerif", 0, 14));
        // Range -200 to 200, written to Inter.grid_move.
        grid_move_jsp.setModel(new javax.swing.SpinnerNumberModel(0, -200, 200, 1));
        grid_move_jsp.setPreferredSize(new java.awt.Dimension(42, 24));
        grid_move_jsp.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                grid_move_jspStateChanged(evt);
            }
        });

        ln_high_jbl.setFont(new java.awt.Font("SansSerif", 0, 12));
        // The ln_high label is the caption of the Y-Gain spinner.
        ln_high_jbl.setLabelFor(y_gain_jsp);
        ln_high_jbl.setText("Y-Gain");

        y_gain_jsp.setFont(new java.awt.Font("SansSerif", 0, 14));
        // Range 2 to 100 with start value 20, written to Inter.y_gain.
        y_gain_jsp.setModel(new javax.swing.SpinnerNumberModel(20, 2, 100, 1));
        y_gain_jsp.setPreferredSize(new java.awt.Dimension(42, 24));
        y_gain_jsp.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                y_gain_jspStateChanged(evt);
            }
        });

        ln_gen_to_key_dist_jbl.setFont(new java.awt.Font("SansSerif", 0, 12));
        ln_gen_to_key_dist_jbl.setLabelFor(ln_gen_to_key_dist_jsp);
        // This spinner drives Inter.ln_gen_to_key_dist although its visible label reads Y-Move.
        ln_gen_to_key_dist_jbl.setText("Y-Move");

        ln_gen_to_key_dist_jsp.setFont(new java.awt.Font("SansSerif", 0, 14));
        // Range -50 to 50 with start value 4; no preferred size is set, so the layout's width of
        // 45 decides.
        ln_gen_to_key_dist_jsp.setModel(new javax.swing.SpinnerNumberModel(4, -50, 50, 1));
        ln_gen_to_key_dist_jsp.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                ln_gen_to_key_dist_jspStateChanged(evt);
            }
        });

        ln_dist_jbl.setFont(new java.awt.Font("SansSerif", 0, 12));
        ln_dist_jbl.setLabelFor(ln_dist_jsp);
        ln_dist_jbl.setText("LnDist");

        ln_dist_jsp.setFont(new java.awt.Font("SansSerif", 0, 14));
        // Range 0 to 50 with start value 4, written to Inter.ln_dist.
        ln_dist_jsp.setModel(new javax.swing.SpinnerNumberModel(4, 0, 50, 1));
        ln_dist_jsp.setPreferredSize(new java.awt.Dimension(45, 30));
        ln_dist_jsp.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                ln_dist_jspStateChanged(evt);
            }
        });

        ln_stroke_jbl.setFont(new java.awt.Font("SansSerif", 0, 12));
        ln_stroke_jbl.setLabelFor(ln_stroke_jsp);
        ln_stroke_jbl.setText("LnStroke");

        ln_stroke_jsp.setFont(new java.awt.Font("SansSerif", 0, 14));
        // Range 1 to 5, written to Inter.ln_stroke.
        ln_stroke_jsp.setModel(new javax.swing.SpinnerNumberModel(1, 1, 5, 1));
        ln_stroke_jsp.setPreferredSize(new java.awt.Dimension(42, 24));
        ln_stroke_jsp.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                ln_stroke_jspStateChanged(evt);
            }
        });

        lattice_bar_adj_jbl.setFont(new java.awt.Font("SansSerif", 0, 12));
        lattice_bar_adj_jbl.setLabelFor(lattice_bar_adj_jsp);
        lattice_bar_adj_jbl.setText("Bar Dist");

        lattice_bar_adj_jsp.setFont(new java.awt.Font("SansSerif", 0, 14));
        // Range -240 to 240; the handler multiplies by 1000, so stored values span -240000 to
        // 240000 before its lower clamp is applied.
        lattice_bar_adj_jsp.setModel(new javax.swing.SpinnerNumberModel(1, -240, 240, 1));
        lattice_bar_adj_jsp.setPreferredSize(new java.awt.Dimension(42, 24));
        lattice_bar_adj_jsp.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                lattice_bar_adj_jspStateChanged(evt);
            }
        });

        // With an empty vector the model has no selected item yet; the constructor's
        // setSelectedItem makes the first selection.
        mode_jcb.setModel(new javax.swing.DefaultComboBoxModel<String>(supportedModes));
        mode_jcb.setMinimumSize(new java.awt.Dimension(80, 20));
        mode_jcb.setPreferredSize(new java.awt.Dimension(100, 25));
        mode_jcb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mode_jcbActionPerformed(evt);
            }
        });

        prae_select_jcb.setModel(new javax.swing.DefaultComboBoxModel<String>(prae_select));
        prae_select_jcb.setMinimumSize(new java.awt.Dimension(80, 20));
        prae_select_jcb.setPreferredSize(new java.awt.Dimension(90, 25));
        prae_select_jcb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                prae_select_jcbActionPerformed(evt);
            }
        });

        x_time_sync_jtb.setFont(new java.awt.Font("SansSerif", 0, 12));
        x_time_sync_jtb.setAlignmentY(0.0F);
        x_time_sync_jtb.setHorizontalTextPosition(0);
        // setLabel is the older alias of setText. This three-line HTML caption is the unselected
        // look; the handler sets a near-identical caption on deselection.
        x_time_sync_jtb.setLabel("<html><p style='margin-top: -3'>&nbsp;&nbsp;X<br><p style='margin-top:-3'>Time <br><p style='margin-top:-3'> Sync</html> ");
        x_time_sync_jtb.setMargin(new java.awt.Insets(6, 6, 6, 6));
        x_time_sync_jtb.setMaximumSize(new java.awt.Dimension(100, 25));
        x_time_sync_jtb.setMinimumSize(new java.awt.Dimension(80, 20));
        x_time_sync_jtb.setPreferredSize(new java.awt.Dimension(90, 25));
        x_time_sync_jtb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                x_time_sync_jtbActionPerformed(evt);
            }
        });

        // Left to right: a column with Run above the mode combo, a column with Grid above the
        // selection combo, then X-Gain, Y-Gain, Y-Move, LnDist, LnStroke, TimeShift, Bar Dist and
        // GridMove, each a label over its spinner, and finally the 48-pixel sync toggle. The
        // trailing container gap absorbs extra width.
        javax.swing.GroupLayout control_jpLayout = new javax.swing.GroupLayout(control_jp);
        control_jp.setLayout(control_jpLayout);
        control_jpLayout.setHorizontalGroup(
            control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(control_jpLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(startstop_jtb, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(mode_jcb, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(prae_select_jcb, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(grid_jtb, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(20, 20, 20)
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(x_gain_jbl)
                    .addComponent(x_gain_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(ln_high_jbl)
                    .addComponent(y_gain_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ln_gen_to_key_dist_jbl, javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(ln_gen_to_key_dist_jsp, javax.swing.GroupLayout.Alignment.CENTER, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(ln_dist_jbl)
                    .addComponent(ln_dist_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(ln_stroke_jbl)
                    .addGroup(control_jpLayout.createSequentialGroup()
                        .addComponent(ln_stroke_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)))
                .addGap(18, 18, 18)
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(control_jpLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(x_move_jbl))
                    .addComponent(x_move_jsp, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(lattice_bar_adj_jbl)
                    .addComponent(lattice_bar_adj_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(grid_move_jbl)
                    .addComponent(grid_move_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(x_time_sync_jtb, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically the two toggles share one row above the two combos, labels sit above their
        // 30-pixel spinners, and the sync toggle stretches over the full height of the panel.
        control_jpLayout.setVerticalGroup(
            control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(control_jpLayout.createSequentialGroup()
                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(control_jpLayout.createSequentialGroup()
                        .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(control_jpLayout.createSequentialGroup()
                                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(startstop_jtb, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(grid_jtb, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(mode_jcb, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(prae_select_jcb, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addGroup(control_jpLayout.createSequentialGroup()
                                    .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(ln_dist_jbl)
                                        .addComponent(ln_stroke_jbl))
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(ln_dist_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(ln_stroke_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGroup(control_jpLayout.createSequentialGroup()
                                    .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(x_gain_jbl)
                                        .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                            .addComponent(ln_high_jbl)
                                            .addComponent(ln_gen_to_key_dist_jbl))
                                        .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                            .addComponent(lattice_bar_adj_jbl)
                                            .addComponent(grid_move_jbl)
                                            .addComponent(x_move_jbl)))
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(x_gain_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                            .addComponent(y_gain_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addComponent(ln_gen_to_key_dist_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addComponent(x_move_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGroup(control_jpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                            .addComponent(lattice_bar_adj_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addComponent(grid_move_jsp, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))))))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(x_time_sync_jtb, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The accessible name Zoom matches the component name set earlier, although the visible
        // label says X-Gain.
        x_gain_jsp.getAccessibleContext().setAccessibleName("Zoom");

        x_time_sync_jtb.getAccessibleContext().setAccessibleName("x_time_sync");

        // The content pane stacks the control panel, at its preferred height, above the drawing
        // panel, which takes all remaining height; both span the full width. GroupLayout uses the
        // explicit 789 and 424 here as the drawing panel's preferred size.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(d1gp, javax.swing.GroupLayout.DEFAULT_SIZE, 789, Short.MAX_VALUE)
            .addComponent(control_jp, javax.swing.GroupLayout.DEFAULT_SIZE, 789, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(control_jp, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(d1gp, javax.swing.GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE))
        );

        d1gp.getAccessibleContext().setAccessibleName("");

        // pack sizes the frame from these preferred sizes; the constructor pushes Inter values
        // into the widgets only after this returns.
        pack();
    }

    /**
     * Stores the combo position, not the text, so Inter.mode follows the order of supportedModes;
     * also runs when the constructor or setMode selects an item.
     */
    private void mode_jcbActionPerformed(java.awt.event.ActionEvent evt) {
        Inter.mode = mode_jcb.getSelectedIndex();
    }

    /**
     * Spinner models built with int arguments hold Integer values, so the cast matches. Like every
     * spinner handler here, it runs on each change, including changes made by the public setters
     * and the constructor.
     */
    private void x_move_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        Inter.x_move = (Integer) x_move_jsp.getValue();
    }

    private void ln_gen_to_key_dist_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        Inter.ln_gen_to_key_dist = (Integer) ln_gen_to_key_dist_jsp.getValue();
    }

    private void ln_dist_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        Inter.ln_dist = (Integer) ln_dist_jsp.getValue();
    }

    private void y_gain_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        Inter.y_gain = (Integer) y_gain_jsp.getValue();
    }

    private void ln_stroke_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        Inter.ln_stroke = (Integer) ln_stroke_jsp.getValue();
    }

    /**
     * X-Gain goes through Inter.setX_Gain, unlike the other spinners, which assign their Inter
     * field directly.
     */
    private void x_gain_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        Inter.setX_Gain((Integer) x_gain_jsp.getValue());
    }

    /**
     * Reads the new selection from the event source, startstop_jtb. Selecting re-initialises and
     * activates Inter.o1, shows Stop in red and sets oiact to 1. Deselecting only deactivates it,
     * shows Activate in green and sets oiact to 0. When o1 is null only a console line is printed,
     * but the label and oiact still change.
     */
    private void startstop_jtbActionPerformed(java.awt.event.ActionEvent evt) {
        if (((AbstractButton) evt.getSource()).getModel().isSelected()) {
            if (Inter.o1 != null) {
                Inter.o1.setOsziReInit(true);
                Inter.o1.setOsziActive(true);
            } else {
                System.out.println("EMJ   : 1 Oszi is null");
            }
            startstop_jtb.setText("Stop");
            startstop_jtb.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
            startstop_jtb.setForeground(new java.awt.Color(155, 50, 50));
            Inter.oiact = 1;
            // Settings are persisted only when Inter.lkmt exists and both its folder path and file
            // name are non-empty; otherwise the change lives only in Inter.
            if (((Inter.lkmt != null) && (Inter.lkmt.propFolderPath.length() > 0) && (Inter.lkmt.propFileName.length() > 0))) {
                Inter.lkmt.prop_store();  // Setup changes
            }
        } else {
            if (Inter.o1 != null) {
                Inter.o1.setOsziActive(false);
            } else {
                System.out.println("EMJ   :2 Oszi is null");
            }
            startstop_jtb.setText("Activate");
            startstop_jtb.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
            startstop_jtb.setForeground(new java.awt.Color(50, 155, 50));
            Inter.oiact = 0;
            if (((Inter.lkmt != null) && (Inter.lkmt.propFolderPath.length() > 0) && (Inter.lkmt.propFileName.length() > 0))) {
                Inter.lkmt.prop_store();  // Setup changes
            }
        }
    }

    /**
     * Index 0, 1 or 2 in the order of the prae_select vector.
     */
    private void prae_select_jcbActionPerformed(java.awt.event.ActionEvent evt) {
        Inter.prae_select = prae_select_jcb.getSelectedIndex();
    }

    private void grid_move_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        Inter.grid_move = (Integer) grid_move_jsp.getValue();
    }

    /**
     * Converts the spinner value, through its text form, to the stored value by multiplying by
     * 1000. The spinner itself is never corrected. Example with l_dit_mks 60000: spinner -40 gives
     * -40000, below -30600, so lattice_bar_adj becomes -30000 while the spinner still shows -40.
     * Spinner -20 gives -20000, which is stored unchanged. Positive values have no limit here
     * beyond the spinner's 240.
     */
    private void lattice_bar_adj_jspStateChanged(javax.swing.event.ChangeEvent evt) {
        long helper;
        helper = Long.parseLong(lattice_bar_adj_jsp.getValue().toString()) * 1000;
        // The test uses -0.51 but the replacement is -0.5 times l_dit_mks, so values in between
        // pass unchanged: with l_dit_mks 100000, spinner -51 stores -51000, while -52 is replaced
        // by -50000.
        if (helper < -0.51 * Inter.l_dit_mks) {
            System.out.println("EMJ   : lattice_bar_adjust found invalid with " + helper);
            Inter.lattice_bar_adj = (long) (-0.5 * Inter.l_dit_mks);
            System.out.println("Set to " + Inter.lattice_bar_adj);
        } else {
            Inter.lattice_bar_adj = helper;
        }
    }

    /**
     * Labels show what the next click does: selected reads Grid Off in red with Inter.grid 1,
     * unselected reads Grid On in green with grid 0. Both paths persist settings under the same
     * condition as the run toggle.
     */
    private void grid_jtbActionPerformed(java.awt.event.ActionEvent evt) {
        if (((AbstractButton) evt.getSource()).getModel().isSelected()) {
            grid_jtb.setText("Grid Off");
            grid_jtb.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
            grid_jtb.setForeground(new java.awt.Color(155, 50, 50));
            Inter.grid = 1;
            if (((Inter.lkmt != null) && (Inter.lkmt.propFolderPath.length() > 0) && (Inter.lkmt.propFileName.length() > 0))) {
                Inter.lkmt.prop_store();  // Setup changes
            }
        } else {
            grid_jtb.setText("Grid On");
            grid_jtb.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
            grid_jtb.setForeground(new java.awt.Color(50, 155, 50));
            Inter.grid = 0;
            if (((Inter.lkmt != null) && (Inter.lkmt.propFolderPath.length() > 0) && (Inter.lkmt.propFileName.length() > 0))) {
                Inter.lkmt.prop_store();  // Setup changes
            }
        }
    }

    /**
     * Inverted mapping: selecting sets Inter.x_time_sync to false and shows Event Sync in red;
     * deselecting sets it true and restores the X Time Sync caption in green. The constructor
     * relies on this inversion when it restores the saved flag.
     */
    private void x_time_sync_jtbActionPerformed(java.awt.event.ActionEvent evt) {
        if (((AbstractButton) evt.getSource()).getModel().isSelected()) {
            x_time_sync_jtb.setText("<html><p style='margin-top: -0'> Event<br> <p style='margin-top:+10'> Sync </html>");
            x_time_sync_jtb.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
            x_time_sync_jtb.setForeground(new java.awt.Color(155, 50, 50));
            Inter.x_time_sync = false;
            if (((Inter.lkmt != null) && (Inter.lkmt.propFolderPath.length() > 0) && (Inter.lkmt.propFileName.length() > 0))) {
                Inter.lkmt.prop_store();  // Setup changes
            }
        } else {
            x_time_sync_jtb.setText("<html><p style='margin-top: -3'>&nbsp;&nbsp;X<br><p style='margin-top:-3'>Time<br><p style='margin-top:-3'>Sync</html>");
            x_time_sync_jtb.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
            x_time_sync_jtb.setForeground(new java.awt.Color(50, 155, 50));
            Inter.x_time_sync = true;
            if (((Inter.lkmt != null) && (Inter.lkmt.propFolderPath.length() > 0) && (Inter.lkmt.propFileName.length() > 0))) {
                Inter.lkmt.prop_store();  // Setup changes
            }
        }
    }

    /**
     * Applies the look-and-feel chosen in Inter.lkmt.lafComboBox, so Inter.lkmt must be set before
     * calling. Only this frame's component tree is refreshed; other windows need their own update.
     * If UIManager rejects the choice as unsupported, that entry is removed from the combo and the
     * current look stays.
     */
    public void setLaf() {
        Lkmt.SupportedLaF selLaf = (Lkmt.SupportedLaF) Inter.lkmt.lafComboBox.getSelectedItem();
        LookAndFeel laf = selLaf.laf;
        try {
            UIManager.setLookAndFeel(laf);
            SwingUtilities.updateComponentTreeUI(this);
        } catch (UnsupportedLookAndFeelException ex) {
            ((DefaultComboBoxModel) Inter.lkmt.lafComboBox.getModel()).removeElement(selLaf);
        }
    }

    /**
     * Selects the combo entry, re-enables the combo and sets Inter.mode directly; the selection
     * also fires the combo's handler, which writes the same index. A mode outside 0..1 makes get
     * throw ArrayIndexOutOfBoundsException before anything changes.
     */
    public void setMode(int mode) {
        mode_jcb.setSelectedItem(supportedModes.get(mode));
        mode_jcb.setEnabled(true);
        Inter.mode = mode;
    }

    /**
     * Each setter from here on moves one spinner. If the value differs, the spinner's change
     * handler copies it into Inter, so callers update screen and shared state at once; an equal
     * value fires nothing.
     */
    public void setX_Gain(int gain) {
        x_gain_jsp.setValue(gain);
    }

    public void setX_Move(int move) {
        x_move_jsp.setValue(move);
    }

    public void setGrid_Move(int move) {
        grid_move_jsp.setValue(move);
    }

    public void setY_Gain(int gain) {
        y_gain_jsp.setValue(gain);
    }

    public void setGenToKeyDist(int gtkDist) {
        ln_gen_to_key_dist_jsp.setValue(gtkDist);
    }

    public void setLnDist(int dist) {
        ln_dist_jsp.setValue(dist);
    }

    public void setLineStroke(int stroke) {
        ln_stroke_jsp.setValue(stroke);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Picks Nimbus if it is installed; when no installed entry matches, the default
            // look-and-feel stays and nothing is thrown.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure is only logged, and startup continues with the current look-and-feel.
            java.util.logging.Logger.getLogger(Emjframe1.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(Emjframe1.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(Emjframe1.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(Emjframe1.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        System.out.println("EMJF   : Main ");
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Built on the event dispatch thread. The constructor reads Inter's statics at
                // this point, so they must already hold valid indices and settings, and restoring
                // the toggles may call Inter.o1 and prop_store. The frame is published as Inter.f1
                // for other code.
                Inter.f1 = new Emjframe1();
                Inter.f1.setVisible(true);
            }
        });
    }

    private javax.swing.JPanel control_jp;
    private javax.swing.JPanel d1gp;
    /**
     * grid_jtb, startstop_jtb and x_time_sync_jtb are public so other classes can drive them; a
     * doClick on them runs the same handlers as a user click.
     */
    public javax.swing.JToggleButton grid_jtb;
    private javax.swing.JLabel grid_move_jbl;
    private javax.swing.JSpinner grid_move_jsp;
    private javax.swing.JLabel lattice_bar_adj_jbl;
    private javax.swing.JSpinner lattice_bar_adj_jsp;
    private javax.swing.JLabel ln_dist_jbl;
    private javax.swing.JSpinner ln_dist_jsp;
    private javax.swing.JLabel ln_gen_to_key_dist_jbl;
    private javax.swing.JSpinner ln_gen_to_key_dist_jsp;
    private javax.swing.JLabel ln_high_jbl;
    private javax.swing.JLabel ln_stroke_jbl;
    private javax.swing.JSpinner ln_stroke_jsp;
    private javax.swing.JComboBox<String> mode_jcb;
    private javax.swing.JComboBox<String> prae_select_jcb;
    public javax.swing.JToggleButton startstop_jtb;
    private javax.swing.JLabel x_gain_jbl;
    private javax.swing.JSpinner x_gain_jsp;
    private javax.swing.JLabel x_move_jbl;
    private javax.swing.JSpinner x_move_jsp;
    public javax.swing.JToggleButton x_time_sync_jtb;
    private javax.swing.JSpinner y_gain_jsp;
}
