/*
 * Drives a live game through the emulated phone to check item handling: chests, equipping from the
 * bag, dropping, potions, the shop and the healer. Before each test a fresh MIDlet and game start
 * through Phone. Each test then either sets scene fields directly (items, coins, life, random) or
 * places the hero with Phone.bump and presses keys, and reads the scene's fields back. Key presses
 * are handled on the game's own thread, so each assertion after a press relies on the pauses in
 * Phone.hold.
 */
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class ItemsTest {
  /**
   * Offset of the first bag slot in scene.items; every bag access below adds the slot number to
   * it.
   */
  static final int BAG = GameplayScene.BAG;
  GameplayScene scene;

  @Before
  public void start() throws Exception {
    // After the first test, Phone.start restarts the MIDlet in the running emulator instead of
    // launching a new one.
    Phone.start();
    scene = Phone.play();
  }

  void openBag() {
    // Entry 2 of the in-game menu opens the bag; the mode check makes sure later keys act on the
    // bag.
    Phone.menu(2);
    assertEquals(GameplayScene.MODE_BAG, scene.mode);
  }

  @Test
  public void chestsOnBothMapsGiveTheirItemOnce() {
    // A fixed seed makes the chest's roll repeatable: with seed 1 it gives coins, bringing the
    // total to 32.
    scene.random = new Random(1);
    Phone.bump(scene, 5);
    assertEquals(GameplayScene.MODE_MESSAGE, scene.mode);
    assertEquals(PlayerCharacter.KIND_COINS, scene.shownItem.kind);
    assertEquals(32, scene.coins);
    // Closing the message and bumping the same chest again must leave 32 coins, so the chest pays
    // only once.
    Phone.press(Phone.SELECT);
    Phone.bump(scene, 5);
    assertEquals(32, scene.coins);

    // Type 6 moves the hero to map 1, where the type 11 chest is bumped.
    Phone.bump(scene, 6);
    // With every bag slot filled, the chest rolled with seed 5 shows nothing and the scene stays
    // in walk mode.
    for (int i = 0; i < GameplayScene.BAG_SIZE; i++)
      scene.items[BAG + i].decode("CAJJJJFFFFFFF");
    scene.random = new Random(5);
    Phone.bump(scene, 11);
    assertEquals(GameplayScene.MODE_WALK, scene.mode);
    // Emptying slot 3 and reusing seed 5 repeats the same roll, which now lands there as a sword
    // with damage bonus 1.
    scene.items[BAG + 3].kind = PlayerCharacter.KIND_NONE;
    scene.random = new Random(5);
    Phone.bump(scene, 11);
    assertEquals(PlayerCharacter.KIND_SWORD, scene.items[BAG + 3].kind);
    assertEquals(1, scene.items[BAG + 3].damageBonus);
  }

  @Test
  public void equippingASwordAndAnArmourChangesTheAttributes() {
    scene.items[BAG].decode("BAJKJJFFFFFFF");
    scene.items[BAG + 1].decode("CAOJFJFTFFFTF");
    scene.items[BAG + 2].decode("BBJLJJFFFFFFF");
    // SELECT equips bag slot 0, which leaves it empty; RIGHT then SELECT equips slot 1, and both
    // the life stat and current life must read 26.
    openBag();
    Phone.press(Phone.SELECT);
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.SELECT);
    assertEquals(PlayerCharacter.KIND_NONE, scene.items[BAG].kind);
    assertEquals(4, scene.stat(0, GameplayScene.DAMAGE));
    assertEquals(6, scene.stat(0, GameplayScene.ARMOUR));
    assertEquals(26, scene.stat(0, GameplayScene.LIFE));
    assertEquals(26, scene.life[0]);
    // Equipping slot 2 raises damage to 5, and slot 2 then holds an item with damage bonus 1
    // rather than being emptied.
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.SELECT);
    assertEquals(5, scene.stat(0, GameplayScene.DAMAGE));
    assertEquals(1, scene.items[BAG + 2].damageBonus);
  }

  @Test
  public void anItemIsDroppedOnlyAfterYes() {
    scene.items[BAG].decode("BAJKJJFFFFFFF");
    openBag();
    // Digit 3 asks before dropping: POUND keeps the sword, while SELECT empties the slot and
    // returns to the bag.
    Phone.digit(3);
    assertEquals(GameplayScene.MODE_ASK, scene.mode);
    Phone.press(Phone.POUND);
    assertEquals(PlayerCharacter.KIND_SWORD, scene.items[BAG].kind);
    Phone.digit(3);
    Phone.press(Phone.SELECT);
    assertEquals(GameplayScene.MODE_BAG, scene.mode);
    assertEquals(PlayerCharacter.KIND_NONE, scene.items[BAG].kind);
  }

  @Test
  public void aPotionRestoresTheMembersLife() {
    // A new game holds one potion: one use restores life to 30 and leaves 0 potions.
    scene.life[0] = 5;
    openBag();
    Phone.digit(1);
    assertEquals(475, scene.messageText);
    assertEquals(30, scene.life[0]);
    assertEquals(0, scene.potions);
    Phone.press(Phone.SELECT);
    scene.life[0] = 5;
    // With no potions left, digit 1 keeps the bag open and leaves life at 5.
    Phone.digit(1);
    assertEquals(GameplayScene.MODE_BAG, scene.mode);
    assertEquals(5, scene.life[0]);
  }

  @Test
  public void theShopSellsSwordsAndArmourForCoinsAndBuysBack() {
    // Type 4 opens the shop; buying shopItems[0] costs its computeValue(false) price and empties
    // that shop slot.
    Phone.bump(scene, 4);
    assertEquals(GameplayScene.MODE_SHOP, scene.mode);
    PlayerCharacter item = scene.shopItems[0];
    int price = item.computeValue(false);
    scene.coins = 100000;
    Phone.press(Phone.SELECT);
    assertEquals(100000 - price, scene.coins);
    assertEquals(PlayerCharacter.KIND_NONE, item.kind);
    // The bought item is now in bag slot 0; its selling price, computeValue(true), is kept for the
    // later check.
    int sold = scene.items[BAG].computeValue(true);

    // With 0 coins the next item is not bought: message 363 shows and bag slot 1 stays empty.
    scene.coins = 0;
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.SELECT);
    assertEquals(363, scene.messageText);
    assertEquals(PlayerCharacter.KIND_NONE, scene.items[BAG + 1].kind);
    Phone.press(Phone.SELECT);
    // Three RIGHT presses and SELECT sell bag slot 0, so the coins go from 0 to exactly sold.
    for (int i = 0; i < 3; i++)
      Phone.press(Phone.RIGHT);
    Phone.press(Phone.SELECT);
    assertEquals(sold, scene.coins);
    assertEquals(PlayerCharacter.KIND_NONE, scene.items[BAG].kind);
  }

  @Test
  public void theHealerRestoresEveryoneForItsPrice() {
    // Talking through the type 3 healer restores life to 30 and leaves 20 coins; a new game starts
    // with 30, so the visit costs 10.
    scene.life[0] = 1;
    Phone.bump(scene, 3);
    Phone.talkThrough(scene);
    assertEquals(356, scene.messageText);
    assertEquals(30, scene.life[0]);
    assertEquals(20, scene.coins);
    Phone.press(Phone.SELECT);
    // With 9 coins, message 363 shows and life stays at 1.
    scene.coins = 9;
    scene.life[0] = 1;
    Phone.bump(scene, 3);
    Phone.talkThrough(scene);
    assertEquals(363, scene.messageText);
    assertEquals(1, scene.life[0]);
  }
}
