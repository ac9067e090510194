/*
 * Checks saving and loading through the in-game menu, the sound setting across a restart, the
 * question before a new game replaces a save, and the high score table's order. Before each test
 * the record store is emptied (once the emulator runs) and a fresh MIDlet starts, so no save
 * carries from one test to the next. snapshot writes the compared fields into one string, so a
 * restore is checked by comparing two snapshots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class SaveTest {

  @Before
  public void start() throws Exception {
    // Stores are deleted only once the emulator has started, since it hosts them in memory.
    if (Phone.emulatorStarted) {
      new HighScoreStore().close();
      HighScoreStore.deleteStore();
    }
    Phone.start();
  }

  static String snapshot(GameplayScene scene) {
    StringBuffer state = new StringBuffer();
    // Fields left out of this list are not compared: map, position, coins, potions, experience,
    // level, both levelData words, then each member's joined flag and life, then every item's
    // code.
    int[] values = { scene.tileMap.mapId, scene.heroX, scene.heroY, scene.coins, scene.potions,
        scene.experience, scene.level, scene.levelData[0], scene.levelData[1] };
    for (int i = 0; i < values.length; i++)
      state.append(' ').append(values[i]);
    for (int i = 0; i < 3; i++)
      state.append(' ').append(scene.joined[i]).append(' ').append(scene.life[i]);
    for (int i = 0; i < scene.items.length; i++)
      state.append(' ').append(scene.items[i].encode());
    return state.toString();
  }

  static void save(GameplayScene scene) {
    // Entry 3 saves; the test waits for message 375 and closes it.
    Phone.menu(3);
    Phone.pause(200);
    assertEquals(375, scene.messageText);
    Phone.press(Phone.SELECT);
  }

  @Test
  public void aGameSavedOnTheOutsideContinuesAsItWas() {
    GameplayScene scene = Phone.play();
    Phone.bump(scene, 6);
    // Companion 1 joins on map 1, so the save holds a joined member away from map 0.
    Phone.bump(scene, 12);
    Phone.talkThrough(scene);
    scene.items[GameplayScene.BAG].decode("BBJLJJFFFFFFF");
    scene.items[3].decode("CAOJFJFTFFFTF");
    scene.coins = 77;
    scene.potions = 3;
    scene.experience = 25;
    scene.level = 2;
    scene.life[1] = 11;
    scene.levelData[1] |= 1;
    String saved = snapshot(scene);
    save(scene);
    // Entry 6 returns to the main menu, which must now report a save; after DOWN, play's SELECT
    // continues it, and it must match the snapshot and stay on map 1.
    Phone.menu(6);
    Phone.pause(300);
    assertTrue(Phone.canvas.hasSave);
    Phone.press(Phone.DOWN);
    GameplayScene continued = Phone.play();
    assertEquals(saved, snapshot(continued));
    assertEquals(1, continued.tileMap.mapId);
  }

  @Test
  public void loadReplacesTheGameBeingPlayed() {
    GameplayScene scene = Phone.play();
    scene.items[GameplayScene.BAG].decode("BBJLJJFFFFFFF");
    save(scene);
    // The snapshot is taken after saving; coins, the bag slot and the hero's position then change,
    // and loading with entry 4 must restore all of them in walk mode.
    String saved = snapshot(scene);
    scene.coins = 5;
    scene.items[GameplayScene.BAG].kind = PlayerCharacter.KIND_NONE;
    Phone.hold(Phone.LEFT, 300);
    Phone.menu(4);
    Phone.pause(200);
    assertEquals(GameplayScene.MODE_WALK, scene.mode);
    assertEquals(saved, snapshot(scene));
  }

  @Test
  public void soundOffIsKeptByTheSaveAcrossARestart() throws Exception {
    GameplayScene scene = Phone.play();
    // Entry 5 turns sound off: player 1 stays prefetched, also after POUND and a 200 ms pause.
    Phone.menu(5);
    assertFalse(scene.dialog.soundOn);
    assertEquals(Player.PREFETCHED, scene.dialog.players[1].getState());
    Phone.press(Phone.POUND);
    Phone.pause(200);
    assertEquals(Player.PREFETCHED, scene.dialog.players[1].getState());
    save(scene);
    // After a restart, the new canvas's dialog must still have sound off, with player 0 only
    // prefetched.
    Phone.start();
    assertFalse(Phone.canvas.dialog.soundOn);
    assertEquals(Player.PREFETCHED, Phone.canvas.dialog.players[0].getState());
  }

  @Test
  public void aNewGameOverASaveAsksFirst() {
    GameplayScene scene = Phone.play();
    scene.coins = 99;
    save(scene);
    Phone.menu(6);
    Phone.pause(300);
    // Two DOWN presses and SELECT over a save put the canvas in state 6; POUND moves it to state
    // 1, and the game then started has 30 coins, not the saved 99.
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    assertEquals(6, Phone.canvas.state);
    Phone.press(Phone.POUND);
    assertEquals(1, Phone.canvas.state);
    Phone.press(Phone.SELECT);
    GameplayScene fresh = Phone.play();
    assertEquals(30, fresh.coins);
  }

  @Test
  public void theTopFourKeepTheirOrderWhenOpenedAgain() {
    // Five entries go into a four-place table: once it holds 80, 50, 50 and 10, a score of 10 does
    // not qualify but 11 does. Equal scores keep their insertion order (AAB before DDD), and the
    // store opened again must show the same order.
    HighScoreStore store = new HighScoreStore();
    store.insertEntry("AAB", 50);
    store.insertEntry("CCC", 80);
    store.insertEntry("DDD", 50);
    store.insertEntry("EEE", 10);
    assertFalse(store.qualifies(10));
    assertTrue(store.qualifies(11));
    store.insertEntry("FFF", 10);
    store.close();
    store = new HighScoreStore();
    String[] names = { "CCC", "AAB", "DDD", "EEE" };
    int[] scores = { 80, 50, 50, 10 };
    for (int i = 0; i < 4; i++) {
      assertEquals(names[i], store.names[i]);
      assertEquals(scores[i], store.scores[i]);
    }
  }
}
