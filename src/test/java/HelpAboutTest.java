/*
 * Drives the main menu as the select key does, opening the help form and then the about form. For
 * each, it checks the title and the text of the first StringItem. It then hands a 返回 BACK command
 * to the menu's commandAction and waits for the menu to come back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** 帮助 and 关于 open their forms, 返回 comes back to the menu. */
public class HelpAboutTest {

    @Test
    public void helpAndAboutOpenAndGoBack() throws Exception {
        MainMenu menu = Host.menu();
        // The menu's commandAction gets this command directly, with the form as its source, as if
        // 返回 were pressed on that form.
        Command back = new Command("返回", Command.BACK, 1);

        Host.choose(menu, menu, "帮助");
        Host.waitFor("the help form", () -> Host.current() instanceof Form);
        Form help = (Form) Host.current();
        assertEquals("帮助", help.getTitle());
        assertTrue(((StringItem) help.get(0)).getText().startsWith("欢迎来到手感网球段位赛"));
        menu.commandAction(back, help);
        Host.waitFor("the menu again", () -> Host.current() == menu);

        Host.choose(menu, menu, "关于");
        Host.waitFor("the about form", () -> Host.current() instanceof Form);
        Form about = (Form) Host.current();
        assertEquals("关于", about.getTitle());
        assertTrue(((StringItem) about.get(0)).getText().contains("contact@publisher.example"));
        menu.commandAction(back, about);
        Host.waitFor("the menu again", () -> Host.current() == menu);
    }
}
