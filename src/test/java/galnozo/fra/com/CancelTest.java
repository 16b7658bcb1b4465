/*
 * Cancels the trainer's character monitor and side tone workers, then waits until no thread still
 * runs their doInBackground, which it finds by scanning every live thread's stack.
 */
package galnozo.fra.com;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Cancelling the character monitor and the side tone worker ends their loops.
 */
class CancelTest {

    @BeforeAll
    static void start() throws Exception {
        Trainer.start();
    }

    /** Whether a thread still runs doInBackground of this worker class. */
    private static boolean running(Class<?> worker) {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().equals(worker.getName()) && f.getMethodName().equals("doInBackground"));
    }

    @Test
    void monitorEndsWhenCancelledWaitingForACharOrForItToSound() throws Exception {
        // The shared monitor is stopped first, so the fresh one below is the only one running.
        Inter.mcm.cancel(true);
        Trainer.await(() -> !running(MorseCharMon.class), 2000);
        MorseCharMon mcm = new MorseCharMon();
        mcm.execute();
        // Places the next sound a minute ahead, so the monitor is still waiting for it when it is
        // cancelled.
        Inter.mg.last_play_pos_to = System.nanoTime() / 1000 + 60_000_000;
        Inter.mg.put_char_to_sound_card(Inter.mg.ms.sgc("e"));
        Trainer.await(Morse_gen.msg_mg_to_mcm::isEmpty, 2000);
        mcm.cancel(true);
        Trainer.await(() -> !running(MorseCharMon.class), 2000);
    }

    @Test
    void sideToneEndsWhenCancelled() throws Exception {
        Inter.mts.cancel(true);
        Trainer.await(() -> !running(KeySndGen.class), 2000);
    }
}
