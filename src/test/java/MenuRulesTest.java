/*
 * Checks the rules the menu rests on. These cover which jad values hide which pages, that a pick
 * whose link is "no" opens no dialog, and that each key sets a bit in exactly one of MenuScreen's
 * masks. They also cover that a save record shorter than 3750 bytes is refused without touching
 * the state, and the resource tables' names, frame counts and frame ids.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** The rules the menu's jobs rest on. */
public class MenuRulesTest {
  @After
  public void stop() throws InterruptedException {
    Midlet.stop();
  }

  @Test
  public void delNoAndEmptyHidePagesByKind() throws Exception {
    // Values are lower-cased before they are compared; a missing property reads as "".
    Midlet.start("URL-ASP3", "del", "URL-MDPL", "no", "URL-BB06", null, "URL-WH-GANG", "NO", "URL-WH-BRBO", "",
        "URL-WH-TO07", "Del", "URL-BS-AND1", "del", "URL-BS-VSPG", "no", "URL-BS-MHMP", "", "URL-BS", null,
        "URL-SPORTS", "", "URL-OPERATOR", "no");
    // Primary items: only "del" hides.
    assertEquals(2, MenuScreen.primaryCount);
    assertArrayEquals(new int[] { 1, 2 }, new int[] { MenuScreen.primaryItems[0], MenuScreen.primaryItems[1] });
    // Group entries: "no", "del" and "" hide; a group with none left has no page.
    assertEquals(1, MenuScreen.group1Count);
    assertEquals(3, MenuScreen.group1Items[0]);
    assertEquals(2, MenuScreen.group1Index);
    assertEquals(-1, MenuScreen.group2Index);
    // Sports: "" hides; operator: "no" does not.
    assertEquals(-1, MenuScreen.sportsIndex);
    assertEquals(3, MenuScreen.operatorIndex);
    assertEquals(4, MenuScreen.itemCount);
    Midlet.stop();

    // Sports "no" and operator "del" hide both, leaving 3 primaries and 2 groups, which is 5.
    Midlet.start("URL-SPORTS", "no", "URL-OPERATOR", "del");
    assertEquals(-1, MenuScreen.sportsIndex);
    assertEquals(-1, MenuScreen.operatorIndex);
    assertEquals(5, MenuScreen.itemCount);
    Midlet.stop();

    // The sports page's badge follows its own link, not the operator's "no".
    Midlet.start("URL-OPERATOR", "no");
    // From page 0, LEFT wraps to the operator at 6 and then reaches sports at 5.
    Midlet.press(MenuKeysTest.LEFT);
    Midlet.settle();
    Midlet.press(MenuKeysTest.LEFT);
    Midlet.settle();
    assertEquals(MenuScreen.sportsIndex, MenuScreen.cursor);
    boolean shown = false;
    // Each pass reads the pixel and then waits one frame.
    for (int i = 0; i < 10; i++, Midlet.frames(1))
      shown |= Midlet.pixel(46, 256) == MenuKeysTest.RED;
    assertTrue(shown);
  }

  @Test
  public void aPickWhoseLinkIsNoOpensNoDialog() throws Exception {
    Midlet.start("URL-ASP3", "no");
    // Its page shows, without the badge or the left key image.
    assertEquals(0, MenuScreen.cursor);
    // The gradient's value shows here instead of the green left key image.
    assertEquals(250 - 250 * 152 / 160, Midlet.pixel(10, 312));
    Midlet.press(MenuKeysTest.SELECT);
    assertFalse(MenuScreen.dialogOpen);
  }

  @Test
  public void eachKeyHoldsOneBitInItsOwnMaskOnly() throws Exception {
    Midlet.start();
    GameScreen canvas = GloftRBPF.gameCanvas;
    // The canvas is kept after the run loop stops, so no menu acts on the presses below.
    Midlet.stop();
    int[] masks = { 0x4004, 0x20100, 0x8010, 0x2020, 0x50040, 0x1000 };
    // A char such as '2' equals the MIDP key code KEY_NUM2.
    int[][] keys = { { '2', MenuKeysTest.UP }, { '8', MenuKeysTest.DOWN }, { '4', MenuKeysTest.LEFT },
        { '6', MenuKeysTest.RIGHT }, { '5', MenuKeysTest.SELECT, MenuKeysTest.LEFT_SOFT },
        { MenuKeysTest.RIGHT_SOFT } };
    for (int m = 0; m < masks.length; m++) {
      for (int key : keys[m]) {
        canvas.keyPressed(key);
        for (int other = 0; other < masks.length; other++)
          assertEquals(key + " in " + masks[other], other == m, GameScreen.isKeyHeld(masks[other]));
        canvas.keyReleased(key);
        assertFalse(GameScreen.isKeyHeld(masks[m]));
      }
    }
    canvas.keyPressed('2');
    canvas.keyPressed('8');
    GameScreen.resetEventQueue();
    assertFalse(GameScreen.isKeyHeld(0x4004 | 0x20100));
  }

  @Test
  public void persistStateRejectsAShortRecordAndKeepsTheState() throws Exception {
    Midlet.start();
    Midlet.stop();
    try {
      RecordStore.deleteRecordStore("FootBall2D");
    } catch (Exception none) {
    }
    RecordStore store = RecordStore.openRecordStore("FootBall2D", true);
    // One byte short of the 3750 a save needs.
    store.addRecord(new byte[3749], 0, 3749);
    store.closeRecordStore();
    GameScreen.coinCount = 7;
    // Refused, with coinCount untouched and the store closed again.
    assertFalse(MenuScreen.persistState(false));
    assertEquals(7, GameScreen.coinCount);
    assertEquals(0, Midlet.openStores);
  }

  @Test
  public void resourceTablesNameThePacksAndGiveEachFrameOneId() {
    assertEquals("resources11", MenuScreen.getResourceName(11));
    // A pack with no entry gives "" and a frame count of -1.
    assertEquals("", MenuScreen.getResourceName(12));
    assertEquals(19, MenuScreen.getFrameCount(11));
    assertEquals(-1, MenuScreen.getFrameCount(12));
    assertEquals(61, MenuScreen.mapToResourceId(2, 3));
    assertEquals(-1, MenuScreen.mapToResourceId(11, 19));
    Set<Integer> ids = new HashSet<>();
    // Packs 0 to 11 yield 223 distinct ids, 0 to 222, and never -1, so every frame has its own id.
    for (int group = 0; group < 12; group++)
      for (int frame = 0; frame < MenuScreen.getFrameCount(group); frame++)
        ids.add(MenuScreen.mapToResourceId(group, frame));
    assertEquals(223, ids.size());
    assertTrue(ids.contains(0) && ids.contains(222) && !ids.contains(-1));
  }
}
