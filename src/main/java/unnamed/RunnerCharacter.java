/*
 * Moves one runner model frame by frame through a state machine. State 3 is the default looping
 * run animation, 0 a ground hop to the next lane, 1 a jump with three variants, 4 a slide with two
 * variants and 5 a crash with two variants. State 2 loops like state 3, and its first mesh also
 * serves as the spinning pose. jump, moveLane and slide only start a move from state 3, or from
 * the air for lane changes and slides, and they move the camera through RoadRunnerScene. update
 * then advances position and rotation by delta and picks the vertex and index buffers to draw from
 * the AnimationSet.
 */
package unnamed;

import com.taltavik.game.AdDisplay;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.VertexBuffer;

public class RunnerCharacter {

    /**
     * Index into the current state's buffer arrays in animSet; in jump variant 1 and crash variant
     * 1 it marks a phase instead.
     */
    int frame;
    int state;
    int animVariant;
    /**
     * Time in milliseconds of the last frame step, from System.currentTimeMillis.
     */
    private long lastFrameTime;
    private int loopCount;
    /**
     * -1 means the animation loops forever; any other value calls RoadRunnerScene.recoverRunner
     * once loopCount reaches it.
     */
    private int loopLimit;
    AnimationSet animSet;
    public Transform transform;
    public byte mode;
    VertexBuffer vertexBuffer;
    IndexBuffer indexBuffer;
    /**
     * Upward speed per unit of delta: 0.4 at jump start, 0.2 at hop start, lowered each update by
     * gravity.
     */
    private float verticalSpeed;
    /**
     * Total X rotation applied during a jump or spin, subtracted in one step on landing so the
     * runner stands upright again.
     */
    float rotationAccum;
    /**
     * Lanes run 0 to 2 from left to right; laneIndex only changes when a move finishes, and
     * targetLane holds where it is heading.
     */
    int laneIndex;
    int targetLane;
    /**
     * Distance still to cover sideways, counted down toward zero in both directions: 1.85 between
     * lanes 0 and 1, 1.8 between lanes 1 and 2.
     */
    private float lateralRemaining;
    private float hopHeight;
    private int slideTimer;
    /**
     * True during a lane change started in the air, which moves only sideways and runs after the
     * state switch in update.
     */
    private boolean changingLane;

    public boolean slideQueued;
    int crashTimer;
    /**
     * crashBaseY is the Y offset passed to the crash rotation; crashHeight divided by 8 is the
     * sink speed per unit of delta.
     */
    float crashBaseY;
    float crashHeight;

    RunnerCharacter(AnimationSet animSet) {
        this.verticalSpeed = 0.25F;
        this.rotationAccum = 0.0F;
        // Starts in the middle lane, in state 3, showing the first frame of that state.
        this.laneIndex = 1;
        this.targetLane = 1;
        this.lateralRemaining = 0.0F;
        this.hopHeight = 0.0F;
        this.slideTimer = 50;
        this.animSet = animSet;
        this.transform = new Transform();
        this.mode = 0;
        this.changingLane = false;
        this.slideQueued = false;
        this.animVariant = 0;
        this.frame = 0;
        this.state = 3;
        this.lastFrameTime = 0L;
        this.loopCount = 0;
        this.loopLimit = -1;
        this.vertexBuffer = animSet.vertexBuffers[this.state][this.frame];
        this.indexBuffer = animSet.indexBuffers[this.state][this.frame];
    }

