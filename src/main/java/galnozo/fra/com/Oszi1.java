package galnozo.fra.com;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Background worker that polls the generator and key queues every sltime milliseconds, turns the
 * samples into wrapped screen points for both traces and repaints the frame.
 */
public class Oszi1 extends SwingWorker<Lkmt, String>
{

    /**
     * Written from other threads and read every cycle by doInBackground, hence volatile.
     */
    private volatile boolean run = true;
    private volatile boolean active = true;
    private volatile boolean re_init = true;

    public void setRun(boolean run)
    {
        this.run = run;
    }

    public void setOsziActive(boolean active)
    {
        this.active = active;
    }

    public void setOsziReInit(boolean re_init)
    {
        this.re_init = re_init;
    }

    Emjframe1 f1;
    Morse_gen.Mg_to_oszi rec_gen;
    Lkmt.Mta_too_bq rec_key;
    private long sltime = 12;
    long transfer_time;
    int[] anz_werte = new int[2];    // Anf AnzahleMax
    int selector = 0;

    public class Comp_lis extends ComponentAdapter
    {

        public Comp_lis()
        {
        }

        public void componentResized(ComponentEvent e)
        {
            if (Inter.o1 != null)
            {
                //  und jetzt der wichtigste Punkt: wir muessen evtl was falsches gemalt haben
                // Recomputes both traces for the new frame size, passing the trace index itself so
                // the worker's selector stays untouched; paint_it is synchronized against the
                // worker. Each trace uses its own start time here, not the shared origin.
                Inter.o1.paint_it(x_ge_gm, y_ge_gm, Inter.xpai_gen, Inter.ypai_gen, Inter.lpai_gen, Inter.ybse_gen, anz_werte[0], 0, ttrf[0], 0);
                Inter.o1.paint_it(x_ta_gm, y_ta_gm, Inter.xpai_ta, Inter.ypai_ta, Inter.lpai_ta, Inter.ybse_ta, anz_werte[1], Inter.x_move, ttrf[1], 1);
            } else
            {
                System.out.println("OSZI  : Ihmchen hat resized: aber mit o1 = null");
            }
        }
    }
    long[] x_ge_gm = new long[25000];

    int max_anz = 20000;
    int[] y_ge_gm = new int[25000];
    long[] x_ta_gm = new long[25000];
    int[] y_ta_gm = new int[25000];
    long[] ttrf = new long[2];
    long fttrf = 0;
    int x_grid_anz = 0;

    public Oszi1()
    {
        int width, height;
        System.out.println("OSZI  : constructor");
        // Published before the frame is built so the resize listener can reach this worker.
        Inter.o1 = this;
        f1 = new Emjframe1();
        Inter.f1 = f1;
        f1.addWindowListener(new OsziWindowClosingAdapter(false));
        f1.addComponentListener(new Comp_lis());
        Toolkit toolkit = f1.getToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        System.out.println("OSZI  : scr_dim " + screenSize.width + " * " + screenSize.height);
        // Width is 1/1.7 of the screen, at least 700: 1920 gives 1129, 1024 gives 602 and becomes
        // 700. The frame sits at the right edge with a 6 pixel margin.
        width = (int) (screenSize.width / 1.7);
        height = screenSize.height / 2;
        if (width < 690)
        {
            width = 700;
        }
        f1.setSize(width, height);
        f1.setLocation(screenSize.width - width - 6, 28);
        System.out.println("OSZI  : Constructor set W * H to " + width + " * " + height);
        ttrf[0] = 0;
        ttrf[1] = 0;
        fttrf = 0;

        System.out.println("OSZI  : Constructor finished");
    }
    long curr_time = 0, time_to_sleep = 0;
    int xmodi, ymodi;
    int x_adj;
    long time_from;
    long cycle_start_time = 0;

