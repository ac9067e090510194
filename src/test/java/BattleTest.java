/*
 * Plays battles inside a running GameplayScene through the Phone helpers and checks what endBattle
 * carries back into the scene: experience, level, life and the game-over message. Each test starts
 * a new game and bumps 6 first; the bump with 7 meets encounter 33, the one that MONSTER row 7 of
 * GameplayScene.tables names.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class BattleTest {
  GameplayScene scene;

  @Before
  public void start() throws Exception {
    Phone.start();
    scene = Phone.play();
    Phone.bump(scene, 6);
  }

  @Test
  public void theTutorialIsTheFirstMonsterAndIsWonBySwappingLanes() {
    Phone.bump(scene, 7);
    assertEquals(GameplayScene.MODE_BATTLE, scene.mode);
    assertEquals(33, scene.battle.encounterId);
    assertEquals(0, scene.battle.monsterDamage);
    assertEquals(2, scene.battle.monsterCount);
    Phone.fight(scene);
    assertTrue(scene.battle.playerWon);
    assertEquals(6, scene.experience);
    assertTrue(scene.isUsed(0));
  }

  @Test
  public void aWonBattleWithOneMemberGivesExperienceAndALevel() {
    // Experience 18 plus the battle's 5 makes 23, past level 1's 10*1*2 = 20 but short of level
    // 2's 60, so level becomes 2.
    scene.experience = 18;
    Phone.bump(scene, 8);
    assertEquals(98, scene.battle.partyState[1]);
    Phone.fight(scene);
    assertEquals(GameplayScene.MODE_MESSAGE, scene.mode);
    assertEquals(469, scene.messageText);
    assertEquals(23, scene.experience);
    assertEquals(2, scene.level);
    Phone.press(Phone.SELECT);
    Phone.bump(scene, 8);
    assertEquals(GameplayScene.MODE_WALK, scene.mode);

    Phone.menu(1);
    assertEquals(GameplayScene.MODE_ATTRIBUTES, scene.mode);
    // Level 2 adds 5 to base life 30 and 1 to base damage 3.
    assertEquals(35, scene.stat(0, GameplayScene.LIFE));
    assertEquals(4, scene.stat(0, GameplayScene.DAMAGE));
    assertEquals(60, scene.nextLevel());
  }

  @Test
  public void aWonBattleWithThreeMembersKeepsEachLife() {
    for (int i = 1; i < 3; i++) {
      scene.joined[i] = true;
      scene.life[i] = 20 + i;
    }
    Phone.bump(scene, 9);
    assertEquals(0, scene.battle.partyState[2]);
    assertEquals(2, scene.battle.slotKind[2]);
    Phone.fight(scene);
    assertTrue(scene.battle.playerWon);
    assertEquals(21, scene.life[1]);
    assertEquals(22, scene.life[2]);
  }

  @Test
  public void aLostBattleShowsDeathAndEndsTheGame() {
    scene.life[0] = 1;
    Phone.bump(scene, 10);
    // Waits up to 300 ticks of 50 ms for the hero, at 1 life, to fall.
    for (int i = 0; i < 300 && scene.mode == GameplayScene.MODE_BATTLE; i++)
      Phone.pause(50);
    assertFalse(scene.battle.playerWon);
    assertEquals(377, scene.messageText);
    assertEquals(0, scene.life[0]);
    assertTrue(scene.isRunning());
    // endBattle set gameOver, so closing the message calls quit and the scene stops.
    Phone.press(Phone.SELECT);
    Phone.pause(300);
    assertFalse(scene.isRunning());
    assertTrue(Phone.canvas.inMenu);
  }
}
