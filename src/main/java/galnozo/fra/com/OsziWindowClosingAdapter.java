/*
 * Handles the oscilloscope window closing: stops the worker loop, hides and disposes the window,
 * clears the shared frame reference, and exits the JVM only when built with true.
 */
package galnozo.fra.com;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class OsziWindowClosingAdapter extends WindowAdapter
{

    private boolean exitSystem;

    public OsziWindowClosingAdapter(boolean exitSystem)
    {
        this.exitSystem = exitSystem;
    }

    public OsziWindowClosingAdapter()
    {
        this(false);
    }

    public void windowClosing(WindowEvent e)
    {
        // The worker sees run false at its next cycle and returns, whose done() then clears
        // Inter.o1.
        Inter.o1.setRun(false);
        e.getWindow().setVisible(false);
        e.getWindow().dispose();
        System.out.println("Schluss jetzt - Oszi geht");
        Inter.f1 = null;
        Inter.lkmt.setOszi_tb_text(false);
        if (exitSystem)
        {
            System.out.println("exitSystem is: " + exitSystem + " Das war's jetzt!");
            System.exit(0);
        }
    }
}
