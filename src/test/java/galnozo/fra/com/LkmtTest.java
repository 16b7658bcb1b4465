/*
 * Starts one trainer window once through Trainer.start, drives it by clicking and setting its
 * controls, and checks the widgets and the shared Inter state. Every test shares the same window
 * and generator, so tests that switch the mode, the Farnsworth factor or the Oszi window switch
 * them back or close it before returning.
 */
package galnozo.fra.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker.StateValue;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trainer's jobs, each driven through the main window's controls.
 */
class LkmtTest {

    static Lkmt lkmt;

    @BeforeAll
    static void start() throws Exception {
        lkmt = Trainer.start();
    }

    private static void closeOszi() throws Exception {
        Trainer.edt(() -> Inter.f1.dispatchEvent(new WindowEvent(Inter.f1, WindowEvent.WINDOW_CLOSING)));
        // The close counts as done once Inter.o1 is null.
        Trainer.await(() -> Inter.o1 == null, 5000);
    }

    @Test
    void trainerStartsItsWorkers() {
        assertSame(lkmt, Inter.lkmt);
        assertEquals(StateValue.STARTED, Inter.mg.getState());
        assertEquals(StateValue.STARTED, Inter.mcm.getState());
        assertEquals(StateValue.STARTED, Inter.mts.getState());
    }

    @Test
    void randomGroupsSoundIntoTheCharsDoneAreaAndStartResets() throws Exception {
        Trainer.play(lkmt, "e", 2);
        // Two groups of "e" arrive as two five-letter groups, each followed by a space.
        Trainer.await(() -> lkmt.chars_done_jtar.getText().equals("eeeee eeeee "), 2000);
        // The ended session sets the toggle back through Reset_pbs.
        assertEquals("Start", lkmt.start_jtb.getText());
    }

    @Test
    void textModePlaysTheLoadedFileInOrder(@TempDir File dir) throws Exception {
        File f = new File(dir, "lesson.txt");
        Files.writeString(f.toPath(), "cq 1");
        // invokeLater is used because showOpenDialog blocks until the chooser closes, so the test
        // must find the chooser from outside.
        javax.swing.SwingUtilities.invokeLater(() -> lkmt.getJMenuBar().getMenu(0).getItem(0).doClick());
        JFileChooser[] fc = new JFileChooser[1];
        Trainer.await(() -> {
            for (Window w : Window.getWindows()) {
                // Only showing windows are searched, so a chooser left from earlier and already
                // closed is not picked.
                fc[0] = w.isShowing() ? Trainer.find(w, JFileChooser.class) : null;
                if (fc[0] != null) {
                    return true;
                }
            }
            return false;
        }, 5000);
        Trainer.edt(() -> {
            fc[0].setSelectedFile(f);
            // approveSelection closes the dialog as if Open was pressed, so
            // open_jmiActionPerformed reads the file.
            fc[0].approveSelection();
        });
        Trainer.await(() -> lkmt.file_jl.getText().equals("lesson.txt"), 5000);
        Trainer.edt(() -> lkmt.mode_jcb.setSelectedIndex(1));
        try {
            // In text mode the text line "xyz" is ignored, and the file's "cq 1" is played as
            // written.
            Trainer.play(lkmt, "xyz", 5);
            Trainer.await(() -> lkmt.chars_done_jtar.getText().equals("cq 1"), 2000);
        } finally {
            // Restores random mode for the tests that follow.
            Trainer.edt(() -> lkmt.mode_jcb.setSelectedIndex(0));
        }
    }

    @Test
    void charSetButtonsAppendTheTableToTheTextLineAndTheGenerator() throws Exception {
        Trainer.edt(() -> {
            lkmt.text_tf.setText("");
            lkmt.alphas_jb.doClick();
            lkmt.numbers_jb.doClick();
            lkmt.signs_jb.doClick();
        });
        // Letters and digits in table order, then the table's signs, each group appended by one
        // button.
        String all = "abcdefghijklmnopqrstuvwxyz0123456789" + Inter.mg.ms.getAll_sz();
        assertEquals(all, lkmt.text_tf.getText());
        assertEquals(all, Inter.mg.getSend_txt().toString());
    }

