import static org.junit.Assert.*;

import org.junit.Test;

/** the splash gives way to GameView, which loads and reaches the intro. */
public class StartTest {

    @Test
    public void splashThenLoadingThenIntro() throws Exception {
        Host.waitFor("the splash", () -> Host.current() instanceof SplashScreen);
        GameView game = Host.intro();
        // The logo is set once loading has reached the intro.
        assertNotNull("the intro logo", Host.field(game, "currentImage"));
    }
}