    /**
     * Called once per game update with the elapsed step; the only return in the method gives
     * false.
     */
    final boolean update(float delta) {
        float[] cameraTranslation;
        stateSwitch:
        switch(this.state) {
            case 0:
                // Lane 1 to 0 with delta 1: lateralRemaining goes 1.85, 1.4, 0.95, 0.5, 0.05, then
                // -0.4, so the fifth update overshoots by 0.4 and lands. Height goes 0.2, 0.3,
                // 0.3, 0.2, 0.0 over the same five updates.
                if (this.laneIndex > this.targetLane) {
                   
                    TransformUtils.translateBy(this.transform, -0.45F * delta, 0.0F, 0.0F);
                    this.lateralRemaining += -0.45F * delta;
                    TransformUtils.translateBy(this.transform, 0.0F, this.verticalSpeed * delta, 0.0F);
                    this.hopHeight += this.verticalSpeed * delta;
                    // The upward speed drops 0.1 per unit of delta, so the 0.2 start makes a short
                    // hop that hopHeight tracks.
                    this.verticalSpeed -= 0.1F * delta;
                    if (this.lateralRemaining <= 0.0F) {
                       // lateralRemaining is now ≤ 0, the overshoot. Moving back by it and by
                       // hopHeight lands the runner exactly on the lane and on the ground.
                       TransformUtils.translateBy(this.transform, -this.lateralRemaining, -this.hopHeight, 0.0F);
                        this.hopHeight = 0.0F;
                        --this.laneIndex;
                        this.state = 3;
                    }
                } else {
                   
                    TransformUtils.translateBy(this.transform, 0.45F * delta, 0.0F, 0.0F);
                    // The distance left still shrinks when moving right; only the translation sign
                    // differs from the left branch.
                    this.lateralRemaining += -0.45F * delta;
                    TransformUtils.translateBy(this.transform, 0.0F, this.verticalSpeed * delta, 0.0F);
                    this.hopHeight += this.verticalSpeed * delta;
                    this.verticalSpeed -= 0.1F * delta;
                    if (this.lateralRemaining <= 0.0F) {
                       // The overshoot here is negative, so adding it pulls the runner back left
                       // onto the lane.
                       TransformUtils.translateBy(this.transform, this.lateralRemaining, -this.hopHeight, 0.0F);
                        this.hopHeight = 0.0F;
                        ++this.laneIndex;
                        this.state = 3;
                       // Undoes the -45° yaw that moveLane applies when moving right from the
                       // ground.
                       TransformUtils.rotateKeepTranslation(this.transform, 0.0F, 45.0F, 0.0F);
                    }
                }

                // State 0 never advances frame, so the hop shows one fixed mesh.
                this.vertexBuffer = this.animSet.vertexBuffers[this.state][this.frame];
                this.indexBuffer = this.animSet.indexBuffers[this.state][this.frame];
                break;
            case 1:
                // All three jump variants land once the Y translation reaches 0.5 or less, snap to
                // exactly 0.5 and then hand over to the run state.
                switch(this.animVariant) {
                    case 0:
                        // With delta 1 from a start at 0.5, the speed reaches 0 after 8 updates at
                        // a peak 1.8 higher and lands on the 17th update, having turned about 291
                        // degrees.
                        TransformUtils.translateBy(this.transform, 0.0F, this.verticalSpeed * delta, 0.0F);
                        TransformUtils.rotateKeepTranslation(this.transform, 17.14F * delta, 0.0F, 0.0F);
                        this.rotationAccum += 17.14F * delta;
                        this.vertexBuffer = this.animSet.vertexBuffers[this.state][0];
                        this.indexBuffer = this.animSet.indexBuffers[this.state][0];
                        this.verticalSpeed -= 0.05F * delta;
                        if (TransformUtils.getTranslationY(this.transform) <= 0.5F) {
                           TransformUtils.translateBy(this.transform, 0.0F, 0.5F - TransformUtils.getTranslationY(this.transform), 0.0F);
                           TransformUtils.rotateKeepTranslation(this.transform, -this.rotationAccum, 0.0F, 0.0F);
                            this.rotationAccum = 0.0F;
                            this.setState(3, -1, 0);
                            // A slide pressed in the air runs here, on landing.
                            if (this.slideQueued) {
                                this.startQueuedSlide();
                            }
                        }
                        break stateSwitch;
                    case 1:
                        switch(this.frame) {
                            // Phase 0 rises without turning; at the peak the runner tilts 60
                            // degrees at once and phase 1 begins.
                            case 0:
                                TransformUtils.translateBy(this.transform, 0.0F, this.verticalSpeed * delta, 0.0F);
                                this.verticalSpeed -= 0.05F * delta;
                                if (this.verticalSpeed <= 0.0F) {
                                    this.frame = 1;
                                   TransformUtils.rotateKeepTranslation(this.transform, 60.0F, 0.0F, 0.0F);
                                    this.rotationAccum = 60.0F;
                                }

                                this.vertexBuffer = this.animSet.vertexBuffers[this.state][0];
                                this.indexBuffer = this.animSet.indexBuffers[this.state][0];
                                break stateSwitch;
                            case 1:
                                TransformUtils.translateBy(this.transform, 0.0F, this.verticalSpeed * delta, 0.0F);
                                // Above height 1 the runner spins at 37.5 degrees per unit of
                                // delta and shows the state 2 mesh; lower down it shows the jump
                                // mesh without spinning.
                                if (TransformUtils.getTranslationY(this.transform) > 1.0F) {
                                   TransformUtils.rotateKeepTranslation(this.transform, 37.5F * delta, 0.0F, 0.0F);
                                    this.rotationAccum += 37.5F * delta;
                                    this.vertexBuffer = this.animSet.vertexBuffers[2][0];
                                    this.indexBuffer = this.animSet.indexBuffers[2][0];
                                } else {
                                    this.vertexBuffer = this.animSet.vertexBuffers[this.state][0];
                                    this.indexBuffer = this.animSet.indexBuffers[this.state][0];
                                }

                                this.verticalSpeed -= 0.05F * delta;
                                if (TransformUtils.getTranslationY(this.transform) <= 0.5F) {
                                   TransformUtils.translateBy(this.transform, 0.0F, 0.5F - TransformUtils.getTranslationY(this.transform), 0.0F);
                                   TransformUtils.rotateKeepTranslation(this.transform, -this.rotationAccum, 0.0F, 0.0F);
                                    this.rotationAccum = 0.0F;
                                    this.setState(3, -1, 0);
                                    if (this.slideQueued) {
                                        this.startQueuedSlide();
                                    }
                                }
                        }

                        break stateSwitch;
                    // Same motion as variant 0, drawn with the state 2 mesh.
                    case 2:
                       TransformUtils.translateBy(this.transform, 0.0F, this.verticalSpeed * delta, 0.0F);
                       TransformUtils.rotateKeepTranslation(this.transform, 17.14F * delta, 0.0F, 0.0F);
                        this.rotationAccum += 17.14F * delta;
                        this.vertexBuffer = this.animSet.vertexBuffers[2][0];
                        this.indexBuffer = this.animSet.indexBuffers[2][0];
                        this.verticalSpeed -= 0.05F * delta;
                        if (TransformUtils.getTranslationY(this.transform) <= 0.5F) {
                           TransformUtils.translateBy(this.transform, 0.0F, 0.5F - TransformUtils.getTranslationY(this.transform), 0.0F);
                           TransformUtils.rotateKeepTranslation(this.transform, -this.rotationAccum, 0.0F, 0.0F);
                            this.rotationAccum = 0.0F;
                            this.setState(3, -1, 0);
                            if (this.slideQueued) {
                                this.startQueuedSlide();
                            }
                        }
                    default:
                        break stateSwitch;
                }
            case 2:
            case 3:
            default:
                // step the looping animation once the frame delay has passed
                boolean advanceFrame = this.animSet.vertexBuffers[this.state].length > 1 && this.animSet.durations[this.state] > 0 && System.currentTimeMillis() - this.lastFrameTime > this.animSet.getFrameDelay(this.state);
                if (advanceFrame) {
                    ++this.frame;
                    this.lastFrameTime = System.currentTimeMillis();
                    if (this.frame >= this.animSet.vertexBuffers[this.state].length) {
                        this.frame = 0;
                        ++this.loopCount;
                    }
                }

                // loopCount is not reset here, so once the limit is reached recoverRunner is
                // called on every update until setState moves to another state.
                if (this.loopLimit != -1 && this.loopCount >= this.loopLimit) {
                   RoadRunnerScene.recoverRunner();
                }

                this.vertexBuffer = this.animSet.vertexBuffers[this.state][this.frame];
                this.indexBuffer = this.animSet.indexBuffers[this.state][this.frame];
                break;
            case 4:
                switch(this.animVariant) {
                    // With delta between 0 and 1, truncation still takes 1 off each update (20 -
                    // 0.3 becomes 19), so the slide lasts as many updates as the timer value.
                    case 0:
                        // The timer is an int truncated toward zero each step, so the pose ends on
                        // reaching 0; going below 0 would need a delta of 1 or more.
                        this.slideTimer = (int)(this.slideTimer - delta);
                        if (this.slideTimer <= 0) {
                            this.state = 3;
                           cameraTranslation = TransformUtils.getTranslation(RoadRunnerScene.world.cameraTransform);
                           // Returns the camera to height 3 once the slide ends.
                           RoadRunnerScene.moveCamera(TransformUtils.makeVector(cameraTranslation[0], 3.0F, cameraTranslation[2]), 5, RoadRunnerScene.cameraPos);
                        }

                        this.vertexBuffer = this.animSet.vertexBuffers[this.state][this.frame];
                        this.indexBuffer = this.animSet.indexBuffers[this.state][this.frame];
                        break stateSwitch;
                    case 1:
                       // With delta 1 the slide-timer 20 gives two full turns of 720 degrees, and
                       // the queued slide-timer 10 gives one turn of 360 degrees; the whole turn
                       // is undone when the timer ends.
                       TransformUtils.rotateKeepTranslation(this.transform, 36.0F * delta, 0.0F, 0.0F);
                        this.rotationAccum += 36.0F * delta;
                        this.slideTimer = (int)(this.slideTimer - delta);
                        if (this.slideTimer <= 0) {
                            this.state = 3;
                           TransformUtils.rotateKeepTranslation(this.transform, -this.rotationAccum, 0.0F, 0.0F);
                            this.rotationAccum = 0.0F;
                           cameraTranslation = TransformUtils.getTranslation(RoadRunnerScene.world.cameraTransform);
                           RoadRunnerScene.moveCamera(TransformUtils.makeVector(cameraTranslation[0], 3.0F, cameraTranslation[2]), 5, RoadRunnerScene.cameraPos);
                        }

                        this.vertexBuffer = this.animSet.vertexBuffers[2][0];
                        this.indexBuffer = this.animSet.indexBuffers[2][0];
                    default:
                        break stateSwitch;
                }
            case 5:
                switch(this.animVariant) {
                    case 0:
                        // A delay of -20 with delta 1 ends after 5 updates, since the timer climbs
                        // 4 per unit of delta.
                        if (this.crashTimer < 0) {
                            // A negative crashTimer is a delay that counts up before the fall
                            // begins.
                            this.crashTimer = (int)(this.crashTimer + 4.0F * delta);
                        } else if (this.frame == 0) {
                            // With delta 1 the timer reaches 80 on the eighth update, so by then
                            // the runner has sunk the full crashHeight (8 steps of one eighth) and
                            // turned -80 degrees.
                            this.crashTimer = (int)(this.crashTimer + 10.0F * delta);
                           TransformUtils.rotateXWithOffsetY(this.transform, this.crashBaseY, -10.0F * delta);
                           TransformUtils.translateBy(this.transform, 0.0F, -this.crashHeight / 8.0F * delta, 0.1F * delta);
                            // At 75 the runner is pushed 0.6 forward and offerRevive is called.
                            // This repeats every frame while the condition holds.
                            if (this.crashTimer >= 75) {
                               TransformUtils.translateBy(this.transform, 0.0F, 0.0F, 0.6F);
                               RoadRunnerScene.offerRevive();
                            }
                        }

                        this.vertexBuffer = this.animSet.vertexBuffers[this.state][this.frame];
                        this.indexBuffer = this.animSet.indexBuffers[this.state][this.frame];
                        break stateSwitch;
                    case 1:
                        // This variant has no start delay: a negative timer is set to 0 at once.
                        if (this.crashTimer < 0) {
                            this.crashTimer = 0;
                        } else if (this.frame == 0) {
                            this.crashTimer = (int)(this.crashTimer + 10.0F * delta);
                           TransformUtils.rotateXWithOffsetY(this.transform, this.crashBaseY, 10.0F * delta);
                           TransformUtils.translateBy(this.transform, 0.0F, -this.crashHeight / 8.0F * delta, -0.3F * delta);
                            // A crash during a lane change keeps drifting toward the target lane
                            // at 0.1 per unit of delta; leftward drift stops once X is no longer
                            // above -2.2, while rightward drift has no limit.
                            if (this.laneIndex != this.targetLane) {
                                if (this.laneIndex > this.targetLane) {
                                    if (TransformUtils.getTranslationX(this.transform) > -2.2F) {
                                       TransformUtils.translateBy(this.transform, -0.1F * delta, 0.0F, 0.0F);
                                    }
                                } else {
                                   TransformUtils.translateBy(this.transform, 0.1F * delta, 0.0F, 0.0F);
                                }
                            }

                            if (this.crashTimer >= 75) {
                                this.frame = 1;
                                // Phase 1 restarts the timer at 100 for a backward glide that
                                // slows down.
                                this.crashTimer = 100;
                            }
                        } else if (this.frame == 1) {
                            if (this.crashTimer > 0) {
                               // The backward speed scales with the timer: 0.3 at 100 and falling
                               // by 3 per unit of delta. With delta 1 that gives 34 moving updates
                               // before offerRevive runs, and it then runs on every update.
                               TransformUtils.translateBy(this.transform, 0.0F, 0.0F, -0.3F * this.crashTimer / 100.0F * delta);
                                if (this.laneIndex != this.targetLane) {
                                    if (this.laneIndex > this.targetLane) {
                                        if (TransformUtils.getTranslationX(this.transform) > -2.2F) {
                                           TransformUtils.translateBy(this.transform, -0.1F * delta, 0.0F, 0.0F);
                                        }
                                    } else {
                                       TransformUtils.translateBy(this.transform, 0.1F * delta, 0.0F, 0.0F);
                                    }
                                }

                                this.crashTimer = (int)(this.crashTimer - 3.0F * delta);
                            } else {
                               RoadRunnerScene.offerRevive();
                            }
                        }

                        this.vertexBuffer = this.animSet.vertexBuffers[this.state][0];
                        this.indexBuffer = this.animSet.indexBuffers[this.state][0];
                    default:
                }
        }

        // sideways movement of a lane change that started mid-air
        if (this.changingLane) {
            if (this.laneIndex > this.targetLane) {
               TransformUtils.translateBy(this.transform, -0.45F * delta, 0.0F, 0.0F);
                this.lateralRemaining += -0.45F * delta;
                if (this.lateralRemaining <= 0.0F) {
                   TransformUtils.translateBy(this.transform, -this.lateralRemaining, 0.0F, 0.0F);
                    this.changingLane = false;
                    --this.laneIndex;
                }
            } else {
               TransformUtils.translateBy(this.transform, 0.45F * delta, 0.0F, 0.0F);
                this.lateralRemaining += -0.45F * delta;
                if (this.lateralRemaining <= 0.0F) {
                   TransformUtils.translateBy(this.transform, this.lateralRemaining, 0.0F, 0.0F);
                    this.changingLane = false;
                    ++this.laneIndex;
                }
            }
        }

        return false;
    }

