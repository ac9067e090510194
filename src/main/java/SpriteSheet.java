/*
 * Treats one image as a grid of equal frames, columns by rows. It draws the whole image or a
 * single frame, either at a point or placed within a 240 by 320 area. Loading is lazy: every draw
 * calls load when no image is held. A sheet built without loadFromStart, or freed by unload, is
 * read again on its next draw, and a failed load is retried on each draw. Frame size is computed
 * in load from the image size divided by the grid.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet
{
    private String imagePath;
    private int columns, rows;
    //
    public int frameWidth, frameHeight;
    public int imageWidth = 0;
    public int imageHeight = 0;
    public int areaWidth = 240, areaHeight = 320;
    //
    public boolean loaded;
    public Image image, altImage;
    

    public SpriteSheet(String imagePath, int columns, int rows, boolean loadFromStart) 
    {
        frameWidth = 1;
        frameHeight = 1;
        this.imagePath = imagePath;
        this.columns = columns;
        this.rows = rows;
        image = null;
        loaded = false;
        if(loadFromStart)
        {
            load();
        }
    }

    /**
     * Only rows changes; frameHeight is computed in load, so the doubled rows take effect at the
     * next load.
     */
    public void doubleRows()
    {
        rows <<= 1;
    }

    public void unload()
    {
        image = null;
        loaded = false;
    }

    public void drawAligned(Graphics graphics, int x, int y, int align) 
    {
        if(!loaded)
        {
            load();
        }
        if(loaded)
        {
            int offsetX = 0;
            int offsetY = 0;
            // Bit 0x20 puts the image at the bottom of the area, 8 at the right, 2 centres it
            // horizontally and 1 vertically. The centring bits are tested last, so they win when
            // combined with 8 or 0x20.
            if((align & 0x20) != 0) 
            {
                offsetY = areaHeight - frameHeight;
            }
            if((align & 8) != 0) 
            {
                offsetX = areaWidth - frameWidth;
            }
            if((align & 2) != 0) 
            {
                offsetX = (areaWidth - frameWidth) / 2;
            }
            if((align & 1) != 0) 
            {
                offsetY = (areaHeight - frameHeight) / 2;
            }
            drawAt(graphics, offsetX + x, offsetY + y);
        }
    }

    public void drawAt(Graphics graphics, int x, int y)
    {
        if(!loaded)
        {
            load();
        }
        if(loaded)
        {
            // The clip stays set to this rectangle after the call.
            graphics.setClip(x, y, imageWidth, imageHeight);
            graphics.drawImage(image, x, y, 0);
        }
    }

    public void drawFrame(Graphics graphics, int x, int y, int frame) 
    {
        boolean useAlt = false;// the alternate image is never selected
        if(!loaded)
        {
            load();
        }
        if(loaded) 
        {
            graphics.setClip(x, y, frameWidth, frameHeight);
            // Draws the whole sheet shifted so that the wanted cell lands at x, y, and the clip
            // hides the rest. Example: with 3 columns, frame 4 is column 1, row 1, so the image
            // goes to x - frameWidth, y - frameHeight.
            int colX = frame % columns;
            colX = colX < 0 ? -colX : colX;
            int drawX = x - colX * frameWidth;
            int drawY = y - (frame / columns) * frameHeight;
            if(useAlt)
            {
                graphics.drawImage(altImage, drawX, drawY, 0);
            } else
            {
                graphics.drawImage(image, drawX, drawY, 0);
            }
        }
    }

    public void drawFrameAligned(Graphics graphics, int x, int y, int frame, int align) 
    {
        if(!loaded)
        {
            load();
        }
        if(loaded)
        {
            int offsetX = 0;
            int offsetY = 0;
            if((align & 0x20) != 0)
            {
                offsetY = areaHeight - frameHeight;
            }
            if((align & 8) != 0)
            {
                offsetX = areaWidth - frameWidth;
            }
            if((align & 2) != 0)
            {
                offsetX = (areaWidth - frameWidth) / 2;
            }
            if((align & 1) != 0)
            {
                offsetY = (areaHeight - frameHeight) / 2;
            }
            drawFrame(graphics, offsetX + x, offsetY + y, frame);
        }
    }

    public boolean load() 
    {
        try 
        {
            image = Image.createImage(imagePath);
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            // Integer division drops any leftover pixels.
            frameWidth = imageWidth / columns;
            frameHeight = imageHeight / rows;
            loaded = true;
        }
        catch(Exception e) 
        {
            System.out.println(new StringBuffer().append("Image2 load error:").append(imagePath).toString());
            loaded = false;
        }
        return loaded;
    }
}
