/*
 * Picks 退出 from the main menu and waits until MIDletBridge no longer reports MainMIDlet's instance
 * as the current MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出 ends the MIDlet. */
public class QuitTest {

    @Test
    public void quitEndsTheMidlet() throws Exception {
        MainMenu menu = Host.menu();
        assertSame(MainMIDlet.instance, MIDletBridge.getCurrentMIDlet());
        Host.choose(menu, menu, "退出");
        Host.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != MainMIDlet.instance);
    }
}
