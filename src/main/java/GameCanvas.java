/*
 * Runs a splash sequence, a key-driven main menu and the handoff to a GameplayScene, with painting
 * on the UI thread and all logic on a game thread started by the constructor. run() counts down
 * the splash frames, loads sounds, checks HighScoreStore for a save, then loops. Each 50 ms menu
 * tick reads the DialogBox key flags, moves `state` and clears the flags; paint() draws whatever
 * `state`, `inMenu` and `gameplayActive` select. A scene that stops returns to the menu at state
 * 9, and a finished one returns at state 10. Leaving the loops, whether normally or by exception,
 * ends in midlet.restart().
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Main game canvas connecting the menu system and the gameplay screen.
 */
class GameCanvas extends FullCanvas implements Runnable {
  /**
   * Tiled down the screen behind every menu page.
   */
  SpriteSheet menuBackground;
  /**
   * Its frames 3 and 0 are the pair of arrows beside the selected menu row.
   */
  SpriteSheet tutorialSprite;
  /**
   * Set around GameplayScene construction so paint() shows the loading text instead of the menu.
   */
  boolean loading;
  // run() spins on painting while a splash paint finishes, so each read must see the paint's write.
  volatile boolean painting;
  /**
   * Set true after each splash frame finishes painting, and false again when play returns to the
   * menu.
   */
  boolean frameReady;
  boolean hasSave;
  boolean gameStarted;
  /**
   * Advanced only by paints that reach the end of paint(), and used to step through arrowOffsets.
   */
  int frameCounter;
  /**
   * Fourteen arrow offsets cycled by frameCounter, e.g. frameCounter 20 gives 20 % 14 = 6 and an
   * offset of 9.
   */
  int[] arrowOffsets = {
      1, 2, 4, 6, 8, 9, 9, 8, 7, 6, 5, 4, 3, 2
  };
  /**
   * Help page 0 to 4, each showing helpTexts[helpPage * 8] to helpTexts[helpPage * 8 + 7].
   */
  int helpPage;
  /**
   * Menu screen: 0 to 5 are menu rows, 6 confirms a new game, 7 builds one, 9 follows a stopped
   * scene, 10 scrolls the story, 20 is help and 40 is about.
   */
  int state;
  /**
   * Starts at 8 and loses one per splash paint; paint() loads the first image at 8 and the second
   * when it reaches 0.
   */
  int splashTimer;
  /**
   * Pixels the story has scrolled up, reset to 0 whenever a finished scene returns to state 10.
   */
  int storyScroll;
  int pendingIndex;
  game midlet;
  /**
   * Created inside run(), so key events that arrive earlier are dropped by the null checks.
   */
  DialogBox dialog;
  public int screenWidth;
  public int screenHeight;
  GameplayScene gameplay;
  boolean gameplayActive;
  boolean running;
  boolean inMenu;

  /**
   * Created once in run() and passed to every GameplayScene.
   */
  TileMapScroller tileMap;
  int retryCount;
  int counter;

  public Font font;

  /**
   * Width of one wide character, used to place the two-character label at the bottom right.
   */
  public int charWidth;

  public int fontHeight;

  /**
   * Index 8 replaces row 0 when a save exists, and indices 9 and 10 are the bottom labels of the
   * new-game confirmation.
   */
  String[] menuLabels = new String[] {
      "\u5F00\u59CB\u6E38\u620F",
      "\u65B0\u6E38\u620F",
      "\u5E2E\u52A9",
      "\u58F0\u97F3",
      "\u5173\u4e8e",
      "\u9000\u51FA",
      "\u5F00",
      "\u5173",
      "\u7EE7\u7EED\u6E38\u620F",
      "\u786E\u5B9A",
      "\u8FD4\u56DE" };

