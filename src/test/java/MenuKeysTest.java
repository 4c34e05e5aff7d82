/*
 * Runs the real MIDlet and drives it through the canvas's key handlers, checking MenuScreen's
 * cursor fields, GameScreen.selectedUrl and pixels of the off-screen buffer. It covers browsing
 * pages with the 300 ms delay and wrap, the group highlight, the exit dialog's YES and NO,
 * quitting from the host, Continue with and without a save, and a second start. Each test starts
 * with Midlet.start, and the @After method stops the run loop so that only one loop runs at a
 * time. A MicroEmulator message listener records texts, which the tests use to count requests to
 * open a link.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

/** The menu's jobs, driven through GameScreen's key handlers on the real MIDlet. */
public class MenuKeysTest {
  /**
   * Codes handed straight to keyPressed; keyBit maps the soft keys and the keypad by code, and the
   * arrows and select by game action.
   */
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
  static final int ICON = 0x5a5a5a, RED = 0xff0000;
  /**
   * Shared by all tests and filled by a single listener, so each test clears it before counting.
   */
  static final List<String> messages = new ArrayList<>();

  @BeforeClass
  public static void listen() {
    // Added once per class, so that every message is recorded only once.
    Message.addListener((level, title, text, throwable) -> messages.add(text));
  }

  @After
  public void stop() throws InterruptedException {
    Midlet.stop();
  }

  @Test
  public void leftAndRightBrowsePagesAfter300msAndWrap() throws Exception {
    Midlet.start();
    Midlet.press(RIGHT);
    // Within the 300 ms the page stays and the pressed arrow images (yellow) are shown.
    assertEquals(0, MenuScreen.cursor);
    // Yellow at this spot means the pressed arrow image is showing while the page waits.
    assertEquals(0xe6c800, Midlet.pixel(12, 160));
    Midlet.settle();
    assertEquals(1, MenuScreen.cursor);
    assertEquals(0xffffff, Midlet.pixel(12, 160));
    Midlet.press(LEFT);
    Midlet.settle();
    Midlet.press(LEFT);
    Midlet.settle();
    // From page 1, the first LEFT goes to 0 and the second wraps to 6, the last of seven items.
    assertEquals(6, MenuScreen.cursor);
    Midlet.press(RIGHT);
    Midlet.settle();
    assertEquals(0, MenuScreen.cursor);
    // The primary page's badge blinks.
    boolean shown = false, hidden = false;
    // Twenty 50 ms frames give time to see both phases of the blink.
    for (int i = 0; i < 20; i++) {
      Midlet.frames(1);
      int badge = Midlet.pixel(82, 152);
      shown |= badge == RED;
      hidden |= badge == ICON;
    }
    assertTrue(shown && hidden);
  }

  @Test
  public void upAndDownMoveTheGroupHighlightAndWrap() throws Exception {
    // With the primary items deleted, group 1 is the first page.
    Midlet.start("URL-ASP3", "del", "URL-MDPL", "del", "URL-BB06", "del");
    assertEquals(0, MenuScreen.group1Index);
    assertEquals(RED, Midlet.pixel(100, 83));
    Midlet.press(DOWN);
    assertEquals(1, MenuScreen.subIndex);
    assertEquals(RED, Midlet.pixel(100, 123));
    assertNotEquals(RED, Midlet.pixel(100, 83));
    Midlet.press(UP);
    // From entry 1, UP goes to 0 and then wraps to 3.
    Midlet.press(UP);
    assertEquals(3, MenuScreen.subIndex);
    Midlet.press(DOWN);
    assertEquals(0, MenuScreen.subIndex);
    // From the last of four entries to a group of two, the highlight and the pick start at its first.
    Midlet.stop();
    // Setting AND1 and URL-BS to "no" leaves group 2 with two entries, VSPG and MHMP.
    Midlet.start("URL-ASP3", "del", "URL-MDPL", "del", "URL-BB06", "del", "URL-BS-AND1", "no", "URL-BS", "no");
    Midlet.press(UP);
    Midlet.press(RIGHT);
    Midlet.settle();
    assertEquals(MenuScreen.group2Index, MenuScreen.cursor);
    assertEquals(RED, Midlet.pixel(100, 83));
    Midlet.press(SELECT);
    // The first remaining entry is picked, and its link reads in lower case.
    assertEquals("http://localhost/url-bs-vspg", GameScreen.selectedUrl);
  }

