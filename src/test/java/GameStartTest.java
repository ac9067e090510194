/*
 * Starts the emulated phone before each test and checks the main menu, leaving the application,
 * and a new game's walking, scrolling, in-game menu and pause.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameStartTest {

  @Before
  public void start() throws Exception {
    Phone.start();
  }

  @Test
  public void startEndsInTheMainMenuWithTheTitleMusic() {
    assertTrue(Phone.canvas.inMenu);
    assertEquals(0, Phone.canvas.state);
    assertEquals(Player.STARTED, Phone.canvas.dialog.players[0].getState());
  }

  @Test
  public void mainMenuMovesAndOpensHelpAndAbout() {
    GameCanvas canvas = Phone.canvas;
    Phone.press(Phone.DOWN);
    assertEquals(2, canvas.state);
    Phone.press(Phone.UP);
    // Moving up from state 0 wraps round to state 5.
    Phone.press(Phone.UP);
    assertEquals(5, canvas.state);
    Phone.digit(8);
    Phone.digit(8);
    Phone.digit(8);
    assertEquals(4, canvas.state);
    Phone.digit(5);
    assertEquals(40, canvas.state);
    Phone.press(Phone.SELECT);
    Phone.press(Phone.UP);
    assertEquals(2, canvas.state);
    Phone.press(Phone.SELECT);
    assertEquals(20, canvas.state);
    // Four presses keep state 20, and the fifth returns to entry 2.
    for (int page = 0; page < 4; page++)
      Phone.press(Phone.SELECT);
    assertEquals(20, canvas.state);
    Phone.press(Phone.SELECT);
    assertEquals(2, canvas.state);
  }

  @Test
  public void exitDestroysTheMidlet() {
    Phone.press(Phone.UP);
    Phone.press(Phone.SELECT);
    // The wait gives the exit time to destroy the MIDlet.
    Phone.pause(500);
    assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
  }

  @Test
  public void newGameWalksScrollingTheMapToItsEdges() {
    GameplayScene scene = Phone.play();
    TileMapScroller map = scene.tileMap;
    int x = scene.heroX;
    Phone.hold(Phone.RIGHT, 400);
    assertTrue(scene.heroX > x);
    assertTrue(scene.cameraX() > 0);
    scene.heroX = 40;
    scene.heroY = 40;
    // 600 ms is about 12 ticks of STEP 4, which is 48 px and more than the 40 px left, so the hero
    // stops at 0 and the camera stops at the map's edge.
    Phone.hold(Phone.LEFT, 600);
    Phone.hold(Phone.UP, 600);
    assertEquals(0, scene.heroX);
    assertEquals(0, scene.heroY);
    assertEquals(0, scene.cameraX());
    assertEquals(0, scene.cameraY());
    scene.heroX = 470;
    scene.heroY = 470;
    Phone.hold(Phone.RIGHT, 600);
    Phone.hold(Phone.DOWN, 600);
    // 64 tiles of 8 px make 512 px; less the 16 px sprite that leaves 496, which is below 470 plus
    // 48.
    assertEquals(64 * 8 - 16, scene.heroX);
    assertEquals(64 * 8 - 16, scene.heroY);
    assertEquals((64 - map.bufferTilesX) * 8 + 7, scene.cameraX());
    assertEquals((64 - map.bufferTilesY) * 8 + 7, scene.cameraY());

    Phone.press(Phone.POUND);
    assertTrue(scene.menuOpen);
    // Select on menu entry 0 only closes the menu, since updateMenu has no case for that entry.
    Phone.press(Phone.SELECT);
    assertFalse(scene.menuOpen);
    // Entry 6 quits, and the pause gives the scene thread time to end.
    Phone.menu(6);
    Phone.pause(300);
    assertFalse(scene.isRunning());
    assertNull(Phone.canvas.gameplay);
    assertTrue(Phone.canvas.inMenu);
  }

  @Test
  public void pauseHoldsTheSceneAndShowsContinueUntilSelect() throws Exception {
    GameplayScene scene = Phone.play();
    MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
    MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
    int x = scene.heroX;
    // Restarting the MIDlet leaves the scene paused, so held keys move nothing until select is
    // pressed.
    Phone.hold(Phone.RIGHT, 300);
    assertTrue(scene.paused);
    assertEquals(x, scene.heroX);
    Phone.press(Phone.SELECT);
    assertFalse(scene.paused);
    Phone.hold(Phone.RIGHT, 300);
    assertTrue(scene.heroX > x);
  }
}
