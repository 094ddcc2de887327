/*
 * Lifecycle and trigger calls for the drum sound: init builds it, start and stop run it, term ends
 * it, and play sounds one hit.
 */
package com.welririo.drumbox;

/* The drum sound that the DrumBox plays its tracks through. */
public interface DrumSynth
{
    void init();

    void start();

    void stop();

    void term();

    /* Sounds a track at a level of SongModel, from QUIET to LOUD. */
    void play(int track, int level);
}