    @Test
    void speedSettingsTakeEffectAtOnce() throws Exception {
        Trainer.edt(() -> {
            lkmt.wpm_jsp.setValue(20);
            lkmt.farn_jsp.setValue(2.0);
        });
        // The label's value at 20 wpm with a Farnsworth factor of 2.0.
        assertEquals("14.49", lkmt.eff_wpm_jl.getText());
        Trainer.edt(() -> lkmt.wpm_jsp.setValue(25));
        // 25 wpm at the default 800 Hz.
        assertEquals(48125, Inter.l_dit_mks);
        // Back to 1.0, so later tests start without stretched pauses.
        Trainer.edt(() -> lkmt.farn_jsp.setValue(1.0));
    }

    @Test
    void osziToggleOpensTheWindowThatDrawsTheSessionAndClosingUnselectsIt() throws Exception {
        // Empties the generator's queue, so the trace starts from this session only.
        Morse_gen.msg_mg_to_oszi.clear();
        Trainer.edt(() -> lkmt.oszi_jtb.doClick());
        assertTrue(Inter.f1.isShowing());
        // Plays only after the worker has started with an empty trace, so any later point can only
        // come from this session.
        Trainer.await(() -> Inter.o1.getState() == StateValue.STARTED && Inter.anz_points_to_paint[0] == 0, 5000);
        Trainer.play(lkmt, "t", 1);
        Trainer.await(() -> Inter.anz_points_to_paint[0] > 0, 2000);
        closeOszi();
        assertFalse(lkmt.oszi_jtb.isSelected());
        assertNull(Inter.f1);
    }

    @Test
    void keyRecordsBecomeTheKeyTrace() throws Exception {
        Trainer.edt(() -> lkmt.oszi_jtb.doClick());
        // Index 1 counts the points of the key trace.
        Trainer.await(() -> Inter.anz_points_to_paint[1] == 0, 5000);
        long now = System.nanoTime() / 1000;
        Lkmt.mess_mta_too.add(new Lkmt.Mta_too_bq(now, true));
        Lkmt.mess_mta_too.add(new Lkmt.Mta_too_bq(now + 60000, false));
        // A leading base point, then two points for each record.
        Trainer.await(() -> Inter.anz_points_to_paint[1] == 5, 2000);
        closeOszi();
    }

    @Test
    void keyPortThatDoesNotOpenIsReportedAndTheKeyStaysOff() throws Exception {
        Trainer.edt(() -> {
            // A path that no serial port has, so opening fails.
            lkmt.port_jcb.setSelectedItem("/nonexistent/ttyKEY");
            lkmt.key_jtb.doClick();
        });
        assertFalse(lkmt.key_jtb.isSelected());
        assertTrue(lkmt.status_tf.getText().contains("/nonexistent/ttyKEY"));
        assertEquals(Color.RED, lkmt.status_tf.getForeground());
    }

    @Test
    void helpMenuOpensTheHelpWindow() throws Exception {
        Trainer.edt(() -> lkmt.getJMenuBar().getMenu(1).getItem(0).doClick());
        HelpScreen help = null;
        for (Window w : Window.getWindows()) {
            // Keeps the last showing HelpScreen found.
            help = w instanceof HelpScreen && w.isShowing() ? (HelpScreen) w : help;
        }
        assertNotNull(help);
        Trainer.edt(help::dispose);
    }

    @Test
    void lookAndFeelChangesTheOpenWindows() throws Exception {
        Trainer.edt(() -> lkmt.oszi_jtb.doClick());
        Trainer.edt(() -> {
            for (int i = 0; i < lkmt.lafComboBox.getItemCount(); i++) {
                if (lkmt.lafComboBox.getItemAt(i).laf instanceof MetalLookAndFeel) {
                    lkmt.lafComboBox.setSelectedIndex(i);
                }
            }
        });
        assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
        // The UI delegates' class names show whether the components were rebuilt for Metal, in
        // this window and in the Oszi window.
        assertTrue(lkmt.start_jtb.getUI().getClass().getName().contains("Metal"));
        assertTrue(Inter.f1.grid_jtb.getUI().getClass().getName().contains("Metal"));
        closeOszi();
    }
}
