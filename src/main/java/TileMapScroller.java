/*
 * Scrolls a tile map through an off-screen image that works as a ring buffer, a little larger than
 * the view. loadMap fills the tile grid and sprite list from a resource, and loadTileset loads the
 * tile image and its grid size; both must come before setCameraPosition fills the whole buffer.
 * After that, each scroll method moves a pixel offset and, whenever it crosses a tile, redraws
 * only the one row or column of buffer cells that leaves the view. drawBuffer then places four
 * copies of the buffer so that the wrap seam is covered.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMapScroller {

Image buffer = null;
Image tileset;

int width, height, tileSize;
int bufferWidth, bufferHeight;
int tileX, tileY;
int offsetX, offsetY;
int mapTileX, mapTileY;
int bufferTilesX, bufferTilesY;

Graphics bufferGraphics = null;

/**
 * Indexed [column][row], so a map can span at most 80 by 80 tiles.
 */
public short[][] tiles;
/**
 * Three entries per sprite (x, y and type), room for 80 sprites.
 */
public short []sprites=new short[240];
public int spriteCount=0;

int mapRows, mapColumns;
public int mapId=-1;


int tilesetRows = 1, tilesetCols = 1;
private int loadedTileset = -1;
InputStream mapStream;
/**
 * Holds one map row of up to 80 columns at 2 bytes each.
 */
byte []mapBytes=new byte[160];


public TileMapScroller(int width, int height, int tileSize) {
    this.width = width;
    this.height = height;
    this.tileSize = tileSize;

    // One more tile than the view needs; for a width of 176 and tiles of 16, (175/16)+2 gives 12
    // tiles, or 192 pixels.
    bufferWidth = ((width-1)/(tileSize))+2;  
    bufferWidth *= tileSize;      
    bufferHeight = ((height-1)/(tileSize))+2;  
    bufferHeight *= tileSize;      

    bufferTilesX = bufferWidth/tileSize;
	bufferTilesY = bufferHeight/tileSize;
	
	try{
        buffer = Image.createImage(bufferWidth, bufferHeight);
    } catch(Exception ex) {
        System.out.println("Scroller Constructor Exception: " + ex);
    }
    
    bufferGraphics = buffer.getGraphics();
   
    tiles = new short[80][80];

}
// Combines a low and a high byte into a short.
short  readShort(byte cLow, byte cHigh){
	int iLow=0;
	if(cLow<0){
	   iLow=256+cLow;	
	}else{
	   iLow=cLow;	
	}
	// The low byte is made unsigned first; a low byte of -1 with a high byte of 1 gives
	// 255+256=511.
	return (short) (iLow+(cHigh<<8));
}
/**
 * Each tile crossed loads map row tileY+bufferTilesY into the buffer row tileY%bufferTilesY, the
 * row that has just scrolled out at the top.
 */
void scrollDown(int dy) {
    offsetY += dy;
    while(offsetY >= tileSize) {
        offsetY -= tileSize;
        // At the bottom edge the offset is held at tileSize-1, which also ends the while loop.
        if(tileY < mapRows - bufferTilesY) {
            
            int bufferX = tileX%bufferTilesX;
            int bufferY = (tileY)%bufferTilesY;

            for(int i=0; i<bufferTilesX; ++i) {
				
                drawTile(bufferX, bufferY, tiles[tileX+i][tileY+bufferTilesY]);

                ++bufferX;
                bufferX %= bufferTilesX;
            }

            ++tileY;
        } else offsetY = tileSize-1;
    }
}