    /**
     * Does nothing when the state is unchanged, so frame, loop count, loop limit and variant are
     * only reset on a real change; setState(3, -1, 0) while already running keeps the current loop
     * counter.
     */
    public final void setState(int newState, int newLoopLimit, int variant) {
        if (this.state != newState) {
            this.state = newState;
            this.frame = 0;
            this.loopCount = 0;
            this.loopLimit = newLoopLimit;
            this.animVariant = variant;
        }

    }

    /**
     * Only starts from the run state, so a second press in the air, a hop, a slide or a crash is
     * ignored. The jump variant is picked at random, and the loop limit of 1 is replaced by -1
     * when landing calls setState.
     */
    public final void jump() {
        if (this.state == 3) {
            this.setState(1, 1, AdDisplay.randomInt(3));
            this.verticalSpeed = 0.4F;
            EntityManager.trigger(EntityIds.JUMP);
        }
    }

    /**
     * Direction 0 moves toward lane 0 and any other value toward lane 2; a move past the edge lane
     * does nothing, and so does any call while a lane change is in progress or the state is not 1
     * or 3.
     */
    public final void moveLane(int direction) {
        if (!this.changingLane) {
            float[] cameraTranslation;
            if (this.state == 1 && !this.changingLane) {
                // Every path under case 0 returns, so a left move never falls through into the
                // right-move cases.
                switch(direction) {
                    case 0:
                        switch(this.laneIndex) {
                            case 0:
                                return;
                            case 1:
                                this.targetLane = 0;
                                this.lateralRemaining = 1.85F;
                                cameraTranslation = TransformUtils.getTranslation(RoadRunnerScene.world.cameraTransform);
                                // In the air the camera's X is set to -1, 0 or 1 to match the
                                // target lane, while its current height and depth are kept.
                                RoadRunnerScene.moveCamera(TransformUtils.makeVector(-1.0F, cameraTranslation[1], cameraTranslation[2]), 10, TransformUtils.makeVector(-1.0F, 0.0F, -8.0F));
                                this.changingLane = true;
                                EntityManager.trigger(EntityIds.SHIFT);
                                return;
                            case 2:
                                this.targetLane = 1;
                                this.lateralRemaining = 1.8F;
                                cameraTranslation = TransformUtils.getTranslation(RoadRunnerScene.world.cameraTransform);
                                RoadRunnerScene.moveCamera(TransformUtils.makeVector(0.0F, cameraTranslation[1], cameraTranslation[2]), 10, TransformUtils.makeVector(0.0F, 0.0F, -8.0F));
                                this.changingLane = true;
                                EntityManager.trigger(EntityIds.SHIFT);
                            default:
                                return;
                        }
                    default:
                        switch(this.laneIndex) {
                            case 0:
                                this.targetLane = 1;
                                this.lateralRemaining = 1.85F;
                                cameraTranslation = TransformUtils.getTranslation(RoadRunnerScene.world.cameraTransform);
                                RoadRunnerScene.moveCamera(TransformUtils.makeVector(0.0F, cameraTranslation[1], cameraTranslation[2]), 10, TransformUtils.makeVector(0.0F, 0.0F, -8.0F));
                                this.changingLane = true;
                                EntityManager.trigger(EntityIds.SHIFT);
                                return;
                            case 1:
                                this.targetLane = 2;
                                this.lateralRemaining = 1.8F;
                                cameraTranslation = TransformUtils.getTranslation(RoadRunnerScene.world.cameraTransform);
                                RoadRunnerScene.moveCamera(TransformUtils.makeVector(1.0F, cameraTranslation[1], cameraTranslation[2]), 10, TransformUtils.makeVector(1.0F, 0.0F, -8.0F));
                                this.changingLane = true;
                                EntityManager.trigger(EntityIds.SHIFT);
                            default:
                        }
                }
            } else if (this.state == 3) {
                float[] cameraTarget;
                switch(direction) {
                    case 0:
                        switch(this.laneIndex) {
                            case 0:
                                return;
                            case 1:
                                this.targetLane = 0;
                                // On the ground the move becomes a state 0 hop with a 0.2 start
                                // speed, and the camera is sent to height 3 over the new lane.
                                this.setState(0, -1, 0);
                                this.verticalSpeed = 0.2F;
                                this.lateralRemaining = 1.85F;
                               cameraTarget = TransformUtils.makeVector(-1.0F, 3.0F, 0.0F);
                                RoadRunnerScene.moveCamera(cameraTarget, 10, TransformUtils.makeVector(-1.0F, 0.0F, -8.0F));
                                EntityManager.trigger(EntityIds.SHIFT);
                                return;
                            case 2:
                                this.targetLane = 1;
                                this.setState(0, -1, 0);
                                this.verticalSpeed = 0.2F;
                                this.lateralRemaining = 1.8F;
                               cameraTarget = TransformUtils.makeVector(0.0F, 3.0F, 0.0F);
                                RoadRunnerScene.moveCamera(cameraTarget, 10, TransformUtils.makeVector(0.0F, 0.0F, -8.0F));
                                EntityManager.trigger(EntityIds.SHIFT);
                            default:
                                return;
                        }
                    default:
                        switch(this.laneIndex) {
                            case 0:
                                this.targetLane = 1;
                                this.setState(0, -1, 0);
                                this.verticalSpeed = 0.2F;
                                this.lateralRemaining = 1.85F;
                               // Only rightward ground hops turn the model by -45 degrees; state 0
                               // turns it back when that hop lands.
                               TransformUtils.rotateKeepTranslation(this.transform, 0.0F, -45.0F, 0.0F);
                                cameraTarget = TransformUtils.makeVector(0.0F, 3.0F, 0.0F);
                                RoadRunnerScene.moveCamera(cameraTarget, 10, TransformUtils.makeVector(0.0F, 0.0F, -8.0F));
                                EntityManager.trigger(EntityIds.SHIFT);
                                return;
                            case 1:
                                this.targetLane = 2;
                                this.setState(0, -1, 0);
                                this.verticalSpeed = 0.2F;
                                this.lateralRemaining = 1.8F;
                               TransformUtils.rotateKeepTranslation(this.transform, 0.0F, -45.0F, 0.0F);
                                cameraTarget = TransformUtils.makeVector(1.0F, 3.0F, 0.0F);
                                RoadRunnerScene.moveCamera(cameraTarget, 10, TransformUtils.makeVector(1.0F, 0.0F, -8.0F));
                                EntityManager.trigger(EntityIds.SHIFT);
                            default:
                        }
                }
            }
        }
    }

