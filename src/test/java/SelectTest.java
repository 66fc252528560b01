import static org.junit.Assert.*;

import org.junit.Test;

/** 新游戏 opens the opponent select screen; left/right change the opponent, the left soft key goes back, fire starts the match. */
public class SelectTest {

    private static int opponent(GameView game) throws Exception {
        return ((Integer) Host.field(game, "currentOpponent")).intValue();
    }

    @Test
    public void changeOpponentGoBackAndPick() throws Exception {
        MainMenu menu = Host.menu();
        Host.choose(menu, menu, "新游戏");
        GameView game = Host.game(GameView.STATE_SELECT);
        // a held key steps on every few frames, so wait for a change, not for one step
        game.keyPressed('6');
        Host.waitFor("a later opponent", () -> opponent(game) > 0);
        game.keyReleased('6');
        int later = opponent(game);
        game.keyPressed('4');
        Host.waitFor("an earlier opponent", () -> opponent(game) < later);
        game.keyReleased('4');

        // The left soft key leaves the select screen for the menu.
        game.keyPressed(-6);
        Host.waitFor("the menu", () -> Host.current() instanceof MainMenu);
        MainMenu back = (MainMenu) Host.current();
        assertEquals("新游戏", back.getString(0));
        Host.choose(back, back, "新游戏");
        Host.game(GameView.STATE_SELECT);
        // Read after coming back to the select screen: the picked opponent, whatever it is, must
        // title the match.
        int picked = opponent(game);
        Host.press(game, '5');
        Host.waitFor("the match", () -> game.screenState == GameView.STATE_PLAY && Host.field(game, "round") != null);
        // The match title is the picked opponent's fruit name.
        assertEquals(GameView.fruitNames[picked], ((Match) Host.field(game, "round")).getTitle());
    }
}
