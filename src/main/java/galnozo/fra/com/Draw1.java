/*
 * Paints a line-trace view from data held in static fields of Inter: vertical grid lines first,
 * then a generated trace and a keyed trace, and last a title line with timing and point counts.
 * Each trace is a set of polylines whose point coordinates and per-line start indices come from
 * Inter arrays, which must be filled before a repaint is requested. The panel only reads Inter,
 * except that it stores its own paint duration back into Inter.draw_used_time.
 */
package galnozo.fra.com;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.DecimalFormat;

import javax.swing.JPanel;

public class Draw1 extends JPanel {

    /**
     * Cached border insets; the getX/getY methods use them to give the first and last pixel inside
     * the border.
     */
    int xinsets_l = 0, yinsets_t = 0, xinsets_r = 0, yinsets_b = 0;
    /**
     * counter limits how often the insets are re-read; lines and points are loop cursors kept as
     * fields, not locals.
     */
    int counter = 0, lines, points, y_adj;
    long start_time;
    DecimalFormat df2 = new DecimalFormat("00");
    DecimalFormat df5 = new DecimalFormat("##000");

    public Draw1() {
        System.out.println("Draw1 : Constructor   mode: " + Inter.mode);
        counter = 0;
        System.out.println("Draw1 : Constructor finished");
    }

    public int getXstart() {
        return xinsets_l;
    }

    public int getYstart() {
        return yinsets_t;
    }

    /**
     * Last drawable column, e.g. width 800 with right inset 2 gives 800 - 2 - 1 = 797.
     */
    public int getXstop() {
        return getSize().width - xinsets_r - 1;
    }

    public int getYstop() {
        return getSize().height - yinsets_b - 1;
    }

    @Override
    protected void paintComponent(Graphics g) {
        start_time = System.nanoTime();
        int ystart;
        int ystop;
        Graphics2D g2 = (Graphics2D) g;

        // Insets are refreshed only during the first ten paints; later paints reuse the cached
        // values.
        if (counter < 10) {
            xinsets_l = getInsets().left;
            yinsets_t = getInsets().top;
            xinsets_r = getInsets().right;
            yinsets_b = getInsets().bottom;
            counter++;
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        // The frame's content pane background is reset from Inter.obgc on every paint.
        Inter.f1.getContentPane().setBackground(Inter.obgc);

        g2.setStroke(new BasicStroke(Inter.ln_stroke));

        g2.setColor(Inter.oszi_line_col[2]);

        ystart = getYstart();
        ystop = getYstop();
        // Each grid line spans the full inner height at one x from x_grid; only the first
        // anz_grid_to_paint entries are used.
        for (int i = 0; i < Inter.anz_grid_to_paint; i++) {
            g2.drawLine(Inter.x_grid[i], ystart, Inter.x_grid[i], ystop);
        }
        g2.setColor(Inter.oszi_line_col[0]);
        // The generated trace is shifted up by y_fl.
        y_adj = Inter.y_fl;
        // prae_select 0 shows both traces, 2 only this generated one.
        if ((Inter.prae_select == 0) | (Inter.prae_select == 2)) {
            lines = Inter.line_from[0];
            while (lines < Inter.line_to[0]) {
                points = Inter.lpai_gen[lines];
                while (points < Inter.lpai_gen[lines + 1] - 1) {
                    if (Inter.mode == 0) {
                        g2.drawLine(Inter.xpai_gen[points],
                                Inter.ypai_gen[points] - y_adj,
                                Inter.xpai_gen[points + 1],
                                Inter.ypai_gen[points + 1] - y_adj);
                    }
                    // In mode 1 a segment is drawn only when both endpoints lie above their
                    // baseline (smaller y than ybse_gen); a segment touching or below it is
                    // skipped. Any mode other than 0 or 1 draws nothing.
                    if ((Inter.mode == 1) && ((Inter.ypai_gen[points] < Inter.ybse_gen[points]) & (Inter.ypai_gen[points + 1] < Inter.ybse_gen[points + 1]))) {
                        g2.drawLine(Inter.xpai_gen[points],
                                Inter.ypai_gen[points] - y_adj,
                                Inter.xpai_gen[points + 1],
                                Inter.ypai_gen[points + 1] - y_adj);
                    }
                    points++;
                }
                lines++;
            }
        }

        g2.setColor(Inter.oszi_line_col[1]);
        // The keyed trace is shifted up by ln_gen_to_key_dist less, so it sits that many pixels
        // lower: y_fl 100 and distance 5 subtract 100 and 95.
        y_adj = Inter.y_fl - Inter.ln_gen_to_key_dist;
        // prae_select 0 or 1 shows the keyed trace.
        if ((Inter.prae_select == 0) | (Inter.prae_select == 1)) {
            lines = Inter.line_from[1];
            while (lines < Inter.line_to[1]) {
                points = Inter.lpai_ta[lines];
                while (points < Inter.lpai_ta[lines + 1] - 1) {
                    if (Inter.mode == 0) {
                        g2.drawLine(Inter.xpai_ta[points],
                                Inter.ypai_ta[points] - y_adj,
                                Inter.xpai_ta[points + 1],
                                Inter.ypai_ta[points + 1] - y_adj);
                    }
                    if ((Inter.mode == 1) && ((Inter.ypai_ta[points] < Inter.ybse_ta[points]) & (Inter.ypai_ta[points + 1] < Inter.ybse_ta[points + 1]))) {
                        g2.drawLine(Inter.xpai_ta[points],
                                Inter.ypai_ta[points] - y_adj,
                                Inter.xpai_ta[points + 1],
                                Inter.ypai_ta[points + 1] - y_adj);
                    }
                    points++;
                }
                lines++;
            }
        }
        g2.setColor(Color.WHITE);
        // Paint duration in microseconds, including the grid and both traces.
        Inter.draw_used_time = (System.nanoTime() - start_time) / 1000;
        // Times are shown in units of 100 microseconds with at least two digits (2345 becomes
        // "23"); point counts get at least three digits (42 becomes "042").
        String txt = "Times:  "
                + df2.format(Inter.oszi_prepare_time / 100) + "  /  "
                + df2.format(Inter.draw_used_time / 100) + "     "
                + "Points:  "
                + df5.format(Inter.anz_points_to_paint[0]) + "  /  "
                + df5.format(Inter.anz_points_to_paint[1]);
        Inter.f1.tbo.setTitle(txt);
    }
}
