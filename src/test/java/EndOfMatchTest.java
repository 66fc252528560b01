import static org.junit.Assert.*;

import org.junit.Test;

/** a finished match stores its result for the opponent, shows the result picture, and a key brings the menu. */
public class EndOfMatchTest {

    @Test
    public void resultIsStoredAndShown() throws Exception {
        GameView game = Host.match();
        Match round = (Match) Host.field(game, "round");
        // the user wins every point that is played; a key skips each pause between points
        while (game.screenState == GameView.STATE_PLAY) {
            // pointWinner -1 means a point is in play; otherwise a pause waits for a key.
            if (((Integer) Host.field(round, "pointWinner")) == -1) {
                round.awardPoint(1, 1);
            } else {
                Host.press(game, '1');
            }
        }
        int won = round.getPlayerA().getGameCount();
        int lost = round.getPlayerB().getGameCount();
        // Three games end the match.
        assertEquals(3, won);
        // Slots 1 and 2 of opponent 0 hold games won and lost.
        assertEquals(won, game.model.getRecord(0, 1));
        assertEquals(lost, game.model.getRecord(0, 2));

        Host.waitFor("the result screen", () -> game.screenState == GameView.STATE_RESULT);
        assertEquals("the winner picture", 1, ((Integer) Host.field(game, "winnerIndex")).intValue());
        game.consumeKeyPress(); // forget the keys that hurried the match
        // Keys count only after the wipe, half the screen height plus five frames.
        Host.waitFor("the result picture's wipe", () -> ((Integer) Host.field(game, "frameCounter")) > GameView.screenHeight / 2 + 5);
        assertSame("the result stays until a key", game, Host.current());
        Host.press(game, '1');
        Host.waitFor("the menu", () -> Host.current() instanceof MainMenu);

        // a later win by a smaller margin replaces the record, a later loss leaves it
        game.storeRecord(3, 2);
        game.storeRecord(1, 3);
        // A fresh store reads back what storeRecord saved.
        OptionsStore stored = new OptionsStore();
        assertEquals(3, stored.getRecord(0, 1));
        assertEquals(2, stored.getRecord(0, 2));
    }
}