  @Test
  public void selectOnALinkOpensTheExitDialogAndNoClosesIt() throws Exception {
    Midlet.start();
    Midlet.press(SELECT);
    assertTrue(MenuScreen.dialogOpen);
    assertEquals("http://localhost/url-asp3", GameScreen.selectedUrl);
    // The dialog is drawn over the page: no icon.
    assertEquals(250 * 100 / 160, Midlet.pixel(120, 100));
    Midlet.press(RIGHT_SOFT);
    assertFalse(MenuScreen.dialogOpen);
    assertEquals("", GameScreen.selectedUrl);
    assertEquals(ICON, Midlet.pixel(120, 100));
  }

  @Test
  public void yesQuitsAndAsksTheDeviceToOpenTheLink() throws Exception {
    Midlet.start();
    messages.clear();
    Midlet.press(SELECT);
    // A plain keyPressed is used because after YES the frames stop, and press would wait out its
    // time limit.
    GloftRBPF.gameCanvas.keyPressed(LEFT_SOFT);
    Midlet.until(() -> GloftRBPF.gameCanvas == null);
    assertNull(GloftRBPF.gameCanvas);
    // Only one message, the request to open the link.
    assertEquals(1, messages.size());
    assertTrue(messages.get(0).endsWith(": http://localhost/url-asp3"));
  }

  @Test
  public void quitFromTheHostOpensNothing() throws Exception {
    messages.clear();
    Midlet.start();
    GloftRBPF.instance.destroyApp(true);
    assertNull(GloftRBPF.gameCanvas);
    // Also after a link was picked and the dialog closed with NO.
    Midlet.start();
    Midlet.press(SELECT);
    Midlet.press(RIGHT_SOFT);
    GloftRBPF.instance.destroyApp(true);
    // Gives the run loop time to request a link if it were going to.
    Thread.sleep(200);
    assertEquals(0, messages.size());
  }

  @Test
  public void continueWithNoSaveShowsLoadingStartsANewGameAndSavesIt() throws Exception {
    Midlet.start();
    try {
      // Ensures no save exists; the error when the store is already absent is ignored.
      RecordStore.deleteRecordStore("FootBall2D");
    } catch (Exception none) {
    }
    // A value that resetGameState is seen to overwrite with -1.
    GameScreen.score = 9;
    GloftRBPF.gameCanvas.keyPressed(RIGHT_SOFT);
    // Waits for releaseImages, the last step of Continue.
    Midlet.until(() -> MenuScreen.headerImage == null);
    assertEquals(MenuScreen.itemCount, MenuScreen.cursor);
    // The buffer keeps the LOADING screen, which is black at this spot.
    assertEquals(0, Midlet.pixel(120, 100));
    assertEquals(-1, GameScreen.score);
    assertNull(MenuScreen.primaryIcons[0]);
    assertNull(MenuScreen.headerImage);
    RecordStore store = RecordStore.openRecordStore("FootBall2D", false);
    assertEquals(1, store.getNumRecords());
    byte[] record = store.enumerateRecords(null, null, false).nextRecord();
    store.closeRecordStore();
    assertEquals(3750, record.length);
    assertEquals((byte) 0xff, record[17]);
    // The store is closed after the load that found no record, and after the save.
    assertEquals(0, Midlet.openStores);
  }

  @Test
  public void continueLoadsTheSavedGame() throws Exception {
    Midlet.start();
    MenuScreen.resetGameState();
    GameScreen.coinCount = 5;
    assertTrue(MenuScreen.persistState(true));
    // Cleared so that only a successful load can bring the value back to 5.
    GameScreen.coinCount = 0;
    GloftRBPF.gameCanvas.keyPressed(RIGHT_SOFT);
    Midlet.until(() -> MenuScreen.headerImage == null);
    assertEquals(5, GameScreen.coinCount);
    assertNull(MenuScreen.arrowLeft);
  }

  @Test
  public void aSecondStartResumesTheCanvasAndRedrawsThePage() throws Exception {
    Midlet.start();
    GameScreen canvas = GloftRBPF.gameCanvas;
    // Paints over the icon; two frames later it is still black, so the page is not redrawn every
    // frame.
    GameScreen.buffer.getGraphics().fillRect(100, 90, 40, 20);
    Midlet.frames(2);
    assertEquals(0, Midlet.pixel(120, 100));
    GloftRBPF.instance.pauseApp();
    // A pause followed by a start keeps the same canvas and redraws the page through resumeGame.
    GloftRBPF.instance.startApp();
    Midlet.frames(2);
    assertSame(canvas, GloftRBPF.gameCanvas);
    assertNotNull(GloftRBPF.display.getCurrent());
    assertEquals(ICON, Midlet.pixel(120, 100));
  }
}