  String[] helpTexts = new String[] {
      "\u5E2E\u52A9",
      "",
      "\u6E38\u620F\u8FC7\u7A0B\u4E2D\u73A9",
      "\u5BB6\u4E3B\u8981\u901A\u8FC7\u6570",
      "\u5B57\u952E\u6765\u64CD\u4F5C\u6E38",
      "\u620F\uFF0C\u6240\u6709\u7684\u83DC",
      "\u5355\u754C\u9762\u4E2D\u90FD\u6709",
      "\u6570\u5B57\u6309\u952E\u7684\u63D0",
      "\u793A\uFF0C\u4EE3\u8868\u53EA\u8981",
      "\u6309\u76F8\u5E94\u7684\u6570\u5B57",
      "\u952E\u65E2\u53EF\uFF01\u4F60\u5728",
      "\u884C\u519B\u8FC7\u7A0B\u4E2D\uFF0C",
      "\u8DEF\u4E0A\u4F1A\u78B0\u5230\u8BB8",
      "\u591A\u6709\u7528\u7684\u5B9D\u7BB1",
      "\u5B9D\u7BB1\u91CC\u7684\u7269\u54C1",
      "\u4F1A\u88AB\u81EA\u52A8\u62FE\u53D6",
      "\u53EF\u4EE5\u628A\u7269\u54C1\u88C5",
      "\u5907\u5230\u8EAB\u4E0A\u4F7F\u7528",
      "\u4F60\u8981\u627E\u5230\u4F60\u7684",
      "\u5144\u5F1F\uFF0C\u8FD9\u6837\u624D",
      "\u80FD\u4F7F\u4F60\u7684\u519B\u961F",
      "\u5F3A\u5927\uFF01",
      "\u4F60\u7684\u80CC\u5305\u662F\u6709",
      "\u5BB9\u91CF\u9650\u5236\u7684\uFF0C",
      "\u4E0D\u7528\u7684\u4E1C\u897F\u8981",
      "\u6254\u6389\uFF01",
      "\u5F53\u4F60\u5347\u7EA7\u540E\uFF0C",
      "\u9009\u62E9\u4F60\u7684\u6280\u80FD",
      "\u70B9\u5206\u914D\uFF0C\u53BB\u63D0",
      "\u9AD8\u6280\u80FD\u7684\u7EA7\u522B",
      "\u4F60\u5728\u6751\u5B50\u91CC\u6709",
      "\u5546\u5E97\u548C\u90CE\u4E2D\uFF0C",
      "\u53EF\u4EE5\u4E70\u5356\u88C5\u5907",
      "\uFF0C\u5E76\u4E14\u7ED9\u81EA\u5DF1",
      "\u7597\u4F24\uFF01",
      "",
      "",
      "",
      "",
      "",
      "",
      "" };

  String[] aboutTexts = new String[] {
      "\u5173\u4e8e",
      "\u6e38\u620f\u540d\u79f0",
      "\u4e09\u56fd\u4e4b\u6843\u56ed\u4e09\u7ed3\u4e49",
      "\u7248\u672c",
      "V1.0.0",
      "\u670d\u52a1\u63d0\u4f9b\u5546",
      "\u793a\u4f8b\u516c\u53f8",
      "\u5ba2\u670d\u7535\u8bdd",
      "01000000000",
      "E-Mail",
      "service@provider.example" };

