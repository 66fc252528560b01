/*
 * Drives the splash, intro and select screens by calling their pointer handlers directly instead
 * of keys.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** a tap skips the splash and acts as a key on the intro; on the select screen taps map to keys by hitTestButton. */
public class TouchTest {

    @Test
    public void tapsActAsKeys() throws Exception {
        Host.waitFor("the splash", () -> Host.current() instanceof SplashScreen);
        SplashScreen splash = (SplashScreen) Host.current();
        splash.pointerPressed(120, 160);
        Host.waitFor("GameView", () -> Host.current() instanceof GameView);
        assertTrue("the splash ended before its ten frames", ((Integer) Host.field(splash, "frame")) < 10);

        GameView game = Host.intro();
        // Both press and release are sent, as Host.press does for keys.
        game.pointerPressed(10, 10);
        game.pointerReleased(10, 10);
        Host.waitFor("the menu", () -> Host.current() instanceof MainMenu);
        MainMenu menu = (MainMenu) Host.current();

        Host.choose(menu, menu, "新游戏");
        Host.game(GameView.STATE_SELECT);
        assertEquals(Canvas.LEFT, game.hitTestButton(25, 123));
        assertEquals(1000, game.hitTestButton(120, 20));
        // A press at (220, 123) mirrors the left button's spot across the 240-wide screen and
        // steps the opponent forward. The release must then clear rightPressed.
        game.pointerPressed(220, 123);
        Host.waitFor("a later opponent", () -> ((Integer) Host.field(game, "currentOpponent")) > 0);
        game.pointerReleased(220, 123);
        assertFalse(game.rightPressed);
    }
}
