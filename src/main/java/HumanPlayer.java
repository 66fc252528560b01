/**
 * Drives a player from the game's key flags rather than automatic swinging. While ready,
 * left/right always move it, and up/down move it only once the opponent is neither waiting nor
 * serving; holding down also builds a charge that drains twice as fast once released. During a
 * swing, direction presses are latched. While waiting, a fresh fire press starts a swing. On a
 * return, live or latched directions choose the target, and a large charge switches to a centred
 * shot.
 */
public class HumanPlayer extends Player implements Config {
    private boolean fireHeld;
    private int jumpCharge;

    // Direction presses remembered while serving, used when returning the ball
    private boolean queuedLeft;
    private boolean queuedRight;
    private boolean queuedUp;
    private boolean queuedDown;


    public HumanPlayer(Match m, int side) {
        super(m, side);

        maxSpeed = 200;
        useAutoSwing = false;
    }

    public void startPoint(boolean serving, boolean rightSide) {
        super.startPoint(serving, rightSide);

        // Recording fire's state at the start of the point means a press carried over from earlier
        // cannot start a swing; the wait branch needs a release first.
        fireHeld = game.getGame().firePressed;
    }

    public void update() {
        super.update();
        if (state == STATE_READY) {
            if (game.getGame().leftPressed) {
                pos.x -= maxSpeed;
                if (pos.x < -7300) pos.x = -7300;
            } else if (game.getGame().rightPressed) {
                pos.x += maxSpeed;
                if (pos.x > 7500) pos.x = 7500;
            }

            if (game.getPlayerB().getState() != STATE_WAIT && game.getPlayerB().getState() != STATE_SERVE) {
                if (game.getGame().upPressed) {
                    pos.z += maxSpeed;
                    // Depth is clamped to the range -15000 to -1280.
                    if (pos.z > -1280)  pos.z = -1280;
                } else if (game.getGame().downPressed) {
                    pos.z -= maxSpeed;
                    if (pos.z < -15000)  pos.z = -15000;
                }

                if (game.getGame().downPressed) {
                    // Draining can leave the charge far below zero, so it restarts from 0 and
                    // grows 200 per frame from the first frame down is held.
                    if (jumpCharge < 0) jumpCharge = 0;
                    jumpCharge += maxSpeed;
                } else {
                    jumpCharge -= maxSpeed*2;
                }
            }
            // Clearing the latches on every ready frame means only presses made during the swing
            // carry into the return.
            queuedDown = false;
            queuedUp = false;
            queuedRight = false;
            queuedLeft = false;
        } else if (state == STATE_SWING) {
            if (game.getGame().leftPressed) {
                queuedLeft = true;
            }
            if (game.getGame().rightPressed) {
                queuedRight = true;
            }
            if (game.getGame().upPressed) {
                queuedUp = true;
            }
            if (game.getGame().downPressed) {
                queuedDown = true;
            }
        } else if (state == STATE_WAIT) {
            if (fireHeld) {
                if (!game.getGame().firePressed) fireHeld = false;
            } else {
                // A swing starts only when none is running (swingFrame is -1) and no screen
                // message is showing.
                if (game.getGame().firePressed && swingFrame == -1 && !game.getScreen().hasMessage()) {
                    swingFrame = 0;
                }
            }
        }
    }

    protected void aimServe(Vec3 target) {
        // Directions shift the serve target by 2240 on only about half of serves, picked by the
        // parity of the random value.
        if (GameView.nextRandom() % 2 == 0) {
            if (game.getGame().leftPressed) {
                target.x -= 2240;
            }
            if (game.getGame().rightPressed) {
                target.x += 2240;
            }
        }
    }

    protected void returnBall(Vec3 ballPos, Vec3 ballVelocity) {
        super.returnBall(ballPos, ballVelocity);

        boolean left = false, right = false, up = false, down = false;
        // Live keys take precedence over latches; among latched directions, left wins over right
        // and up over down.
        if (game.getGame().leftPressed || game.getGame().rightPressed) {
            left = game.getGame().leftPressed;
            right = game.getGame().rightPressed;
        } else {
            left = queuedLeft;
            if (!left) right = queuedRight;
        }
        if (game.getGame().upPressed || game.getGame().downPressed) {
            up = game.getGame().upPressed;
            down = game.getGame().downPressed;
        } else {
            up = queuedUp;
            if (!up) down = queuedDown;
        }

        int margin = 960;
        // Margin 960 puts the sideways target at ±3200; up held, or difficulty 3 or lower, uses
        // 128, giving ±4032.
        if (up || game.getDifficulty() <= 3) margin = 128; // Buffer region
        if (left) {
            targetPos.x = -1 * (4160 - margin);
        } else if (right) {
            targetPos.x = 4160 - margin;
        } else {
            targetPos.x = ballPos.x;
        }

        if (!down) {
            targetPos.z = 8256;
        } else {
            // 55 << 6 is 3520, a shorter depth than 8256.
            targetPos.z = 55 << 6;
        }

        // The shifted charge exceeds 50 once it reaches 3264, which takes at least 17 frames of
        // holding down at 200 per frame.
        if (jumpCharge >> 6 > 50) {
            targetPos.x = 0;
            targetPos.z = 5440;
            computeVelocity(ballPos, targetPos, ballVelocity, 2);
        } else {
            // Any |z| below 1920 (|z| >> 6 under 30) selects mode 5; larger depths select mode 1.
            if (Math.abs(ballPos.z) >> 6 < 30) {
                computeVelocity(ballPos, targetPos, ballVelocity, 5);
            } else {
                computeVelocity(ballPos, targetPos, ballVelocity, 1);
            }
        }
    }

    /**
     * True whenever fire is up, false while it is held.
     */
    public boolean shouldHit() {
        return !game.getGame().firePressed;
    }
}
