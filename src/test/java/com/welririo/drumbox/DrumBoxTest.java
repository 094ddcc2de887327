/*
 * Runs DrumBox.main once for the whole class and finds its control frame and the drum window among
 * all frames. From those it reaches the delegate and its JSyn synth. Tests press buttons and click
 * cells by dispatching events, and count hits by the envelope port's queued count. The model and
 * synth are shared by every test, so each test uses cells of its own and compares counts with
 * values taken at its start.
 */
package com.welririo.drumbox;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* The DrumBox as its main starts it, with the player stopped before each test. */
public class DrumBoxTest
{
    static DrumBox drumBox;
    static Frame drumFrame;
    static SongDelegate delegate;
    static JSynDrumSynth synth;

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startMain() throws Exception {
        // MouseEvent's set-up takes the toolkit lock: done before any window, it cannot deadlock
        // with the toolkit thread meeting the first mouse crossing.
        Class.forName("java.awt.event.MouseEvent");
        // Empty arguments, as when run from the command line with none.
        DrumBox.main(new String[0]);
        for (Frame frame : Frame.getFrames()) {
            // The DrumBox panel is the first component of the frame titled DrumBox.
            if (frame.getTitle().equals("DrumBox")) drumBox = (DrumBox) frame.getComponent(0);
            if (frame.getTitle().startsWith("JSyn DrumBox")) drumFrame = frame;
        }
        delegate = drumBox.getSongDelegate();
        synth = (JSynDrumSynth) delegate.drumSynth;
        // Stopped once here, so no test begins with the player moving the pattern.
        press(delegate.stopButton);
    }

    static void press(Button button) {
        // Dispatching an ActionEvent runs the button's listeners as a click would.
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    static void click(int track, int beat) {
        Component grid = delegate.grid;
        // Aims 5 pixels inside the cell, past the name column: track 7, beat 3 lands at (165,
        // 285).
        grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, 0,
                (beat + 1) * SongDelegate.CELL_SIZE + 5, track * SongDelegate.CELL_SIZE + 5, 1, false));
    }

    @Test
    public void closingHidesTheDrumWindowAndShowBringsTheSamePattern() {
        // Cell (7, 3) starts OFF, so one click makes it QUIET.
        click(7, 3);
        drumFrame.dispatchEvent(new WindowEvent(drumFrame, WindowEvent.WINDOW_CLOSING));
        assertFalse(drumFrame.isShowing());
        // The first component of DrumBox is the button that shows the drum window again.
        press((Button) drumBox.getComponent(0));
        assertTrue(drumFrame.isShowing());
        // Reopening shows the same pattern, not a new one.
        assertEquals(SongModel.QUIET, drumBox.getSongModel().getLevel(7, 3));
    }

    @Test
    public void clickingStepsACellsLevelAndPlaysIt() {
        // Counted before the clicks, since earlier tests may have played track 2.
        int queued = synth.envPlayers[2].envelopePort.queuedCount;
        int[] levels = { SongModel.QUIET, SongModel.NORMAL, SongModel.LOUD };
        for (int i = 0; i < levels.length; i++) {
            click(2, 5);
            assertEquals(levels[i], drumBox.getSongModel().getLevel(2, 5));
            assertEquals(JSynDrumSynth.AMPLITUDES[levels[i]], synth.envPlayers[2].amplitude.get(), 0);
            // Each click that leaves the cell on queues one more hit.
            assertEquals(queued + i + 1, synth.envPlayers[2].envelopePort.queuedCount);
        }
        click(2, 5);
        assertEquals(SongModel.OFF, drumBox.getSongModel().getLevel(2, 5));
        // Back to OFF, so the count stays at three hits.
        assertEquals(queued + 3, synth.envPlayers[2].envelopePort.queuedCount);
    }

    @Test
    public void playingSoundsEachCellThatIsOnUntilStop() throws Exception {
        SongModel model = drumBox.getSongModel();
        // Three clicks step (0, 0) to LOUD and one click steps (5, 1) to QUIET. Counts are read
        // afterwards, since the clicks themselves play hits.
        click(0, 0);
        click(0, 0);
        click(0, 0);
        click(5, 1);
        int[] queued = new int[DrumBox.NUM_TRACKS];
        for (int i = 0; i < queued.length; i++) queued[i] = synth.envPlayers[i].envelopePort.queuedCount;

        press(delegate.startButton);
        // The player goes on from where it stopped, so beats 0 and 1 come within a loop.
        for (int i = 0; i < 60 && (synth.envPlayers[0].envelopePort.queuedCount == queued[0]
                                   || synth.envPlayers[5].envelopePort.queuedCount == queued[5]); i++) {
            Thread.sleep(50);
        }
        press(delegate.stopButton);
        // Stopped as soon as both have sounded, so each track sounded exactly once, at the level
        // of its cell.
        assertEquals(queued[0] + 1, synth.envPlayers[0].envelopePort.queuedCount);
        assertEquals(JSynDrumSynth.AMPLITUDES[SongModel.LOUD], synth.envPlayers[0].amplitude.get(), 0);
        assertEquals(queued[5] + 1, synth.envPlayers[5].envelopePort.queuedCount);
        assertEquals(JSynDrumSynth.AMPLITUDES[SongModel.QUIET], synth.envPlayers[5].amplitude.get(), 0);
        // Track 1 has no cell on, so it never sounded.
        assertEquals(queued[1], synth.envPlayers[1].envelopePort.queuedCount);

        // Gives the stopped thread time to end before the position is read.
        Thread.sleep(50);
        int position = model.getPosition();
        // Three beats of waiting with no change in position show that playing has stopped.
        Thread.sleep(3 * SongPlayer.MSEC_PER_BEAT);
        assertEquals(position, model.getPosition());
    }

    @Test
    public void openFileOrURLReadsAFileURLOrANameBesideTheApplet() throws Exception {
        File file = folder.newFile("pattern.txt");
        Files.write(file.toPath(), "kick".getBytes());
        // A file: URL names the file directly.
        try (InputStream in = DrumBox.openFileOrURL(file.toURI().toString())) {
            assertEquals("kick", new String(in.readAllBytes()));
        }
        final URL codeBase = folder.getRoot().toURI().toURL();
        // An applet whose code base is the temporary folder, so a bare name resolves to the file
        // beside it.
        DrumBox.applet = new Applet() { public URL getCodeBase() { return codeBase; } };
        try (InputStream in = DrumBox.openFileOrURL("pattern.txt")) {
            assertEquals("kick", new String(in.readAllBytes()));
        } finally {
            // Cleared so that later tests see no applet.
            DrumBox.applet = null;
        }
    }
}
