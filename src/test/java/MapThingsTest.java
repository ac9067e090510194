/*
 * Checks what the hero meets on the maps through the live game: villagers' talk, exits and each
 * map's music, companions joining, and the goal that ends the chapter. Each test starts a fresh
 * game. Phone.bump moves the hero by placing it just left of the first thing of a given type and
 * walking right into it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class MapThingsTest {
  GameplayScene scene;

  @Before
  public void start() throws Exception {
    Phone.start();
    scene = Phone.play();
  }

  @Test
  public void talksToTwoVillagersAPageAtATime() {
    Phone.bump(scene, 0);
    assertEquals(GameplayScene.MODE_TALK, scene.mode);
    assertEquals(7, scene.textLine);
    Phone.press(Phone.SELECT);
    assertEquals(7 + GameplayScene.PAGE_LINES, scene.textLine);
    Phone.press(Phone.SELECT);
    assertEquals(GameplayScene.MODE_WALK, scene.mode);
    Phone.bump(scene, 1);
    assertEquals(14, scene.textLine);
    Phone.talkThrough(scene);
    assertEquals(GameplayScene.MODE_WALK, scene.mode);
  }

  @Test
  public void exitsLeadToTheOutsideAndBackWithEachMapsMusic() {
    // Type 6 leads to map 1 with the hero at x 48; after a pause player 2 is started and player 1
    // only prefetched.
    Phone.bump(scene, 6);
    assertEquals(1, scene.tileMap.mapId);
    assertEquals(6 * 8, scene.heroX);
    Phone.pause(200);
    assertEquals(Player.STARTED, scene.dialog.players[2].getState());
    assertEquals(Player.PREFETCHED, scene.dialog.players[1].getState());
    // Type 14 on map 1 leads back to map 0 at y 448, where player 1 starts again.
    Phone.bump(scene, 14);
    assertEquals(0, scene.tileMap.mapId);
    assertEquals(56 * 8, scene.heroY);
    Phone.pause(200);
    assertEquals(Player.STARTED, scene.dialog.players[1].getState());
  }

  @Test
  public void bothCompanionsJoinAndLeaveTheMap() {
    Phone.bump(scene, 6);
    Phone.bump(scene, 12);
    assertEquals(79, scene.textLine);
    assertFalse(scene.joined[1]);
    Phone.talkThrough(scene);
    assertTrue(scene.joined[1]);
    assertEquals(scene.stat(1, GameplayScene.LIFE), scene.life[1]);
    Phone.bump(scene, 13);
    Phone.talkThrough(scene);
    assertTrue(scene.joined[2]);
    // Gone from the map: walking there again starts no talk.
    Phone.bump(scene, 13);
    assertEquals(GameplayScene.MODE_WALK, scene.mode);
  }

  @Test
  public void theGoalEndsTheChapterWithTheStoryScroll() {
    Phone.bump(scene, 6);
    Phone.bump(scene, 15);
    assertEquals(256, scene.textLine);
    Phone.talkThrough(scene);
    assertTrue(scene.finished);
    Phone.pause(300);
    assertEquals(10, Phone.canvas.state);
    Phone.press(Phone.SELECT);
    assertEquals(0, Phone.canvas.state);
  }
}
