package galnozo.fra.com;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the trainer as a user does, runs code on the event thread and waits.
 */
class Trainer {

    /** Starts the trainer through Lkmt.main with a fresh home folder for its settings. */
    static Lkmt start() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("lkmt-home").toString());
        Lkmt.main(new String[0]);
        await(() -> Inter.lkmt != null && Inter.lkmt.isShowing(), 10000);
        edt(() -> { });
        return Inter.lkmt;
    }

    /** Clicks Start with the given text line and groups and waits until the session ends. */
    static void play(Lkmt lkmt, String text, int groups) throws Exception {
        edt(() -> {
            lkmt.text_tf.setText(text);
            lkmt.groups_jsp.setValue(groups);
            lkmt.wpm_jsp.setValue(40);
            lkmt.chars_done_jtar.setText("");
            lkmt.start_jtb.doClick();
        });
        assertTrue(lkmt.start_jtb.isSelected());
        await(() -> !lkmt.start_jtb.isSelected(), 30000);
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + millis + " ms");
            }
            Thread.sleep(10);
        }
    }

    /** The first component of this type in c or below it. */
    static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            T t = k instanceof Container ? find((Container) k, type) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The spinner that the label with this text is set for. */
    static JSpinner spinner(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && label.equals(((JLabel) k).getText())) {
                return (JSpinner) ((JLabel) k).getLabelFor();
            }
            if (k instanceof Container) {
                JSpinner s = spinner((Container) k, label);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
