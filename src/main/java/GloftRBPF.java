/*
 * Runs the MIDlet lifecycle around one game canvas and display held in static fields. The first
 * start builds the canvas and runs it on its own thread. Later starts show it again and resume it.
 * Destroy calls openLink on the canvas, clears it, then signals exit.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftRBPF extends MIDlet {
    public GloftRBPF() {
        System.gc();
        instance = this;
    }

    public final void startApp() {
        if (GloftRBPF.display == null)
            GloftRBPF.display = Display.getDisplay(this);
        // A null canvas marks the first start, so later starts reuse the canvas rather than
        // starting a second thread.
        if (GloftRBPF.gameCanvas == null) {
            GloftRBPF.gameCanvas = new GameScreen();
            GloftRBPF.display.setCurrent(GloftRBPF.gameCanvas);
            (new Thread(GloftRBPF.gameCanvas)).start();
        } else {
            GloftRBPF.display.setCurrent(GloftRBPF.gameCanvas);
            GloftRBPF.gameCanvas.resumeGame();
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean b) {
        if (GloftRBPF.gameCanvas != null) {
            GloftRBPF.gameCanvas.openLink ();
            GloftRBPF.gameCanvas = null;
        }

        this.notifyDestroyed();
    }

    public static GameScreen gameCanvas = null;
    public static Display display = null;
    public static Random random = new Random();
    public static GloftRBPF instance;
}
