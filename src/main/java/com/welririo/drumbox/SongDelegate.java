/*
 * Places the start and stop buttons above a canvas that paints the SongModel as a grid. The first
 * column shows track numbers, followed by one cell per beat. A mouse press maps to a cell and
 * steps its level in the model. Unless the cell became OFF, it is played at once through the
 * DrumSynth. The delegate observes the model, so any change repaints the grid with the cursor on
 * the current beat, whether it comes from a click or from the player advancing.
 */
package com.welririo.drumbox;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

/* The panel of the drum window: a grid with a row per track and a cell per beat, and the
   buttons that start and stop the player. Clicking a cell steps its level and plays it. */
public class SongDelegate extends Panel implements Observer
{
    static final int CELL_SIZE = 40;
    /**
     * Indexed by level, so the order must stay OFF, QUIET, NORMAL, LOUD.
     */
    static final Color[] LEVEL_COLORS = { DrumBox.COLOR_OFF, DrumBox.COLOR_QUIET,
                                          DrumBox.COLOR_NORMAL, DrumBox.COLOR_LOUD };

    private SongModel songModel;
    DrumSynth drumSynth;
    Canvas grid;
    Button startButton;
    Button stopButton;

    public SongDelegate(SongModel songModel, final SongPlayer songPlayer, DrumSynth drumSynth) {
        this.songModel = songModel;
        this.drumSynth = drumSynth;
        setLayout(new BorderLayout());

        Panel buttons = new Panel();
        buttons.add(startButton = new Button("Start"));
        startButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { songPlayer.start(); }
        } );
        buttons.add(stopButton = new Button("Stop"));
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { songPlayer.stop(); }
        } );
        add("North", buttons);

        // The first column holds the track names, the cells follow.
        grid = new Canvas()
        {
            public void paint(Graphics g) { paintGrid(g); }
        };
        // One extra column for the track numbers, and one extra pixel so the last grid line shows:
        // 16 beats give a width of 17 * 40 + 1 = 681.
        grid.setPreferredSize(new Dimension((songModel.getNumBeats() + 1) * CELL_SIZE + 1,
                                            songModel.getNumTracks() * CELL_SIZE + 1));
        grid.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e) { clickCell(e.getX(), e.getY()); }
        } );
        add("Center", grid);
        songModel.addObserver(this);
    }

    void clickCell(int x, int y) {
        // A press at (205, 85) gives track 2 and beat 205 / 40 - 1 = 4. A press in the name column
        // gives beat -1.
        int track = y / CELL_SIZE;
        int beat = x / CELL_SIZE - 1;
        // Presses in the name column, below the last track or right of the last beat change
        // nothing.
        if (beat < 0 || beat >= songModel.getNumBeats() || track >= songModel.getNumTracks()) return;
        int level = songModel.stepLevel(track, beat);
        // Stepping to OFF sounds nothing, so a click on a LOUD cell is silent.
        if (level != SongModel.OFF) drumSynth.play(track, level);
    }

    void paintGrid(Graphics g) {
        for (int track = 0; track < songModel.getNumTracks(); track++) {
            int y = track * CELL_SIZE;
            g.setColor(DrumBox.COLOR_TRACK);
            g.fillRect(0, y, CELL_SIZE, CELL_SIZE);
            g.setColor(DrumBox.COLOR_FOREGROUND);
            // Numbered from 1, though tracks are indexed from 0.
            g.drawString("" + (track + 1), CELL_SIZE / 3, y + CELL_SIZE * 2 / 3);
            for (int beat = 0; beat < songModel.getNumBeats(); beat++) {
                int x = (beat + 1) * CELL_SIZE;
                g.setColor(LEVEL_COLORS[songModel.getLevel(track, beat)]);
                g.fillRect(x, y, CELL_SIZE, CELL_SIZE);
                g.setColor(DrumBox.COLOR_GRID);
                // drawRect covers one pixel more than fillRect, so neighbouring cells share a
                // border line.
                g.drawRect(x, y, CELL_SIZE, CELL_SIZE);
            }
        }
        g.setColor(DrumBox.COLOR_CURSOR);
        // The cursor outlines the whole column of the current beat, shifted right by the name
        // column.
        g.drawRect((songModel.getPosition() + 1) * CELL_SIZE, 0, CELL_SIZE,
                   songModel.getNumTracks() * CELL_SIZE);
    }

    /**
     * repaint only asks for a later paint on the toolkit thread, so changes made on the player
     * thread never paint directly.
     */
    public void update(Observable o, Object arg) { grid.repaint(); }
}
