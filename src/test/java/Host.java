import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts MicroEmulator's headless host with MainMIDlet once per test JVM, and waits on the program's own screens. */
public class Host {

    /**
     * May throw, so a condition can read fields by reflection.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    static {
        // Runs once per test JVM; all tests share one MIDlet and one in-memory record store, so
        // stored options outlive a single test.
        Thread host = new Thread(() -> Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
            "--rms", "memory", "--appclassloader", "system", "MainMIDlet"}));
        // Daemon, so the JVM can exit when the tests finish.
        host.setDaemon(true);
        host.start();
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        // Polls every 20 ms for up to 60 seconds, then fails with the awaited thing named.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static Displayable current() {
        // ask for the Display only once the MIDlet made its own, or a second one would be made beside it
        MIDletAccess access = MainMIDlet.instance == null ? null : MIDletBridge.getMIDletAccess(MainMIDlet.instance);
        return access == null || access.getDisplayAccess() == null ? null : Display.getDisplay(MainMIDlet.instance).getCurrent();
    }

    public static Object field(Object owner, String name) throws Exception {
        // A Class owner reads a static field; only fields declared on that exact class are found,
        // not inherited ones.
        Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    /** The game canvas, once it shows the given state. */
    public static GameView game(int state) throws Exception {
        waitFor("GameView in state " + state, () -> current() instanceof GameView && ((GameView) current()).screenState == state);
        waitForInputLock();
        return (GameView) current();
    }

    /** Keys and commands are ignored for a moment after each menu/play change. */
    public static void waitForInputLock() throws Exception {
        // inputLockTime 0 means no lock; otherwise input is taken 1600 ms after it was set.
        waitFor("the input lock", () -> GameView.inputLockTime == 0 || System.currentTimeMillis() - GameView.inputLockTime > 1600);
    }

    /** The game canvas at the intro, past its first frames: a key before them is dropped by its loading. */
    public static GameView intro() throws Exception {
        GameView game = game(GameView.STATE_INTRO);
        waitFor("the intro's first frames", () -> ((Integer) field(game, "frameCounter")) > 2);
        return game;
    }

    public static void press(GameView game, char key) throws Exception {
        game.keyPressed(key);
        // A 100 ms hold lets the game loop see the key down.
        Thread.sleep(100);
        game.keyReleased(key);
    }

    /** From the start of the program to the main menu, by a key on the intro. */
    public static MainMenu menu() throws Exception {
        press(intro(), '1'); // a key that moves nothing, so no press is left over for the screens after
        waitFor("the main menu", () -> current() instanceof MainMenu);
        return (MainMenu) current();
    }

    /** From the start of the program to a match against the first opponent, picked with fire. */
    public static GameView match() throws Exception {
        MainMenu menu = menu();
        choose(menu, menu, "新游戏");
        GameView game = game(GameView.STATE_SELECT);
        // '5' is fire, which picks the opponent shown first.
        press(game, '5');
        // round is set after the state turns to play, so both are awaited.
        waitFor("the match", () -> game.screenState == GameView.STATE_PLAY && field(game, "round") != null);
        return game;
    }

    /** Picks an item of a MainMenu list as the phone's select key does. */
    public static void choose(MainMenu menu, List list, String item) throws Exception {
        waitForInputLock();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(item)) {
                // The item is selected first, because the select command acts on the current
                // selection.
                list.setSelectedIndex(i, true);
                menu.commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError(item + " is not in " + list.getTitle());
    }
}
