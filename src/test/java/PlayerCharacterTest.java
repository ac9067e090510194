/*
 * Unit tests for PlayerCharacter used as an item: prices, the text code that decode reads and
 * encode writes, swapping, and random kind choice. Every item is built with a seeded Random, so
 * its rolls repeat from run to run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class PlayerCharacterTest {

  static PlayerCharacter item(String code) {
    // Seed 1 gives every decoded item the same random source.
    PlayerCharacter item = new PlayerCharacter(new Random(1));
    item.decode(code);
    return item;
  }

  @Test
  public void buyingCostsMoreThanSellingGives() {
    // Selling, computeValue(true), pays less than buying, computeValue(false): 50 against 75 for
    // the same code.
    assertEquals(50, item("BBJJJJFFFFFFF").computeValue(true));
    assertEquals(75, item("BBJJJJFFFFFFF").computeValue(false));
    assertEquals(112, item("CBJJJJFFFFFFF").computeValue(false));
    assertEquals(1520, item("BAJJJJFFFFFFT").computeValue(true));
    assertEquals(2, item("BAJJJJTFFFFFF").computeValue(true));
    assertEquals(7, item("BAJJJJTFFFFFF").computeValue(false));
    assertEquals(1, item("EAJJJJFFFFFFF").computeValue(false));
    assertEquals(0, item("AAJJJJFFFFFFF").computeValue(false));
    // The expected sale value is 64000 * 20 - 6 * 10, that is 1,279,940.
    assertEquals(64000 * 20 - 6 * 10, item("BAJJJJFFTTTTF").computeValue(true));
  }

  @Test
  public void encodeGivesBackWhatDecodeRead() {
    PlayerCharacter armour = item("CAOJFJFTFFFTF");
    assertEquals(5, armour.armourBonus);
    assertEquals(-4, armour.lifeBonus);
    assertTrue(armour.flags[5]);
    // encode must write back exactly the code decode read, including the negative life bonus of
    // -4.
    assertEquals("CAOJFJFTFFFTF", armour.encode());
  }

  @Test
  public void swapExchangesTwoItems() {
    PlayerCharacter sword = item("BDJNPLFFFFFFT");
    PlayerCharacter armour = item("CAOJFJFTFFFTF");
    // Both codes come back exchanged, so swap moves every encoded field.
    PlayerCharacter.swap(sword, armour);
    assertEquals("CAOJFJFTFFFTF", sword.encode());
    assertEquals("BDJNPLFFFFFFT", armour.encode());
  }

  @Test
  public void chooseKindRollsByItsRow() {
    PlayerCharacter item = new PlayerCharacter(new Random(7));
    // Seed 7 on row 4 must always give the same item; a coin item from row 0 must hold 1 to 7
    // coins for each of the 50 seeds.
    item.chooseKind(4);
    assertEquals("BDJNPLFFFFFFT", item.encode());
    for (int seed = 0; seed < 50; seed++) {
      item = new PlayerCharacter(new Random(seed));
      item.chooseKind(0);
      if (item.kind == PlayerCharacter.KIND_COINS)
        assertTrue(item.amount >= 1 && item.amount <= 7);
    }
  }
}
