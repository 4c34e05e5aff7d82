/*
 * Writes a jad holding the thirteen link properties, clears statics left over from an earlier
 * start, and launches GloftRBPF in this JVM through MicroEmulator's headless runner. A record
 * store listener counts stores left open. The waits are tied to GameScreen.frameCounter, and the
 * other helpers press keys and read buffer pixels. A test calls start, then press, settle or
 * frames, and must call stop before the next start.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.util.ExtendedRecordListener;

/** Starts the real MIDlet in MicroEmulator, in-process and headless, with a jad of the given links. */
final class Midlet {
  static final String[] LINKS = { "URL-ASP3", "URL-MDPL", "URL-BB06", "URL-WH-GANG", "URL-WH-BRBO", "URL-WH-TO07",
      "URL-WH", "URL-BS-AND1", "URL-BS-VSPG", "URL-BS-MHMP", "URL-BS", "URL-SPORTS", "URL-OPERATOR" };
  /** Record stores opened and not closed since the last start. */
  static volatile int openStores;

  /** Every link is http://localhost/ and its name, unless a pair of overrides (name, value or null) says else. */
  static void start(String... overrides) throws Exception {
    Map<String, String> links = new LinkedHashMap<>();
    for (String name : LINKS)
      links.put(name, "http://localhost/" + name);
    // Overrides come in name and value pairs; a later pair replaces the default.
    for (int i = 0; i < overrides.length; i += 2)
      links.put(overrides[i], overrides[i + 1]);
    File jad = File.createTempFile("menu", ".jad");
    jad.deleteOnExit();
    try (Writer out = new FileWriter(jad)) {
      out.write("MIDlet-Name: GloftRBPF\nMIDlet-Vendor: Developers\nMIDlet-Version: 1.0.0\nMIDlet-1: GloftRBPF,,GloftRBPF\n");
      for (Map.Entry<String, String> link : links.entrySet())
        if (link.getValue() != null)
          out.write(link.getKey() + ": " + link.getValue() + "\n");
    }
    // A device starts each MIDlet in a new VM; here the statics of the one before are cleared.
    GloftRBPF.display = null;
    MenuScreen.dialogOpen = false;
    GameScreen.stateFlags = 0;
    GameScreen.resetEventQueue();
    // A 240 by 320 device, with the MIDlet loaded by the system class loader so its statics are
    // the ones the tests read.
    Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system", "GloftRBPF",
        "--propertiesjad", jad.getPath() });
    // Counting starts after launch, so stores opened during startup are not counted.
    openStores = 0;
    MIDletBridge.getRecordStoreManager().setRecordListener(new ExtendedRecordListener() {
      public void recordStoreEvent(int type, long time, String name) {
        // An open adds one, a close subtracts one, and other events add nothing.
        openStores += type == RECORDSTORE_OPEN ? 1 : type == RECORDSTORE_CLOSE ? -1 : 0;
      }

      public void recordEvent(int type, long time, RecordStore store, int id) {
      }

      public void recordAdded(RecordStore store, int id) {
      }

      public void recordChanged(RecordStore store, int id) {
      }

      public void recordDeleted(RecordStore store, int id) {
      }
    });
    // Two frames, so the first page is drawn before any assertion.
    frames(2);
  }

  /** Stops the run loop of the MIDlet started last, as a new VM would. */
  static void stop() throws InterruptedException {
    GloftRBPF.gameCanvas = null;
    // 120 ms covers more than two 50 ms frames, so the old loop sees the null and returns.
    Thread.sleep(120);
  }

  /** Presses a key on the canvas for two frames. */
  static void press(int keyCode) throws InterruptedException {
    GameScreen canvas = GloftRBPF.gameCanvas;
    canvas.keyPressed(keyCode);
    // The key stays held for two frames, so the run loop sees it at least once.
    frames(2);
    canvas.keyReleased(keyCode);
  }

  /** Waits past the 300 ms after a left or right press, and two frames more. */
  static void settle() throws InterruptedException {
    // 350 ms is past the 300 ms delay after a left or right press.
    Thread.sleep(350);
    frames(2);
  }

  /** Waits until the run loop has drawn n more frames, half a frame past the count of the last. */
  static void frames(int n) throws InterruptedException {
    int frame = GameScreen.frameCounter + n;
    until(() -> GameScreen.frameCounter >= frame);
  }

  /** Waits until done holds, at most 5 s, and half a frame more. */
  static void until(BooleanSupplier done) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 5000;
    // Polls every 2 ms and gives up after 5 s without failing, leaving the assertions to report
    // it.
    while (!done.getAsBoolean() && System.currentTimeMillis() < deadline)
      Thread.sleep(2);
    // 25 ms is half a 50 ms frame, so the frame's paint has finished.
    Thread.sleep(25);
  }

  /** The colour of a pixel of the canvas's off-screen buffer. */
  static int pixel(int x, int y) {
    int[] rgb = new int[1];
    GameScreen.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Drops the alpha byte, leaving 0xRRGGBB.
    return rgb[0] & 0xffffff;
  }
}
