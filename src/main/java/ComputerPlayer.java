/**
 * Drives a computer-controlled player. The constructor sets its speed from the aggression level.
 * startPoint may shift where it starts and decides whether it will head for the net. update steers
 * it toward a target each frame while ready, and starts a swing while waiting. shouldHit decides
 * when that swing is released, and returnBall picks where the ball goes and how hard before
 * handing both to computeVelocity. Choices mix GameView.nextRandom with game.getDifficulty, and
 * approachNet, trickReady, lobPlanned and restingZ carry decisions from one call to the next.
 */
public class ComputerPlayer
    extends Player implements Config{
    /**
     * Point update steers toward; an x of -1 marks "no target", which skips movement on both axes
     * for that frame.
     */
    private Vec3 target   = new Vec3();
    private boolean approachNet;
    private boolean trickReady;
    /**
     * Lower bound for moving toward smaller z in update; returnBall resets it to 5546 after every
     * return.
     */
    private int restingZ = 5546;
    /**
     * Clamped to at least 0; raises the swing threshold in shouldHit and shapes the random
     * divisors in returnBall.
     */
    private int aggression;
    private boolean lobPlanned;

    /**
     * The incoming level picks maxSpeed: -1 gives 100, 0 gives 120, 1 gives 130 and anything above
     * 1 gives 140. Match passes its mode minus one here.
     */
    public ComputerPlayer(Match game, int side, int aggression) {
        super(game, side);
        if (aggression == -1) {
            maxSpeed = 100;
        } else if (aggression == 0) {
            maxSpeed = 120;
        } else if(aggression == 1) {
            maxSpeed = 130;
        } else {
            maxSpeed = 140;
        }
        // Clamped only after the speed is chosen, so level -1 still gets the slowest speed while
        // later formulas see 0.
        if (aggression < 0) {
            aggression = 0;
        }
        this.aggression = aggression;
    }

    protected int getHitRange() {
        return 2560;
    }

    /**
     * A serving player always starts with approachNet set. The x shift of 1350 to a random side
     * always happens at difficulty 0, never at 5, and otherwise when nextRandom() % (d + 1) is 0;
     * at d = 2 that is a modulo of 3.
     */
    public void startPoint(boolean serving, boolean rightSide) {
        super.startPoint(serving, rightSide);
        approachNet = serving;
        if ( (game.getDifficulty() == 0 ||
            (GameView.nextRandom() % (game.getDifficulty() + 1)) == 0) &&
            game.getDifficulty() != 5) {
            if (GameView.nextRandom() % 2 == 0) {
                pos.x += 1350;
            } else {
                pos.x -= 1350;
            }
        }
        // The trick return in returnBall is only armed when receiving, and returnBall spends it
        // once.
        trickReady = !serving;
    }

    public void update() {
        super.update();
        Ball ball = game.getBall();
        Vec3 ballVel = ball.getVelocity();
        Vec3 ballPos = ball.getPosition();
        if (state == STATE_READY) {
            // The ball is moving toward larger z, so the player tracks it; otherwise it either
            // heads for the net or holds still.
            if (ballVel.z > 0) {
                // The ball is more than 3200 beyond the player in z, so it stays where it is.
                if (ballPos.z > pos.z + 3200) {
                    target.x = -1;
                } else if (Math.abs(ballPos.z - pos.z) > 1280) {
                    // aim where the ball will be 15 steps ahead
                    target.x = ballPos.x + ballVel.x * 15;
                    target.z = ballPos.z + ballVel.z * 15;
                } else {
                    // Within 1280 in z the player only slides sideways to line up with the ball,
                    // keeping its current z.
                    target.x = ballPos.x;
                    target.z = pos.z;
                }
            } else {
                // With approachNet set it walks to the point (0, 4160).
                if (approachNet) {
                    target.x = 0;
                    target.z = 4160;
                } else {
                    target.x = -1;
                }
            }
            // Each axis moves a whole maxSpeed step, and both x checks run in one frame. With
            // maxSpeed 100, x 0 and target 50, x goes to 100. The next frame steps back to 0 and
            // forward again to 100, so x settles within one step of the target rather than on it.
            if (target.x != -1) {
                if (pos.x > target.x) {
                    pos.x -= maxSpeed;
                }
                if (pos.x < target.x) {
                    pos.x += maxSpeed;
                }
                // Moving toward smaller z stops once z is at or below restingZ; moving toward
                // larger z has no such bound.
                if (pos.z > target.z && pos.z > restingZ) {
                    pos.z -= maxSpeed;
                }
                if (pos.z < target.z) {
                    pos.z += maxSpeed;
                }
            }
        } else if (state == STATE_WAIT) {
            // A swingFrame of -1 means no swing has started; the swing begins only once no message
            // is on screen. The lob roll has a modulo of 7 + difficulty, so it hits zero less
            // often at higher difficulty.
            if (swingFrame == -1 && !game.getScreen().hasMessage()) {
                swingFrame = 0;
                lobPlanned = ( (GameView.nextRandom() %
                                (7 +
                                 game.getDifficulty())) == 0);
            }
        }
    }

    /**
     * A planned lob releases as soon as swing power passes 20. Otherwise power must pass 35 + 4 ×
     * aggression (43 at aggression 2), and a 1-in-5 roll must also succeed on that call, so the
     * release point varies between swings.
     */
    public boolean shouldHit() {
        if (lobPlanned) {
            if ( (getSwingPower() > 10) && getSwingPower() > 20) {
                return true;
            } else {
                return false;
            }
        }
        if ( (getSwingPower() > 35 + aggression * 4) &&
            GameView.nextRandom() % 5 == 0) {
            return true;
        }
        return false;
    }

    /**
     * super.returnBall runs first, and the fields set here then override its targetPos before
     * computeVelocity uses it.
     */
    protected void returnBall(Vec3 ballPos, Vec3 ballVel) {
        super.returnBall(ballPos, ballVel);
        int gameDiff = game.getDifficulty();
        // From difficulty 4, two rolls in three aim 2880 to the side away from player A's x.
        // Otherwise x is (-50 + r) << 6, which for r from 0 to 99 spans -3200 to 3136.
        if (gameDiff >= 4) {
            if (GameView.nextRandom() % 3 != 0) {
                if (game.getPlayerA().getPos().x > 0) {
                    targetPos.x = -2880;
                } else {
                    targetPos.x = 2880;
                }
            } else {
                targetPos.x = ( -50 + (GameView.nextRandom() % 100)) << 6;
            }
        } else {
            targetPos.x = ( -50 + (GameView.nextRandom() % 100)) << 6;
            // After 3 + 2d shots, a ball wider than 2080 is sent back wide to ±5660 on its own
            // side; at d = 2 that takes 7 shots.
            if (gameDiff <= 3 &&
                shotCount >= 3 + (gameDiff * 2) && Math.abs(ballPos.x) > 2080) {
                if (ballPos.x > 0) {
                    targetPos.x = 5660;
                } else {
                    targetPos.x = -5660;
                }
            }
        }

        // Default return is deep at z -7680 with power 1; later branches may replace either value.
        targetPos.z = -7680;
        int outPower = 1;
        // Difficulty 4 uses power 3 on one roll in four only for a target narrower than 2752,
        // while difficulty 5 allows it at any width.
        if (gameDiff == 4) {
            if (GameView.nextRandom() % 4 == 0 &&
                Math.abs(targetPos.x) < 2752) {
                outPower = 3;
            }
        } else if (gameDiff == 5) {
            if (GameView.nextRandom() % 4 == 0) {
                outPower = 3;
            }
        }

        // Answer to a swing of at least 80 from player A, used at most once per point.
        if (game.getPlayerA().getSwingPower() >= 80 && trickReady) {
            // Below difficulty 2, with a 1-in-(2 + aggression) chance, the return may go to ±10320
            // and is hit at power 2.
            if ( (GameView.nextRandom() % (2 + aggression)) == 0 &&
                gameDiff < 2) {
                if (GameView.nextRandom() % 3 == 0) {
                    if (GameView.nextRandom() % 2 == 0) {
                        targetPos.x = 10320;
                    } else {
                        targetPos.x = -10320;
                    }
                }
                outPower = 2;

            } else {
                // Up to difficulty 3 this aims at the centre with power 2. At difficulty 4, one
                // roll in three sends it back along the ball's own x; difficulty 5 keeps the
                // earlier target.
                if (gameDiff <= 3) {
                    targetPos.x = 0;
                    outPower = 2;
                } else {
                    if ( (GameView.nextRandom() % 3) == 0 &&
                        gameDiff != 5) {
                        targetPos.x = ballPos.x;
                    }
                }
            }
            trickReady = false;

        } else {
            // Short cross-court return: z becomes -2560, and x is ±2773 on the side opposite the
            // ball. The chance is 1 in (10 - d), so 1 in 6 at d = 4 and 1 in 5 at d = 5.
            if (gameDiff >= 4 &&
                GameView.nextRandom() % (10 - gameDiff) == 0) {
                targetPos.z += 5120;
                if (ballPos.x < 0) {
                    targetPos.x = 2773;
                } else {
                    targetPos.x = -2773;
                }
                outPower = 1;
            }
        }

        // Shifting right by 6 compares |z| with 40 << 6 = 2560. When player A is that close to the
        // net, the ball is sent deep at power 2: on two rolls in three at difficulty 5, or at 1 in
        // (3 - aggression) below it.
        if ( (Math.abs(game.getPlayerA().getPos().z) >> 6) < 40) {
            if ( (gameDiff == 5 && GameView.nextRandom() % 3 != 0) ||
                ( (GameView.nextRandom() % (3 - aggression)) == 0 &&
                 gameDiff != 5)) {
                targetPos.z = -7680;
                outPower = 2;
            }
        }

        // Turns the final targetPos and outPower into the ball's new velocity.
        computeVelocity(ballPos, targetPos, ballVel, outPower);

        // The next approach to the net always happens at difficulty 5 and never below 3. Between
        // those it happens unless nextRandom() % (d + 1) is 0, for example 3 times in 4 at d = 3.
        if (gameDiff > 2) {
            if (gameDiff == 5) {
                approachNet = true;
            } else {
                approachNet = (GameView.nextRandom() % (gameDiff + 1)) != 0;
            }
        } else {
            approachNet = false;
        }

        // Once the rally passes 3 + d shots, a coin flip can still cancel the approach.
        if (shotCount > 3 + gameDiff) {
            if ( (GameView.nextRandom() % 2) == 0) {
                approachNet = false;
            }
        }

        restingZ = 5546;
    }

    /**
     * With a 1-in-(8 - d) chance, and only while this player's point score is below 3, the serve
     * target moves 1920 to a random side; at d = 5 the chance is 1 in 3.
     */
    protected void aimServe(Vec3 serveTarget) {
        if (GameView.nextRandom() % (8 - game.getDifficulty()) == 0 &&
            getPointScore() < 3) {
            if (GameView.nextRandom() % 2 == 0) {
                serveTarget.x -= 1920;
            } else {
                serveTarget.x += 1920;
            }
        }
    }

    protected int getReach() {
        return 10;
    }
}
