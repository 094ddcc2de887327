/*
 * Holds a level from OFF to LOUD for each track and beat, plus the current beat. Every change
 * calls changed, which marks the Observable as changed and notifies observers on the calling
 * thread. The number of tracks comes from the constructor; the number of beats is always
 * NUM_BEATS.
 */
package com.welririo.drumbox;

import java.util.Observable;

/* The drum pattern: a level for each track on each beat, and the beat being played.
   Observers hear of every change. */
public class SongModel extends Observable
{
    public static final int OFF = 0;
    public static final int QUIET = 1;
    public static final int NORMAL = 2;
    public static final int LOUD = 3;

    static final int NUM_BEATS = 16;

    private int[][] levels;
    private int position;

    public SongModel(int numTracks) {
        // All cells start at OFF, since new int arrays hold 0.
        levels = new int[numTracks][NUM_BEATS];
    }

    public int getNumTracks() { return levels.length; }
    public int getNumBeats() { return NUM_BEATS; }
    public int getLevel(int track, int beat) { return levels[track][beat]; }
    public int getPosition() { return position; }

    /* Steps a cell from OFF through QUIET and NORMAL to LOUD, and back to OFF. */
    public int stepLevel(int track, int beat) {
        // LOUD is 3, so (3 + 1) % 4 is 0 and the cell goes back to OFF.
        levels[track][beat] = (levels[track][beat] + 1) % (LOUD + 1);
        changed();
        return levels[track][beat];
    }

    /* Moves on to the next beat, back to the first after the last. */
    public void advance() {
        // From beat 15, (15 + 1) % 16 is 0.
        position = (position + 1) % NUM_BEATS;
        changed();
    }

    public void reset() {
        position = 0;
        changed();
    }

    private void changed() {
        // Observable notifies only after setChanged.
        setChanged();
        notifyObservers();
    }
}
