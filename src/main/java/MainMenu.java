/*
 * Builds the game's menu as an implicit list, with "continue" and "end game" entries only while a
 * game is running. It also creates help, about, settings, sound and confirmation screens, all
 * using this object as their command listener. commandAction routes each command by which screen
 * sent it and by the selected label text, switching screens through midlet.showScreen and driving
 * GameView through its fields and methods. One confirmation form serves both "new game" and "end
 * game", and endingGame records which one asked. Returning to the game stamps inputLockTime so
 * commands arriving shortly afterwards are dropped.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

public class MainMenu extends List
implements CommandListener
{
    private MainMIDlet midlet;
    private GameView game;
    private Form helpForm;
    private Form aboutForm;
    private List settingsList;
    private List soundList;
    private List difficultyList;
    private Form confirmForm;
    private int level;
    private boolean gameRunning;
    /**
     * Set just before confirmForm is shown so its OK command knows whether to end the game or
     * start a new one.
     */
    private boolean endingGame;
    private static String EMPTY_TEXT = "";
    Command spacerCommand = new Command(" ", Command.SCREEN, 0);
    /**
     * Music and the pending intro are switched off whenever the menu is built. Because the first
     * two entries exist only when running, item positions shift, which is why commandAction
     * matches entries by text.
     */
    public MainMenu(MainMIDlet midlet, GameView game, boolean running){
        super(Strings.MESSAGES[19], List.IMPLICIT);
        GameView.musicEnabled = false;
        game.introPending = false;
        if (running) {
            append(Strings.MESSAGES[20], null); // continue game
        }
        if (running) {
            append(Strings.MESSAGES[21], null); // end game
        }
        append(Strings.MESSAGES[22], null); // new game
        append(Strings.MESSAGES[23], null); // settings
        append(Strings.MESSAGES[24], null); // help
        append(Strings.MESSAGES[25], null); // about
        append(Strings.MESSAGES[26], null); // quit
        this.midlet = midlet;
        this.game = game;
        this.gameRunning = running;
        this.level = game.model.getDifficulty() + 1;
        helpForm = new Form(Strings.MESSAGES[24]);
        helpForm.append(new StringItem("",
            Strings.MESSAGES[27]));
        // Help and about carry only a back command, and any command from them returns to this
        // menu.
        addBackCommand(helpForm);
        helpForm.setCommandListener(this);
        aboutForm = new Form(Strings.MESSAGES[25]);
        aboutForm.append(new StringItem("发行",
            "示例游戏\n\n联系电话\n010-55501234\n电子邮箱\ncontact@publisher.example\n网站\nhttp://www.publisher.example"));
        addBackCommand(aboutForm);
        aboutForm.setCommandListener(this);
        settingsList = new List(Strings.MESSAGES[23], List.IMPLICIT);
        settingsList.append(Strings.MESSAGES[29], null); // sound
        addBackCommand(settingsList);
        settingsList.setCommandListener(this);
        // Exclusive choice; index 0 is on and 1 is off, and commandAction reads that index when
        // the OK command arrives.
        soundList = new List(Strings.MESSAGES[29], List.EXCLUSIVE);
        soundList.append(Strings.MESSAGES[30], null); // on
        soundList.append(Strings.MESSAGES[31], null); // off
        addOkCommand(soundList);
        soundList.setCommandListener(this);
        // Its two commands are told apart by label in commandAction: MESSAGES[34] confirms and
        // MESSAGES[35] goes back.
        confirmForm = new Form(Strings.MESSAGES[32]);
        confirmForm.append(new StringItem("", Strings.MESSAGES[33]));
        confirmForm.addCommand(new Command(Strings.MESSAGES[34], Command.OK, 1));
        confirmForm.addCommand(new Command(Strings.MESSAGES[35], Command.BACK, 1));
        confirmForm.setCommandListener(this);
    }

    /**
     * The constructor sets listeners only on the sub-screens, so this must be called before
     * selections on the menu itself reach commandAction.
     */
    public void registerListener(){
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable s)  {
        // ignore commands that arrive shortly after returning to the game
        if (game.inputLockTime != 0)  {
            long now = System.currentTimeMillis();
            if (now - game.inputLockTime > GameView.INPUT_LOCK_MS) {
                game.inputLockTime = 0;
            } else  {
                System.out.println("omitiendo el output 2");
                return;
            }
        }
        if (s==this) {
            // A command carrying the back label resumes play; any other command acts on the
            // selected entry.
            if (c.getLabel().equals(Strings.MESSAGES[36])) {
                returnToGame();
            } else {
                String item = getString(getSelectedIndex());
                if (Strings.MESSAGES[20].equals(item)) {
                    returnToGame();
                } else if (Strings.MESSAGES[22].equals(item)) {
                    // While a game runs, "new game" first asks for confirmation and leaves
                    // endingGame false.
                    if (gameRunning) {
                        endingGame = false;
                        midlet.showScreen(confirmForm);
                    } else {
                        startNewGame();
                    }
                } else if (Strings.MESSAGES[21].equals(item)) {
                    endingGame = true;
                    midlet.showScreen(confirmForm);
                } else if (Strings.MESSAGES[23].equals(item)) {
                    midlet.showScreen(settingsList);
                } else if (Strings.MESSAGES[24].equals(item)) {
                    midlet.showScreen(helpForm);
                } else if (Strings.MESSAGES[25].equals(item)) {
                    midlet.showScreen(aboutForm);
                } else if (Strings.MESSAGES[26].equals(item)) {
                    midlet.quit();
                }
            }
        } else if (s==helpForm) {
            midlet.showScreen(this);
        } else if (s==aboutForm) {
            midlet.showScreen(this);
        } else if (s==confirmForm) {
            if (Strings.MESSAGES[34].equals(c.getLabel())) {
                if (endingGame) {
                    // Ending saves the current state in returnState, sets transitionCode to -1 and
                    // switches to the splash state. returnToGame then shows the canvas, now in
                    // that state.
                    game.returnState = game.screenState;
                    game.transitionCode = -1;
                    game.changeState(GameView.STATE_SPLASH);
                    returnToGame();
                } else {
                    startNewGame();
                }
            } else if (Strings.MESSAGES[35].equals(c.getLabel())) {
                midlet.showScreen(this);
            }
        } else if (s==settingsList) {
            if (Strings.MESSAGES[36].equals(c.getLabel())) {
                midlet.showScreen(this);
            } else {
                // Strings.ZERO and Strings.ONE serve as case labels, so they must be compile-time
                // constants. Entry 0 opens the sound choice pre-selected from the stored music
                // setting.
                switch (settingsList.getSelectedIndex()) {
                    case Strings.ZERO:
                        if (game.model.isMusicOn()) {
                            soundList.setSelectedIndex(Strings.ZERO, true);
                        } else {
                            soundList.setSelectedIndex(Strings.ONE, true);
                        }
                        midlet.showScreen(soundList);
                    break;
                    case Strings.ONE:
                    break;
                }
            }
        } else if (s==soundList) {
            System.out.println("HOLA_!??!?!?!");
            // Errors from starting or stopping music are swallowed, so the screen still returns to
            // settings. Turning music on plays "/intro" only outside the play state.
            switch (soundList.getSelectedIndex()) {
                case Strings.ZERO:
                    try {
                        game.model.setMusicOn(true);
                        if (game.screenState != GameView.STATE_PLAY) {
                            game.playMusic("/intro");
                        }
                    }  catch (Exception ex) {
                    }
                    break;
                case Strings.ONE:
                    try{
                        // Playback is stopped before the setting is cleared.
                        game.stopMusic();
                        game.model.setMusicOn(false);
                    } catch  (Exception ex) {
                    }
                    break;
                }
                midlet.showScreen(settingsList);
                } else if (s==difficultyList) {
            if (Strings.MESSAGES[36].equals(c.getLabel())) {
                midlet.showScreen(this);
            } else {
                game.startFruitRound(difficultyList.getSelectedIndex());
                midlet.showScreen(game);
            }
        }
    }
    /**
     * exitRequested is cleared and the transition to the selection state is set before the canvas
     * is shown; onFinish runs last.
     */
    private void startNewGame() {
        game.exitRequested = false;
        game.setTransition(GameView.STATE_SELECT);
        midlet.showScreen(game);
        game.onFinish();
    }

    private void returnToGame() {
        // If the game was in the intro, the intro state is entered again before play resumes.
        if (game.screenState == GameView.STATE_INTRO) {
            game.changeState(GameView.STATE_INTRO);
        }
        game.updateRound();
        midlet.showScreen(game);
        // Stamped after the canvas is shown, which starts the window in which commandAction
        // ignores commands.
        game.inputLockTime = System.currentTimeMillis();
        game.exitRequested = false;
    }

    /**
     * Each call adds a new Command; commandAction identifies it only by its label text.
     */
    private void addOkCommand(Displayable screen) {
        screen.addCommand(new Command(Strings.MESSAGES[37], Command.OK, 1));
    }

    private void addBackCommand(Displayable screen) {
        screen.addCommand(new Command(Strings.MESSAGES[36], Command.BACK, 1));
    }
}
