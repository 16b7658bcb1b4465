package galnozo.fra.com;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * How the Oszi lays out the traces and the grid, and the Oszi controls that write Inter.
 */
class OsziTest {

    static Oszi1 o1;

    @BeforeAll
    static void open() throws Exception {
        Inter.l_dit_mks = 60000; // as Morse_gen sets it before the Oszi opens
        Trainer.edt(() -> o1 = new Oszi1());
    }

    @BeforeEach
    void settings() {
        Inter.setX_Gain(49); // one pixel per ms
        Inter.y_gain = 10;
        Inter.ln_dist = 5;
        Inter.grid = 0;
        Inter.grid_move = 0;
        Inter.lattice_bar_adj = 0;
        Inter.l_dit_mks = 60000;
    }

    /** Lays out the generator trace on a drawing area whose last pixel is (w - 1, h - 1). */
    private static void paint(long[] times, int[] y, int w, int h) throws Exception {
        Trainer.edt(() -> {
            Inter.d1gp.setSize(w, h);
            Inter.y_fl = 0;
            o1.paint_it(times, y, Inter.xpai_gen, Inter.ypai_gen, Inter.lpai_gen, Inter.ybse_gen, times.length, 0, 0, 0);
        });
    }

    private static int[] bars() {
        return Arrays.copyOf(Inter.x_grid, Inter.anz_grid_to_paint);
    }

    @Test
    void sampleBeyondTheRightEdgeWrapsOntoTheNextRow() throws Exception {
        paint(new long[]{0, 50000, 150000}, new int[]{0, 1, 1}, 101, 201);
        // The row is closed at x 100; the sample goes on at x 50 one row (y_gain + ln_dist) lower.
        assertArrayEquals(new int[]{0, 50, 100, 0, 50}, Arrays.copyOf(Inter.xpai_gen, 5));
        assertArrayEquals(new int[]{10, 0, 0, 15, 15}, Arrays.copyOf(Inter.ypai_gen, 5));
        assertArrayEquals(new int[]{0, 3, 5}, Arrays.copyOf(Inter.lpai_gen, 3));
        assertEquals(0, Inter.line_from[0]);
        assertEquals(2, Inter.line_to[0]);
        assertEquals(5, Inter.anz_points_to_paint[0]);
    }

    @Test
    void sampleMoreThan2To31MicrosecondsAfterTheOriginStaysOnTheTimeAxis() throws Exception {
        Inter.setX_Gain(1); // one pixel per 49 ms
        paint(new long[]{0, 2_200_000_000L}, new int[]{0, 0}, 1001, 201);
        // 44897 pixels: 44 full rows of 1000, then x 897.
        assertEquals(897, Inter.xpai_gen[Inter.anz_points_to_paint[0] - 1]);
    }

    @Test
    void rowsBeyondTheHeightScrollTheOldestRowAway() throws Exception {
        paint(new long[]{0, 150000, 250000}, new int[]{0, 0, 0}, 101, 41);
        assertEquals(1, Inter.line_from[0]);
        assertEquals(3, Inter.line_to[0]);
        assertEquals(15, Inter.y_fl);
    }

    @Test
    void gridBarsStandOneDitPlusBarDistApart() throws Exception {
        Inter.grid = 1;
        paint(new long[]{0}, new int[]{0}, 101, 201);
        assertArrayEquals(new int[]{0, 60, 120}, bars());
        Inter.grid_move = 10;
        paint(new long[]{0}, new int[]{0}, 101, 201);
        assertArrayEquals(new int[]{10, 70, 130}, bars());
    }

    @Test
    void settingsOutOfRangeAreReplacedInTheCopyOnly() throws Exception {
        Inter.grid = 5;
        paint(new long[]{0}, new int[]{0}, 101, 201);
        assertEquals(0, Inter.anz_grid_to_paint);
        assertEquals(5, Inter.grid);
        Inter.grid = 1;
        Inter.grid_move = 300;
        paint(new long[]{0}, new int[]{0}, 101, 201);
        assertArrayEquals(new int[]{-200, -140, -80, -20, 40, 100}, bars());
        Inter.grid_move = 0;
        // Below half a dit and above the spinner's range, the bars fall back to half a dit.
        Inter.lattice_bar_adj = -40000;
        paint(new long[]{0}, new int[]{0}, 101, 201);
        assertArrayEquals(new int[]{0, 30, 60, 90, 120}, bars());
        Inter.lattice_bar_adj = 241000;
        paint(new long[]{0}, new int[]{0}, 101, 201);
        assertArrayEquals(new int[]{0, 30, 60, 90, 120}, bars());
        assertEquals(241000, Inter.lattice_bar_adj);
    }

    @Test
    void barDistWidensTheGridAndComesBackInItsOwnUnit() throws Exception {
        Inter.grid = 1;
        JSpinner barDist = Trainer.spinner(o1.f1, "Bar Dist");
        Trainer.edt(() -> barDist.setValue(20));
        assertEquals(20000, Inter.lattice_bar_adj);
        paint(new long[]{0}, new int[]{0}, 101, 201);
        assertArrayEquals(new int[]{0, 80, 160}, bars());
        Emjframe1[] reopened = new Emjframe1[1];
        Trainer.edt(() -> reopened[0] = new Emjframe1());
        assertEquals(20, Trainer.spinner(reopened[0], "Bar Dist").getValue());
        assertEquals(20000, Inter.lattice_bar_adj);
        Trainer.edt(reopened[0]::dispose);
    }

    @Test
    void osziControlsWriteInter() throws Exception {
        Trainer.edt(() -> Trainer.spinner(o1.f1, "X-Gain").setValue(45));
        assertEquals(45, Inter.x_gain);
        assertEquals(5, Inter.r_zoom);
        // Bar Dist below half a dit is clamped to half a dit.
        Trainer.edt(() -> Trainer.spinner(o1.f1, "Bar Dist").setValue(-31));
        assertEquals(-30000, Inter.lattice_bar_adj);
    }
}
