/*
 * Starts the MIDlet with every link set and checks the first frame: a 240 by 320 canvas, seven
 * items made of three primary pages, two groups of four, sports and operator, and the cursor on
 * page 0. It also checks pixels of the placeholder icon, the gradient and both soft key images.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class MenuStartTest {
  @After
  public void stop() throws InterruptedException {
    Midlet.stop();
  }

  @Test
  public void startShowsTheFirstPrimaryPageBuiltFromTheJad() throws Exception {
    Midlet.start();
    assertEquals(240, GloftRBPF.gameCanvas.getWidth());
    assertEquals(320, GloftRBPF.gameCanvas.getHeight());
    // Shows the lower-cased value of URL-ASP3.
    assertEquals("http://localhost/url-asp3", MenuScreen.getAppUrl(0));
    // Three primary pages, both groups with all four entries, sports and operator.
    assertEquals(7, MenuScreen.itemCount);
    assertEquals(4, MenuScreen.group2Count);
    assertEquals(6, MenuScreen.operatorIndex);
    assertEquals(0, MenuScreen.cursor);
    // The placeholder icon of page 1, the gradient beside it and both soft key images.
    assertEquals(0x5a5a5a, Midlet.pixel(120, 100));
    assertEquals(250 * 100 / 160, Midlet.pixel(220, 100));
    assertEquals(0x00aa00, Midlet.pixel(10, 312));
    assertEquals(0xdc7800, Midlet.pixel(230, 312));
  }
}
