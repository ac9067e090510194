/*
 * Owns the game canvas as a MIDlet. It builds the canvas on construction and shows it on start. On
 * pause it flags the gameplay as paused and clears its keys. restart either rebuilds the canvas or
 * exits, depending on canRestart.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class game extends MIDlet {
    public boolean canRestart = false;
    private GameCanvas canvas;
    
    public game() {
        canvas = new GameCanvas(this);
    }
    
    public void destroyApp(boolean error) {
    }
    
    public void pauseApp() {
        // Nothing is paused while gameplay is null.
        if(canvas.gameplay != null) {
            canvas.gameplay.paused = true;
            canvas.gameplay.dialog.resetKeys();
        }
    }
    
    public void restart() {
        if (canRestart) {
            // The old canvas reference is dropped and collection is requested 100 times before the
            // new canvas allocates its images.
            canvas = null;

            for (int i = 0; i < 100; i++) {
                System.gc();
            }
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            return;
        }

        destroyApp(false);
        notifyDestroyed();
    }
    
    /**
     * A resume leaves the canvas current: MicroEmulator hides a displayable that is set current
     * again, which would keep the scene hidden.
     */
    public void startApp() {
        if (Display.getDisplay(this).getCurrent() != canvas)
            Display.getDisplay(this).setCurrent(canvas);
    }
}
