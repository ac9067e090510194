import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the game MIDlet in MicroEmulator's Headless launcher, with its records in memory, and
 * presses its keys as the phone does.
 */
class Phone {
  static final int UP = -1;
  static final int DOWN = -2;
  static final int LEFT = -3;
  static final int RIGHT = -4;
  static final int SELECT = -5;
  static final int POUND = 35;

  static boolean emulatorStarted;
  static game midlet;
  static GameCanvas canvas;

  /**
   * Starts the MIDlet, or a fresh one in the same emulator, and waits for its main menu.
   */
  static void start() throws Exception {
    if (!emulatorStarted) {
      emulatorStarted = true;
      Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
          "game" });
    } else {
      Field instance = Common.class.getDeclaredField("instance");
      instance.setAccessible(true);
      ((Common) instance.get(null)).initMIDlet(true);
    }
    midlet = (game) MIDletBridge.getCurrentMIDlet();
    canvas = null;
    for (int i = 0; i < 1200 && !(canvas != null && canvas.tileMap != null); i++) {
      pause(50);
      canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
    }
    pause(200);
  }

  /**
   * From the main menu: entry 0 starts a new game, or continues the saved one.
   */
  static GameplayScene play() {
    press(SELECT);
    for (int i = 0; i < 200 && !canvas.gameplayActive; i++)
      pause(50);
    return canvas.gameplay;
  }

  /**
   * Opens the in-game menu and selects that entry. It presses again, as a player would, until
   * the menu shows open and the cursor stands on the entry, since a press that a busy game
   * thread never sees is lost.
   */
  static void menu(int entry) {
    GameplayScene scene = canvas.gameplay;
    for (int i = 0; i < 10 && !scene.menuOpen; i++)
      press(POUND);
    for (int i = 0; i < 20 && scene.menuIndex != entry; i++)
      press(DOWN);
    press(SELECT);
  }

  /**
   * Puts the hero just left of the first thing of that type on the map and walks right into it.
   */
  static void bump(GameplayScene scene, int type) {
    TileMapScroller map = scene.tileMap;
    for (int i = 0; i < map.spriteCount; i++) {
      if (map.sprites[i * 3 + 2] == type) {
        scene.heroY = map.sprites[i * 3 + 1] * map.tileSize;
        scene.heroX = map.sprites[i * 3] * map.tileSize - GameplayScene.SPRITE_SIZE - 2;
        hold(RIGHT, 200);
        return;
      }
    }
  }

  /**
   * Turns the pages of a talk until it ends.
   */
  static void talkThrough(GameplayScene scene) {
    for (int i = 0; i < 20 && scene.mode == GameplayScene.MODE_TALK; i++)
      press(SELECT);
  }

  /**
   * Charges each lane where a member faces a living monster; a lone member swaps down a lane
   * to reach one.
   */
  static void fight(GameplayScene scene) {
    BattleScreen battle = scene.battle;
    for (int i = 0; i < 200 && scene.mode == GameplayScene.MODE_BATTLE; i++) {
      boolean charged = false;
      for (int lane = 0; lane < 3; lane++) {
        if (battle.monsterHp[lane] > 0 && battle.partyHp[lane] > 0) {
          digit(1 + lane * 3);
          charged = true;
        }
      }
      if (!charged)
        digit(2);
    }
  }

  static void press(int key) {
    hold(key, 150);
  }

  static void hold(int key, int time) {
    canvas.keyPressed(key);
    pause(time);
    canvas.keyReleased(key);
    pause(100);
  }

  static void digit(int d) {
    press('0' + d);
  }

  static void pause(int time) {
    try {
      Thread.sleep(time);
    } catch (InterruptedException e) {
    }
  }
}