    /**
     * Maps count timestamps of one trace (index 0 generator, 1 key) to screen points, wrapping at
     * xstop into rows. Line starts go into line_ends and the visible range into Inter. time_from
     * is the time drawn at xstart, shifted by x_adj.
     */
    public synchronized void paint_it(long[] times, int[] y_in, int[] x_out, int[] y_out, int[] line_ends, int[] y_base, int count, int x_adj, long time_from, int index)
    {
        //  Hier paint ich fuer einen thread / eine Strecke
        //int count: wie viele ints / doubles sind denn tatsaechlich wichtig vom Uebertragen
        //
        xmodi = 0;
        ymodi = 0;

        this.x_adj = x_adj;
        this.time_from = time_from;

        ytest = 0.0f;
        l_y = 0;
        iline = 0;
        line_ends[iline] = 0;

        xstart = Inter.d1gp.getXstart();
        ystart = Inter.d1gp.getYstart();
        xstop = Inter.d1gp.getXstop();
        ystop = Inter.d1gp.getYstop();
        real_xber = xstop - xstart;
        real_yber = ystop - ystart;
        //  Spick line 0 starts at adress 0 yes obviously
        line_from = 0;                              //  used for performing the plot of this thread first line
        line_to = 1;                                //  used for performing the plot of this thread last  line
        //
        int y_gain = Inter.y_gain;
        int ln_dist = Inter.ln_dist;
        // r_zoom must not be zero. It divides every x position: one pixel per r_zoom * 1000 time
        // units.
        int zoom_scale = Inter.r_zoom * 1000;

        save_grid = Inter.grid;
        // Each setting is copied and range-checked. An out-of-range value is logged and replaced
        // only in the copy; Inter keeps it.
        if ((save_grid < 0) | (save_grid > 1))
        {
            System.out.println("OSZI  : grid found invalid with " + save_grid);
            save_grid = 0;
        }
        save_dit_time = Inter.l_dit_mks;
        if ((save_dit_time <= 1000) | (save_dit_time > 1000000))
        {
            System.out.println("OSZI  : dit_time found invalid with " + save_dit_time);
            save_dit_time = 60000;
        }
        save_grid_move = Inter.grid_move;
        if ((save_grid_move < -200) | (save_grid_move > 200))
        {
            System.out.println("OSZI  : grid move found invalid with " + save_grid_move);
            save_grid_move = -200;
        }
        save_lattice_bar_adj = Inter.lattice_bar_adj;
        // The lower bound scales with the dit time: dit 60000 allows down to -30600, and the
        // fallback is -30000. The upper bound is the Bar Dist spinner's +240, times 1000.
        if ((save_lattice_bar_adj < -0.51 * save_dit_time) | (save_lattice_bar_adj > 240000))
        {
            System.out.println("OSZI  : lattice_bar_adjust found invalid with " + save_lattice_bar_adj);
            save_lattice_bar_adj = (long) (-0.5 * save_dit_time);
        }

        y_fl = 0;
        ildl = 0;
        i_inp = 0;
        i_out = 0;
        no_inp_inc = 0;
        done_already = 0;
        remain = 0;
        while (i_inp < count)
        {
            //  counting is in fact complicated and it is done step by step not using ready cooked values
            if (y_in[i_inp] != 0)
            {
                // A nonzero sample lifts the point by y_gain, since screen y grows downward.
                l_y = y_gain;
            } else
            {
                l_y = 0;
            }
            //
            xstatic = xstart + xmodi + ildl + x_adj;
            // The difference is divided as a long and only the pixel count is cast, so samples long
            // after time_from keep their place. With r_zoom 2, a sample 250000 after time_from
            // lands 125 pixels right.
            xvar = (int) ((times[i_inp] - time_from) / zoom_scale);
            xtc = xstatic + xvar;
            ytc = ystart + ymodi + y_gain - l_y;

            //  Check if line full 
            //
            if (xtc > xstop)
            {
                //
                if (save_grid == 0)
                {
                    //  rough and old mode
                    //  are we at the start of the line ?
                    //  x-line is alread full
                    if (i_out <= 0)
                    {
                        //  y of horizontal	line has to be built up again as the move is possible onward only
                        //  Anfang der Linie: Wir setzen den horizontalen-Teil und den heruntertretenden

                        x_out[i_out] = xstart;
                        y_out[i_out] = ystart + ymodi + y_gain + l_y;
                        i_out++;
                    }
                    //  x got a bit crazy ->
                    xtc = xstop;
                    x_out[i_out] = xtc;
                    y_out[i_out] = ytc;
                    i_out++;
                    //  { walk up one step
                    ytc = y_out[i_out - 1] + y_gain + ln_dist;
                } else
                {
                    //   Lattice ist on, protection overshoot the line from input processing is other handled
                    if (i_out <= 0)
                    {
                        //  y of horizontal line has to be built up again as the move is possible onward only
                        x_out[i_out] = xstart;
                        y_out[i_out] = ystart + ymodi + y_gain + l_y;
                        i_out++;
                        ildl = 0;
                    }
                    //  We walk up one step
                    ytc = y_out[i_out - 1] + y_gain + ln_dist;
                    ildl = ildl + xstop - x_out[i_out - 1];
                    remain = xtc - x_out[i_out - 1] + xstart;
                    // When the sample lies more than a full line past the last point, the line is
                    // closed at xstop. The input is held back for three passes: 2 set here plus
                    // the increment after the wrap.
                    if (remain > real_xber)
                    {
                        //  dot from last signal x_out[i_out] ->   xstop
                        x_out[i_out] = xstop;
                        y_out[i_out] = ystart + ymodi + y_gain + l_y;
                        i_out++;
                        ildl = 0;
                        //  Of course we have now done one dot already
                        done_already = done_already - real_xber;
                        // Now we did place another lock point right there, count and block
                        no_inp_inc =  2;
                    }
                }
                // Shifting left by one full width and down by one row pitch (y_gain + ln_dist)
                // continues the time axis on the next line, like text on a page.
                xmodi = xmodi - real_xber;


                ymodi += y_gain + ln_dist;
                xtc = xstart;
                //  end line / begin line
                iline++;
                line_ends[iline] = i_out;
                // The current input sample is not consumed on this pass. The next pass places it
                // again with the shifted xmodi, so a gap longer than one line wraps over several
                // lines.
                no_inp_inc++;
            }

            //  After end line / begin line we check if we need to walk up
            ytest = (float) (ymodi - y_fl) / (real_yber - y_gain - ln_dist);
            // Once the rows drawn since y_fl exceed the visible height less one row, y_fl moves
            // down one row and line_from skips the oldest line. Example: real_yber 400, y_gain 20,
            // ln_dist 10 give divisor 370, so ymodi 390 yields 1.05 and scrolls.
            if (ytest > 1.0f)
            {
                //  Walk up
                y_fl = y_fl + y_gain + ln_dist;
                line_from++;
            }
            //
            //  Main Array Building
            //
            x_out[i_out] = xtc;
            // Every pass emits exactly one point, so i_out grows by one per input sample plus one
            // per wrap.
            y_out[i_out] = ytc;
            y_base[i_out] = ystart + y_gain + ymodi;
            i_out++;
            //
            //  Only advance the input index when no extra output points are pending
            if (no_inp_inc > 0)
            {
                no_inp_inc--;
            } else
            {
                i_inp++;
            }
            //
        }
        //  the line ends arrray ends with adress_now
        if (line_ends[iline] < i_out)
        {
            // Closes the line list so its last entry is the total point count. This is skipped
            // when the last wrap already recorded it.
            iline++;
            line_ends[iline] = i_out;
        }
        //  important for repainting and alloc ;
        //  first and last line to paint input as I am interested to have the lint dist as defined (if we make us all problems with a lattice we dont want crazy deviations here)
        line_to = iline;
        //
        //  now update global variables tested if used at all
        //
        Inter.line_from[index] = line_from;
        Inter.line_to[index] = line_to;
        Inter.anz_points_to_paint[index] = i_out;
        // Inter.y_fl is shared by both traces and only raised here, so the view scrolls as far as
        // the longer trace. It returns to 0 only on re-init.
        if (y_fl > Inter.y_fl)
        {
            Inter.y_fl = y_fl;
        }
        //
        //  and build grid
        //
        Inter.anz_grid_to_paint = 0;
        if (save_grid == 1)
        {
            //  compute later xsizes
            xstatic = xstart + save_grid_move;
            //  finish ugly loop condition coding
            xtc = 0;
            // The range checks above keep dit + adj at least 0.49 of the dit time, so the step is
            // positive and the loop ends. The first bar at or past xstop is stored too. Example:
            // dit 60000, adj 0, r_zoom 1 put a bar every 60 pixels.
            while (xtc < xstop)
            {
                //  Calculate absolute position of this grid vertical
                xvar = (int) ((Inter.anz_grid_to_paint * (save_dit_time + save_lattice_bar_adj)) / zoom_scale);
                xtc = xvar + xstatic;
                //  Max integer limit again -> watch it
                Inter.x_grid[Inter.anz_grid_to_paint] = xtc;
                Inter.anz_grid_to_paint++;
            }
        }
    }