    /**
     * In any state other than 1 or 3 the call is ignored, including during a lane hop.
     */
    public final void slide() {
        if (this.state == 1) {
            // In the air the slide is queued and runs on landing through startQueuedSlide.
            this.slideQueued = true;
        } else if (this.state == 3) {
            int variant = AdDisplay.randomInt(2);
            this.setState(4, -1, variant);
            this.slideTimer = 20;
            float[] cameraTranslation;
            if (variant == 0) {
               cameraTranslation = TransformUtils.getTranslation(RoadRunnerScene.world.cameraTransform);
                // cameraPos[0] is set to the runner's X before it is passed as the second vector,
                // so the camera follows the runner's lane.
                RoadRunnerScene.cameraPos[0] = TransformUtils.getTranslationX(this.transform);
                // Variant 0 lowers the camera to height 1 and variant 1 raises it to 7; both
                // return to height 3 when the slide timer runs out.
                RoadRunnerScene.moveCamera(TransformUtils.makeVector(cameraTranslation[0], 1.0F, cameraTranslation[2]), 3, RoadRunnerScene.cameraPos);
            } else if (variant == 1) {
               cameraTranslation = TransformUtils.getTranslation(RoadRunnerScene.world.cameraTransform);
                RoadRunnerScene.cameraPos[0] = TransformUtils.getTranslationX(this.transform);
                RoadRunnerScene.moveCamera(TransformUtils.makeVector(cameraTranslation[0], 7.0F, cameraTranslation[2]), 3, RoadRunnerScene.cameraPos);
            }

            EntityManager.trigger(EntityIds.SLIDE);
        }
    }

    /**
     * A queued slide always uses variant 1, the spinning version, with a shorter timer of 10.
     */
    private void startQueuedSlide() {
        // Called only on landing, after setState(3, ...), so the switch to state 4 always counts
        // as a change of state.
        this.setState(4, -1, 1);
        this.slideTimer = 10;
        this.slideQueued = false;
        float[] cameraTranslation = TransformUtils.getTranslation(RoadRunnerScene.world.cameraTransform);
        RoadRunnerScene.cameraPos[0] = TransformUtils.getTranslationX(this.transform);
        // The camera goes to height 5 instead of the 1 or 7 that slide uses.
        RoadRunnerScene.moveCamera(TransformUtils.makeVector(cameraTranslation[0], 5.0F, cameraTranslation[2]), 2, RoadRunnerScene.cameraPos);
    }

    /**
     * Sets no animation set, transform or starting state, so every field keeps its Java default:
     * state 0, lane 0 and null references.
     */
    public RunnerCharacter() {
    }
}
