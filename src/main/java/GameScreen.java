/*
 * A full-screen canvas whose run method, on its own thread, loads the text table and the menu
 * images, then draws frames until the menu is left. Each frame stamps the time, counts the frame,
 * lets MenuScreen update and paint a 240 by 320 off-screen buffer, and waits until that buffer is
 * copied to the screen. Key events set and clear bits in heldKeys, and MenuScreen polls those bits
 * through isKeyHeld. The loop ends in one of three ways: when GloftRBPF.gameCanvas stops naming
 * this canvas, when bit 0 of stateFlags asks to quit, or when the cursor passes the last menu item
 * to continue the game. The remaining methods read resources and zero-terminated strings and draw
 * white text.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {
  /** The font style that drawString and drawWrappedText use; MenuScreen sets it. */
  public static int fontStyle;
  /**
   * openLink does nothing while this is null or empty; the tests show NO in the exit dialog
   * leaving it as "".
   */
  public static String selectedUrl;
  /**
   * resumeGame sets needsRedraw so that the whole page is drawn again.
   */
  public static boolean needsRedraw, soundOn;
  public static long currentTime, achievementFlags;
  /**
   * frameCounter goes up once per pass of the run loop, and the tests wait on it. Bit 0 of
   * stateFlags ends the loop through destroyApp.
   */
  public static int frameCounter, stateFlags, bgOffsetX;
  public static int blinkPhase, cameraX, cameraY, defaultMode, clockMinutesBase2, coinCount, altMode, bonusCount,
      aimX, aimY, aimScreenX, demoFlag, bonusCount2, tick, ballLevel, score;
  public static byte[] saveData, tileData, dataB, pairData, animFrames;
  /**
   * Filled once at the start of run; readCString indexes into it, so nothing may read text before
   * then.
   */
  static byte[] textTable;
  /**
   * One bit per key from keyBit. The event thread writes it and the run loop reads it.
   */
  static int heldKeys;
  /**
   * Stays null until run creates it, so paint draws nothing before the first frame.
   */
  static Image buffer;

  public GameScreen() {
    // The canvas covers the whole screen; the tests check 240 by 320, the size of the buffer.
    setFullScreenMode(true);
  }

  public final void run() {
    textTable = readResource("/text");
    loadMenuImages();
    MenuScreen.initMenu();
    buffer = Image.createImage(240, 320);
    Graphics g = buffer.getGraphics();
    // Clearing or replacing GloftRBPF.gameCanvas ends this thread within about one frame;
    // Midlet.stop relies on this.
    while (GloftRBPF.gameCanvas == this) {
      // Stamped once per frame, so all the code of one frame sees the same time.
      currentTime = System.currentTimeMillis();
      frameCounter++;
      MenuScreen.updateMenu(g);
      MenuScreen.paintMenu(g);
      repaint();
      // serviceRepaints blocks until paint has copied the buffer, so the next update never draws
      // into a buffer that is still being shown.
      serviceRepaints();
      if ((stateFlags & 1) != 0) {
        // YES in the exit dialog: quit, and destroyApp opens the chosen link.
        GloftRBPF.instance.destroyApp(true);
        return;
      }
      if (MenuScreen.cursor >= MenuScreen.itemCount) {
        // Continue: the LOADING screen is on the buffer and stays shown.
        if (!MenuScreen.persistState(false)) {
          MenuScreen.resetGameState();
          MenuScreen.persistState(true);
        }
        // Drops the menu images; afterwards primaryIcons[0] and headerImage read null.
        MenuScreen.releaseImages();
        return;
      }
      try {
        // The 50 ms pause plus the frame's own work sets the frame rate.
        Thread.sleep(50);
      } catch (InterruptedException e) {
      }
    }
  }

  protected final void paint(Graphics g) {
    if (buffer != null)
      g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  public final void resumeGame() {
    needsRedraw = true;
    repaint();
  }

  /** Asks the device to open the link chosen in the exit dialog, if there is one. */
  public final void openLink() {
    // Null and empty both skip the request.
    if (selectedUrl != null && selectedUrl.length() > 0) {
      try {
        // A missing handler is ignored, so quitting goes on.
        GloftRBPF.instance.platformRequest(selectedUrl);
      } catch (ConnectionNotFoundException e) {
      }
    }
  }

  /**
   * Each key has one bit, inside the masks MenuScreen asks for: up 0x4004, down 0x20100, left
   * 0x8010, right 0x2020, select 0x50040 and the right soft key 0x1000.
   */
  final int keyBit(int keyCode) {
    // Keypad codes are matched first, so keypad 2 gets 0x4 and the UP game action gets 0x4000;
    // both lie inside the up mask 0x4004.
    switch (keyCode) {
      case KEY_NUM2:
        return 0x4;
      case KEY_NUM4:
        return 0x10;
      case KEY_NUM5:
        return 0x40;
      case KEY_NUM6:
        return 0x20;
      case KEY_NUM8:
        return 0x100;
      // Code -6 gets its own bit inside the select mask 0x50040.
      case -6:
        return 0x40000;
      case -7:
        return 0x1000;
    }
    switch (getGameAction(keyCode)) {
      case UP:
        return 0x4000;
      case DOWN:
        return 0x20000;
      case LEFT:
        return 0x8000;
      case RIGHT:
        return 0x2000;
      case FIRE:
        return 0x10000;
    }
    // Unmapped keys give 0, so pressing or releasing them changes nothing.
    return 0;
  }

  protected final void keyPressed(int keyCode) {
    // Each key has a different bit, so several keys can be held at once, and releasing one clears
    // only its own bit.
    heldKeys |= keyBit(keyCode);
  }

  protected final void keyReleased(int keyCode) {
    heldKeys &= ~keyBit(keyCode);
  }

  public static final boolean isKeyHeld(int mask) {
    // True if any bit of the mask is held, so one mask covers a keypad key and its game action
    // together.
    return (heldKeys & mask) != 0;
  }

  /** Forgets the held keys, so that one press acts once. */
  public static final void resetEventQueue() {
    // This also clears keys that are still physically down; they count again only after a new
    // press.
    heldKeys = 0;
  }

  static final byte[] readResource(String name) {
    try {
      // A missing resource gives a null stream, so the read fails and is reported below under the
      // resource's name.
      InputStream in = GameScreen.class.getResourceAsStream(name);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] chunk = new byte[1024];
      int n;
      // Reads in 1024-byte chunks until read reports the end of the stream.
      while ((n = in.read(chunk)) > 0)
        out.write(chunk, 0, n);
      in.close();
      return out.toByteArray();
    } catch (Exception e) {
      throw new RuntimeException(name + ": " + e);
    }
  }

  /** The frames of pack 11, each an int length and PNG bytes, in the order of MenuScreen's fields. */
  static final void loadMenuImages() {
    // Pack 11 has 19 frames, and the assignments below use indices 0 to 18.
    Image[] frames = new Image[MenuScreen.getFrameCount(11)];
    try {
      DataInputStream in = new DataInputStream(
          GameScreen.class.getResourceAsStream("/" + MenuScreen.getResourceName(11)));
      for (int i = 0; i < frames.length; i++) {
        // Each frame is a big-endian int length followed by that many bytes; readFully stops a
        // short read from cutting a PNG.
        byte[] png = new byte[in.readInt()];
        in.readFully(png);
        frames[i] = Image.createImage(png, 0, png.length);
      }
      in.close();
    } catch (Exception e) {
      throw new RuntimeException(MenuScreen.getResourceName(11) + ": " + e);
    }
    // The frame indices are fixed, so the order of the frames in the pack must match these
    // assignments.
    MenuScreen.primaryIcons = new Image[] { frames[0], frames[1], frames[2] };
    MenuScreen.group1Icons = new Image[] { frames[3], frames[4], frames[5], frames[6] };
    MenuScreen.group2Icons = new Image[] { frames[7], frames[8], frames[9], frames[10] };
    MenuScreen.leftKeyImage = frames[11];
    MenuScreen.arrowLeft = frames[12];
    MenuScreen.arrowLeftAlt = frames[13];
    MenuScreen.arrowRight = frames[14];
    MenuScreen.arrowRightAlt = frames[15];
    MenuScreen.rightKeyImage = frames[16];
    MenuScreen.sportsBanner = frames[17];
    MenuScreen.headerImage = frames[18];
  }

  /** The zero-terminated string at that byte offset of the text table. */
  public static final String readCString(int offset) {
    // Scans to the first zero byte. For example, a table holding A, B, 0 read at offset 0 gives
    // end 2 and the string "AB".
    int end = offset;
    while (textTable[end] != 0)
      end++;
    return new String(textTable, offset, end - offset);
  }

  static final Font font() {
    // Read on every call, so a change to fontStyle applies to the next draw.
    return Font.getFont(Font.FACE_SYSTEM, fontStyle, Font.SIZE_SMALL);
  }

  /** One line in white, the anchor's horizontal part as given, its bottom at y. */
  public static final void drawString(Graphics g, String text, int x, int y, int lineHeight, int anchor) {
    g.setFont(font());
    g.setColor(0xffffff);
    // The vertical part of the anchor is always replaced by BOTTOM.
    g.drawString(text, x, y, (anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) | Graphics.BOTTOM);
  }

  /**
   * The text word-wrapped to width, lines lineHeight apart from y down, centred in height when the
   * anchor holds VCENTER.
   */
  public static final void drawWrappedText(Graphics g, String text, int x, int y, int width, int height,
      int lineHeight, int anchor) {
    Font font = font();
    // Each line uses at least one character, so the line count never exceeds the length.
    String[] lines = new String[text.length() + 1];
    int count = 0;
    int start = 0;
    while (start < text.length()) {
      int end = start;
      int next = text.indexOf(' ', start);
      // Take whole words while they fit; a single word wider than the width stands alone.
      while (true) {
        int wordEnd = next < 0 ? text.length() : next;
        // The end > start test always takes the first word, so each line moves forward. Example:
        // with "aa bb cc" and "aa bb" fitting but "aa bb cc" not, the first line is "aa bb" and
        // the next starts at "cc".
        if (end > start && font.substringWidth(text, start, wordEnd - start) > width)
          break;
        end = wordEnd;
        if (next < 0)
          break;
        next = text.indexOf(' ', next + 1);
      }
      lines[count++] = text.substring(start, end);
      // Skips the single space that ended the line.
      start = end + 1;
    }
    if ((anchor & Graphics.VCENTER) != 0)
      y += (height - count * lineHeight) / 2;
    g.setFont(font);
    g.setColor(0xffffff);
    for (int i = 0; i < count; i++)
      g.drawString(lines[i], x, y + i * lineHeight,
          (anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) | Graphics.TOP);
  }
}
