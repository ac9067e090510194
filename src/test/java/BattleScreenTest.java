/*
 * Drives BattleScreen on its own, one updateBattle call per tick, by setting DialogBox key flags
 * and battle fields directly and reading back its public arrays. The battle and DialogBox are
 * shared by the whole class, so each test first starts its own encounter; encounter sets up the
 * party, and run ticks until the battle reports its end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class BattleScreenTest {
  static BattleScreen battle;
  static DialogBox hud;

  @BeforeClass
  public static void start() throws Exception {
    Phone.start();
    battle = new BattleScreen();
    hud = new DialogBox(240, 320);
  }

  /**
   * Members with attack 1, armour 4, the given life of 10 and speed 8; monsters never charge.
   */
  static void encounter(int encounter, int members, int life, int potions) {
    battle.startEncounter(encounter, 0, true, 1, 4, life, 10, 8, members > 1, 1, 4, life, 10, 8,
        members > 2, 1, 4, life, 10, 8, potions, hud);
    battle.attackChance = Integer.MAX_VALUE;
  }

  /**
   * Returns true on the tick where updateBattle reports the end, so a test can hold a key until
   * the battle is over without ticking past it.
   */
  static boolean run(int ticks) {
    for (int i = 0; i < ticks; i++)
      if (battle.updateBattle())
        return true;
    return false;
  }

  @Test
  public void aChargeStrikesOnlyAMonsterInItsOwnLane() {
    encounter(3, 3, 10, 0);
    hud.digitPressed[1] = true;
    hud.digitPressed[4] = true;
    run(1);
    hud.digitPressed[1] = hud.digitPressed[4] = false;
    assertEquals(1, battle.partyState[0]);
    assertEquals(0, battle.partyState[1]);
    run(40);
    assertEquals(1, battle.monsterHp[0]);
    assertEquals(0, battle.partyState[0]);
    hud.digitPressed[1] = true;
    // The win is worth 2, the amount GameplayScene.endBattle adds to experience.
    assertTrue(run(60));
    hud.digitPressed[1] = false;
    assertTrue(battle.playerWon);
    assertEquals(2, battle.totalHp);
  }

  @Test
  public void aLaneSwapMovesALoneMemberDown() {
    encounter(33, 1, 10, 0);
    hud.digitPressed[2] = true;
    run(1);
    hud.digitPressed[2] = false;
    assertEquals(7, battle.partyState[0]);
    run(20);
    // 98 is also the state BattleTest sees on the empty slot of a one-member battle, so the lone
    // member has left slot 0 for slot 1 and kept its full life.
    assertEquals(98, battle.partyState[0]);
    assertEquals(0, battle.slotKind[1]);
    assertEquals(10, battle.partyHp[1]);
  }

  @Test
  public void aChargingMonsterWaitsForALaneSwapToEnd() {
    encounter(3, 2, 10, 0);
    battle.monsterSpeed = 20;
    battle.monsterState[0] = 1;
    hud.digitPressed[2] = true;
    run(1);
    hud.digitPressed[2] = false;
    run(15);
    assertEquals(108, battle.partyLaneY[1]);
    assertEquals(0, battle.partyState[1]);
    assertTrue(battle.monsterState[0] == 4 || battle.monsterState[0] == 5);
  }

  @Test
  public void aPotionRestoresFullLifeWhileOneIsLeft() {
    encounter(3, 1, 3, 1);
    hud.digitPressed[3] = true;
    run(2);
    assertEquals(0, battle.potionCount);
    assertEquals(8, battle.partyState[0]);
    run(14);
    hud.digitPressed[3] = false;
    assertEquals(10, battle.partyHp[0]);
    assertEquals(0, battle.partyState[0]);
    battle.partyHp[0] = 3;
    // With no potions left the same key no longer heals, so life stays at 3.
    hud.digitPressed[3] = true;
    run(16);
    hud.digitPressed[3] = false;
    assertEquals(3, battle.partyHp[0]);
  }

  @Test
  public void aMonsterDealsItsDamageLessArmour() {
    encounter(12, 1, 10, 0);
    // Monster damage 10 less armour 4 takes 6 of the 10 life.
    battle.damageParty(0);
    assertEquals(10 - (10 - 4), battle.partyHp[0]);
    // Armour 12 is above the damage, so it takes nothing: life stays 4 and effect 3 stays at zero.
    battle.defense[0] = 12;
    battle.damageParty(0);
    assertEquals(4, battle.partyHp[0]);
    assertEquals(0, battle.effectValue[3]);
    // With no armour the full 10 empties the last 4 life, state 99 marks the fallen member, and
    // the next tick ends the battle lost.
    battle.defense[0] = 0;
    battle.damageParty(0);
    assertEquals(99, battle.partyState[0]);
    assertEquals(0, battle.partyHp[0]);
    assertTrue(run(1));
    assertFalse(battle.playerWon);
  }

  @Test
  public void monstersSlowDownAsThePartyGrows() {
    // Encounter 18 gives speed 13 with one member, 7 with two and 6 with three.
    encounter(18, 1, 10, 0);
    assertEquals(13, battle.monsterSpeed);
    encounter(18, 2, 10, 0);
    assertEquals(7, battle.monsterSpeed);
    encounter(18, 3, 10, 0);
    assertEquals(6, battle.monsterSpeed);
  }
}