  /**
   * Only the first 26 entries are drawn by the story scroll.
   */
  String[] storyTexts = new String[] {
      "\u592a\u5b88\u5218\u7109",
      "\u7acb\u5373\u96c6\u7ed3\u4e86\u4e00",
      "\u652f\u519b\u961f\uFF01\u8FC5\u901F",
      "\u5411\u5357\u65B9\u8FDB\u519B\u53BB",
      "\u5E2E\u52A9\u76DF\u519B\uFF0C\u671F",
      "\u671B\u4E0D\u4F1A\u592A\u8FDF",
      "\u5230\u8FBE\u90A3\u91CC\uFF01",
      "",
      "\u5218\u5907\u987A\u5229\u7684",
      "\u5B8C\u6210\u4E86\u6751\u957F",
      "\u7ED9\u4ED6\u7684\u4EFB\u52A1\uFF01",
      "\u7ACB\u523B\u5C31\u52A8\u8EAB\u5F00",
      "\u59CB\u5411\u56DE\u5BB6\u7684\u65B9",
      "\u5411\u8D70\u4E86\uFF01\u6211\u4EEC",
      "\u77E5\u9053\uFF0C\u5373\u4F7F\u4E0D",
      "\u8C61\u6211\u4EEC\u60F3\u8C61",
      "\u7684\u90A3\u6837\u597D",
      ",\u81F3\u5C11\u6211",
      "\u4EEC\u8FD8",
      "\u6709",
      "\u4E00",
      "\u4E1D",
      "\u5E0C",
      "\u671B\uFF01",
      "-------",
      "",
      "",
      "" };

  private boolean showLogo;

  public GameCanvas(game midlet) {
    tutorialSprite = null;
    menuBackground = null;
    dialog = null;
    frameCounter = 0;
    gameplay = null;
    gameStarted = false;
    tileMap = null;
    retryCount = 0;
    counter = 0;
    splashTimer = 8;
    running = true;
    inMenu = true;
    gameplayActive = false;
    state = 0;
    helpPage = 0;
    hasSave = false;
    loading = false;
    pendingIndex = 0;
    painting = false;
    frameReady = false;
    // Screen size is fixed at 240 by 320, not read from the canvas.
    screenWidth = 240;
    screenHeight = 320;
    this.midlet = midlet;
    new Thread(this).start();
    tutorialSprite = new SpriteSheet("/gfx/tut.png", 4, 1, true);
    menuBackground = new SpriteSheet("/gfx/menuscreen.png", 1, 1, true);
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // Measuring one wide character gives the step for right-aligning labels made of such
    // characters.
    charWidth = font.stringWidth("\u5bbd");
    fontHeight = font.getHeight();
  }

  /**
   * Drops any held keys while hidden, and feeds KEY_POUND through keyPressed when
   * the in-game menu is open.
   */
  public void hideNotify() {
    if (gameplay != null) {
      gameplay.hidden = true;
      gameplay.dialog.resetKeys();
      if (gameplay.menuOpen)
        keyPressed(KEY_POUND);
    }
  }

  /**
   * Mirrors hideNotify, clearing held keys again when the canvas returns.
   */
  public void showNotify() {
    if (gameplay != null) {
      gameplay.hidden = false;
      gameplay.dialog.resetKeys();
      if (gameplay.menuOpen)
        keyPressed(KEY_POUND);
    }
  }

  /**
   * Keys only set flags in the DialogBox; run() polls those flags on its next tick.
   */
  public void keyPressed(int keyCode) {
    if (dialog != null)
      dialog.onKeyPressed(keyCode);
  }

  public void keyReleased(int keyCode) {
    if (dialog != null)
      dialog.onKeyReleased(keyCode);
  }

