/*
 * Runs one match between a human playerA and a computer playerB, holding the ball, both players,
 * the serve side, scores and two frame timers. tick is called once per frame and moves the players
 * and ball. serveTimer starts when a point or fault is decided, and rallyTimer when a game is won;
 * both lead to the next serve after 48 frames, or after a key press once past 3 frames. strike,
 * recordFault and awardPoint settle each point through Player's score methods, post a message on
 * CourtView and retune the opponent's difficulty. Three games win the match; tick then hands the
 * result to setWinnerAndStore and returns true.
 */
import javax.microedition.lcdui.Graphics;

public class Match
    implements Config {

    private CourtView screen;
    private int spareA, spareB;
    private GameView game;
    private Ball ball;
    private Player playerA, playerB;
    /**
     * 1 when playerA serves, 2 when playerB does.
     */
    private int server;
    /**
     * -1 while a point is open, 1 or 2 once it is won, and 123 after a fault. Any value other than
     * -1 makes strike and awardPoint return early until startServe resets it.
     */
    private int pointWinner;

    /**
     * -1 while idle; otherwise it counts frames from 0 after a point or fault is decided.
     */
    private int serveTimer;
    /**
     * -1 while idle; awardGame starts it at 0, and while it runs the next serve waits for the
     * between-games path in tick.
     */
    private int rallyTimer;
    private Player lastWinner;

    /**
     * Flipped at the start of each new point but not after a fault, so a second serve keeps the
     * same sides.
     */
    private boolean sideSwapped;
    private boolean faulted;
    /**
     * True means playerA serves; tick flips it after each game.
     */
    private boolean serveLeft = true;
    private String title;
    private int winsA, winsB;
    private int rallies;
    /**
     * Constructor mode minus one, raised to at least 0. adjustDifficulty bounds difficulty only
     * for modes 0, 1 and 2.
     */
    private int mode;
    private int difficulty = 3;
    /**
     * Counts how often a 4-4 score was folded back with setForty in the current game; tick clears
     * it when a new game starts.
     */
    private int deuceCount;
    private boolean initialDraw = true;
    private boolean needsRepaint;
    private int faults = 0;

    /**
     * An incoming mode of 0, 1, 2 or higher becomes difficulty 1, 2, 4 or 5, and the opponent gets
     * mode minus one as its aggression. Difficulty and the screen link must be set before
     * startServe, because that calls the opponent's startPoint, which reads difficulty, and
     * screen.showMessage.
     */
    public Match(GameView game, CourtView screen, int mode, String title) {
        this.game = game;
        this.screen = screen;
        this.title = title;
        this.ball = new Ball(this);

        this.playerA = new HumanPlayer(this, 1);

        mode--;
        this.playerB = new ComputerPlayer(this, 2, mode);

        if (mode == -1) difficulty = 1;
        else if (mode == 0) difficulty = 2;
        else if (mode == 1) difficulty = 4;
        else difficulty = 5;
        if (mode < 0) mode = 0;
        this.mode = mode;

        screen.setGame(this);
        startServe();
    }

    public String getTitle() {
        return title;
    }

    public int getWinsA() {
        return winsA;
    }

    public int getWinsB() {
        return winsB;
    }

    public int getRallies() {
        return rallies;
    }

    public CourtView getScreen() {
        return screen;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void addRally() {
        rallies++;
    }

    /**
     * Moves difficulty by 1 in the direction given, except once both players reach 3 points after
     * a deuce. A lead of two or more points adds 2 for a human lead or removes 1 for a computer
     * lead, then the result is clamped to 0-3, 1-4 or 2-5 by mode. For mode 1 at 4, a human win
     * reaching 3-1 gives 4 + 1 + 2 = 7, clamped to 4.
     */
    public void adjustDifficulty(boolean increase) {
        if (playerA.getPointScore() < 3 || playerB.getPointScore() < 3 ||
            deuceCount < 1) {
            if (increase) {
                difficulty++;
            } else {
                difficulty--;
            }
        }

        if (playerA.getPointScore() - playerB.getPointScore() > 1) {
            difficulty += 2;
        } else if (playerB.getPointScore() - playerA.getPointScore() > 1) {
            difficulty--;
        }

        if (mode == 0 && difficulty < 0) {
            difficulty = 0;
        }
        if (mode == 1 && difficulty < 1) {
            difficulty = 1;
        }
        if (mode == 2 && difficulty < 2) {
            difficulty = 2;
        }

        if (mode == 0 && difficulty > 3) {
            difficulty = 3;
        }
        if (mode == 1 && difficulty > 4) {
            difficulty = 4;
        }
        if (mode == 2 && difficulty > 5) {
            difficulty = 5;
        }
    }

    private void startServe() {
        // After a fault, the side flip and fault reset are skipped, so strike can see the earlier
        // fault.
        if (!faulted) {
            sideSwapped = !sideSwapped;
            faults = 0;
        }
        playerA.startPoint(serveLeft, !sideSwapped);
        playerB.startPoint(!serveLeft, !sideSwapped);
        if (serveLeft) {
            server = 1;
        } else {
            server = 2;
        }
        // Each point gets a new Ball, replacing the one used in the last rally.
        ball = new Ball(this);
        serveTimer = -1;
        needsRepaint = true;
        pointWinner = -1;
        rallyTimer = -1;
        faulted = false;
        // Clears any message, then may post deuce or a game or match point. PlayerA's check covers
        // 3 against less than 3 and 4 against 3; playerB's mirrors it, and two games already won
        // turns game point into match point.
        screen.showMessage(null, false, false);
        if (playerA.getPointScore() == 3 && playerB.getPointScore() == 3) {
            screen.showMessage(Strings.MESSAGES[42], false, false); // deuce
        } else {
            if ( (playerA.getPointScore() == 3 && playerB.getPointScore() < 3) ||
                (playerA.getPointScore() == 4 && playerB.getPointScore() == 3)) {
                if (playerA.getGameCount() >= 2) {
                    screen.showMessage(Strings.MESSAGES[5], false, false); // match point
                } else {
                    screen.showMessage(Strings.MESSAGES[6], false, false); // game point
                }
            }
            if ( (playerA.getPointScore() < 3 && playerB.getPointScore() == 3) ||
                (playerA.getPointScore() == 3 && playerB.getPointScore() == 4)) {
                if (playerB.getGameCount() >= 2) {
                    screen.showMessage(Strings.MESSAGES[5], false, false);
                } else {
                    screen.showMessage(Strings.MESSAGES[6], false, false);
                }
            }
        }
    }

    public void toggleServer() {
        if (server == 1) {
            server = 2;
        } else {
            server = 1;
        }
    }

    public int getServer() {
        return server;
    }

    public void requestRepaint() {
        needsRepaint = true;
    }

    public void paint(Graphics g) {
        // The full court is drawn only on the first call or after a repaint request; players are
        // drawn on every call.
        if (initialDraw || needsRepaint) {
            screen.paint(g);
            initialDraw = false;
            needsRepaint = false;
        }
        screen.paintPlayers(g);
    }

    public boolean tick() {
        playerA.update();
        playerB.update();
        ball.step();
        // While rallyTimer runs, this serve path is skipped. The key check runs before serveTimer
        // > 3, so it is evaluated on every such frame unless serveTimer has already passed 47.
        if (rallyTimer < 0 &&
            (serveTimer > 47 ||
             (game.consumeKeyPress() && serveTimer > 3))) {
            startServe();
        }
        // Timers advance only once started, so -1 stays idle.
        if (serveTimer != -1) ++serveTimer;
        if (rallyTimer >= 0) ++rallyTimer;

        if ( (rallyTimer > 47 || (game.consumeKeyPress() && rallyTimer > 3))) {
            // With three games, the match ends and the result is stored; otherwise the serve side
            // flips and the next game starts.
            if (lastWinner.getGameCount() >= 3) {
                int winningPlayer = (lastWinner == playerA ? 1 : 2);
                game.setWinnerAndStore(winningPlayer, playerA.getGameCount(), playerB.getGameCount());
                return true;
            }
            serveLeft = !serveLeft;
            deuceCount = 0;
            startServe();
        }
        return false;
    }

    public void strike() {
        if (pointWinner != -1) {
            return;
        }
        // If the receiver has not yet hit the ball and there has been no fault this point, it is a
        // fault; otherwise the server wins the point. So an unreturned first serve is a fault, and
        // a second one scores.
        if (getServer() == 1) {
            if (playerB.getShotCount() == 0 && faults == 0) {
                recordFault();
            } else {
                awardPoint(1, 3);
            }
        } else {
            if (playerA.getShotCount() == 0 && faults == 0) {
                recordFault();
            } else {
                awardPoint(2, 3);
            }
        }
    }

    public void recordFault() {
        // 123 marks a fault, so it blocks further scoring while serveTimer counts down to the next
        // serve.
        pointWinner = 123;
        serveTimer = 0;
        ++faults;
        faulted = true;
        screen.showMessage(Strings.MESSAGES[7], false, false); // fault
    }

    public void awardPoint(int winner, int reason) {
        // Returns early if the point has already been settled.
        if (pointWinner != -1) return;
        String msg;
        if (winner == 1) {
            msg = Strings.MESSAGES[8];
        } else {
            msg = getTitle() + Strings.MESSAGES[9];
        }
        pointWinner = winner;
        serveTimer = 0;
        boolean showMinor = false;

        Player winner0, loser;
        if (winner == 1) {
            ++winsA;
            winner0 = playerA;
            loser = playerB;

        } else {
            ++winsB;
            winner0 = playerB;
            loser = playerA;
        }
        winner0.scorePoint();
        // From 3-2, scorePoint makes 4-2 and the game is won. From 3-3 it makes 4-3, with no game.
        // If the other player then scores to 4-4, both return to forty. From 4-3, the winner
        // reaches 5 and takes the game.
        if (winner0.getPointScore() >= 4 && loser.getPointScore() < 3) {
            msg = awardGame(winner, winner0);
            showMinor = true;
        } else if (winner0.getPointScore() == 4 && loser.getPointScore() == 4) {
            ++deuceCount;
            winner0.setForty();
            loser.setForty();
        } else if (winner0.getPointScore() >= 5) {
            msg = awardGame(winner, winner0);
            showMinor = true;
        }
        // Difficulty rises when the human wins the point and falls otherwise.
        adjustDifficulty(winner == 1);

        // A match-winning message is shown with both flags false; otherwise the two flags depend
        // on whether a game was won.
        if (winner0.getGameCount() >= 3) {
            screen.showMessage(msg, false, false);
        } else {
            screen.showMessage(msg, !showMinor, showMinor);
        }
    }

    /**
     * Records lastWinner and starts rallyTimer, which tick uses to begin the next game or end the
     * match. Both point scores are reset, and music plays only when the human wins a game.
     */
    private String awardGame(int winner, Player winner0) {
        winner0.addGame();
        String msg;
        if (winner == 1) {
            game.playMusic("ta");
            if (winner0.getGameCount() >= 3) {
                msg = Strings.MESSAGES[10]; // won the match
            } else {
                msg = Strings.MESSAGES[11]; // won a game
            }
        } else {
            if (winner0.getGameCount() >= 3) {
                msg = Strings.MESSAGES[12]; // lost the match
            } else {
                msg = Strings.MESSAGES[13]; // lost a game
            }
        }
        lastWinner = winner0;
        rallyTimer = 0;
        playerA.resetScore();
        playerB.resetScore();
        return msg;
    }

    public GameView getGame() {
        return game;
    }

    public Ball getBall() {
        return ball;
    }

    public Player getPlayerA() {
        return playerA;
    }

    public Player getPlayerB() {
        return playerB;
    }
}
