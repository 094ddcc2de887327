/*
 * start makes a thread that runs run, and stop clears the field and interrupts that thread. The
 * loop runs only while the field still names its own thread, so a stopped thread exits even if
 * start has since made a new one. Each pass plays every cell that is not OFF at the model's
 * position, advances the model, and sleeps until the next beat's time.
 */
package com.welririo.drumbox;

/* Plays a SongModel through a DrumSynth in a thread of its own, one beat at a time. */
public class SongPlayer implements Runnable
{
    static final int MSEC_PER_BEAT = 125;

    private SongModel songModel;
    private DrumSynth drumSynth;
    private volatile Thread thread;

    public SongPlayer(SongModel songModel, DrumSynth drumSynth) {
        this.songModel = songModel;
        this.drumSynth = drumSynth;
    }

    public synchronized void start() {
        // Already playing, so a second start does nothing.
        if (thread != null) return;
        thread = new Thread(this, "SongPlayer");
        thread.start();
    }

    public synchronized void stop() {
        if (thread == null) return;
        thread.interrupt();
        thread = null;
    }

    /* Beats are timed from the start, so that the tempo does not drift. */
    public void run() {
        Thread me = Thread.currentThread();
        long beatTime = System.currentTimeMillis();
        // Checks the field, so a thread that was replaced or stopped ends here even if it missed
        // the interrupt.
        while (thread == me) {
            int beat = songModel.getPosition();
            for (int track = 0; track < songModel.getNumTracks(); track++) {
                int level = songModel.getLevel(track, beat);
                if (level != SongModel.OFF) drumSynth.play(track, level);
            }
            songModel.advance();
            // Beat times grow by 125 ms from the first beat, so a late wake-up shortens the next
            // sleep instead of pushing later beats back.
            beatTime += MSEC_PER_BEAT;
            try {
                // When running behind, the sleep is 0 and the next beat plays at once.
                Thread.sleep(Math.max(0, beatTime - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                // stop's interrupt ends the sleep. The position stays where it is, so the next
                // start goes on from there.
                return;
            }
        }
    }
}
