/*
 * Turns a volatile on/off flag into a continuous tone or silence on a 44.1 kHz, 16-bit, mono,
 * big-endian audio line. The constructor registers the worker in Inter.mts, precomputes a fade-in
 * tone buffer, a plain tone buffer and a short silent buffer, and then opens the line.
 * doInBackground keeps a set amount of audio queued ahead of the play position, writing the
 * fade-in buffer once when the flag turns on and silent buffers while it is off. The loop returns
 * when run is cleared or the worker is cancelled, after which done closes the line.
 */
package galnozo.fra.com;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.swing.SwingWorker;

public class KeySndGen extends SwingWorker<Lkmt,String> {

    private AudioFormat audioFormat;
    private DataLine.Info info;
    private SourceDataLine soundline;
    /**
     * One frame holds one 2-byte sample because the format has one channel, so frame counts and
     * sample counts are the same here.
     */
    private final float S_R = 44100.0f;
    private final int bits_per_sample = 16;
    private final int bytes_per_sample = 2;

    private byte[] sound_buf;
    private byte[] sound_buf_rise;
    /**
     * Frames per tone buffer, set by sound_buffer_init; doInBackground advances its position
     * bookkeeping by this amount per write.
     */
    int sound_samp_anz = 0;
    int sound_buf_size = 0;
    
    private byte[] silent_buf;
    int silent_samp_anz = 0;
    int silent_buf_size = 0;

    
        String message = "";
    
    /**
     * These are frame counts: at 44100 frames per second, 1764 frames is 40 ms and 882 frames is
     * 20 ms.
     */
    private long fp_reserve_on;
    private long fp_reserve_of;

    /**
     * Note frequency
     */
    private static int freq = 800;
    /**
     * Number of rising periods
     */
    private static double rise_periods = 0.0;
    /**
     * Volume in Percent
     */
    private static int vol = 60;
    /**
     * Variable: Main loop control
     */
    private volatile boolean run = true;
    /**
     * Variable: Produce / note on
     */
    private volatile boolean on = false;

    public KeySndGen() {
        System.out.println("KSndGn: Constructor ");
        Inter.mts = this;
        // The arguments mean signed and big-endian, which matches ByteBuffer's default byte order
        // used in fill_sound_buffers.
        audioFormat = new AudioFormat(S_R, bits_per_sample, 1, true, true);
        info = new  DataLine.Info(SourceDataLine.class, audioFormat);
        
        // Must run before sound_system_init, because open requests sound_buf_size bytes and that
        // size is computed only here.
        sound_buffer_init();
        if (!sound_system_init()) {
            message = "KSDGN  :   - Sound System initialisation failed";
            System.out.println(message);
            Inter.lkmt.setStatusTf(message, 16);
        }
        System.out.println("KSDGN : Constructor finished");
    }

