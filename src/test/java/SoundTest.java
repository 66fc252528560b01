/*
 * Tests the sound setting through the menus and the stored options. The helper choose walks 设置
 * then 声音 with Host.choose and checks that the list preselects what OptionsStore reads. It then
 * selects on or off by index and confirms with a 确定 OK command sent to the main menu's
 * commandAction. The test reads GameView's music Player by reflection to see it closed, then
 * absent, then started again.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.junit.Test;

/** 设置 → 声音 → 开/关 saves the choice in RMS, stops what plays, and starts the intro music again. */
public class SoundTest {

    private static List choose(MainMenu menu, boolean on) throws Exception {
        Host.choose(menu, menu, "设置");
        // The settings list and the main menu are both Lists, so the wait also requires a
        // different screen.
        Host.waitFor("the settings list", () -> Host.current() instanceof List && Host.current() != menu);
        List settings = (List) Host.current();
        assertEquals("设置", settings.getTitle());
        Host.choose(menu, settings, "声音");
        Host.waitFor("the sound list", () -> Host.current() instanceof List && Host.current() != settings);
        List sound = (List) Host.current();
        assertEquals("the saved choice is selected", new OptionsStore().isMusicOn() ? 0 : 1, sound.getSelectedIndex());
        // Index 0 is on and 1 is off, as the preselection check above assumes.
        sound.setSelectedIndex(on ? 0 : 1, true);
        menu.commandAction(new Command("确定", Command.OK, 1), sound);
        Host.waitFor("the settings list again", () -> Host.current() == settings);
        return settings;
    }

    @Test
    public void soundOffThenOn() throws Exception {
        MainMenu menu = Host.menu();
        GameView game = (GameView) Host.field(MainMIDlet.instance, "controller");
        Player intro = (Player) Host.field(game, "music");
        assertEquals("the intro music plays", Player.STARTED, intro.getState());

        choose(menu, false);
        assertEquals("what played is stopped", Player.CLOSED, intro.getState());
        assertFalse(new OptionsStore().isMusicOn());
        // Music is asked for while sound is off, to show that playMusic itself checks the stored
        // choice.
        game.playMusic("/winner");
        assertNull("no music while sound is off", Host.field(game, "music"));

        choose(menu, true);
        assertTrue(new OptionsStore().isMusicOn());
        Player again = (Player) Host.field(game, "music");
        assertEquals("the intro music plays again", Player.STARTED, again.getState());
    }

    @Test
    public void difficultyIsKeptInTheStore() throws Exception {
        Host.waitFor("the host", () -> Host.current() != null);
        // A fresh OptionsStore reads back what another instance wrote, so the value lives in the
        // record store and not in one object.
        new OptionsStore().setDifficulty(2);
        assertEquals(2, new OptionsStore().getDifficulty());
    }
}
