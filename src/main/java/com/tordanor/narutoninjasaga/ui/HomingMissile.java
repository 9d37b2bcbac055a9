/*
 * Moves a projectile toward a target entity each tick and draws it, optionally with a trail of its
 * earlier positions. The constructor picks the flight kind from the MissileTemplate. For kinds 1
 * and 2 it also sets a Waypoint that the missile must reach before heading for the real target. A
 * caller drives the missile with advance, which moves it and records its position in trail.
 * drawContent first runs checkHit, which queues a SkillEffect on impact and reports when the
 * missile is done. Angles are whole degrees from 0 to 359: the scaled sine and cosine tables turn
 * them into steps, and the tangent table turns offsets back into angles.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.FlagManager;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.GameManager;
import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.MissileTemplate;
import com.tordanor.narutoninjasaga.game.Renderer;
import java.util.Vector;

public final class HomingMissile extends MapEntity {
    /**
     * A value of 1 makes the impact effect appear at the target's center instead of at its x,y.
     */
    private int aimMode;
    private int damage;
    private short typeIndex;
    /**
     * True while the missile is flying to secondTarget instead of target.
     */
    private boolean retargeted;
    /**
     * Stays set once set, except that checkHit resets it when the waypoint leg ends.
     */
    private boolean finished;
    /**
     * Flight kind taken from the template; the constructor replaces kind 4 with a random pick of
     * 0, 1 or 2.
     */
    private int kind;
    /**
     * Starts at -1 so the first advance selects frame 0.
     */
    private byte frameIndex;
    /**
     * Spin angle: advance raises it by 20 and wraps it to 0 at 360, and it is used when the
     * template asks for spinning.
     */
    private int angle;
    private int tickCount;
    /**
     * Current flight direction in degrees for kinds 1 and 2; advance turns it toward the goal.
     */
    private int heading;
    /**
     * Positions stored as int pairs, appended by every advance with the newest last; drawContent
     * reads them backwards.
     */
    private Vector trail;
    private MapEntity target, secondTarget;

    public final MissileTemplate getTemplate() {
        // No range check here; the constructor calls this first, so an index outside
        // missileTemplates fails at construction.
        return GameData.getInstance().missileTemplates[this.typeIndex];
    }

    public HomingMissile(int typeId, int x, int y, MapEntity target, int damage, int aimMode2) {
        this.frameIndex = -1;
        this.angle = 0;
        this.trail = new Vector();
        this.typeIndex = (short) typeId;
        this.target = target;
        this.damage = damage;
        this.aimMode = aimMode2;
        this.kind = getTemplate().kind;
        // Kind 7 replaces the given start point with a random one near the target, whose y is at
        // least 200 less than the target's.
        if (this.kind == 7) {
            // Horizontal offset ranges over about plus or minus 60 around the target, assuming
            // Log.randomUpTo(n) returns 0 to n-1.
            x = target.x - (60 - Log.randomUpTo(120));
            y = (target.y - 200) - Log.randomUpTo(200);
        } else if (getTemplate().kind == 4) {
            this.kind = Log.randomOf(new int[]{0, 1, 2});
        }
        setPosition(x, y);
        int dx = target.x - x;
        int dy = target.y - y;
        // kinds 1 and 2 first fly through a waypoint above or below the target
        if (this.kind == 1 || this.kind == 2) {
            // angle2 lands in 90..269 mainly when dx is positive; in that case the waypoint moves
            // to the opposite side of the start y and the initial heading is mirrored.
            int angle2 = angleBetween(-dx, dy);
            this.retargeted = true;
            this.heading = dx > dy ? angleBetween(dx, -dy) : angleBetween(-dx, dy);
            this.secondTarget = new Waypoint();
            if (this.kind == 1) {
                // The waypoint sits at the target's x and 100 less than the start y; kind 2 uses
                // 100 more instead.
                this.secondTarget.setPosition(target.x, y - 100);
                if (angle2 >= 90 && angle2 < 270) {
                    this.heading = dx > dy ? angleBetween(-dx, dy) : angleBetween(dx, -dy);
                    this.secondTarget.setPosition(target.x, y + 100);
                }
            } else if (this.kind == 2) {
                this.secondTarget.setPosition(target.x, y + 100);
                if (angle2 >= 90 && angle2 < 270) {
                    this.heading = dx > dy ? angleBetween(-dx, dy) : angleBetween(dx, -dy);
                    this.secondTarget.setPosition(target.x, y - 100);
                }
            }
        }
    }

    @Override
    public final int getLeft() {
        return this.x - (this.width / 2);
    }

    @Override
    public final int getRight() {
        return this.x + (this.width / 2);
    }

    @Override
    public final int getTop() {
        return this.y - (this.height / 2);
    }

    @Override
    public final int getBottom() {
        return this.y + (this.height / 2);
    }

    /**
     * drawContent calls this every frame, so hit detection and the queued SkillEffect both happen
     * during drawing.
     */
    public final boolean checkHit() {
        if (this.finished) {
            return this.finished;
        }
        MapEntity target2 = this.target;
        if (this.retargeted) {
            target2 = this.secondTarget;
        }
        if (target2 == null) {
            this.finished = true;
            return this.finished;
        }
        // The hit test compares a 20 by 20 box around the missile against the current goal's
        // bounds.
        if (Log.intersects(this.x - 10, this.y - 10, this.x + 10, this.y + 10, target2.getLeft(), target2.getTop(), target2.getRight(), target2.getBottom())) {
            // No effect is queued at the waypoint, or when damage is zero or less.
            if (this.damage > 0 && !this.retargeted) {
                SkillEffect effect = new SkillEffect(this.damage, target2.x, target2.y);
                if (this.aimMode == 1) {
                    effect = new SkillEffect(this.damage, target2.centerX(), target2.centerY());
                }
                GameManager.getInstance().animationQueue.add(effect);
            }
            this.finished = true;
        } else if (Log.distance(this.x, this.y, target2.getLeft(), target2.getTop()) > 800) {
            this.finished = true;
        }
        // reaching the waypoint switches over to the real target
        if (this.finished && this.retargeted) {
            this.retargeted = false;
            this.finished = false;
        }
        return this.finished;
    }

    public final void advance() {
        HomingMissile missile = this;
        missile.tickCount++;
        MapEntity target2 = missile.target;
        if (missile.retargeted) {
            target2 = missile.secondTarget;
        }
        if (target2 != null) {
            if (missile.kind != 1 && missile.kind != 2) {
                // step along each axis in proportion to the remaining distance
                int dx = Log.abs(target2.centerX() - missile.x);
                int dy = Log.abs(target2.centerY() - missile.y);
                // The longer axis moves the full speed and the shorter one moves speed divided by
                // the ratio of the two distances. For speed 10, dx 100 and dy 50, dy2 is 50 / (100
                // / 10) = 5, so the missile steps 10 by 5.
                int dx2 = missile.getTemplate().speed;
                int dy2 = dx2;
                // When the longer distance is under speed, the inner division yields 0 and the
                // resulting ArithmeticException is swallowed, which leaves both steps at full
                // speed.
                try {
                    if (dy > dx) {
                        dx2 = dx / (dy / dx2);
                    } else {
                        dy2 = dy / (dx / dx2);
                    }
                } catch (Exception ex) {}
                // Each step is at least 1, so a very small ratio still moves that axis.
                if (dx2 <= 0) {
                    dx2 = 1;
                }
                if (dy2 <= 0) {
                    dy2 = 1;
                }
                // Each axis moves toward the goal's center and stops moving once it is equal; the
                // new value is cast to short.
                if (missile.x > target2.centerX()) {
                    int p12 = missile.x;
                    p12 -= dx2;
                    missile.x = (short) p12;
                } else if (missile.x < target2.centerX()) {
                    int p13 = missile.x;
                    p13 += dx2;
                    missile.x = (short) p13;
                }
                if (missile.y > target2.centerY()) {
                    int p14 = missile.y;
                    p14 -= dy2;
                    missile.y = (short) p14;
                } else if (missile.y < target2.centerY()) {
                    int p15 = missile.y;
                    p15 += dy2;
                    missile.y = (short) p15;
                }
            } else {
                int dx3 = target2.x - missile.x;
                int dy3 = target2.y - missile.y;
                int prev = missile.heading;
                int newHeading;
                if (dx3 != 0) {
                    // Uses the same quadrant mapping as angleBetween, but measures toward the
                    // goal's x,y rather than its center.
                    newHeading = findAngleIndex(Math.abs((dy3 << 10) / dx3));
                    if (dy3 >= 0 && dx3 < 0) {
                        newHeading = 180 - newHeading;
                    }
                    if (dy3 < 0 && dx3 < 0) {
                        newHeading += 180;
                    }
                    if (dy3 < 0 && dx3 >= 0) {
                        newHeading = 360 - newHeading;
                    }
                } else {
                    newHeading = dy3 > 0 ? 90 : 270;
                }
                // turn at most 15 degrees per tick unless close to the target
                if (Math.abs(newHeading - prev) < 90 || dx3 * dx3 + dy3 * dy3 > 4096) {
                    if (Math.abs(newHeading - prev) < 15) {
                        missile.heading = newHeading;
                    } else if ((newHeading - prev < 0 || newHeading - prev >= 180) && newHeading - prev >= -180) {
                        missile.heading = normalizeAngle(prev - 15);
                    } else {
                        missile.heading = normalizeAngle(prev + 15);
                    }
                } else {
                    missile.heading = newHeading;
                }
                // Table values are scaled by 1000 but shifted down by 10 bits, so a step is speed
                // times 1000/1024; speed 20 at heading 0 moves x by 19.
                missile.x += (missile.getTemplate().speed * lookupTrig(COS_TABLE, missile.heading, -1)) >> 10;
                missile.y += (missile.getTemplate().speed * lookupTrig(SIN_TABLE, missile.heading, 1)) >> 10;
            }
        }
        // The position is recorded after every tick, including ticks with no goal, for drawing the
        // trail.
        missile.trail.addElement(new int[]{missile.x, missile.y});
        missile.angle += 20;
        if (missile.angle >= 360) {
            missile.angle = 0;
        }
        // frameIndex wraps to 0 after the last frame; with no frames it stays at -1.
        if (getTemplate().frames != null) {
            int length = getTemplate().frames.length;
            byte b = (byte) (this.frameIndex + 1);
            this.frameIndex = b;
            if (b >= length) {
                this.frameIndex = 0;
            }
        }
    }

    @Override
    public final void drawContent(Graphics graphics) {
        // Nothing is drawn once checkHit reports done, while paused, or while flag 11 is on.
        if (!checkHit() && !Log.isPaused() && !FlagManager.getInstance().getFlag(11)) {
            // Tinting depends on the template's kind, not on the possibly randomized kind field.
            if (getTemplate().kind == 6) {
                switch (getTemplate().tint) {
                    case 1:
                        graphics.setTint(-2303742);
                        break;
                    case 2:
                        graphics.setTint(-16663468);
                        break;
                    case 3:
                        graphics.setTint(-16744706);
                        break;
                    case 4:
                        graphics.setTint(-2031616);
                        break;
                    case 5:
                        graphics.setTint(-9942667);
                        break;
                }
            }
            if (getTemplate().trailFrames != null && getTemplate().trailFrames.length > 0) {
                int count = 0;
                // step counts down by speed for each skipped trail point, and a sprite is drawn
                // each time it reaches 0 or below. With trailGap 30, tint 0 and speed 10, the
                // first sprite lands on the fourth newest point and then on every fourth point
                // after it.
                int step = getTemplate().trailGap + getTemplate().tint;
                for (int i = this.trail.size() - 1; i >= 0; i--) {
                    if (step <= 0) {
                        // At most one sprite is drawn per trailFrames row, with rows used in order
                        // starting from the newest drawn point.
                        if (count >= getTemplate().trailFrames.length) {
                            break;
                        }
                        int[] pos = (int[]) this.trail.elementAt(i);
                        int angle2 = angleBetween(this.target.centerX() - pos[0], this.target.centerY() - pos[1]);
                        if (getTemplate().spinTrail) {
                            angle2 = this.angle;
                        }
                        graphics.rotating = true;
                        short frame = getTemplate().trailFrames[count][0];
                        try {
                            // A frameIndex past this row's length falls back to the row's first
                            // frame through the caught exception.
                            frame = getTemplate().trailFrames[count][this.frameIndex];
                        } catch (Exception ex) {
                        }
                        // Kind 3 is drawn flipped while its angle is 91 through 269, with the
                        // negative complement of the angle passed in.
                        if (this.kind != 3 || angle2 < 91 || angle2 > 269) {
                            Renderer.drawRotated(graphics, frame, angle2, pos[0], pos[1], 3);
                        } else {
                            Renderer.drawFlipped(graphics, frame, -(360 - angle2), pos[0], pos[1]);
                        }
                        graphics.rotating = false;
                        count++;
                        if (step <= 0) {
                            step = getTemplate().trailGap;
                        }
                    } else {
                        step -= getTemplate().speed;
                    }
                }
            }
            if (getTemplate().frames != null && getTemplate().frames.length > 0) {
                short frame = getTemplate().frames[this.frameIndex];
                int dx = this.target.centerX() - this.x;
                int dy = this.target.centerY() - this.y;
                graphics.rotating = true;
                // The body points from the missile toward the target's center unless spinBody asks
                // for the spin angle.
                int angle2 = angleBetween(dx, dy);
                if (getTemplate().spinBody) {
                    angle2 = this.angle;
                }
                short[] size = null;
                if (this.kind != 3 || angle2 < 91 || angle2 > 269) {
                    size = Renderer.drawRotated(graphics, frame, angle2, this.x, this.y, 3);
                } else {
                    size = Renderer.drawFlipped(graphics, frame, -(360 - angle2), this.x, this.y);
                }
                graphics.rotating = false;
                // The drawn size becomes the entity size that the bounds methods use.
                setSize(size[0], size[1]);
            }
            if (getTemplate().kind == 6) {
                graphics.clearTint();
            }
        }
    }

    /**
     * Returns the direction to dx,dy in degrees 0..359, with 0 along positive x and 90 along
     * positive dy. For example, dx -100 and dy 0 give 180; dx 100 and dy -1 give ratio 10, index
     * 1, then 360 - 1 = 359; dx and dy both 0 give 270.
     */
    public static int angleBetween(int dx, int dy) {
        int ret = 0;
        if (dx != 0) {
            int angle2 = findAngleIndex(Math.abs((dy << 10) / dx));
            if (dy >= 0 && dx < 0) {
                angle2 = 180 - angle2;
            }
            if (dy < 0 && dx < 0) {
                angle2 += 180;
            }
            if (dy >= 0 || dx < 0) {
                return angle2;
            }
            ret = 360 - angle2;
        } else {
            ret = dy > 0 ? 90 : 270;
        }
        return ret;
    }

    /**
     * Scans linearly for the first degree whose tangent entry reaches ratio; the final
     * Integer.MAX_VALUE entry makes the scan stop by 90.
     */
    private static int findAngleIndex(int ratio) {
        for (int i = 0; i <= 90; i++) {
            if (angleTable[i] >= ratio) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Wraps only once, so inputs from -360 to 719 land in 0..359; 365 gives 5 and -15 gives 345.
     */
    private static int normalizeAngle(int angle2) {
        int ret = angle2;
        if (ret >= 360) {
            ret -= 360;
        }
        if (ret < 0) {
            return ret + 360;
        }
        return ret;
    }

    /**
     * Folds any angle into the 0..90 table by quadrant; signSelector -1 gives cosine signs and 1
     * gives sine signs. For example, COS at 120 returns -1 * COS_TABLE[60] = -500, and SIN at 300
     * returns -SIN_TABLE[60] = -866.
     */
    private static int lookupTrig(int[] table, int angle2, int signSelector) {
        int idx = normalizeAngle(angle2);
        if (idx >= 0 && idx < 90) {
            return table[idx];
        }
        if (idx >= 90 && idx < 180) {
            return signSelector * table[180 - idx];
        }
        if (idx < 180 || idx >= 270) {
            return signSelector * (-table[360 - idx]);
        }
        return -table[idx - 180];
    }

    // sine of 0..90 degrees, scaled by 1000
    private static int[] SIN_TABLE = {0, 17, 34, 52, 69, 87, 104, 121, 139, 156, 173, 190, 207, 224, 241, 258, 275, 292, 309,
            325, 342, 358, 374, 390, 406, 422, 438, 453, 469, 484, 499, 515, 529, 544, 559, 573, 587, 601, 615, 629,
            642, 656, 669, 681, 694, 707, 719, 731, 743, 754, 766, 777, 788, 798, 809, 819, 829, 838, 848, 857, 866,
            874, 882, 891, 898, 906, 913, 920, 927, 933, 939, 945, 951, 956, 961, 965, 970, 974, 978, 981, 984, 987,
            990, 992, 994, 996, 997, 998, 999, 999, 1000};
    // cosine of 0..90 degrees, scaled by 1000
    public static int[] COS_TABLE = {1000, 999, 999, 998, 997, 996, 994, 992, 990, 987, 984, 981, 978, 974, 970, 965, 961, 956,
            951, 945, 939, 933, 927, 920, 913, 906, 898, 891, 882, 874, 866, 857, 848, 838, 829, 819, 809, 798, 788,
            777, 766, 754, 743, 731, 719, 707, 694, 681, 669, 656, 642, 629, 615, 601, 587, 573, 559, 544, 529, 515,
            500, 484, 469, 453, 438, 422, 406, 390, 374, 358, 342, 325, 309, 292, 275, 258, 241, 224, 207, 190, 173,
            156, 139, 121, 104, 87, 69, 52, 34, 17, 0};
    // tangent of 0..90 degrees, scaled by 1000
    private static int[] angleTable = {0, 17, 34, 52, 69, 87, 105, 122, 140, 158, 176, 194, 212, 230, 249, 267, 286, 305, 324,
            344, 363, 383, 404, 424, 445, 466, 487, 509, 531, 554, 577, 600, 624, 649, 674, 700, 726, 753, 781, 809,
            839, 869, 900, 932, 965, 999, 1035, 1072, 1110, 1150, 1191, 1234, 1279, 1327, 1376, 1428, 1482, 1539, 1600,
            1664, 1732, 1804, 1880, 1962, 2050, 2144, 2246, 2355, 2475, 2605, 2747, 2904, 3077, 3270, 3487, 3732, 4010,
            4331, 4704, 5144, 5671, 6313, 7115, 8144, 9514, 11430, 14300, 19081, 28636, 57289, Integer.MAX_VALUE};

    @Override
    public final String getSubtitle() {
        return null;
    }

    @Override
    public final void drawOverlay(Graphics graphics) {
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final int getRank() {
        // Rank is fixed at 2.
        return 2;
    }
}