  /**
   * Both text helpers reset the colour and the clip, so text is not clipped by an earlier sprite
   * draw.
   */
  public void drawTextLeft(Graphics graphics, int x, int y, String text) {
    graphics.setColor(0xFFFF00);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public void drawTextCentered(Graphics graphics, int x, int y, String text) {
    graphics.setColor(0xFFFF00);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.drawString(text, x, y,
        Graphics.TOP | Graphics.HCENTER);
  }

  /**
   * Branches run in order: splash frames, logo, menu pages, then the gameplay scene; each early
   * return skips everything after it.
   */
  public void paint(Graphics graphics) {
    graphics.setFont(font);
    painting = true;
    // True only on the first paint, before any decrement.
    if (splashTimer == 8) {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0xFFFFFF);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      SpriteSheet splash = new SpriteSheet("/gfx/mediaplazza.png", 1, 1, true);
      splash.drawAt(graphics, 60, 100);
      splash = null;
      System.gc();
    }
    // Eight paints bring the timer from 8 to 0, and the eighth also draws the intro image.
    if (splashTimer != 0) {
      splashTimer--;
      if (splashTimer == 0) {
        SpriteSheet intro = new SpriteSheet("/gfx/introscreen.png", 1, 1, true);
        if (intro.loaded)
          intro.drawAt(graphics, 56, 80);
        intro = null;
        System.gc();
      }
      painting = false;
      return;
    }
    if (showLogo) {
      SpriteSheet logo = new SpriteSheet("/gfx/logo.png", 1, 1, true);
      if (logo.loaded) {
        logo.drawAt(graphics, 0, 0);
      }
      logo = null;
      System.gc();
      return;
    }
    // Until run() sets gameStarted, paints past the logo draw nothing.
    if (!gameStarted)
      return;
    int rowSpacing = 30;
    if (inMenu) {
      // The inclusive bound adds one more tile to cover any remainder: a 100-pixel frame draws at
      // 0, 100, 200 and 300, covering 320.
      for (int j = 0; j <= screenHeight / menuBackground.frameHeight; j++) {
        menuBackground.drawAt(graphics, 0, j * menuBackground.frameHeight);
      }
      if (loading) {
        drawTextCentered(graphics, screenWidth / 2, 100, "\u8f7d\u5165\u4e2d...");
        painting = false;
        return;
      }
      if (state <= 5) {
        // Rows start at y = 22 and step by rowSpacing. With a save, five labels land at 22, 52,
        // 82, 112 and 142; without one, four labels use the first four of those slots.
        int k = 22;
        for (int j = 0; j < 6; j++) {
          // without a save the "new game" entry is skipped
          if (!hasSave && j == 1)
            j++;
          if (state == j) {
            // The offset pushes the two arrows by the same amount in opposite directions, making
            // them pulse.
            int l = arrowOffsets[frameCounter % arrowOffsets.length];
            tutorialSprite.drawFrame(graphics, 1 + l, k, 3);
            tutorialSprite.drawFrameAligned(graphics, -1 - l, k, 0, 8);
          }
          // Row 3 gets no label and does not advance k.
          if (j != 3) {
            if (j == 0 && hasSave) {
              drawTextCentered(graphics, screenWidth / 2, k, menuLabels[8]);
              k += rowSpacing;
            } else {
              drawTextCentered(graphics, screenWidth / 2, k, menuLabels[j]);
              k += rowSpacing;
            }
          }
        }

      }
      // New-game confirmation: title in the middle, labels 9 and 10 in the bottom corners.
      if (state == 6) {

        drawTextCentered(graphics, screenWidth / 2, 100, menuLabels[1]);
        drawTextLeft(graphics, 0, screenHeight - fontHeight, menuLabels[9]);
        drawTextLeft(graphics, screenWidth - 2 * charWidth, screenHeight - fontHeight,
            menuLabels[10]);
      }
      if (state == 10) {
        int k = 26 * fontHeight + screenHeight;
        if (storyScroll <= k) {
          for (int j = 0, s = 0; j < 26; j++) {
            drawTextCentered(graphics, screenWidth / 2, screenHeight - storyScroll + s,
                storyTexts[j]);
            s += fontHeight;
          }

          // One pixel per paint, so the scroll speed follows the 50 ms repaint rate in run().
          storyScroll++;
        } else {
          drawTextCentered(graphics, screenWidth / 2, 100, "\u60c5\u82821\u7ed3\u675f..");
        }

      }
      // The bound stops a paint from reading page 5 (indices 40 to 47) in the gap after run()
      // raises helpPage to 5 and before state changes.
      if (state == 20 && helpPage < 5) {

        // Eight lines are centred vertically: (320 - 8 * fontHeight) / 2, with a step of
        // fontHeight + 1.
        for (int k = (screenHeight - 8 * fontHeight) / 2, j = 0; j < 8; j++) {

          drawTextCentered(graphics, screenWidth / 2, k,
              helpTexts[helpPage * 8 + j]);

          k += fontHeight + 1;
        }

      }
      if (state == 40) {

        for (int k = 2, j = 0; j < aboutTexts.length; j++) {
          drawTextCentered(graphics, screenWidth / 2, k, aboutTexts[j]);

          k += fontHeight;
        }

      }
    }
    // The game thread may null gameplay while this paints, so the scene is read once.
    GameplayScene scene = gameplay;
    // In the same paint the scene draws over any menu drawing.
    if (gameplayActive && scene != null)
      scene.render(graphics);
    painting = false;
    frameCounter++;
  }

