/*
 * Starts a match through Host and holds fire until the user's player starts its swing. It then
 * releases fire and waits for the rally count to rise.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** in a match, holding fire and releasing it makes the user's player serve. */
public class PlayTest {

    @Test
    public void holdAndReleaseFireServes() throws Exception {
        GameView game = Host.match();
        Match round = (Match) Host.field(game, "round");
        Player user = round.getPlayerA();
        assertTrue("the user serves first", user.isWaiting());
        assertEquals(0, round.getRallies());

        game.keyPressed('5');
        // swingFrame above zero shows the hold has registered before the key is released.
        Host.waitFor("the serve meter", () -> user.swingFrame > 0);
        game.keyReleased('5');
        Host.waitFor("the serve", () -> round.getRallies() > 0);
        assertTrue("the ball flies to the far side", round.getBall().getVelocity().z > 0);
        assertTrue("the ball left the server", round.getBall().getPosition().z > user.getPos().z);
    }
}
