/*
 * Builds a panel whose only visible part is a button that opens a separate, scrollable frame
 * holding the song editor. The constructor initializes the drum synth, then builds one SongModel
 * that the SongPlayer and SongDelegate share along with the synth. Callers run start to reset the
 * model and begin sound and playback, show or hide the frame, stop to halt playback, and term to
 * release the synth and the frame. The static applet reference decides where openFileOrURL looks
 * for files.
 */
package com.welririo.drumbox;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/*
WebDrum
V2.9

  The WebDrum is a simple example of how to program a drum machine with JSyn, a portable sound
      synthesis API for Java.

*/

public class DrumBox extends java.awt.Panel
{

    /**
     * Passed to the SongModel constructor as its track count.
     */
    static final int NUM_TRACKS = 8;

    /* DrumBox defines a panel that can be put in a Frame or an Applet. */

    public final static Color COLOR_BACKGROUND =   new Color(255,240,230);
    public final static Color COLOR_FOREGROUND =   new Color(0,0,0);
    public final static Color COLOR_GRID       =   new Color(140,120,160);
    public final static Color COLOR_TRACK      =   new Color(100,130,160);
    public final static Color COLOR_CURSOR     =   new Color(255,0,0);
    public final static Color COLOR_OFF        =   new Color(25,25,25);
    public final static Color COLOR_QUIET      =   new Color(75,75,200);
    public final static Color COLOR_NORMAL     =   new Color(100,200,150);
    public final static Color COLOR_LOUD       =   new Color(255,220,75);


    private String VERSION = "V2.9 (build 124)";
    private SongModel songModel;
    private SongDelegate songDelegate;
    private SongPlayer songPlayer;
    private DrumSynth drumSynth;

    private Frame   drumFrame;

    private Button showButton;
    private ScrollPane scrollPane;

    /**
     * Static and overwritten by each constructor call, so the most recently built DrumBox decides
     * the base that openFileOrURL resolves against; main passes null.
     */
    public static Applet applet = null;   /* if used as Applet, this should be set by applet */

     public DrumBox (Applet newApplet ) {
	    this.applet = newApplet;

        setLayout(new BorderLayout());

        drumFrame = new Frame("JSyn DrumBox by drumbox.example, " + VERSION);
        drumFrame.addWindowListener(
              new WindowAdapter()
              {
                  // Closing the editor window only hides it; the show button or show() brings the
                  // same frame back, and playback is not stopped.
                  public void windowClosing(WindowEvent e) { drumFrame.hide(); }
              }
        );

        scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        drumFrame.add(scrollPane);
        setSafeSize(drumFrame, 920, 800);
        drumFrame.setLocation(50, 50);

        Panel drumPanel = new Panel();
        scrollPane.add(drumPanel);
        drumPanel.setBackground(COLOR_BACKGROUND);
        drumPanel.setForeground(COLOR_FOREGROUND);

        /* Start JSyn engine. */
	    drumSynth = new JSynDrumSynth();
	    // The synth is initialized before the player and delegate that receive it are constructed.
	    drumSynth.init();

        songModel = new SongModel(NUM_TRACKS);
        songPlayer = new SongPlayer(songModel,drumSynth);
        // The player and the delegate get the same model and synth instances, so they work on one
        // shared song.
        songDelegate = new SongDelegate(songModel, songPlayer, drumSynth);

        drumPanel.add(songDelegate);

        // The button fills the BorderLayout center, so it is all the panel shows; the editor
        // itself lives in drumFrame.
        add("Center", showButton = new Button("Show WebDrum Window"));
        showButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { drumFrame.show(); }
        } );
        validate();


    }

    /* Shrinks the requested size to fit the screen, unless the screen is very small. */
    void setSafeSize( Component comp, int width, int height) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();
        int swidth = screenSize.width;
        // Fifty pixels are held back from the screen height before comparing.
        int sheight = screenSize.height - 50;
        // On a 1024x768 screen, 920 wide is kept and 800 high becomes 718; on a screen 300 or
        // fewer pixels across, the requested width is kept unchanged.
        if( (width > swidth) && (swidth > 300)) width = swidth;
        if( (height > sheight) && (sheight > 300)) height = sheight;
        comp.setSize(width,height);
    }

    public void start()
    {
        // The model is reset before the synth and then the player start, so playback begins from a
        // fresh model state.
        songModel.reset();
        drumSynth.start();
        songPlayer.start();
    }

    public void show()
    {
        drumFrame.show();
        drumFrame.toFront();
    }

    public void hide()
    {
        drumFrame.hide();
    }

    public void stop() {
        // Stops in the reverse of start's order: the player first, then the synth it was given.
        songPlayer.stop();
        drumSynth.stop();
    }

    public void term() {
        // main calls this only after stop.
        drumSynth.term();
        drumFrame.dispose();
    }

    public SongModel getSongModel() { return songModel; }
    public SongDelegate getSongDelegate() { return songDelegate; }

    /* Runs the DrumBox as an application, in a Frame of its own. */
    public static void main(String[] args) {
        // A null applet makes openFileOrURL fall back to its fixed web base.
        final DrumBox drumBox = new DrumBox(null);
        Frame frame = new Frame("DrumBox");
        frame.addWindowListener(
              new WindowAdapter()
              {
                  public void windowClosing(WindowEvent e) {
                      drumBox.stop();
                      drumBox.term();
                      System.exit(0);
                  }
              }
        );
        frame.add(drumBox);
        frame.pack();
        frame.show();
        // start runs before show, so the editor window opens with the synth and player already
        // running.
        drumBox.start();
        drumBox.show();
    }


    /**
     * Resolves a relative file name against the applet code base, or against a fixed web base when
     * no applet is set; a name like "kick.wav" is appended to that base. IOException propagates to
     * the caller.
     */
    public static InputStream openFileOrURL(String fileName) throws IOException {
            InputStream is = null;
            try {
                  if( applet != null) {
                       URL url = new URL(applet.getCodeBase(), fileName);
                       URLConnection connection = url.openConnection();
                       is = connection.getInputStream();
                  } else {
                      URL sBaseURL = new URL("https://www.drums.example/webdrum/");
                      URL sampleURL = new URL( sBaseURL, fileName);
                      URLConnection connection = sampleURL.openConnection();
                      is = connection.getInputStream();

                  }
            }
            catch(SecurityException e) {
                    // A SecurityException is only printed, leaving the method to return null, so
                    // callers must check for a null stream.
                    System.err.println( e );
            }
            return is;
    }


}
