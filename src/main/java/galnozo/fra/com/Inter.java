/*
 * Holds the program's shared state as static fields: trace point arrays, grid positions, colors,
 * display options, references to the main objects and timing values. Draw1 reads the trace, grid
 * and color fields on each paint and writes draw_used_time back here. Nothing is synchronized or
 * bounds-checked.
 */
package galnozo.fra.com;

import java.awt.Color;

public class Inter {

    /**
     * Index 0 is the generated trace and 1 the keyed trace; Draw1 draws lines from line_from up
     * to, but not including, line_to.
     */
    static int[] line_from = new int[2];
    static int[] line_to = new int[2];
    static int[] anz_points_to_paint = new int[2];
    /**
     * Point and grid arrays have a fixed capacity of 25000 entries each.
     */
    static int[] xpai_gen = new int[25000];
    static int[] ypai_gen = new int[25000];
    /**
     * Start point index of each line; the entry after the last line marks where it ends.
     */
    static int[] lpai_gen = new int[25000];
    static int[] xpai_ta = new int[25000];
    static int[] ypai_ta = new int[25000];
    static int[] lpai_ta = new int[25000];
    /**
     * Baselines checked in mode 1; a segment is drawn only when both its points lie above them.
     */
    static int ybse_gen[] = new int[25000];
    static int ybse_ta[] = new int[25000];
    static int y_fl;
    static int[] x_grid = new int[25000];
    static int anz_grid_to_paint;
    static Emjframe1 f1 = null;
    static Oszi1 o1 = null;
    static Draw1 d1gp = null;
    static Lkmt lkmt = null;
    static KeySndGen mts = null;
    static Morse_gen mg = null;
    static boolean mg_is_active = false;
    static int mg_loop_anz = 0;
    static MorseCharMon mcm = null;
    static Color obgc = new Color(25, 25, 37);
    /**
     * Index 0 colors the generated trace, 1 the keyed trace and 2 the grid; the getter and setter
     * throw for any other index.
     */
    static Color[] oszi_line_col = {
        new Color(100, 255, 100),
        new Color(255, 100, 100),
        new Color(150, 150, 150)
    };
    /**
     * 0 draws every segment, 1 only segments above the baseline.
     */
    static int mode = 0;
    /**
     * 0 shows both traces, 1 only the keyed one, 2 only the generated one.
     */
    static int prae_select = 0;

    public static Color getOszi_line_col(int color) {
        return oszi_line_col[color];
    }

    public static void setOszi_line_col(int color, Color oszi_line_col) {
        Inter.oszi_line_col[color] = oszi_line_col;
    }

    public static Color getObgc() {
        System.out.println("Inter : Color requested: " + obgc);
        return obgc;
    }

    public static void setObgc(Color obgc) {
        Inter.obgc = obgc;
    }

    static int oiact = 1;
    static int grid = 1;
    static int x_gain = 40;
    /**
     * Kept equal to 50 - x_gain, giving 10 with the default gain of 40; writing x_gain directly
     * leaves it stale.
     */
    static int r_zoom = 50 - x_gain;
    static int x_move = 0;
    static int grid_move = 0;

    /**
     * Keeps x_gain and r_zoom consistent.
     */
    public static void setX_Gain(int x_gain) {
        Inter.x_gain = x_gain;
        Inter.r_zoom = 50 - Inter.x_gain;
    }
    static int y_gain = 25;         //Vertical
    static int ln_gen_to_key_dist = 5;           //Px between the traces
    static int ln_dist = 10;
    static int ln_stroke = 1;
    static long l_dit_mks = 120;
    static long lattice_bar_adj = 0;
    static boolean x_time_sync = false;
    static boolean oszi_was_on = false;
    static boolean add_info = true;
    static long oszi_prepare_time = 0;
    /**
     * Measured by Draw1 in microseconds.
     */
    static long draw_used_time = 0;
    static long key_sound_gen_time = 0;
}
