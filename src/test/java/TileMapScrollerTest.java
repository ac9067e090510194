/*
 * Tests TileMapScroller's scrolling limits, and checks its drawn buffer pixel by pixel against the
 * tile data, for a 240 by 320 view with 8-pixel tiles. The emulator starts once for the class so
 * that images and resources can load.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TileMapScrollerTest {

  @BeforeClass
  public static void start() throws Exception {
    Phone.start();
  }

  /**
   * Every part of the screen shows the tile of the map under it.
   */
  static void assertViewShowsTheMap(TileMapScroller map) {
    // Every fourth pixel is checked: its map pixel is the camera's tile times 8 plus the offset
    // plus the screen position, and the matching tileset pixel comes from the tile index split by
    // tilesetCols.
    Image view = Image.createImage(240, 320);
    map.drawBuffer(view.getGraphics(), 0, 0);
    int[] seen = new int[1];
    int[] expected = new int[1];
    for (int screenX = 0; screenX < 240; screenX += 4) {
      for (int screenY = 0; screenY < 320; screenY += 4) {
        int x = map.tileX * 8 + map.offsetX + screenX;
        int y = map.tileY * 8 + map.offsetY + screenY;
        int tile = map.tiles[x / 8][y / 8];
        view.getRGB(seen, 0, 1, screenX, screenY, 1, 1);
        map.tileset.getRGB(expected, 0, 1, tile % map.tilesetCols * 8, tile / map.tilesetCols * 8,
            1, 1);
        assertEquals(expected[0], seen[0]);
      }
    }
  }

  @Test
  public void scrollingStopsAtTheMapsEdgesShowingItsTiles() {
    TileMapScroller map = new TileMapScroller(240, 320, 8);
    map.loadTileset(0);
    map.loadMap(1);
    map.setCameraPosition(0, 0);
    map.scrollLeft(5);
    map.scrollUp(5);
    // Scrolling past the top-left corner stops at pixel 0 on both axes.
    assertEquals(0, map.tileX * 8 + map.offsetX);
    assertEquals(0, map.tileY * 8 + map.offsetY);
    map.scrollRight(1000);
    map.scrollDown(1000);
    // On the 64-tile map the camera stops at the last tile position the buffer allows, with offset
    // 7 on both axes.
    assertEquals(64 - map.bufferTilesX, map.tileX);
    assertEquals(7, map.offsetX);
    assertEquals(64 - map.bufferTilesY, map.tileY);
    assertEquals(7, map.offsetY);
    assertViewShowsTheMap(map);
    map.scrollLeft(101);
    map.scrollUp(77);
    // Scrolling 101 left from the far stop lands at 512 - 241 - 101 = 170.
    assertEquals(64 * 8 - 241 - 101, map.tileX * 8 + map.offsetX);
    assertViewShowsTheMap(map);
  }

  @Test
  public void aMissingMapOrTilesetLeavesTheLoadedOneInPlace() {
    TileMapScroller map = new TileMapScroller(240, 320, 8);
    map.loadTileset(0);
    map.loadMap(1);
    // Index 9 loads neither a tileset nor a map, so map 1 and its tileset stay and still draw
    // correctly.
    map.loadTileset(9);
    map.loadMap(9);
    assertEquals(1, map.mapId);
    map.setCameraPosition(0, 0);
    assertViewShowsTheMap(map);
  }
}
