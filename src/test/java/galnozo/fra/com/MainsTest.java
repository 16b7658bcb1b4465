package galnozo.fra.com;

import java.awt.Point;
import java.awt.Window;

import org.junit.jupiter.api.Test;

/**
 * The stand-alone mains of the Oszi window and the help window.
 */
class MainsTest {

    @Test
    void osziWindowMainShowsAWindowThatDraws() throws Exception {
        Emjframe1.main(new String[0]);
        // Draw1 writes the title while it paints.
        Trainer.await(() -> Inter.f1 != null && Inter.f1.isShowing() && Inter.f1.tbo.getTitle().startsWith("Times:"), 10000);
    }

    @Test
    void helpMainShowsTheHelpWindow() throws Exception {
        HelpScreen.main(new String[0]);
        Trainer.await(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof HelpScreen && w.isShowing() && w.getLocation().equals(new Point(5, 28))) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }
}
