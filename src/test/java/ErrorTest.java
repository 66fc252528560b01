/*
 * Checks the error path by calling GameView's private handleError through reflection while the
 * intro runs. The test then joins the game thread and paints into an off-screen image.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The error path: a throwable handed to GameView.handleError is drawn by paint and stops the game loop. */
public class ErrorTest {

    /**
     * Scans a 200x12 strip at the top left and reports whether any pixel, with alpha masked off,
     * is other than white.
     */
    private static boolean inked(Image image) {
        int[] rgb = new int[200 * 12];
        image.getRGB(rgb, 0, 200, 0, 0, 200, 12);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) != 0xFFFFFF) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void errorIsDrawnAndStopsTheLoop() throws Exception {
        GameView game = Host.intro();
        Thread loop = (Thread) Host.field(game, "thread");
        Method handleError = GameView.class.getDeclaredMethod("handleError", Throwable.class);
        handleError.setAccessible(true);
        handleError.invoke(game, new RuntimeException("boom"));
        // Waits up to ten seconds for the loop thread to finish. isAlive then tells whether it
        // stopped.
        loop.join(10000);
        assertFalse("the game loop stopped", loop.isAlive());

        Image screen = Image.createImage(240, 320);
        game.paint(screen.getGraphics());
        assertTrue("the error is drawn at the top left", inked(screen));
    }
}