    /**
     * Getter- and setter-methods
     */
    public static int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        // freq is static, so this changes it for every instance. The tone buffers are built from
        // it only in sound_buffer_init, so a later change does not reach them until that runs
        // again.
        this.freq = freq;
    }

    public static double getRise_periods() {
        return rise_periods;
    }

    public void setRise_periods(double rise_periods) {
        this.rise_periods = rise_periods;
    }

    public static int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    /**
     * on is volatile and read by the worker loop. A change is acted on at its next pass or its
     * next top-up check.
     */
    public void setOn(boolean on_val) {
        on = on_val;
    }

    public boolean sound_system_init() {
        try {
            soundline = (SourceDataLine) AudioSystem.getLine(info);
            // The requested line buffer is one tone buffer long; the size actually granted is
            // printed below.
            soundline.open(audioFormat, sound_buf_size);
            soundline.start();
            System.out.println("KSDGN : Sound buffer size is " + soundline.getBufferSize());
            return true;
        } catch (Exception e) {
            System.out.println(e);
            message = "KSDGN : Sound could not be initialized " + e;
            Inter.lkmt.setStatusTf(message, 16);
            return false;
        }
    }

    public void a_tone_close() {
        try {
            if (soundline != null) {
                soundline.flush();
                soundline.stop();
                soundline.close();
            }
        } catch (Exception e) {
            String close_msg = "KSDGN : Sound could not be closed " + e;
            System.out.println(close_msg);
            Inter.lkmt.setStatusTf(close_msg, 16);
        }
    }

    /**
     * Fills the buffer with 16-bit big-endian sine samples, faded in over the rise periods.
     */
    public void fill_sound_buffers(int siz_in_word, byte[] sound_buf_instance) {
        double  omg = 2 * Math.PI * getFreq();

        // The fade envelope sin(omg_rise*t) reaches 1 after rise_periods tone periods: omg_rise*t
        // = 2πf/(4R)*(R/f) = π/2. With rise_periods 0, rise_samp_anz is 0 and the fade branch is
        // never taken.
        double  omg_rise = omg / (4 * getRise_periods());
        double  vol_d = getVol();
        double  sub_volume;
        short   sample_tmp_short;
        ByteBuffer byte_buffer_tmp;
        byte    [] byte_array_tmp;
        // Example: 5 rise periods at 800 Hz gives 5*44100/800 = 275.625, truncated to 275 faded
        // samples.
        int  rise_samp_anz = (int) (getRise_periods() * S_R / getFreq()) ;
        int rise_samp_end= siz_in_word - rise_samp_anz - 1;

        for (int i = 0; i < (siz_in_word); i++) {
             double  phase = omg * i / S_R;

             if (i < (rise_samp_anz)) {
                sub_volume = Math.sin(omg_rise * i / S_R) ;
                // The peak amplitude is vol*256, so vol 60 gives 15360, and vol 127 gives 32512,
                // the largest that fits a short.
                sample_tmp_short = (short) ((Math.sin(phase)) * sub_volume * vol_d * 256);
                // A new ByteBuffer is big-endian, so the high byte goes first, as the line format
                // requires.
                byte_buffer_tmp = ByteBuffer.allocate(2);
                byte_buffer_tmp.putShort(sample_tmp_short);
                byte_array_tmp = byte_buffer_tmp.array(); 

                sound_buf_instance[i * 2    ] = byte_array_tmp[0];
                sound_buf_instance[i * 2 + 1] = byte_array_tmp[1];
            } else {
                sample_tmp_short = (short) (Math.sin(phase) *vol_d*256);
                byte_buffer_tmp = ByteBuffer.allocate(2);
                byte_buffer_tmp.putShort(sample_tmp_short);
                byte_array_tmp = byte_buffer_tmp.array();

                sound_buf_instance[i * 2    ] = byte_array_tmp[0];
                sound_buf_instance[i * 2 + 1] = byte_array_tmp[1];
            }
        } // end for() 
    } // end fill..()

    /**
     * Zero bytes are silence for signed PCM.
     */
    public static void fill_silent_buffer(int siz_in_byte, byte  [] sound_buf_instance) {

        for (int i = 0; i < (siz_in_byte); i++) {
                sound_buf_instance[i] = 0;
        } // end for() 
    } // end fill..()
    

    public void sound_buffer_init() {
        double  sound_samp_anz_d = 0;
        fp_reserve_on = 1764;  // = 40ms vorhalten, muss klein genug vs Bufrgroesse sein
        fp_reserve_of = 882;  // = 20ms vorhalten, muss klein genug vs Bufrgroesse sein
        sound_samp_anz_d = 4 * .01 * getFreq(); //= Perioden in 40ms, gerundet fuer ganzzahlige Anzahl von Perioden
        int sound_samp_anz_l = (int)sound_samp_anz_d;
        // Rounds to the nearest whole number of periods so that back-to-back copies of sound_buf
        // join at nearly the same phase.
        sound_samp_anz_d = ((sound_samp_anz_d - sound_samp_anz_l) > 0.5) ? sound_samp_anz_l + 1 : sound_samp_anz_l;
        // Example at 800 Hz: 32 periods, so 44100*32/800 = 1764 frames and a buffer of 3528 bytes.
        sound_samp_anz_d = S_R * (sound_samp_anz_d / getFreq());
        sound_samp_anz = (int)sound_samp_anz_d;
        sound_buf_size = sound_samp_anz * bytes_per_sample;

        // over-filling sound buffer 
        setRise_periods(0);
        sound_buf = new byte[sound_buf_size];
        fill_sound_buffers(sound_buf.length / bytes_per_sample, sound_buf);
        sound_buf_rise = new byte[sound_buf_size];
        setRise_periods(5);
        fill_sound_buffers(sound_buf.length / bytes_per_sample, sound_buf_rise);


        // 241 frames is about 5.5 ms, so each silent write is short and the tone can resume soon
        // after on turns true.
        silent_samp_anz = 241;
        silent_buf_size = silent_samp_anz * bytes_per_sample;
        silent_buf = new byte[silent_buf_size];
        fill_silent_buffer(silent_buf.length, silent_buf);
    }
  // end sound_buffer_init()

    /**
     * Main loop
     */
    @Override
    protected Lkmt doInBackground() {
        System.out.println("KSGN  : doInBackground ");

        long stamp, later;

        // Only one of these flags is false at a time. Each state change flips them, so the fade-in
        // buffer or the first silent buffer is written once per change.
        boolean buf_not_in_soundline = true;
        boolean buf_not_in_silentline = true;

        long buffer_ends_at = 0;
        long currently_at= 0;
        long tmp2= 0;

// Main Loop
        while (true) {
            
            // Message from event_dispatch_thread
            stamp = System.nanoTime()/1000;
            // run and cancellation are checked only here, so a stop waits until the current top-up
            // loop leaves.
            if (!run | isCancelled()) {
                message = "KSGN  :   - Finish cought in poll";
                System.out.println(message);
                Inter.lkmt.setStatusTf(message, 4);
                Inter.mts= null;
                return null;
            }

            //----------------------------------------------------
            if (on) {  
                stamp = System.nanoTime()/1000;
                if (buf_not_in_soundline) {
                    buf_not_in_soundline = false;
                    buf_not_in_silentline= true;
                    // buffer_ends_at is the frame position at which the queued data runs out: the
                    // position read before the write plus the frames written.
                    tmp2 = soundline.getLongFramePosition();
                    // using of rising_buffer at start of squeak
                    soundline.write(sound_buf_rise, 0, sound_buf.length);
                    buffer_ends_at = tmp2 + sound_samp_anz;
                }
                // currently_at is the number of frames still queued ahead of playback. Tone
                // buffers are added until at least 1764 are ahead, or until on turns false.
                currently_at = buffer_ends_at - soundline.getLongFramePosition();
                while (currently_at < fp_reserve_on & on) {
                    stamp = System.nanoTime()/1000; 
                    soundline.write(sound_buf, 0, sound_buf.length);
                    buffer_ends_at += sound_samp_anz;
                    currently_at = buffer_ends_at - soundline.getLongFramePosition();
                }
            } else {
                if (buf_not_in_silentline) {
                    stamp = System.nanoTime()/1000;
                    buf_not_in_silentline = false;
                    buf_not_in_soundline= true;
                    tmp2 = soundline.getLongFramePosition();
                    soundline.write(silent_buf, 0, silent_buf.length);
                    buffer_ends_at = tmp2 + silent_samp_anz;
                }
                currently_at = buffer_ends_at - soundline.getLongFramePosition();
                // Each silent write adds 241 frames, so about four writes keep the 882-frame
                // reserve.
                while ((currently_at < fp_reserve_of) & !on) {
                    stamp = System.nanoTime()/1000;
                    soundline.write(silent_buf, 0, silent_buf.length);
                    buffer_ends_at += silent_samp_anz;
                    currently_at = buffer_ends_at - soundline.getLongFramePosition();
                }
            }

            //----------------------------------------------------
            later = System.nanoTime()/1000;
            
            //----------------------------------------------------
            // Long Delay
            if ( (later-stamp) > 50*1000 ) {
                message = "KSGN  : long sleep " + (later - stamp);
            }
        } // end while
    }

    /*
     * Handle interrupting SwingWorker
     */
    @Override
    public void done() {
        // Runs on the event dispatch thread after doInBackground returns or the worker is
        // cancelled; it stops and closes the line.
        a_tone_close();
        Inter.mts= null;
    }
}
