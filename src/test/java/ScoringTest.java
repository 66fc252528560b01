/*
 * Tests Match scoring apart from the screens: each test builds its own Match on the intro's
 * GameView and scores with awardPoint. Between points, playOn ticks the match as the loop would
 * until pointWinner is back to -1, so each award starts from a point that can be played. points
 * chains these steps. score and message read the shown score text and the screen's message field.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The scoring rules of Match, on a match built as GameView builds it for a picked opponent. */
public class ScoringTest {

    /**
     * Uses opponent 1 with its matching name from fruitNames, and a CourtView sized to the screen.
     */
    private static Match newMatch() throws Exception {
        GameView game = Host.intro();
        return new Match(game, new CourtView(GameView.screenWidth, GameView.screenHeight), 1, GameView.fruitNames[1]);
    }

    /** Ticks on, as the game loop does, until the next point can be played; true when the match is over. */
    private static boolean playOn(Match match) throws Exception {
        // Capped at 1000 ticks so that a point that never settles fails the test instead of
        // hanging it.
        for (int i = 0; i < 1000; i++) {
            // A pointWinner of -1 ends the wait with false, meaning the next point can be played.
            if (((Integer) Host.field(match, "pointWinner")) == -1) {
                return false;
            }
            // tick returning true is taken as the end of the match.
            if (match.tick()) {
                return true;
            }
        }
        throw new AssertionError("the next point never came");
    }

    private static void points(Match match, int winner, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            assertFalse("the match ended early", playOn(match));
            match.awardPoint(winner, 1);
        }
    }

    private static String score(Match match) {
        return match.getPlayerA().getScoreText() + "-" + match.getPlayerB().getScoreText();
    }

    private static Object message(Match match) throws Exception {
        return Host.field(match.getScreen(), "message");
    }

    @Test
    public void pointsGamesAndGamePoints() throws Exception {
        Match match = newMatch();
        points(match, 1, 1);
        assertEquals("15-0", score(match));
        points(match, 1, 1);
        assertEquals("30-0", score(match));
        points(match, 2, 1);
        assertEquals("30-15", score(match));
        points(match, 1, 1);
        assertEquals("40-15", score(match));
        // At 40-15 the leading side has game point, and the ticks after the award show it as the
        // message.
        playOn(match);
        assertEquals("局点！", message(match));
        points(match, 1, 1);
        assertEquals("a game at 4 points against 1", 1, match.getPlayerA().getGameCount());
        assertEquals("0-0", score(match));

        // Four points win game two 4-0. Three more reach 40-0 in game three, so with two games won
        // the next point is match point.
        points(match, 1, 4);
        points(match, 1, 3);
        assertEquals(2, match.getPlayerA().getGameCount());
        playOn(match);
        assertEquals("赛点！", message(match));
    }

    @Test
    public void deuceAndAdvantage() throws Exception {
        Match match = newMatch();
        points(match, 1, 3);
        points(match, 2, 3);
        playOn(match);
        assertEquals("平分", message(match));
        points(match, 1, 1);
        // From deuce one point takes pointScore to 4, the advantage, instead of winning the game.
        assertEquals(4, match.getPlayerA().getPointScore());
        points(match, 2, 1);
        assertEquals("4-4 goes back to deuce", "40-40", score(match));
        // Back at deuce, B needs two points in a row: the first for advantage, the second for the
        // game.
        points(match, 2, 1);
        points(match, 2, 1);
        assertEquals("a game won from advantage", 1, match.getPlayerB().getGameCount());
        assertEquals(0, match.getPlayerA().getGameCount());
        assertEquals("0-0", score(match));
    }

    @Test
    public void threeGamesEndTheMatch() throws Exception {
        Match match = newMatch();
        // B takes game one 4-0. A's eight points are games two and three, each 4-0, and four more
        // make A's third game.
        points(match, 2, 4);
        points(match, 1, 8);
        assertEquals(2, match.getPlayerA().getGameCount());
        points(match, 1, 4);
        assertEquals(3, match.getPlayerA().getGameCount());
        assertEquals(1, match.getPlayerB().getGameCount());
        assertTrue("the match is over", playOn(match));
    }

    @Test
    public void faultsAndBallsOut() throws Exception {
        Match match = newMatch();
        // the user serves; the serve hands the ball to the other side, and it hits the net
        match.toggleServer();
        match.strike();
        assertEquals("失误！", message(match));
        assertEquals("a first fault is no point", "0-0", score(match));
        assertFalse(playOn(match));
        match.toggleServer();
        match.strike();
        // The second fault gives the point to the receiving side B, so the score reads 0-15.
        assertEquals("the second fault is a point", "0-15", score(match));

        // the user's shot lands out: the point goes to the other side
        assertFalse(playOn(match));
        match.toggleServer();
        Ball ball = match.getBall();
        ball.resetBounce();
        // The ball sits at x = 6000, just above the ground and falling, so the single step lands
        // it there, and the score shows that spot counts as out.
        ball.getPosition().set(6000, 10, 4000);
        ball.getVelocity().set(0, -50, 0);
        ball.step();
        assertEquals("0-30", score(match));

        // the user's shot bounces twice in the court: the point is the user's
        assertFalse(playOn(match));
        match.toggleServer();
        ball = match.getBall();
        ball.getPosition().set(0, 10, 4000);
        ball.getVelocity().set(0, -50, 0);
        ball.step();
        assertEquals("a first bounce in is no point", "0-30", score(match));
        // Only y is put back and the fall repeated, so the second step is a second bounce at the
        // same spot.
        ball.getPosition().y = 10;
        ball.getVelocity().set(0, -50, 0);
        ball.step();
        assertEquals("15-30", score(match));
    }
}
