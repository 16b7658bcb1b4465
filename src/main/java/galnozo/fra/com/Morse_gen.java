/*
 * Generates Morse audio on a SwingWorker background thread. It prebuilds PCM byte buffers for a
 * dit, a dah and three pause lengths, then writes them element by element to a 96 kHz, 16-bit,
 * mono, big-endian SourceDataLine. doInBackground polls the volatile run flag, plays the send text
 * through send_text and put_char_to_sound_card, and waits until the predicted end time before
 * clearing the flags. Each element played posts a timed tone or pause entry to msg_mg_to_oszi, and
 * each character posts a timed entry to msg_mg_to_mcm, both in microseconds of System.nanoTime.
 * The tone setters only store values, so ditdah_init must run afterwards to rebuild the buffers
 * and durations.
 */
package galnozo.fra.com;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.swing.SwingWorker;

public class Morse_gen extends SwingWorker<Lkmt, String> {

    private boolean random_selection = true;
    private boolean group_len_var = false;
    private int grtotrain = 100;
    /**
     * Field order matters here: grtotrain is already 100, so chartotrain starts at 100 characters.
     * Only setGrtotrain multiplies by group_length, which gives 500 with the defaults.
     */
    private int chartotrain = getGrtotrain();
    private int wpm = 20;
    private double farn = 1.0;  // Faktor der Pausenverlaengerung
    private int mg_freq = 800;
    private int mg_vol = 60;
    /**
     * Number of tone periods over which each tone ramps up and down; 4 periods at 800 Hz give a
     * 480-sample, 5 ms ramp.
     */
    private double mg_rise_periods = 4;
    private StringBuffer send_txt;
    /**
     * Volatile because setRun writes it from other threads, while the worker loop and send_text
     * poll it.
     */
    volatile private boolean run = true;
    private double eff_wpm;

    public Morse_store ms = new Morse_store();

    private final float S_R = 96000.0f; // Sample Rate im sound device (Hz)
    /**
     * 192 is 96000 samples per second times 2 bytes per sample divided by 1000, that is bytes per
     * millisecond; it must change together with S_R or the sample size.
     */
    private final double DSRH = 192.0; // Daten Sampel Rate um Millisekunden zu bekommen (pro Sec / 1000)
    private long dit_mks = 0;  // dit Dauer in Microseconde
    private long dah_mks = 0;  // dah dauer
    private long iz_mks = 0;   // innerhalb zeichen pause dauer
    private long zwz_mks = 0;  // zwischen zeichen pause dauer
    private long zww_mks = 0;  // zwischen wort pause dauer
    /**
     * Characters per group in random mode; setGrtotrain reads it, so set it before calling that
     * setter.
     */
    int group_length = 5;
    private byte[] dit_buf;
    private byte[] dah_buf;
    private byte[] iz_buf;
    private byte[] zwz_buf;
    private byte[] zww_buf;

    private double d_dit_time = 0;
    private double d_periods = 0;
    /**
     * Running end time, in microseconds, of the last queued element; doInBackground seeds it from
     * System.nanoTime and put_char_to_sound_card advances it by each element's duration.
     */
    long last_play_pos_to;
    long play_pos_from;
    String message = "";

    private AudioFormat af;
    private DataLine.Info info;
    private SourceDataLine source;

    public static final BlockingQueue<Mg_to_oszi> msg_mg_to_oszi = new LinkedBlockingQueue<>();  // Ton (true) und Pausen (false) mit Zeitfenster
    public static final BlockingQueue<Mg_to_oszi> msg_mg_to_mcm = new LinkedBlockingQueue<>(); // jedes gespielte Zeichen mit Zeitfenster
    long curr_time;

    /**
     * Registers itself in Inter.mg first, then opens the line and builds the buffers; a failed
     * sound init is only reported and construction goes on with buffer setup.
     */
    public Morse_gen() {
        System.out.println("MG    : Constructor");
        Inter.mg = this;
        if (!sound_system_init()) {
            message = "MG    : Sound Systeme initailisation failed!";
            System.out.println(message);
            Inter.lkmt.setStatusTf(message, 16);
        }
        ditdah_init();
        System.out.println("MG    : Constructor finished");
    }

    public void setRandom(boolean random_selection) {
        this.random_selection = random_selection;
    }

    public boolean isRandom() {
        return this.random_selection;
    }

    public void setGroup_len_var(boolean group_len_var) {
        this.group_len_var = group_len_var;
    }

