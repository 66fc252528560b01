/*
 * Pauses a running match with the left soft key and walks the pause menu. 新游戏 asks first, and 否
 * leads back to the same pause menu. 继续游戏 resumes with the same Match object. 结束游戏, confirmed with
 * 是, leads to a different menu instance whose first item is 新游戏.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** the left soft key pauses a match; 继续游戏 resumes it, 结束游戏 and 新游戏 ask first. */
public class PauseTest {

    private static MainMenu pause(GameView game) throws Exception {
        game.keyPressed(-6);
        Host.waitFor("the pause menu", () -> Host.current() instanceof MainMenu);
        MainMenu menu = (MainMenu) Host.current();
        assertEquals("继续游戏", menu.getString(0));
        assertEquals("结束游戏", menu.getString(1));
        return menu;
    }

    private static Form confirm() throws Exception {
        Host.waitFor("the confirmation", () -> Host.current() instanceof Form);
        Form form = (Form) Host.current();
        assertEquals("确认", form.getTitle());
        return form;
    }

    @Test
    public void pauseResumeAndEnd() throws Exception {
        GameView game = Host.match();
        Match round = (Match) Host.field(game, "round");
        MainMenu menu = pause(game);

        Host.choose(menu, menu, "新游戏");
        menu.commandAction(new Command("否", Command.BACK, 1), confirm());
        Host.waitFor("the pause menu again", () -> Host.current() == menu);

        Host.choose(menu, menu, "继续游戏");
        Host.game(GameView.STATE_PLAY);
        assertSame("the same match", round, Host.field(game, "round"));
        // exitRequested is polled until false rather than asserted once, because the match resumes
        // on the game thread.
        Host.waitFor("the match running again", () -> !game.exitRequested);

        MainMenu again = pause(game);
        Host.choose(again, again, "结束游戏");
        again.commandAction(new Command("是", Command.OK, 1), confirm());
        // The identity check tells the fresh menu apart from the pause menu, which is also a
        // MainMenu.
        Host.waitFor("a new menu", () -> Host.current() instanceof MainMenu && Host.current() != again);
        assertEquals("新游戏", ((MainMenu) Host.current()).getString(0));
    }
}
