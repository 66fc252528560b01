/*
 * Shows a white full-screen splash with a centred image, switches to a second image on the fifth
 * tick, and calls MainMIDlet.instance.showMain() when the tick loop ends. run() drives the timing,
 * while key and pointer presses share the running and image fields with it to end the loop early.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen
    extends FullCanvas
    implements Runnable {

    private boolean running      = true;
    private int     frame             = 0;
    private Image   image;
    Image border;

    public SplashScreen() {
        try {
            image = Image.createImage("/cmcc.png");
            border = Image.createImage("/kuang.png");
        } catch(IOException iOException){}
    }

    public void run() {
        try {
            while(running) {
                frame++;
                if(frame==5) {
                    try {
                        image = Image.createImage("/bbx.png");
                    } catch(IOException ioe) {
                    }
                }
                // Each tick sleeps 200 ms, so frame 10 ends the loop after about two seconds;
                // clearing image before the gc call lets that bitmap be reclaimed.
                if(frame>=10) {
                    running = false;
                    image   = null;
                    System.gc();
                } else {
                    repaint();
                }
                Thread.sleep(200);
            }
                MainMIDlet.instance.showMain();
        } catch(InterruptedException interruptedException) {
        } catch(RuntimeException runtimeException) {}
    }

    protected void paint(Graphics g) {
        try {
            final int WIDTH  = 240;
            final int HEIGHT = 320;
            final int imageWidth  = image.getWidth();
            final int imageHeight = image.getHeight();
            g.setColor(0x00ffffff);
            g.fillRect(0, 0, WIDTH, HEIGHT);
            // Centres the image on a fixed 240x320 area, so a 100x60 image lands at (70,130). When
            // image is null, the catch skips the frame.
            g.drawImage(image,
                        (WIDTH  - imageWidth)/2,
                        (HEIGHT - imageHeight)/2,
                        Graphics.TOP|Graphics.LEFT);
        } catch(java.lang.RuntimeException runtimeException) {}
    }

    protected void pointerPressed(int x, int y) {
        // a tap skips the splash like a key press
        keyPressed(8);
    }



    /**
     * Only stops the loop; run() still sleeps out its current tick before calling showMain().
     */
    protected void keyPressed(int keyCode) {
        running = false;
        image   = null;
    }
}