  public void run() {
    // Each pass repaints one splash frame and spins until paint() clears `painting`, then waits
    // 300 ms.
    while (splashTimer != 0) {
      frameReady = false;
      repaint();
      while (painting)
        ;
      frameReady = true;
      pause(300);
    }
    // With splashTimer at 0 and gameStarted false, this paint returns without drawing.
    repaint();
    pause(2500);
    // The logo stays up while the sounds load.
    showLogo = true;
    repaint();
    pause(1000);
    dialog = new DialogBox(screenWidth, screenHeight);
    // Loads /level/qfa1.mid to qfa5.mid into slots 0 to 4, e.g. i = 3 gives qfa3.mid in slot 2.
    for (int i = 1; i <= 5; i++)
      dialog.loadSound((new StringBuffer()).append("/level/qfa").append(i).append(".mid").toString(), true, true,
          i - 1);

    showLogo = false;
    // From here paint() draws the menu.
    gameStarted = true;
    HighScoreStore highScore = new HighScoreStore();
    // a stored save mark means a save exists
    if (highScore.getValue(1) == GameplayScene.SAVE_MARK) {
      hasSave = true;
      dialog.soundOn = true;
      // A save whose second value is 0 starts with the sound off.
      if (highScore.getValue(2) == 0)
        dialog.soundOn = false;
    }
    highScore = null;
    tileMap = new TileMapScroller(screenWidth, screenHeight, 8);
    dialog.playSound(0);
    try {
      while (running) {
        // One menu tick: read the keys, update state, clear the flags, repaint, sleep 50 ms.
        while (inMenu) {
          // Digits 2, 8 and 5 act as up, down and select, alongside the other key flags.
          boolean keyUp = dialog.upPressed | dialog.digitPressed[2];
          boolean keyDown = dialog.downPressed | dialog.digitPressed[8];
          boolean keySelect = dialog.starPressed | dialog.digitPressed[5];
          switch (state) {
            default:
              break;

            // Up wraps to row 5; down goes to row 1 only when a save exists, otherwise to row 2.
            case 0:
              if (keyUp)
                state = 5;
              if (keyDown)
                if (hasSave)
                  state = 1;
                else
                  state = 2;
              if (!keySelect)
                break;
              if (hasSave) {
                // Setting loading, repainting and pausing 80 ms lets the loading text show before
                // the blocking scene construction.
                loading = true;
                repaint();
                pause(80);
                // The true argument builds the scene from the existing save, while case 7 passes
                // false.
                gameplay = new GameplayScene(screenWidth, screenHeight, dialog, this, tileMap, true);
                loading = false;
                inMenu = false;
                gameplayActive = true;
                break;
              }
              state = 7;
              break;

            // Selecting row 1 first asks for confirmation in state 6.
            case 1:
              if (keySelect)
                state = 6;
              if (keyUp)
                state = 0;
              if (keyDown)
                state = 2;
              break;

            // Selecting help always opens at page 0.
            case 2:
              if (keyUp)
                if (hasSave)
                  state = 1;
                else
                  state = 0;
              if (keyDown)
                state = 4;
              if (keySelect) {
                helpPage = 0;
                state = 20;
              }
              break;

            case 3:
              if (keyUp)
                state = 2;
              if (keyDown)
                state = 4;
              if (!keySelect)
                break;
              // Toggles dialog.soundOn; turning it on calls playSound(0), turning it off calls
              // stopSounds().
              dialog.soundOn = !dialog.soundOn;
              if (dialog.soundOn) {
                dialog.playSound(0);
                break;
              }
              dialog.stopSounds();
              break;

            // Select opens the about page (state 40).
            case 4:
              if (keyUp)
                state = 2;
              if (keyDown)
                state = 5;
              if (keySelect)
                state = 40;
              break;

            // Clearing both flags ends the menu loop and then the outer loop, which leads to
            // midlet.restart().
            case 5:
              if (keyUp)
                state = 4;
              if (keyDown)
                state = 0;
              if (keySelect) {
                running = false;
                inMenu = false;
              }
              break;

            // hashPressed is cleared here because the reset at the end of the tick leaves it set.
            case 6:
              if (dialog.hashPressed) {
                dialog.hashPressed = false;
                state = 1;
              }
              if (keySelect)
                state = 7;
              break;

            // State 7 needs no key: it builds a new scene on the next tick after it is set.
            case 7:
              loading = true;
              repaint();
              pause(80);
              gameplay = new GameplayScene(screenWidth, screenHeight, dialog, this, tileMap, false);
              inMenu = false;
              gameplayActive = true;
              loading = false;
              break;

            // A stopped scene may have written a save, so the store is read again before landing
            // on row 5.
            case 9:
              if (!hasSave) {
                if (new HighScoreStore().getValue(1) == GameplayScene.SAVE_MARK)
                  hasSave = true;
              }
              state = 5;
              break;

            case 10:
              if (keySelect)
                state = 0;
              break;

            // Each select turns one page; the fifth returns to the help row.
            case 20:
              if (keySelect && ++helpPage == 5)
                state = 2;
              break;

            case 40:
              if (keySelect)
                state = 4;
              break;
          }
          // Clearing the flags each tick means a press acts once, until DialogBox sets the flag
          // again.
          dialog.starPressed = dialog.digitPressed[5] = false;
          dialog.digitPressed[8] = dialog.downPressed = dialog.digitPressed[2] = dialog.upPressed = false;
          repaint();
          pause(50);
        }
        // Polls the scene every 50 ms: a scene that has stopped sends play back to the menu at
        // state 9, a finished one goes to the story at state 10.
        while (gameplayActive) {
          if (gameplay != null)
            if (!gameplay.isRunning()) {
              gameplayActive = false;
              gameplay = null;
              System.gc();
              pause(100);
              frameReady = false;
              inMenu = true;
              state = 9;
            } else if (gameplay.finished) {
              gameplayActive = false;
              gameplay = null;
              System.gc();
              pause(100);
              frameReady = false;
              inMenu = true;
              storyScroll = 0;
              state = 10;
            }
          repaint();
          pause(50);
        }
        repaint();
        pause(50);
      }
    } catch (Exception exception) {
      // Any exception in the loops releases the tile map, and the scene data when a scene exists,
      // then falls through to midlet.restart().
      tileMap.buffer = null;
      tileMap.mapBytes = null;
      System.gc();
      tileMap = null;
      System.gc();
      if (gameplay != null) {
        gameplay.images = null;
        gameplay.tables = null;
        gameplay.sounds = null;
        gameplay.levelData = null;
        gameplay.items = null;
        System.gc();
        pause(1000);
        gameplay.spriteSheet.load();
        gameplay.spriteSheet.unload();
      }
    }
    // Reached both after the exit row and after an exception.
    frameReady = false;
    midlet.restart();
  }

  /**
   * An interrupt just ends the sleep early.
   */
  public void pause(int time) {
    try {
      Thread.sleep(time);
    } catch (InterruptedException e) {
    }
  }

}
