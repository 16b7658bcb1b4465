package galnozo.fra.com;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Takes items from Morse_gen.msg_mg_to_mcm and, at each item's time tt, hands its character c to
 * the display.
 */
public class MorseCharMon extends SwingWorker<Lkmt,String> {

    private volatile boolean run=true;
    private volatile int mode = 0;  //0 for Morsecode Mode
    private volatile int delay = 0;  //0 not used yet
    int ts = 0;
    long curr_time = 0;
    
    
    String message = "";
    
    Morse_gen.Mg_to_oszi rec_gen;

    public MorseCharMon() {
        System.out.println("MCM   : Constructor");
        Inter.mcm= this;
        System.out.println("MCM   : Constructor finished");
        }
    
    /**
     *
     * @param start : Start timestamp in ns
     * @param sleep_time_in_ms : Sleep time measured from start, in ms
     */
    public void sleepy(long start, int sleep_time_in_ms) {
        curr_time = System.nanoTime();  // in ns
        // Remaining ms until start + sleep_time_in_ms. The elapsed nanoseconds are cast to int, so
        // start must lie less than about 2.1 s back.
        ts= sleep_time_in_ms - (((int)(curr_time-start))/1000000);
        // No sleep if the deadline has passed, or if the result exceeds the request, as with a
        // start in the future.
        if ((ts > 0 ) & (ts <= sleep_time_in_ms )) {
            try {
                Thread.sleep(ts);  // in ms
            } catch (InterruptedException ex) {
                Logger.getLogger(MorseCharMon.class.getName()).log(Level.SEVERE, null, ex);
                Thread.currentThread().interrupt();
            }
        } 
    }

    /*
     * Handle interrupting SwingWorker
     */
    @Override
    protected void done() {
        message = "MCM   : done";
        System.out.println(message);
        Inter.lkmt.setStatusTf(message, 4);
        Inter.mcm= null;
    }

    /**
     * Main loop
     */
    @Override
    protected Lkmt doInBackground() {
        message = "MCM   : doInBackground " + mode + " " + delay;
         System.out.println(message);

        while (true) {
            // Checked between items. An interrupt, as from cancel(true), while waiting on take or
            // in the 1 ms steps clears run.
            if (!run) {
                // Message from EDT
                message = "MCM   : Finish cought in poll";
                System.out.println(message);
                Inter.lkmt.setStatusTf(message, 4);
                Inter.mcm= null;
                return null;
            }
            // Reset so that an interrupted take yields null and the previous item is not shown
            // twice.
            rec_gen= null;
            try {
                //raus mit der Sprache ;-)
                rec_gen = Morse_gen.msg_mg_to_mcm.take();
            } catch (InterruptedException ex) {
                Logger.getLogger(MorseCharMon.class.getName()).log(Level.SEVERE, null, ex);
                run = false;
            }
            if (rec_gen != null) {
                // tt is in µs on the nanoTime clock. The loop below sleeps in 1 ms steps and stops
                // once less than 1 ms remains.
                // Warte
                while ((rec_gen.tt - (System.nanoTime()/1000)) > 1000) {
                    try {
                        // Pause for 1 msec
                        Thread.sleep(1);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(Oszi1.class.getName()).log(Level.SEVERE, null, ex);
                        run = false;
                        break;
                    }
                }
                Inter.lkmt.setChars_done_jtar(rec_gen.c);
            } else {
                System.out.println("MCM   : rec received surprisingly null: " + rec_gen);
            }
        }
    }

 
}
