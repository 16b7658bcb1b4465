/*
 * Checks the Morse table, the generator's timing rules and the side tone's buffer sizes, using the
 * running trainer's generator in Inter.mg. Because that generator is shared with the other tests,
 * each test sets the speed, frequency or Farnsworth factor it depends on before checking.
 */
package galnozo.fra.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Morse table, the generator's rules and the side tone's buffers, in the running trainer.
 */
class MorseTest {

    static Lkmt lkmt;

    @BeforeAll
    static void start() throws Exception {
        lkmt = Trainer.start();
    }

    @Test
    void morseTableFindsUpperCaseMeasuresInDitsAndSortsItsGroups() {
        // A fresh table, independent of the generator.
        Morse_store ms = new Morse_store();
        assertSame(ms.sgc("f"), ms.sgc("F"));
        assertEquals(8, ms.sgc("a").le);
        assertEquals(16, ms.sgc("y").le);
        assertEquals(7, ms.sgc(" ").le);
        assertNull(ms.sgc("~"));
        assertEquals("abcdefghijklmnopqrstuvwxyz", ms.getAll_chars());
        assertEquals("0123456789", ms.getAll_nums());
        assertEquals("\"$'()*+,-./:;=?@_", ms.getAll_sz());
    }

    @Test
    void ditLengthIsRoundedToWholeHalfPeriods() {
        Morse_gen mg = Inter.mg;
        mg.setFreq(800);
        mg.setWpm(20);
        mg.ditdah_init();
        // 20 wpm gives a 60 ms dit, exactly 48 periods of 800 Hz, so nothing is rounded.
        assertEquals(60000, Inter.l_dit_mks);
        // 25 wpm: 38.4 periods of 800 Hz become 38.5.
        mg.setWpm(25);
        mg.ditdah_init();
        assertEquals(48125, Inter.l_dit_mks);
    }

    @Test
    void effectiveSpeedIsShownOnlyBeyondFivePercent() {
        Morse_gen mg = Inter.mg;
        mg.setWpm(20);
        mg.setFarn(1.1);
        // At factor 1.1 the difference stays within five percent, so only a blank is shown.
        assertEquals(" ", mg.getEff_wpm_char());
        mg.setFarn(2.0);
        assertEquals("14.49", mg.getEff_wpm_char());
    }

    @Test
    void timelineQueuesEachElementAndFarnsworthStretchesOnlyThePauses() throws Exception {
        Morse_gen mg = Inter.mg;
        mg.setWpm(20);
        mg.setFreq(800);
        mg.setFarn(2.0);
        mg.ditdah_init();
        Morse_gen.msg_mg_to_oszi.clear();
        long t = System.nanoTime() / 1000;
        // Starting the timeline at now makes the first window begin at t.
        mg.last_play_pos_to = t;
        mg.put_char_to_sound_card(mg.ms.sgc("a"));
        mg.put_char_to_sound_card(mg.ms.sgc(" "));
        // Resets the factor, so the other tests see unstretched pauses.
        mg.setFarn(1.0);
        mg.ditdah_init();
        // dit, pause in the character, dah, pause after it (stretched), then the word pause
        // (stretched): each window starts where the one before it ends.
        long[] lengths = {60000, 60000, 180000, 360000, 480000};
        boolean[] tones = {true, false, true, false, false};
        for (int i = 0; i < lengths.length; i++) {
            Morse_gen.Mg_to_oszi w = Morse_gen.msg_mg_to_oszi.poll();
            assertEquals(t, w.tf);
            assertEquals(lengths[i], w.tt - w.tf);
            assertEquals(tones[i], w.b);
            // Carries the end forward, so each window must start where the previous one ended.
            t = w.tt;
        }
        assertNull(Morse_gen.msg_mg_to_oszi.poll());
        // The generator's position ends at the last window's end, ready for the next character.
        assertEquals(t, mg.last_play_pos_to);
    }

    @Test
    void characterMissingFromTheTableIsReportedAndPlayedAsABlank() throws Exception {
        Trainer.play(lkmt, "~", 1);
        assertEquals("MG    : Char not found \"~\"", lkmt.status_tf.getText());
        // Reported without level 16, so the text is not red.
        assertNotEquals(Color.RED, lkmt.status_tf.getForeground());
        Trainer.await(() -> lkmt.chars_done_jtar.getText().equals("      "), 2000);
    }

    @Test
    void sideToneBuffersHoldWholePeriodsOfAbout40Ms() {
        KeySndGen k = new KeySndGen();
        try {
            // 810 Hz: 32.4 periods round down to 32, 1742 samples.
            k.setFreq(810);
            k.sound_buffer_init();
            assertEquals(1742, k.sound_samp_anz);
            // 815 Hz: 32.6 periods round up to 33, 1785 samples of 2 bytes.
            k.setFreq(815);
            k.sound_buffer_init();
            assertEquals(1785, k.sound_samp_anz);
            assertEquals(3570, k.sound_buf_size);
        } finally {
            // Back to 800 Hz, and the tone is closed through a_tone_close.
            k.setFreq(800);
            k.a_tone_close();
        }
    }
}