// Copies one tile of the tileset grid into the buffer cell.
private void drawTile(int bufferX, int bufferY, int tileNo) {
        int bX = (bufferX*tileSize);
        int bY = (bufferY*tileSize);

        bufferGraphics.setClip(bX, bY, tileSize, tileSize);
	// The whole tileset is shifted so the wanted tile lands in the clipped cell; with 8 columns,
	// tile 10 is row 1 and column 2.
	bY=bY-(tileNo/ tilesetCols)*tileSize;
	bX=bX-(tileNo%tilesetCols )*tileSize; 
        bufferGraphics.drawImage(tileset,bX, bY, 0);
    }
    /**
     * Moving left loads map column tileX-1 into its ring slot before tileX drops; at the left edge
     * the offset is held at 0.
     */
    void scrollLeft(int dx) {
    offsetX -= dx;
    while(offsetX < 0) {
        offsetX += tileSize;
        if(tileX>0) {

            int bufferY = tileY%bufferTilesY;
            int bufferX = (tileX-1)%bufferTilesX;

            for(int i=0; i<bufferTilesY; ++i) {
                
                drawTile(bufferX, bufferY, tiles[tileX-1][tileY+i]);
				
                ++bufferY;
                bufferY %= bufferTilesY;
            }

            --tileX;
        } else offsetX = 0;
    }
}
   /**
    * The header's byte 0 gives the column count and byte 2 the row count; rows of 2-byte tiles,
    * low byte first, then follow, and after them the sprite records.
    */
   void loadMap(int iMap){
	   if(mapId==iMap){
		return;	
	   } 
	   
	   String sMapName="/level/map"+iMap+".m2b";
	   mapStream= getClass().getResourceAsStream(sMapName);
       if (mapStream==null){
			System.out.println("Could not find map "+sMapName+"    !!!!!!");
			// The loaded map and its mapId stay, so a later call can try this id again.
			return;
		}	   
	   // The id is recorded before any data is read, so a later call with the same id returns at
	   // once even if reading fails.
	   mapId=iMap;
	   try{  
			mapStream.read(mapBytes,0,4); 
			mapColumns=mapBytes[0];	
			mapRows=mapBytes[2];
			for(int j = 0; j < mapRows; j++) {
				    mapStream.read(mapBytes,0,mapColumns*2); 
					int iLineBytes=0;
					for(int i = 0; i < mapColumns; i++) {
						tiles[i][j]=readShort(mapBytes[iLineBytes],mapBytes[iLineBytes+1]);
						iLineBytes+=2;
					}
			}					
			mapStream.read(mapBytes,0,2);
			// The sprite count is read high byte first, unlike the tiles.
			int iNumSprites=readShort(mapBytes[1],mapBytes[0]);
			spriteCount=0;
			for(int i = 0; i < iNumSprites; i++) {
				    mapStream.read(mapBytes,0,3); 
					sprites[spriteCount++]=readShort(mapBytes[0],(byte)0);
					sprites[spriteCount++]=readShort(mapBytes[1],(byte)0);
					// Each of the three sprite bytes is read as unsigned, and the type is stored
					// less 61.
					int bType=readShort(mapBytes[2],(byte)0)-61;
					sprites[spriteCount++]=(short)bType;
			}
		} catch(IOException ioe) {
				System.out.println("LoadMap Exception: " + ioe);
		}	
		try{
			mapStream.close();
		} catch(IOException ioe) {
		}
		// spriteCount counted stored shorts, so dividing by 3 gives the number of sprites.
		spriteCount=spriteCount/3;
    
   }
       
   void loadTileset(int iNewTileset){		
		System.out.println("iTileSetLoaded:"+loadedTileset);
		System.out.println("i:"+iNewTileset);
		// A tileset that fails to load leaves the one loaded before in place.
		try{
			tileset = Image.createImage("/gfx/tileset"+iNewTileset+".png");		
			loadedTileset=iNewTileset;
		}catch(Exception ex){
			System.out.println("LoadTiles Exception: " + ex);
		}
		// These recompute from the current image, so drawTile's tile arithmetic follows the
		// tileset in use.
		tilesetCols=tileset.getWidth()/ tileSize;
		tilesetRows=tileset.getHeight()/ tileSize;
   
   }   


// The buffer wraps around, so it is drawn four times to cover the view.
void drawBuffer(Graphics g, int x, int y) {
    // Shifts back by the ring origin and the pixel offset; with tileX 13, 12 buffer columns, tiles
    // of 16 and offsetX 5, x drops by 21.
    x += (-(tileX%bufferTilesX)*tileSize) - (offsetX);
    y += (-(tileY%bufferTilesY)*tileSize) - (offsetY);

        g.drawImage(buffer, x, y, 0);
        x += bufferWidth;

        g.drawImage(buffer, x, y, 0);
    

    y += bufferHeight;

        g.drawImage(buffer, x, y, 0);

    x -= bufferWidth;

        g.drawImage(buffer, x, y, 0);

}
/**
 * Each tile crossed loads map column tileX+bufferTilesX into the slot of the column leaving on the
 * left; at the right edge the offset is held at tileSize-1.
 */
void scrollRight(int dx) {
    offsetX += dx;
    while(offsetX >= tileSize) {
        offsetX -= tileSize;
        if(tileX < mapColumns - bufferTilesX) {			
            int bufferY = (tileY)%bufferTilesY;
            int bufferX = tileX%bufferTilesX;
			
            for(int i=0; i<bufferTilesY; ++i) {
                drawTile(bufferX, bufferY, tiles[tileX+bufferTilesX][tileY+i]);

                ++bufferY;
                bufferY %= bufferTilesY;
            }
            ++tileX;
        } else offsetX = tileSize-1;
    }
}


/**
 * Fills every buffer cell from tileX and tileY onward, starting at the cell the ring origin maps
 * to; tileX+bufferTilesX and tileY+bufferTilesY must stay within the 80-by-80 tiles array.
 */
void setCameraPosition(int x, int y) {

    offsetX = x % tileSize;
    offsetY = y % tileSize;
    tileX = x / tileSize;
    tileY = y / tileSize;

    mapTileX = (x / tileSize);
    mapTileY = (y / tileSize);

    int bufferX = (mapTileX%bufferTilesX);
    int bufferY = (mapTileY%bufferTilesY);


    for(int j=0; j<bufferTilesY; ++j) {
        for(int i=0; i<bufferTilesX; ++i) {
				
                drawTile(bufferX, bufferY, tiles[i+tileX][tileY+j]);
                
            ++bufferX;
            bufferX %= bufferTilesX;
        }
        ++bufferY;
        bufferY %= bufferTilesY;
    }
}
/**
 * Moving up loads map row tileY-1 into its ring slot before tileY drops; at the top edge the
 * offset is held at 0.
 */
void scrollUp(int dy) {
    offsetY -= dy;
    while(offsetY < 0) {
        offsetY += tileSize;
        if(tileY>0) {

            int bufferX = tileX%bufferTilesX;
            int bufferY = (tileY-1)%bufferTilesY;
			
            for(int i=0; i<bufferTilesX; ++i) {
                drawTile(bufferX, bufferY, tiles[tileX+i][tileY-1]);
                
                ++bufferX;
                bufferX %= bufferTilesX;
            }

            --tileY;

        } else offsetY = 0;
    }
}

}
