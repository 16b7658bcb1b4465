/*
 * Checks that settings saved by one trainer come back in the next. The test sets values through
 * Inter and the first window's controls, calls prop_store, then sets different values in Inter and
 * a different look and feel. A second Lkmt built on the event thread must then show the saved
 * values, so they can only have come from the file.
 */
package galnozo.fra.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void storedSettingsComeBackInTheNextTrainer() throws Exception {
        // Trainer.start gives the trainer a new temporary home folder, so no settings from earlier
        // runs are in the file.
        Lkmt first = Trainer.start();
        Trainer.edt(() -> {
            Inter.setX_Gain(30);
            Inter.lattice_bar_adj = 2000;
            Inter.grid = 0;
            Inter.x_time_sync = true;
            first.text_tf.setText("abc");
            first.mode_jcb.setSelectedIndex(1);
            first.wpm_jsp.setValue(25);
            first.farn_jsp.setValue(1.5);
            first.groups_jsp.setValue(7);
            first.var_len_jcb.setSelected(true);
            first.loops_jsp.setValue(3);
            first.port_jcb.setSelectedItem("/dev/ttyKEY");
            // Selects the entry whose look and feel is Metal.
            for (int i = 0; i < first.lafComboBox.getItemCount(); i++) {
                if (first.lafComboBox.getItemAt(i).laf instanceof MetalLookAndFeel) {
                    first.lafComboBox.setSelectedIndex(i);
                }
            }
            first.prop_store();
            // A new trainer must take these from the file, not from Inter.
            Inter.setX_Gain(40);
            Inter.lattice_bar_adj = 0;
            Inter.grid = 1;
            Inter.x_time_sync = false;
            try {
                // With Nimbus active here, Metal at the end can only come from the saved setting.
                UIManager.setLookAndFeel(new NimbusLookAndFeel());
            } catch (UnsupportedLookAndFeelException e) {
                throw new AssertionError(e);
            }
        });
        // A lambda cannot assign a local variable, so this one-slot array carries the new window
        // out of the event thread.
        Lkmt[] second = new Lkmt[1];
        Trainer.edt(() -> second[0] = new Lkmt());
        Lkmt l = second[0];
        assertEquals(30, Inter.x_gain);
        // r_zoom is never set in this test; 20 comes with the restored x_gain of 30.
        assertEquals(20, Inter.r_zoom);
        assertEquals(2000, Inter.lattice_bar_adj);
        assertEquals(0, Inter.grid);
        assertTrue(Inter.x_time_sync);
        assertEquals("abc", l.text_tf.getText());
        assertEquals(1, l.mode_jcb.getSelectedIndex());
        assertEquals(25, l.wpm_jsp.getValue());
        assertEquals(1.5, l.farn_jsp.getValue());
        assertEquals(7, l.groups_jsp.getValue());
        assertTrue(l.var_len_jcb.isSelected());
        assertEquals(3, l.loops_jsp.getValue());
        assertEquals("/dev/ttyKEY", l.port_jcb.getSelectedItem());
        assertEquals(48125, Inter.l_dit_mks);
        assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
    }
}
