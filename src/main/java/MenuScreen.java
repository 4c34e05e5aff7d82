/*
 * Builds a paged menu from application property values, saves and loads game state in a record
 * store, and maps resource groups to names, frame counts and flat ids. initMenu builds the page
 * list, updateMenu turns held keys into cursor, row and dialog changes, and paintMenu draws the
 * current page. paintMenu draws the static page only when GameScreen.needsRedraw is set, and draws
 * the bouncing arrows and blinking labels on every call. All three share the static cursor, index
 * and count fields, so initMenu must run before the other two. persistState packs many GameScreen
 * fields into one 3750-byte record, and resetGameState gives those same fields fresh values.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MenuScreen {
  /**
   * cursor is the page shown, from 0 to itemCount - 1, or itemCount once the loading key has been
   * handled. subIndex is the highlighted row on a group page. scrollDir is -1, 0 or 1 and holds a
   * pending page move until the key pause has passed.
   */
  public static int cursor, sportsIndex, subIndex, scrollDir;
  /**
   * Text ids for each slot, indexed by slot number as stored in the item arrays, not by position
   * on screen; each id is passed to GameScreen.readCString.
   */
  static int[] primaryTextIds = { 0, 36, 78 }; 
  static int[] group1TextIds = { 137, 146, 162, 222 }; 
  static int[] group2TextIds = { 191, 197, 207, 237 }; 
  /**
   * The group, sports and operator indices are page numbers that follow the primary pages, or -1
   * when that page is absent; itemCount is the total page count.
   */
  public static int primaryCount, group1Count, group2Count, itemCount, group1Index, group2Index, operatorIndex;
  /**
   * Each array lists, in order, the slot numbers whose property values passed the filter in
   * initMenu; only the first count entries are valid.
   */
  public static int[] primaryItems, group1Items, group2Items;
  /**
   * Time of the last scroll key press, compared with GameScreen.currentTime against a 300 ms pause
   * by both updateMenu and paintMenu.
   */
  public static long lastKeyTime;
  public static String[] primaryUrls, group1Urls, group2Urls;
  public static String pendingUrl;
  /**
   * Icons are indexed by slot number; releaseImages expects primaryIcons to have at least 3
   * entries and each group array at least 4.
   */
  public static Image[] primaryIcons, group1Icons, group2Icons;
  public static Image leftKeyImage, arrowLeft, arrowLeftAlt, arrowRight, arrowRightAlt, rightKeyImage, sportsBanner,
      headerImage;
  /**
   * While true, updateMenu handles only two keys and paintMenu draws only the exit prompt.
   */
  public static boolean dialogOpen;
  static int activeGroupSize;

  MenuScreen() {
  }

  /**
   * Rebuilds the page list from application properties and resets cursor state. Pages are numbered
   * in a fixed order: the primary entries that are kept, then one page per non-empty group, then
   * sports and operator. For example, if slot 1 is "del" and the other two primaries are set,
   * primaryItems starts {0, 2} and primaryCount is 2. With a non-empty group 1 and an empty group
   * 2, that page gets index 2, group2Index stays -1, and the next page present takes 3.
   */
  public static final void initMenu() {
    cursor = 0; 
    scrollDir = 0; 
    subIndex = 0; 
    primaryCount = 0; 
    group1Count = 0; 
    group2Count = 0; 
    group1Index = -1; 
    group2Index = -1; 
    sportsIndex = -1; 
    operatorIndex = -1; 
    GameScreen.selectedUrl = null; 
    primaryItems = new int[3]; 
    primaryUrls = new String[3]; 
    group1Items = new int[4]; 
    group2Items = new int[4]; 
    group1Urls = new String[4]; 
    group2Urls = new String[4]; 
    // A primary slot is dropped only when its value trims to "del"; unlike the other slots, "no"
    // and empty values still count.
    for (int index = 0; index < 3; index++) {
      // getAppUrl never returns null, so trim here cannot fail on an unset property.
      primaryUrls[index] = getAppUrl(index);
      String url = primaryUrls[index];
      if (!url.trim().equals("del"))
        primaryItems[primaryCount++] = index;
    }

    // Slots 3 to 6 fill group 1 and slots 7 to 10 fill group 2 in the same loop. A slot is kept
    // unless it trims to "del" or "no", or is exactly empty.
    for (int index = 0; index < 4; index++) {
      group1Urls[index] = getAppUrl(index + 3);
      String url = group1Urls[index];
      if (!url.trim().equals("del"))
        if (!group1Urls[index].trim().equals("no"))
          if (!group1Urls[index].equals(""))
            group1Items[group1Count++] = index;

      group2Urls[index] = getAppUrl(index + 7);
      url = group2Urls[index];
      if (!url.trim().equals("del"))
        if (!group2Urls[index].trim().equals("no"))
          if (!group2Urls[index].equals(""))
            group2Items[group2Count++] = index;
    }

    // Group pages are added only when they have at least one entry; otherwise group1Index or
    // group2Index stays -1.
    itemCount = primaryCount;
    if (group1Count > 0)
      group1Index = itemCount++;
    if (group2Count > 0)
      group2Index = itemCount++;

    // Slot 11 gives the sports page, which is kept unless its value is "del", "no" or empty.
    pendingUrl = getAppUrl(11); 
    if (!pendingUrl.trim().equals("del"))
      if (!pendingUrl.trim().equals("no"))
        if (!pendingUrl.equals(""))
          sportsIndex = itemCount++;
    // pendingUrl is left holding the operator value, and paintMenu reads it on the operator page.
    pendingUrl = getAppUrl(12); 
    // The operator page is dropped only for "del", so an empty or "no" operator value still gets a
    // page.
    if (!pendingUrl.trim().equals("del"))
      operatorIndex = itemCount++;

    // Forces paintMenu to draw the first page in full on its next call.
    GameScreen.needsRedraw = true;
  }

  /**
   * Draws one frame of the menu. The page body, gradient and right key image are drawn only when
   * GameScreen.needsRedraw is set, and the flag is then cleared. The side arrows, the blinking
   * labels and the strips behind them are redrawn on every call through clip rectangles, so the
   * rest of the frame is kept as it was. Nothing is drawn when cursor is at or past itemCount.
   */
  public static final void paintMenu(Graphics g) {

    String text;
    int dy;

    if (!dialogOpen) {

      if (cursor < itemCount) {

        if (GameScreen.needsRedraw) {

          // The gradient covers the whole 240 by 320 screen, limited by whatever clip is set,
          // which is how later calls clear only small areas.
          drawGradientBackground(g); 

          if (cursor < primaryCount) {

            // Icon and text are looked up through primaryItems, so page 1 shows slot 2 when slot 1
            // was dropped.
            g.drawImage(primaryIcons[primaryItems[cursor]], 120, 30, Graphics.HCENTER | Graphics.TOP);
            GameScreen.drawWrappedText(g, GameScreen.readCString(primaryTextIds[primaryItems[cursor]]), 120, 260, 170, 50,
                10, Graphics.HCENTER);
            // subIndex is reset when a primary page is repainted and when the cursor moves.
            subIndex = 0; 
          } else {
            if (cursor == group1Index) {

              g.drawImage(headerImage, 120, 12, Graphics.HCENTER | Graphics.TOP);
              // The shared font style is switched only for the header line and set back to plain
              // afterwards, because later drawString calls read it too.
              GameScreen.fontStyle = Font.STYLE_ITALIC;
              GameScreen.drawString(g, GameScreen.readCString(126), 120, 50, 12, Graphics.HCENTER);

              GameScreen.fontStyle = Font.STYLE_PLAIN;
              // Rows are 40 pixels apart starting at y 95, and the highlight box for row subIndex
              // starts 12 pixels higher. So row 1 has its icon at y 135 and its box from y 123 to
              // 157.
              for (dy = 0; dy < group1Count; dy++) {

                g.drawImage(group1Icons[group1Items[dy]], 35, dy * 40 + 95, Graphics.TOP | Graphics.LEFT);
                GameScreen.drawWrappedText(g, GameScreen.readCString(group1TextIds[group1Items[dy]]), 70, dy * 40 + 95, 140,
                    50, 10, Graphics.VCENTER | Graphics.LEFT);

                if (dy == subIndex) {
                  g.setColor(0x00ff0000);
                  g.drawRect(32, dy * 40 + 85 - 2, 176, 34);
                }

              }

            } else {
              if (cursor == group2Index) {

                g.drawImage(headerImage, 120, 12, Graphics.HCENTER | Graphics.TOP);
                GameScreen.fontStyle = Font.STYLE_ITALIC;
                GameScreen.drawString(g, GameScreen.readCString(179), 120, 50, 12, Graphics.HCENTER);

                GameScreen.fontStyle = Font.STYLE_PLAIN;

                // Same layout as the group 1 page, using the group 2 icons and text ids.
                for (dy = 0; dy < group2Count; dy++) {

                  g.drawImage(group2Icons[group2Items[dy]], 35, dy * 40 + 95, Graphics.TOP | Graphics.LEFT);
                  GameScreen.drawWrappedText(g, GameScreen.readCString(group2TextIds[group2Items[dy]]), 70, dy * 40 + 95,
                      140, 50, 10, Graphics.VCENTER | Graphics.LEFT);

                  if (dy == subIndex) {

                    g.setColor(0x00ff0000);
                    g.drawRect(32, dy * 40 + 85 - 2, 176, 34);
                  }
                }

              } else {
                // The sports page also changes the colours of drawGradientBackground, which checks
                // cursor against sportsIndex.
                if (cursor == sportsIndex) {
                  g.drawImage(sportsBanner, 120, 12, Graphics.HCENTER | Graphics.TOP);
                  GameScreen.fontStyle = Font.STYLE_ITALIC;
                  GameScreen.drawString(g, GameScreen.readCString(254), 120, 160, 12, Graphics.HCENTER);
                  GameScreen.drawString(g, GameScreen.readCString(263), 120, 172, 12, Graphics.HCENTER);
                  GameScreen.fontStyle = Font.STYLE_PLAIN;
                } else {
                  if (cursor == operatorIndex) {

                    g.drawImage(headerImage, 120, 12, Graphics.HCENTER | Graphics.TOP);
                    GameScreen.fontStyle = Font.STYLE_ITALIC;
                    GameScreen.drawString(g, GameScreen.readCString(277), 120, 50, 12, Graphics.HCENTER);
                    GameScreen.fontStyle = Font.STYLE_PLAIN;
                    // The four lines are 12 pixels apart; only the second is underlined, and the
                    // style goes back to plain before the next line.
                    GameScreen.drawString(g, GameScreen.readCString(294), 120, 130, 12, Graphics.HCENTER);
                    GameScreen.fontStyle = Font.STYLE_UNDERLINED;
                    GameScreen.drawString(g, GameScreen.readCString(303), 120, 142, 12, Graphics.HCENTER);
                    GameScreen.fontStyle = Font.STYLE_PLAIN;
                    GameScreen.drawString(g, GameScreen.readCString(318), 120, 154, 12, Graphics.HCENTER);
                    GameScreen.drawString(g, GameScreen.readCString(329), 120, 166, 12, Graphics.HCENTER);
                  }
                }
              }
            }
          } /* else */
          // The right key image belongs to the content drawn only on redraw, so it stays on screen
          // until the next full redraw.
          g.drawImage(rightKeyImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
          GameScreen.needsRedraw = false;
          GameScreen.soundOn = false;
        }
        // dy is reused here as the bounce offset for the arrows.
        dy = (int) GameScreen.currentTime;

        // The time is cut into 50 ms steps taken modulo 14, giving a triangle wave from -3 to 4.
        // For a time of 1000: 1000 / 50 = 20, 20 % 14 = 6, abs(6 - 7) = 1, 1 - 3 = -2, so the left
        // arrow sits at x 4 and the right one at x 236.
        dy = Math.abs(Math.abs(dy) / 50 % 14 - 7) - 3;
        if (cursor < primaryCount) {

          /* Clear the areas behind the side arrows */
          g.setClip(0, 143, 27, 40);
          drawGradientBackground(g);
          g.setClip(213, 143, 27, 40);
          drawGradientBackground(g);

          // The band from y 146 to 184 holds the blinking label; redrawing the icon under this
          // clip brings back any part of the icon inside the band.
          g.setClip(0, 146, 240, 38);

          g.drawImage(primaryIcons[primaryItems[cursor]], 120, 30, Graphics.HCENTER | Graphics.TOP);

          // The label shows only when the slot value is neither "no" nor empty.
          text = getAppUrl(primaryItems[cursor]);
          if (text != null)
            if (!text.trim().equals("no"))
              if (!text.equals("")) {
                // The label is drawn while frameCounter % 10 is 4 to 9, that is 6 frames in every
                // 10; on other frames the band just repainted covers it.
                if (GameScreen.frameCounter % 10 > 3) {
                  g.setColor(0x00ff0000);
                  g.fillRect(80, 150, 80, 30);

                  GameScreen.drawWrappedText(g, GameScreen.readCString(107), 120, 150, 80, 30, 10,
                      Graphics.HCENTER | Graphics.VCENTER);

                }

                // The full-screen clip is restored before the left key image is drawn at the
                // bottom edge, outside the band.
                g.setClip(0, 0, 240, 320);
                g.drawImage(leftKeyImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
              }
        } else {
          // On the other pages the arrow areas are cleared the same way, but the band is not
          // repainted.
          g.setClip(0, 143, 27, 40);
          drawGradientBackground(g);
          g.setClip(213, 143, 27, 40);
          drawGradientBackground(g);

          g.setClip(0, 0, 240, 320);

          // The left key image shows on every page except the operator page, where it shows only
          // when the value is neither "no" nor empty, compared without trimming.
          if (cursor != operatorIndex) {
            g.drawImage(leftKeyImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
          }
          if (cursor == operatorIndex) {

            text = getAppUrl(12); 
            if (!text.equals("no"))
              if (!text.equals(""))
                g.drawImage(leftKeyImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);

          }

        }
        g.setClip(0, 0, 240, 320);

        // Within 300 ms of the last scroll key press the plain arrow images are drawn, otherwise
        // the alternate ones; both sides switch together whatever the direction.
        if (GameScreen.currentTime - lastKeyTime > 300) {
          g.drawImage(arrowLeftAlt, 2 - dy, 160, Graphics.VCENTER | Graphics.LEFT);
          g.drawImage(arrowRightAlt, 238 + dy, 160, Graphics.VCENTER | Graphics.RIGHT);
        } else {
          g.drawImage(arrowLeft, 2 - dy, 160, Graphics.VCENTER | Graphics.LEFT);
          g.drawImage(arrowRight, 238 + dy, 160, Graphics.VCENTER | Graphics.RIGHT);
        }

        if ((cursor == sportsIndex) || (cursor == operatorIndex)) {
          // pendingUrl holds the value for index 12, so the sports page reads its own index 11.
          text = (cursor == sportsIndex) ? getAppUrl(11) : pendingUrl;

          // The label at y 255 blinks with the same 6-in-10 rhythm. On the off frames that strip
          // is repainted with the gradient, so the previous label disappears.
          if (!text.trim().equals("no"))
            if (!text.equals(""))
              if (GameScreen.frameCounter % 10 > 3) {
                g.setColor(0x00ff0000);
                g.fillRect(45, 255, 150, 15);
                GameScreen.drawWrappedText(g, GameScreen.readCString(341), 120, 255, 150, 30, 10,
                    Graphics.HCENTER | Graphics.VCENTER);

              } else {
                g.setClip(45, 255, 150, 15);
                drawGradientBackground(g);
                g.setClip(0, 0, 240, 320);

              }
        }
      }
    } else {
      // The prompt and the two corner labels are drawn once per redraw request and then stay on
      // screen.
      if (GameScreen.needsRedraw) {
        drawGradientBackground(g);
        g.setClip(0, 0, 240, 320);

        g.drawImage(headerImage, 120, 12, Graphics.HCENTER | Graphics.TOP);

        GameScreen.fontStyle = Font.STYLE_PLAIN;

        GameScreen.drawWrappedText(g, "EXIT GAME,ARE YOU SURE?", 120, 150, 128, 30, 10, Graphics.HCENTER);
        GameScreen.drawString(g, "YES", 2, 318, 12, Graphics.LEFT);
        GameScreen.drawString(g, "NO", 238, 318, 12, Graphics.RIGHT);
      }
      GameScreen.needsRedraw = false;
    }
  }
  /**
   * Reads held keys through GameScreen.isKeyHeld and updates menu state, calling
   * GameScreen.resetEventQueue before acting on each handled key. Outside the dialog the steps run
   * in this order: row movement on group pages, the loading key, selection, the scroll keys, then
   * the delayed page move. The Graphics argument is used only to draw the loading screen.
   */
  public static final void updateMenu(Graphics g) {
    if (dialogOpen) {

      // Key 4096 closes the dialog and clears selectedUrl. The other mask toggles bit 0 of
      // stateFlags and leaves the dialog open.
      if (GameScreen.isKeyHeld(4096)) {
        GameScreen.resetEventQueue();

        GameScreen.selectedUrl = "";
        dialogOpen = false;
        GameScreen.needsRedraw = true;
      } else if (GameScreen.isKeyHeld(0x50040)) {
        GameScreen.resetEventQueue();
        GameScreen.stateFlags ^= 1;

      }
    } else {

      // Row movement works only on the two group pages; activeGroupSize is taken on each call from
      // the page in view.
      if ((cursor == group1Index) || (cursor == group2Index)) {
        if (cursor == group1Index) {
          activeGroupSize = group1Count;
        }
        if (cursor == group2Index) {
          activeGroupSize = group2Count;
        }
        if (GameScreen.isKeyHeld(0x4004)) {
          GameScreen.resetEventQueue();

          // Rows wrap: with 3 rows, moving back from row 0 gives -1, which becomes row 2.
          --subIndex;
          if (subIndex < 0) {
            subIndex = activeGroupSize - 1;
          }
          GameScreen.needsRedraw = true;

        } else if (GameScreen.isKeyHeld(0x20100)) {
          GameScreen.resetEventQueue();

          // Moving forward past the last row wraps back to row 0.
          subIndex++;
          if (subIndex > activeGroupSize - 1) {
            subIndex = 0;
          }

          GameScreen.needsRedraw = true;
        }
      }
      // Paints a black screen with a LOADING caption and an empty bar outline, then sets cursor to
      // itemCount, a value no page uses, so paintMenu stops drawing the menu.
      if (GameScreen.isKeyHeld(4096)) {
        GameScreen.resetEventQueue();

        GameScreen.bgOffsetX = 30;
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        GameScreen.drawString(g, "LOADING", 120, 312, 12, Graphics.HCENTER);
        System.gc();
        g.setColor(0x606060);

        g.drawRect(60, 313, 120, 2);
        cursor = itemCount;
      }

      // Maps the current page to its property slot. On a group page the slot is the stored slot
      // number plus 3 or 7, so group1Items {0, 2} with subIndex 1 gives slot 5.
      if (GameScreen.isKeyHeld(0x50040)) {
        if (cursor < primaryCount) {
          GameScreen.selectedUrl = getAppUrl(primaryItems[cursor]);

        } else if ((cursor == group1Index) && (group1Count > 0)) {
          GameScreen.selectedUrl = getAppUrl(group1Items[subIndex] + 3); 
        } else if ((cursor == group2Index) && (group2Count > 0)) {
          GameScreen.selectedUrl = getAppUrl(group2Items[subIndex] + 7);
        } else if (cursor == sportsIndex) {
          GameScreen.selectedUrl = getAppUrl(11); 
        } else if (cursor == operatorIndex) {
          GameScreen.selectedUrl = getAppUrl(12); 
        } else {
          GameScreen.selectedUrl = "";
        }

        // The exit dialog opens only for a selection whose URL is not "no", "del" or empty.
        // selectedUrl keeps that URL while the dialog is open.
        if (!GameScreen.selectedUrl.trim().equals("no"))
          if (!GameScreen.selectedUrl.trim().equals("del"))
            if (!GameScreen.selectedUrl.equals("")) {
              GameScreen.resetEventQueue();
              dialogOpen = true;
              GameScreen.needsRedraw = true;
            }
      }
      // Scroll keys do not move the page at once. They record the direction and the time, and the
      // move below happens only after 300 ms pass with no further scroll press, so a quick burst
      // of presses moves one page in the last direction.
      if (GameScreen.isKeyHeld(0x8010)) {
        GameScreen.resetEventQueue();

        lastKeyTime = GameScreen.currentTime;
        scrollDir = -1;
        GameScreen.needsRedraw = true;
      } else if (GameScreen.isKeyHeld(0x2020)) {
        GameScreen.resetEventQueue();

        lastKeyTime = GameScreen.currentTime;
        scrollDir = 1;
        GameScreen.needsRedraw = true;
      }

      // This 300 ms pause is the same one paintMenu uses to choose between the arrow images.
      if (GameScreen.currentTime - lastKeyTime > 300) {
        if (scrollDir != 0) {
          cursor += scrollDir;
          // The page wraps: forward from the last page returns to 0, and back from 0 goes to
          // itemCount - 1. subIndex is reset so a group page always opens on its first row.
          if (cursor > itemCount - 1) {
            cursor = 0;
          } else if (cursor < 0) {
            cursor = itemCount - 1;
          }
          scrollDir = 0;
          subIndex = 0;
          GameScreen.needsRedraw = true;
        }
      }

    }
  }

  /**
   * Drops the menu's image references so their memory can be reclaimed, while the icon arrays
   * themselves are kept. The images must be loaded again before paintMenu is called.
   */
  public static final void releaseImages() {
    int i;

    for (i = 0; i < 3; i++) {
      primaryIcons[i] = null;
    }
    leftKeyImage = null;
    arrowLeft = null;
    arrowLeftAlt = null;
    arrowRight = null;
    arrowRightAlt = null;
    rightKeyImage = null;
    i = 0;
    // The loop clears slots 0 to 3 of both group icon arrays, then clears the header and banner
    // and returns.
    do {
      if (i >= 4) {

        headerImage = null;
        sportsBanner = null;
        return;
      }
      group1Icons[i] = null;
      group2Icons[i] = null;
      ++i;
    } while (true);

  }

  /**
   * Fills 320 rows with a vertical gradient that runs from the top colour to the bottom colour at
   * y 160 and back again. Colours are 0xRRGGBB ints split into channels, and the sports page uses
   * its own pair.
   */
  public static final void drawGradientBackground(Graphics g) {
    int topColor = 0;
    int bottomColor = 250;

    if (cursor == sportsIndex) {
      topColor = 5405;
      bottomColor = 31625;
    }

    int topRed = topColor >> 16;
    int topGreen = topColor >> 8 & 0xff;
    int topBlue = topColor & 0xff;

    int bottomRed = bottomColor >> 16;
    int bottomGreen = bottomColor >> 8 & 0xff;
    int bottomBlue = bottomColor & 0xff;

    int deltaRed = bottomRed - topRed;
    int deltaGreen = bottomGreen - topGreen;
    int deltaBlue = bottomBlue - topBlue;

    int red = topRed;
    int green = topGreen;
    int blue = topBlue;

    // Upper half fades from the top colour to the bottom colour, lower half fades back again.
    for (int y = 0; y < 320; y++) {
      // With the default colours only blue changes, by 250: y 80 gives 0 + 250 * 80 / 160 = 125, y
      // 160 gives 250, and y 240 gives step -80, so 250 - 125 = 125.
      int step;
      if (y < 160) {
        step = y;
      } else if (y == 160) {
        // At the midpoint the base switches to the bottom colour, and the negative steps below it
        // move each channel back toward the top colour at the same rate.
        red = bottomRed;
        green = bottomGreen;
        blue = bottomBlue;
        step = 0;
      } else {
        step = 160 - y;
      }
      // Shift binds looser than addition, so each channel is worked out before it is shifted into
      // place. Integer division truncates toward zero, so the last row, at step -159, gets blue
      // 250 - 248 = 2.
      g.setColor(red + deltaRed * step / 160 << 16 | green + deltaGreen * step / 160 << 8
          | blue + deltaBlue * step / 160);
      g.drawLine(0, y, 240, y);
    }
  }

  /**
   * Returns the lowercased application property for a slot: 0 to 2 are the primary entries, 3 to 6
   * group 1, 7 to 10 group 2, 11 sports and 12 operator. An unset property, or an index outside 0
   * to 12, gives the empty string, so callers never get null.
   */
  public static final String getAppUrl(int index) {
    String url = "";
    switch (index) {
      case 0:
        url = GloftRBPF.instance.getAppProperty("URL-ASP3");
        break;
      case 1:
        url = GloftRBPF.instance.getAppProperty("URL-MDPL");
        break;
      case 2:
        url = GloftRBPF.instance.getAppProperty("URL-BB06");
        break;
      case 3:
        url = GloftRBPF.instance.getAppProperty("URL-WH-GANG");
        break;
      case 4:
        url = GloftRBPF.instance.getAppProperty("URL-WH-BRBO");
        break;
      case 5:
        url = GloftRBPF.instance.getAppProperty("URL-WH-TO07");
        break;
      case 6:
        url = GloftRBPF.instance.getAppProperty("URL-WH");
        break;
      case 7:
        url = GloftRBPF.instance.getAppProperty("URL-BS-AND1");
        break;
      case 8:
        url = GloftRBPF.instance.getAppProperty("URL-BS-VSPG");
        break;
      case 9:
        url = GloftRBPF.instance.getAppProperty("URL-BS-MHMP");
        break;
      case 10:
        url = GloftRBPF.instance.getAppProperty("URL-BS");
        break;
      case 11:
        url = GloftRBPF.instance.getAppProperty("URL-SPORTS");
        break;
      case 12:
        url = GloftRBPF.instance.getAppProperty("URL-OPERATOR");
        break;
      default:
        break;
    }

    if (url != null) {
      return url.toLowerCase();
    }
    return "";
  }


  /**
   * Sets the game counters to their start values and allocates fresh data arrays of the sizes
   * persistState reads and writes; score and ballLevel start at -1 rather than 0.
   */
  public static final void resetGameState() {
    GameScreen.coinCount = 0;
    GameScreen.altMode = 0; 
    GameScreen.bonusCount = 0;
    GameScreen.aimScreenX = 0;
    GameScreen.demoFlag = 0;
    GameScreen.aimX = 0;
    GameScreen.ballLevel = -1;
    GameScreen.score = -1;
    GameScreen.achievementFlags = 0;

    GameScreen.saveData = new byte[0xa00];
    // saveData is 256 blocks of 10 bytes. The first two bytes of each block are 0xff and the rest
    // are 0, so indices 10 and 11 are 0xff and index 12 is 0.
    for (int i = 0; i < 2560; i++) {
      if ((i % 10) < 2)
        GameScreen.saveData[i] = (byte) 0xff;

      else
        GameScreen.saveData[i] = 0;
    }

    GameScreen.pairData = new byte[0x2d];

    // Every pairData byte starts as 0xff.
    for (int i = 0; i < 45; i++) {
      GameScreen.pairData[i] = (byte) 0xff;
    }

    GameScreen.tileData = new byte[0x2a0];
    for (int i = 0; i < 672; i++) {
      GameScreen.tileData[i] = 0;
    }

    GameScreen.dataB = new byte[0xc8];
    for (int i = 0; i < 200; i++) {
      GameScreen.dataB[i] = 0;
    }

    GameScreen.animFrames = new byte[0xfc];
    for (int i = 0; i < 252; i++) {
      GameScreen.animFrames[i] = 0;
    }

  }
  /**
   * Saves when save is true and loads otherwise, using the first record of the store, which is
   * created if it is missing. Returns false when a store call fails, when there is no record to
   * load, or when the record is shorter than 3750 bytes; returns true otherwise. Save and load use
   * the same offsets, so the layout must change on both paths together.
   */
  public static final boolean persistState(boolean save) {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore("FootBall2D", true);
      RecordEnumeration enumer = store.enumerateRecords(null, null, false);
      if (save) {
        // Layout: bytes 0 to 16 hold single fields, and bytes 9 to 11 are never written so they
        // stay 0. After that come saveData at 17, tileData at 2577, achievementFlags at 3249,
        // dataB at 3253, pairData at 3453 and animFrames from 3498 to 3749.
        byte[] data = new byte[3750];

        // Each field is cut to its low byte, so only values in the byte range survive a round
        // trip. Bytes are signed, so a stored 200 loads back as -56.
        data[0] = (byte) GameScreen.blinkPhase;

        data[1] = (byte) GameScreen.cameraX;

        data[2] = (byte) GameScreen.cameraY;

        data[3] = (byte) GameScreen.defaultMode;
        data[4] = (byte) GameScreen.clockMinutesBase2;
        data[5] = (byte) GameScreen.coinCount;

        data[6] = (byte) GameScreen.altMode;

        data[7] = (byte) GameScreen.bonusCount;

        data[8] = (byte) GameScreen.aimX;

        data[12] = (byte) GameScreen.aimY;

        data[13] = (byte) GameScreen.aimScreenX;

        data[14] = (byte) GameScreen.demoFlag;

        data[15] = (byte) GameScreen.bonusCount2;

        data[16] = (byte) GameScreen.tick;

        if (GameScreen.saveData != null) {
          for (int i = 0; i < 2560; i = i + 1) {
            data[i + 16 + 1] = GameScreen.saveData[i];
          }
        }
        if (GameScreen.saveData != null) {
          for (int i = 0; i < 672; i = i + 1) {
            data[i + 16 + 1 + 2560] = GameScreen.tileData[i];
          }
        }
        // Only the low 32 bits of achievementFlags are stored, lowest byte first: 0x0102 is
        // written as 0x02 at 3249 and 0x01 at 3250.
        for (int i = 0; i < 4; i = i + 1) {
          data[3249 + i] = (byte) (GameScreen.achievementFlags >> i * 8 & 0xffL);
        }

        if (GameScreen.dataB != null) {
          for (int i = 0; i < 200; i = i + 1) {
            data[i + 16 + 1 + 2560 + 672 + 4] = GameScreen.dataB[i];
          }
        }
        if (GameScreen.pairData != null) {
          for (int i = 0; i < 45; i = i + 1) {
            data[i + 16 + 1 + 2560 + 672 + 4 + 200] = GameScreen.pairData[i];
          }
        }
        if (GameScreen.animFrames != null) {
          for (int i = 0; i < 252; i = i + 1) {
            data[i + 16 + 1 + 2560 + 672 + 4 + 200 + 45] = GameScreen.animFrames[i];
          }
        }
        // An existing first record is overwritten in place, so repeated saves reuse one record
        // instead of adding more.
        if (enumer.hasNextElement()) {
          store.setRecord(enumer.nextRecordId(), data, 0, data.length);
        } else {
          store.addRecord(data, 0, data.length);

        }
      } else {
        try {
          // nextRecordId throws InvalidRecordIDException when the enumeration is empty, and the
          // inner catch turns that into false.
          byte[] record = store.getRecord(enumer.nextRecordId());
          if (record.length < 3750) {
            store.closeRecordStore();
            return false;
          }

          // The length check runs before any field is assigned, so a short record leaves every
          // GameScreen field as it was.
          GameScreen.blinkPhase = record[0];
          GameScreen.cameraX = record[1];
          GameScreen.cameraY = record[2];

          GameScreen.defaultMode = record[3];
          GameScreen.clockMinutesBase2 = record[4];
          GameScreen.coinCount = record[5];
          GameScreen.altMode = record[6];
          GameScreen.bonusCount = record[7];
          GameScreen.aimX = record[8];

          GameScreen.aimY = record[12];

          GameScreen.aimScreenX = record[13];
          GameScreen.demoFlag = record[14];
          GameScreen.bonusCount2 = record[15];
          GameScreen.tick = record[16];
          GameScreen.saveData = new byte[0xa00];
          for (int i = 0; i < 2560; i = i + 1) {
            GameScreen.saveData[i] = record[i + 16 + 1];
          }
          GameScreen.tileData = new byte[0x2a0];
          for (int i = 0; i < 672; i = i + 1) {
            GameScreen.tileData[i] = record[i + 16 + 1 + 2560];
          }
          // Each byte is masked to 0..255 before it is shifted, so sign extension cannot set
          // higher bits, and the result stays between 0 and 2^32 - 1.
          GameScreen.achievementFlags = 0L;
          for (int i = 0; i < 4; i = i + 1) {
            GameScreen.achievementFlags |= (record[3249 + i] & 0xffL) << i * 8;
          }

          GameScreen.dataB = new byte[0xc8];
          for (int i = 0; i < 200; i = i + 1) {
            GameScreen.dataB[i] = record[i + 16 + 1 + 2560 + 672 + 4];

          }
          GameScreen.pairData = new byte[0x2d];
          for (int i = 0; i < 45; i = i + 1) {
            GameScreen.pairData[i] = record[i + 16 + 1 + 2560 + 672 + 4 + 200];
          }
          GameScreen.animFrames = new byte[0xfc];

          for (int i = 0; i < 252; i = i + 1) {
            GameScreen.animFrames[i] = record[i + 16 + 1 + 2560 + 672 + 4 + 200 + 45];

          }
        } catch (InvalidRecordIDException e) {
          enumer.reset();
          store.closeRecordStore();
          return false;
        }
      }
    } catch (RecordStoreException e) {
      // InvalidRecordIDException is caught first by the inner handler. Any other store error
      // closes the store if it was opened and returns false.
      try {
        if (store != null) {
          store.closeRecordStore();
        }
      } catch (Exception closed) {
      }
      return false;
    }

    try {
      if (store != null) {
        store.closeRecordStore();
      }
    } catch (Exception e) {
    }

    // Garbage collection is requested once the 3750-byte buffer or record is no longer used.
    System.gc();
    return true;
  }

  /**
   * Maps indices 0 to 11 to their resource names; 12 and every other index give the empty string.
   */
  public static final String getResourceName(int index) {
    switch (index) {
      case 0:
        return "resources0";
      case 1:
        return "resources1";
      case 2:
        return "resources2";
      case 3:
        return "resources3";
      case 4:
        return "resources4";
      case 5:
        return "resources5";
      case 6:
        return "resources6";
      case 7:
        return "resources7";
      case 8:
        return "resources8";
      case 9:
        return "resources9";
      case 10:
        return "resources10";
      case 11:
        return "resources11";
      case 12:
      default:
        return "";
    }
  }

  /**
   * Frame count for each resource group 0 to 11, or -1 for any other group; each count equals the
   * number of frames mapToResourceId accepts for that group.
   */
  public static final int getFrameCount(int index) {
    switch (index) {
      case 0:
        return 11;
      case 1:
        return 46;
      case 2:
        return 16;
      case 3:
        return 3;
      case 4:
        return 1;
      case 5:
        return 4;
      case 6:
        return 1;
      case 7:
        return 69;
      case 8:
        return 32;
      case 9:
        return 5;
      case 0xa:
        return 16;
      case 0xb:
        return 19;
    }
    return -1;
  }

  /**
   * Turns a group and frame into one flat id from 0 to 222, each id used once across all 223
   * frames. Ids mostly run on in group order, but group 6 takes 57 between groups 1 and 2, and
   * group 9 takes 82 to 86 between groups 5 and 7. For example, group 1 frame 45 gives 56, group 6
   * frame 0 gives 57, and group 2 frame 0 gives 58.
   */
  public static final int mapToResourceId(int group, int frame) {

    switch (group) {
      case 0:
        switch (frame) {
          case 0:
            return 0;
          case 1:
            return 1;
          case 2:
            return 2;
          case 3:
            return 3;
          case 4:
            return 4;
          case 5:
            return 5;
          case 6:
            return 6;
          case 7:
            return 7;
          case 8:
            return 8;
          case 9:
            return 9;
          case 10:
            return 10;
        }
        break;
      case 1:
        switch (frame) {
          case 0:
            return 11;
          case 1:
            return 12;
          case 2:
            return 13;
          case 3:
            return 14;
          case 4:
            return 15;
          case 5:
            return 16;
          case 6:
            return 17;
          case 7:
            return 18;
          case 8:
            return 19;
          case 9:
            return 20;
          case 10:
            return 21;
          case 0xb:
            return 22;
          case 0xc:
            return 23;
          case 0xd:
            return 24;
          case 0xe:
            return 25;
          case 0xf:
            return 26;
          case 0x10:
            return 27;
          case 0x11:
            return 28;
          case 0x12:
            return 29;
          case 0x13:
            return 30;
          case 0x14:
            return 31;
          case 0x15:
            return 32;
          case 0x16:
            return 33;
          case 0x17:
            return 34;
          case 0x18:
            return 35;
          case 0x19:
            return 36;
          case 0x1a:
            return 37;
          case 0x1b:
            return 38;
          case 0x1c:
            return 39;
          case 0x1d:
            return 40;
          case 0x1e:
            return 41;
          case 0x1f:
            return 42;
          case 0x20:
            return 43;
          case 0x21:
            return 44;
          case 0x22:
            return 45;
          case 0x23:
            return 46;
          case 0x24:
            return 47;
          case 0x25:
            return 48;
          case 0x26:
            return 49;
          case 0x27:
            return 50;
          case 0x28:
            return 51;
          case 0x29:
            return 52;
          case 0x2a:
            return 53;
          case 0x2b:
            return 54;
          case 0x2c:
            return 55;
          case 0x2d:
            return 56;
        }
        break;
      case 2:
        switch (frame) {
          case 0:
            return 58;
          case 1:
            return 59;
          case 2:
            return 60;
          case 3:
            return 61;
          case 4:
            return 62;
          case 5:
            return 63;
          case 6:
            return 64;
          case 7:
            return 65;
          case 8:
            return 66;
          case 9:
            return 67;
          case 10:
            return 68;
          case 0xb:
            return 69;
          case 0xc:
            return 70;
          case 0xd:
            return 71;
          case 0xe:
            return 72;
          case 0xf:
            return 73;
        }
        break;
      case 3:
        switch (frame) {
          case 0:
            return 74;
          case 1:
            return 75;
          case 2:
            return 76;
        }
        break;
      case 4:

        switch (frame) {
          case 0:
            return 77;
        }
        break;
      case 5:
        switch (frame) {
          case 0:
            return 78;
          case 1:
            return 79;
          case 2:
            return 80;
          case 3:
            return 81;
        }
        break;
      case 6:
        switch (frame) {
          // Group 6 has a single frame, whose id fills the gap between 56, the last id of group 1,
          // and 58, the first of group 2.
          case 0:
            return 57;
        }
        break;
      case 7:
        switch (frame) {
          case 0:
            return 87;
          case 1:
            return 88;
          case 2:
            return 89;
          case 3:
            return 90;
          case 4:
            return 91;
          case 5:
            return 92;
          case 6:
            return 93;
          case 7:
            return 94;
          case 8:
            return 95;
          case 9:
            return 96;
          case 10:
            return 97;
          case 0xb:
            return 98;
          case 0xc:
            return 99;
          case 0xd:
            return 100;
          case 0xe:
            return 101;
          case 0xf:
            return 102;
          case 0x10:
            return 103;
          case 0x11:
            return 104;
          case 0x12:
            return 105;
          case 0x13:
            return 106;
          case 0x14:
            return 107;
          case 0x15:
            return 108;
          case 0x16:
            return 109;
          case 0x17:
            return 110;
          case 0x18:
            return 111;
          case 0x19:
            return 112;
          case 0x1a:
            return 113;
          case 0x1b:
            return 114;
          case 0x1c:
            return 115;
          case 0x1d:
            return 116;
          case 0x1e:
            return 117;
          case 0x1f:
            return 118;
          case 0x20:
            return 119;
          case 0x21:
            return 120;
          case 0x22:
            return 121;
          case 0x23:
            return 122;
          case 0x24:
            return 123;
          case 0x25:
            return 124;
          case 0x26:
            return 125;
          case 0x27:
            return 126;
          case 0x28:
            return 127;
          case 0x29:
            return 128;
          case 0x2a:
            return 129;
          case 0x2b:
            return 130;
          case 0x2c:
            return 131;
          case 0x2d:
            return 132;
          case 0x2e:
            return 133;
          case 0x2f:
            return 134;
          case 0x30:
            return 135;
          case 0x31:
            return 136;
          case 0x32:
            return 137;
          case 0x33:
            return 138;
          case 0x34:
            return 139;
          case 0x35:
            return 140;
          case 0x36:
            return 141;
          case 0x37:
            return 142;
          case 0x38:
            return 143;
          case 0x39:
            return 144;
          case 0x3a:
            return 145;
          case 0x3b:
            return 146;
          case 0x3c:
            return 147;
          case 0x3d:
            return 148;
          case 0x3e:
            return 149;
          case 0x3f:
            return 150;
          case 0x40:
            return 151;
          case 0x41:
            return 152;
          case 0x42:
            return 153;
          case 0x43:
            return 154;
          case 0x44:
            return 155;
        }
        break;
      case 8:
        switch (frame) {
          case 0:
            return 156;
          case 1:
            return 157;
          case 2:
            return 158;
          case 3:
            return 159;
          case 4:
            return 160;
          case 5:
            return 161;
          case 6:
            return 162;
          case 7:
            return 163;
          case 8:
            return 164;
          case 9:
            return 165;
          case 10:
            return 166;
          case 0xb:
            return 167;
          case 0xc:
            return 168;
          case 0xd:
            return 169;
          case 0xe:
            return 170;
          case 0xf:
            return 171;
          case 0x10:
            return 172;
          case 0x11:
            return 173;
          case 0x12:
            return 174;
          case 0x13:
            return 175;
          case 0x14:
            return 176;
          case 0x15:
            return 177;
          case 0x16:
            return 178;
          case 0x17:
            return 179;
          case 0x18:
            return 180;
          case 0x19:
            return 181;
          case 0x1a:
            return 182;
          case 0x1b:
            return 183;
          case 0x1c:
            return 184;
          case 0x1d:
            return 185;
          case 0x1e:
            return 186;
          case 0x1f:
            return 187;
        }
        break;
      case 9:
        switch (frame) {
          // Group 9 fills ids 82 to 86, between 81, the last id of group 5, and 87, the first of
          // group 7.
          case 0:
            return 82;
          case 1:
            return 83;
          case 2:
            return 84;
          case 3:
            return 85;
          case 4:
            return 86;
        }
        break;
      case 10:
        switch (frame) {
          case 0:
            return 188;
          case 1:
            return 189;
          case 2:
            return 190;
          case 3:
            return 191;
          case 4:
            return 192;
          case 5:
            return 193;
          case 6:
            return 194;
          case 7:
            return 195;
          case 8:
            return 196;
          case 9:
            return 197;
          case 10:
            return 198;
          case 0xb:
            return 199;
          case 0xc:
            return 200;
          case 0xd:
            return 201;
          case 0xe:
            return 202;
          case 0xf:
            return 203;
        }
        break;
      case 0xb:
        switch (frame) {
          case 0:
            // Group 11 ends at 222, the highest id.
            return 204;
          case 1:
            return 205;
          case 2:
            return 206;
          case 3:
            return 207;
          case 4:
            return 208;
          case 5:
            return 209;
          case 6:
            return 210;
          case 7:
            return 211;
          case 8:
            return 212;
          case 9:
            return 213;
          case 10:
            return 214;
          case 0xb:
            return 215;
          case 0xc:
            return 216;
          case 0xd:
            return 217;
          case 0xe:
            return 218;
          case 0xf:
            return 219;
          case 0x10:
            return 220;
          case 0x11:
            return 221;
          case 0x12:
            return 222;

        }
    }

    // Reached through an inner break when the frame has no case, or directly when the group has
    // none, so any pair outside the ranges in getFrameCount gives -1.
    return -1;
  }

}