    @Override
    protected void done()
    {
        System.out.println("Oszi  : done");
        // Cleared so the resize listener stops painting through a finished worker.
        Inter.o1 = null;
    }
    int i_inp = 0, i_out, xstatic, xvar, no_inp_inc, done_already, remain;
    float ytest;
    int save_grid = 0;
    int save_grid_move = 0;
    long save_dit_time = 120;
    long save_lattice_bar_adj = 0;
    int ldy = 0;
    int l_y;
    int iline;
    int xstart, ystart, xstop, ystop;
    int real_xber, real_yber, line_from, line_to, y_fl;
    int xtc, ytc, ildl;

    @Override
    protected Lkmt doInBackground()
    {
        anz_werte[0] = 0;
        anz_werte[1] = 0;
        // Runs once per worker: 20000 / 1.1 truncates to 18181. Reaching it in either trace clears
        // both below.
        max_anz = (int) (max_anz / 1.1);
        rec_gen = null;
        rec_key = null;
        System.out.println("OSZI  : doInBackground ");
        while (true)
        {
            cycle_start_time = System.nanoTime();
            if (!run)
            {
                System.out.println("OSZI  : Finish cought in poll");
                return null;
            }

            //  we have 2 possible position -> 0 generator / 1 key
            //  we treat it with param 0 / param 1
            selector = 0;               //  generator
            if (Inter.anz_points_to_paint[selector] >= max_anz)
            {
                re_init = true;
                System.out.println("Oszi  : Re-Init 0 wg: " + Inter.anz_points_to_paint[selector] + " >=" + max_anz);
            }
            selector = 1;               //  key
            if (Inter.anz_points_to_paint[selector] >= max_anz)
            {
                re_init = true;
                System.out.println("Oszi  : Re-Init 1 wg: " + Inter.anz_points_to_paint[selector] + " >=" + max_anz);
            }
            // Both traces are cleared together so they keep a common time origin.
            if (re_init)
            {
                rec_gen = null;
                anz_werte[0] = 0;
                rec_key = null;
                anz_werte[1] = 0;
                Inter.y_fl = 0;
                ttrf[0] = 0;
                ttrf[1] = 0;
                fttrf = 0;
                re_init = false;
                System.out.println("OSZI  : Re-Init gesehen");
            }
            //   Some controlling settings to be condensed to
            //      1 Observing incoming values, building dot list on the fly
            //    MGM
            selector = 0;
            {
                rec_gen = null;
                for (int i = 0; i < 2; i++)
                {
                    rec_gen = Morse_gen.msg_mg_to_oszi.poll();
                    if (!active)
                    {
                        rec_gen = null;
                    }
                    if (rec_gen != null)
                    {

                        // The first record into an empty trace gets a leading zero-level point at
                        // its start time, so the trace rises from the baseline.
                        if (anz_werte[0] == 0)
                        {
                            x_ge_gm[anz_werte[selector]] = rec_gen.tf;
                            y_ge_gm[anz_werte[selector]] = 0;
                            anz_werte[selector]++;
                            // The start time is taken only when the other trace is empty or none
                            // is set yet.
                            if (((anz_werte[1] == 0) | (ttrf[selector] == 0)))
                            {
                                ttrf[selector] = rec_gen.tf;
                            }
                        }
                        //  Just take over these req_dot_byte struct datas
                        x_ge_gm[anz_werte[selector]] = rec_gen.tf;
                        // Each record adds two points at one level, start tf and end tt, giving a
                        // flat segment. A record adds 2 points, or 3 on an empty trace.
                        x_ge_gm[anz_werte[selector] + 1] = rec_gen.tt;
                        if (rec_gen.b)
                        {
                            ldy = Inter.y_gain;
                        } else
                        {
                            ldy = 0;
                        }
                        y_ge_gm[anz_werte[selector]] = ldy;
                        y_ge_gm[anz_werte[selector] + 1] = ldy;
                        anz_werte[selector] = anz_werte[selector] + 2;
                    }                           // end got dot_req_byte
                }                               // end got 2 in loop

                //
                //  If Master sets sync, we => 0, else we take earliest of both
                //
                if (Inter.x_time_sync)
                {
                    // With sync each trace starts at its own first time. Otherwise the earliest
                    // nonzero start of both is used so the two traces line up. Zero means not yet
                    // set.
                    fttrf = ttrf[selector];
                } else
                {
                    fttrf = ttrf[0];          
                    if (fttrf <= 0)
                    {
                        fttrf = ttrf[1];
                    }
                    if (fttrf > 0) 
                    {
                        if ((ttrf[1] > 0) & (ttrf[1] < fttrf))
                        {
                            fttrf = ttrf[1];
                        }
                    } else
                    {
                        fttrf = ttrf[1];
                    }                        
                }
                paint_it(x_ge_gm, y_ge_gm, Inter.xpai_gen, Inter.ypai_gen, Inter.lpai_gen, Inter.ybse_gen, anz_werte[selector], 0, fttrf, selector);
            }                                   // end for com for morse generator


            //           2: We draw everything painted so far
            selector = 1;                       //  Painting for TA dots

            rec_key = null;
            for (int i = 0; i < 2; i++)
            {
                rec_key = Lkmt.mess_mta_too.poll();
                if (!active)
                {
                    rec_key = null;
                }
                if (rec_key != null)
                {

                    if (anz_werte[1] == 0)
                    {
                        x_ta_gm[anz_werte[selector]] = rec_key.tf;
                        y_ta_gm[anz_werte[selector]] = 0;
                        anz_werte[selector]++;
                        if ( ((anz_werte[0] == 0) | (ttrf[selector] == 0)))
                        {
                            ttrf[selector] = rec_key.tf;
                        }
                    }
                    //  Just take over these req_dot_byte struct datas
                    x_ta_gm[anz_werte[selector]] = rec_key.tf;                    //  Start of signal
                    // The key end is the current time in microseconds, so the segment stays open
                    // until the next record or the stretch below.
                    x_ta_gm[anz_werte[selector] + 1] = System.nanoTime() / 1000;        //  End of signal

                    transfer_time = x_ta_gm[anz_werte[selector] + 1] - rec_key.tf;
                    // The threshold is 12 * 10 * 1000 = 120000 microseconds, that is ten cycles.
                    if (transfer_time > sltime * 10 * 1000)
                    {
                        System.out.println("Oszi  : Long Transfer " + transfer_time);
                    }
                    //  Fix X_Values start/stop if still at time of ducing with key
                    if (anz_werte[selector] > 1)
                    {
                        // Pulls the previous segment's end to this start, so key segments are
                        // contiguous.
                        x_ta_gm[anz_werte[selector] - 1] = x_ta_gm[anz_werte[selector]];
                    }
                    if (rec_key.b)
                    {
                        ldy = Inter.y_gain;
                    } else
                    {
                        ldy = 0;
                    }
                    y_ta_gm[anz_werte[selector]] = ldy;
                    y_ta_gm[anz_werte[selector] + 1] = ldy;
                    anz_werte[selector] = anz_werte[selector] + 2;
                }                           // end got dot_req_byte
            }
            //  as long as the loop is going to finish, we paint key-dot until now
            if (active & (selector == 1) & (anz_werte[selector] > 1))
            {
                // Microseconds divided by 1000000 give whole seconds. A last segment shorter than
                // 3 seconds is stretched to the cycle start so a held key grows live. selector is
                // always 1 here.
                if (((x_ta_gm[anz_werte[selector] - 1] - x_ta_gm[anz_werte[selector] - 2]) / 1000000) <= 2)
                {
                    x_ta_gm[anz_werte[selector] - 1] = cycle_start_time / 1000;
                }
            }


            //
            //  If Master sets sync, we => 0, else we take earliest of both
            //
            if (Inter.x_time_sync)
            {
                // Same origin rule as for the generator trace.
                fttrf = ttrf[selector];
            } else
            {
                fttrf = ttrf[0];
                if (fttrf > 0) 
                {
                    if ((ttrf[1] > 0) & (ttrf[1] < fttrf))
                    {
                        fttrf = ttrf[1];
                    }
                } else
                {
                    fttrf = ttrf[1];
                }
            }
            paint_it(x_ta_gm, y_ta_gm, Inter.xpai_ta, Inter.ypai_ta, Inter.lpai_ta, Inter.ybse_ta, anz_werte[selector], Inter.x_move, fttrf, selector);

            //  paint everything
            f1.repaint();
            //  Now we wait longer than time spent since beginning of cycle
            sleepy(cycle_start_time, sltime);
            //
        }

    }

    public void sleepy(long sl0_local, long wake_interval)
    {
        curr_time = System.nanoTime();
        //  sl0_local is set at the beginning of the cycle; we sleep the rest of the interval not yet spent in the cycle

        time_to_sleep = wake_interval - (curr_time - sl0_local) / 1000000;

        // Preparation time is published in microseconds.
        Inter.oszi_prepare_time = curr_time / 1000 - sl0_local / 1000;

        if ((time_to_sleep > 0) & (time_to_sleep <= wake_interval))
        {
            try
            {
                Thread.sleep(time_to_sleep);
            } catch (InterruptedException ex)
            {
                // An interrupt is only logged. The loop ends only through run.
                Logger.getLogger(Oszi1.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