    public boolean isGroup_len_var() {
        return this.group_len_var;
    }

    public int getGrtotrain() {
        return grtotrain;
    }

    /**
     * Keeps chartotrain in step with the group count: 100 groups times group_length 5 gives 500
     * characters for random mode.
     */
    public void setGrtotrain(int grtotrain) {
        this.grtotrain = grtotrain;
        this.chartotrain = this.grtotrain * group_length;
    }

    public int getWpm() {
        return wpm;
    }

    /**
     * Only stores the value; the dit length and buffers follow it only after ditdah_init runs
     * again. The same holds for farn, frequency, volume and rise periods.
     */
    public void setWpm(int wpm) {
        this.wpm = wpm;
    }

    public double getFarn() {
        return farn;
    }

    public void setFarn(double farn) {
        this.farn = farn;
    }

    public void setFreq(int mg_freq) {
        this.mg_freq = mg_freq;
    }

    public void setVol(int mg_vol) {
        this.mg_vol = mg_vol;
    }

    public void setRise_periods(double mg_rise_periods) {
        this.mg_rise_periods = mg_rise_periods;
    }

    public StringBuffer getSend_txt() {
        return send_txt;
    }

    public void setSend_txt(StringBuffer send_txt) {
        this.send_txt = send_txt;
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    /**
     * Returns the effective speed as text only when it differs from wpm by more than 5 percent,
     * otherwise a single blank. 31 of the 50 units stay fixed and 19 scale with farn. Example: wpm
     * 20 and farn 2 give 1000 / 69 = 14.49, a 38 percent difference, so "14.49" is returned; farn
     * 1 gives exactly 20 and a blank.
     */
    public String getEff_wpm_char() {
        String o = " ";

        eff_wpm = (getWpm() * 50.0) / (31 + 19 * getFarn());
        double d = 100 * (getWpm() / eff_wpm - 1);

        if (d > 5 || d < -5) {
            eff_wpm = Math.round(eff_wpm * 100) / 100.;
            o = Double.toString(eff_wpm);
        }
        return o;
    }

    public boolean sound_system_init() {
        try {
            // Signed, big-endian 16-bit mono; fill_sound_buffers writes each sample high byte
            // first to match.
            af = new AudioFormat(S_R, 16, 1, true, true);
            info = new DataLine.Info(SourceDataLine.class, af);
            source = (SourceDataLine) AudioSystem.getLine(info);
            // The 48000-byte line buffer holds 250 ms of audio (48000 / 192 bytes per ms), so
            // write can return that far ahead of what is heard.
            source.open(af, 48000);
            source.start();
            System.out.println("LKMT  : Sound buffer size is " + source.getBufferSize());
        } catch (Exception e) {
            String s = "MGN  : Sound could not be initialized " + e;
            System.out.println(s);
            Inter.lkmt.setStatusTf(s, 16);
            return false;
        }
        return true;
    }

    public void ditdah_init() {

        // 1.2 seconds divided by wpm is the dit time, so 20 wpm gives 60 ms.
        d_dit_time = 1.2 / wpm;
        d_periods = d_dit_time * mg_freq;
        // Rounds to whole half periods so each tone ends at a sine zero crossing. At 20 wpm and
        // 800 Hz this gives exactly 48 periods. At 13 wpm and 700 Hz, 64.6 becomes 64.5, which
        // shortens the dit to 64.5 / 700 s.
        d_periods = Math.round(d_periods * 2) / 2.;
        d_dit_time = d_periods / mg_freq;
        // At 60 ms this is 5760 samples and an 11520-byte buffer.
        int dit_samples = (int) (S_R * d_dit_time);
        int dit_bufsize = dit_samples * 2;  // 16 bit: 2 Byte pro Sample
        System.out.print("Periods: " + d_periods + " dit_time =  " + d_dit_time + " sec");
        System.out.println(" , dit_sample_size / bufsize: " + dit_samples + " / " + dit_bufsize);

        dit_buf = new byte[dit_bufsize];
        dah_buf = new byte[3 * dit_bufsize];
        iz_buf = new byte[dit_bufsize];
        // The character gap is 3 times farn dits, rounded up to an even byte count so the buffer
        // holds whole 16-bit samples.
        int zwz_len = (int) (3 * getFarn() * dit_bufsize);
        if (zwz_len % 2 != 0) {
            zwz_len++;
        }
        zwz_buf = new byte[zwz_len];

        // The word gap is 4 times farn dits and follows the character gap already played after the
        // previous character, so a word break totals 7 dits at farn 1.
        int zww_len = (int) (4 * getFarn() * dit_bufsize);
        if (zww_len % 2 != 0) {
            zww_len++;
        }
        zww_buf = new byte[zww_len];

        // fill_sound_buffers takes a sample count, hence length / 2, while fill_silent_buffer
        // takes a byte count.
        fill_sound_buffers(dit_buf.length / 2, dit_buf);
        fill_sound_buffers(dah_buf.length / 2, dah_buf);
        fill_silent_buffer(iz_buf.length, iz_buf);
        fill_silent_buffer(zwz_buf.length, zwz_buf);
        fill_silent_buffer(zww_buf.length, zww_buf);

        // Byte length / 192 bytes per ms times 1000 gives microseconds: 11520 bytes gives 60000.
        // These durations only drive the timestamps, not the audio.
        dit_mks = Math.round(dit_buf.length * 1000 / DSRH); // Zeit in Mik sec fuer die verschiedenen Impulse
        Inter.l_dit_mks = dit_mks;      // fuer Inter.class
        dah_mks = Math.round(dah_buf.length * 1000 / DSRH);
        iz_mks = Math.round(iz_buf.length * 1000 / DSRH);
        zwz_mks = Math.round(zwz_buf.length * 1000 / DSRH);
        zww_mks = Math.round(zww_buf.length * 1000 / DSRH);

        System.out.println("times mik sec dit dah iz zwz zww:  " + dit_mks + "  / " + dah_mks + "  /  " + iz_mks + "  /   " + zwz_mks + "  / " + zww_mks);
    }

    /**
     * Writes count 16-bit sine samples at mg_freq into buf, which must hold 2 times count bytes.
     * The envelope is a quarter sine: at k = rise_len its argument is omega / (4 rise periods)
     * times rise periods / mg_freq = pi/2, so the amplitude climbs from 0 to full and the fall
     * mirrors this from the end. The peak is mg_vol times 256, so volume 60 peaks at 15360 of the
     * 32767 a short allows.
     */
    public void fill_sound_buffers(int count, byte[] buf) {

        double omega = 2 * Math.PI * mg_freq;
        double rise_step = omega / (4 * mg_rise_periods);
        double amp = mg_vol;
        int rise_len = (int) (mg_rise_periods * S_R / mg_freq);
        // The last sample, k = count - 1, gets envelope sin(0) = 0, so each tone ends silent. If
        // the buffer is shorter than two ramps, the rise branch is tested first and wins for
        // overlapping samples.
        int fall_start = count - rise_len - 1;

        for (int k = 0; k < count; k++) {
            // Phase restarts at 0 for every buffer, so each dit and dah begins at a zero crossing.
            double phase = omega * k / S_R;
            if (k < rise_len) {
                // Rise section: amplitude rises from 0 to 1
                short sample = (short) (Math.sin(phase) * Math.sin(rise_step * k / S_R) * amp * 256);
                // ByteBuffer is big-endian by default, so byte 0 is the high byte, as the line
                // format expects.
                ByteBuffer bb = ByteBuffer.allocate(2);
                bb.putShort(sample);
                byte[] sample_bytes = bb.array();
                buf[k * 2] = sample_bytes[0];
                buf[k * 2 + 1] = sample_bytes[1];
            } else if (k > fall_start) {
                // Fall section: amplitude falls from 1 to 0
                short sample = (short) (Math.sin(phase) * Math.sin(rise_step * (count - k - 1) / S_R) * amp * 256);
                ByteBuffer bb = ByteBuffer.allocate(2);
                bb.putShort(sample);
                byte[] sample_bytes = bb.array();
                buf[k * 2] = sample_bytes[0];
                buf[k * 2 + 1] = sample_bytes[1];
            } else {
                // No fall or rise
                short sample = (short) (Math.sin(phase) * amp * 256);
                ByteBuffer bb = ByteBuffer.allocate(2);
                bb.putShort(sample);
                byte[] sample_bytes = bb.array();
                buf[k * 2] = sample_bytes[0];
                buf[k * 2 + 1] = sample_bytes[1];
            }
        }
    }

    public void fill_silent_buffer(int count, byte[] buf) {

        for (int k = 0; k < count; k++) {
            buf[k] = 0;
        }
    }

    /**
     * Plays one character and timestamps it. Each element's duration is added to last_play_pos_to
     * before its buffer is written. SourceDataLine.write blocks until the data fits in the line
     * buffer, which paces this loop to the sound card. Elements are separated by one-dit gaps, and
     * the last element is followed by the character gap. Any symbol other than '.' or '-', as in
     * the blank entry, plays only the word gap and ends the character.
     */
    public void put_char_to_sound_card(Morse_store.Ctm1 c) {
        // The character window is c.le dit times long; for 'a' (le 8) at 60000 microseconds per
        // dit that is 480000.
        msg_mg_to_mcm.add(new Mg_to_oszi(c.c, last_play_pos_to, last_play_pos_to + c.le * dit_mks, true));
        for (int i = 0; i < c.m.length(); i++) { // for 1
            play_pos_from = last_play_pos_to;

            if (c.m.charAt(i) == '.') {
                last_play_pos_to = last_play_pos_to + dit_mks;
                msg_mg_to_oszi.add(new Mg_to_oszi(play_pos_from, last_play_pos_to, true));
                source.write(dit_buf, 0, dit_buf.length);

            } else {
                if (c.m.charAt(i) == '-') {
                    last_play_pos_to = last_play_pos_to + dah_mks;
                    msg_mg_to_oszi.add(new Mg_to_oszi(play_pos_from, last_play_pos_to, true));
                    source.write(dah_buf, 0, dah_buf.length);

                } else {
                    last_play_pos_to = last_play_pos_to + zww_mks;
                    msg_mg_to_oszi.add(new Mg_to_oszi(play_pos_from, last_play_pos_to, false));
                    source.write(zww_buf, 0, zww_buf.length);
                    break;  // weder Punkt noch Strich: Wortpause, Zeichen beenden
                }
            }

            if (i < c.m.length() - 1) {
                // Pause innerhalb des Zeichens
                play_pos_from = last_play_pos_to;
                last_play_pos_to = last_play_pos_to + iz_mks;
                msg_mg_to_oszi.add(new Mg_to_oszi(play_pos_from, last_play_pos_to, false));
                source.write(iz_buf, 0, iz_buf.length);

            } else {
                // last dit / dah erreicht
                play_pos_from = last_play_pos_to;
                last_play_pos_to = last_play_pos_to + zwz_mks;
                msg_mg_to_oszi.add(new Mg_to_oszi(play_pos_from, last_play_pos_to, false));
                source.write(zwz_buf, 0, zwz_buf.length);
            }
        }
    }

    public void a_tone_close() {
        try {
            source.drain();
            source.stop();
            source.close();
        } catch (Exception e) {
            String s = "MG    : Sound could not be closed " + e;
            System.out.println(s);
            Inter.lkmt.setStatusTf(s, 16);
        }
    }

    /**
     * Inclusive on both ends, each value equally likely, so random(0, 4) yields 3 with
     * probability 1/5.
     */
    public long random(long min, long max) {
        return min + (long) (Math.random() * (max - min + 1));
    }

    public void send_text() {
        // Random mode draws chartotrain characters from send_txt with repetition. A blank follows
        // every group_length characters, or, with group_len_var set, follows each character with
        // chance 1/5.
        if (this.random_selection) {
            for (int i = 1; i <= chartotrain; i++) {
                if (!isRun()) {
                    message = "Morse_gen - Interrupt cought in random";
                    System.out.println(message);
                    source.drain();
                    break;
                }
                // Re-read on every pass because send_txt is a shared StringBuffer; empty text ends
                // the run with a status message.
                long last_idx = getSend_txt().length() - 1;
                if (last_idx < 0) {
                    source.drain();
                    message = "MG    : No char to play any more!";
                    System.out.println(message);
                    Inter.lkmt.setStatusTf(message, 16);
                    break;
                }
                // Any index from 0 to last_idx is equally likely, so characters that appear more
                // often in send_txt are drawn more often.
                int idx = (int) random(0, last_idx);
                String s = String.valueOf(getSend_txt().charAt(idx));
                Morse_store.Ctm1 c = ms.sgc(s);
                // Characters absent from Morse_store are reported and replaced by the blank entry,
                // which plays as a word gap.
                if (c == null) {
                    message = "MG    : Char not found \"" + s + "\"";
                    System.out.println(message);
                    Inter.lkmt.setStatusTf(message, 4);
                    c = ms.sgc(" ");
                }
                put_char_to_sound_card(c);

                // & binds tighter than |, so this reads (fixed groups and i a multiple of
                // group_length) or (variable groups and a 1-in-5 draw). With group_length 5, a
                // blank follows i = 5, 10, 15 and so on.
                if (!group_len_var & i % group_length == 0 | group_len_var & random(0, 4) == 3) {
                    c = ms.sgc(" ");
                    put_char_to_sound_card(c);
                }
            }

        } else {  // if true random, else
            // Sequential mode plays send_txt once in order, and its blanks become word gaps
            // through the blank entry.
            long len = getSend_txt().length();
            message = "MG    : Text Lenth = " + len;
            for (int i = 0; i < getSend_txt().length(); i++) {
                if (!isRun()) {
                    System.out.println("Morse_gen - Interrupt cought in text");
                    source.drain();
                    break;
                }
                String s = String.valueOf(getSend_txt().charAt(i));
                Morse_store.Ctm1 c = ms.sgc(s);
                if (c == null) {
                    message = "MG    : Char not found \"" + s + "\"";
                    System.out.println(message);
                    Inter.lkmt.setStatusTf(message, 4);
                    c = ms.sgc(" ");
                }
                put_char_to_sound_card(c);
            }
        } // Ende if true random    
    }

    @Override
    protected Lkmt doInBackground() {

        System.out.println("MG    : doInBackground ");
        Inter.mg_is_active = false;

        for (int go = 1; go != 0;) {
            if (isRun()) {
                Inter.mg_is_active = true;
                // Anchors the timeline to now in microseconds, the same clock the wait loop below
                // compares against.
                last_play_pos_to = System.nanoTime() / 1000;
                for (int loop_idx = 0; loop_idx < Inter.mg_loop_anz; loop_idx++) {
                    if (getSend_txt() != null && getSend_txt().length() > 0) {
                        if (!isRun()) {
                            message = "Morse_gen - Interrupt cought generic loop";
                            System.out.println(message);
                            break;
                        }
                        send_text();
                        // A word gap separates repetitions but is not added after the last one.
                        if (loop_idx < Inter.mg_loop_anz - 1 & isRun()) {
                            put_char_to_sound_card(ms.sgc(" "));
                        }

                        // warten bis die Soundkarte alles abgespielt hat
                        while ((this.last_play_pos_to - System.nanoTime() / 1000) > 1000) {
                            long sleep_start = System.nanoTime() / 1000;
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException ex) {
                                Logger.getLogger(Oszi1.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            curr_time = System.nanoTime() / 1000;
                            if (curr_time - sleep_start > 3000) { // ueberlange Schlafphase melden
                                message = "MG    : long sleep " + (curr_time - sleep_start);
                                System.out.println(message);
                            }
                        } // END synchronize while 
                    } else {
                        // With no text the run is stopped; any remaining repetitions also land
                        // here and repeat the message.
                        setRun(false);
                        message = "MG    : Surprising call with invalid textbuffer";
                        System.out.println(message);
                        Inter.lkmt.setStatusTf(message, 16);
                    }
                } // END for loop_idx
                // Reached both after a full run and after an interrupt, so the flags and controls
                // are reset in either case.
                setRun(false);
                Inter.mg_is_active = false;
                Inter.lkmt.Reset_pbs();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Oszi1.class.getName()).log(Level.SEVERE, null, ex);
                }
            } // END if might run
        } // END for (go) while true
        message = "MG  : Surprising jump out of the while true loop";
        System.out.println(message);
        Inter.lkmt.setStatusTf(message, 16);
        // Tear-down drains and closes the line and detaches this worker from Inter.
        a_tone_close();
        setRun(false);
        Inter.mg_is_active = false;
        Inter.mg = null;
        Inter.lkmt.Reset_pbs();
        return null;
    } // END doing background

    /**
     * Time window in microseconds from tf to tt; b is true for a tone and false for a pause, and c
     * holds the character only in msg_mg_to_mcm entries. As a non-static inner class, each entry
     * also refers to the Morse_gen that created it.
     */
    public class Mg_to_oszi {

        long tf;
        long tt;
        boolean b;
        String c;

        private Mg_to_oszi(long tf, long tt, boolean b) {
            this.tf = tf;
            this.tt = tt;
            this.b = b;
        }

        private Mg_to_oszi(String s, long tf, long tt, boolean b) {
            this.c = s;
            this.tf = tf;
            this.tt = tt;
            this.b = b;
        }
    }

    @Override
    public void done() {
        message = "MG  : I'm done";
        System.out.println(message);
        Inter.lkmt.setStatusTf(message, 16);
        setRun(false);
        Inter.mg_is_active = false;
        Inter.mg = null;
        Inter.lkmt.Reset_pbs();
    }
}
