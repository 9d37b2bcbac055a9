package com.tordanor.narutoninjasaga.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Typing on the computer's keyboard: the keys of one frame reach the focused field the way
 * GameInputHandler hands them on (Stage.keyPressed, then Stage.keyTyped), and the frame applies
 * them as GameInputHandler runs it; and a tap on an item grid. Runs without libGDX.
 */
class InputTest {

    /** One frame of stage: every widget's update, then its touch areas and the end of its input's frame. */
    private static void frame(Stage stage) {
        for (Object o : new ArrayList<Object>(stage.objects)) {
            ((Widget) o).update();
        }
        for (Object o : new ArrayList<Object>(stage.objects)) {
            ((Widget) o).updateBounds();
            ((Widget) o).input.update();
        }
    }

    /** The keys of one typed character: space comes as the fire key and its character. */
    private static void type(Stage stage, String s) {
        for (char c : s.toCharArray()) {
            if (c == ' ') {
                stage.keyPressed(-5);
            }
            stage.keyTyped(c);
        }
    }

    /** A screen with two fields, the first one tapped. */
    private static Stage form() {
        Stage stage = new Stage() {
            @Override
            public void sendMessage(int id, Object data, Sprite source) {
            }

            @Override
            public void onMessage(int id, Object data) {
            }

            @Override
            public void onMessage(int id, Object data, Sprite source) {
            }

            @Override
            public void onTick(int ticks) {
            }

            @Override
            public void handleEvent(ActionEvent event, int x, int y) {
            }

            @Override
            public void prepare() {
            }

            @Override
            public Vector getButtons() {
                return new Vector();
            }

            @Override
            public void update() {
            }

            @Override
            public void paint(Graphics g) {
            }
        };
        stage.addUnit(new TextField(10, 10, 140, "", stage, -1, 0));
        stage.addUnit(new TextField(10, 40, 140, "", stage, -1, 0));
        frame(stage);
        tap(stage, field(stage, 10));
        frame(stage);
        return stage;
    }

    private static TextField field(Stage stage, int y) {
        for (Object o : stage.objects) {
            if (((TextField) o).y == y) {
                return (TextField) o;
            }
        }
        return null;
    }

    private static void tap(Stage stage, TextField field) {
        stage.pointerPressed(field.x + 5, field.y + 5);
        stage.pointerReleased(field.x + 5, field.y + 5);
    }

    @Test
    void everyKeyOfAFrameReachesTheFieldInOrderWithSpaceAndBackSpace() {
        Stage form = form();
        type(form, "lead a b\b");
        frame(form);
        assertEquals("lead a ", field(form, 10).getText());
    }

    @Test
    void keysTypedBeforeATapOnTheOtherFieldStayWithTheFirst() {
        Stage form = form();
        type(form, "in");
        tap(form, field(form, 40));
        type(form, "pw");
        frame(form);
        assertEquals("in", field(form, 10).getText());
        assertEquals("pw", field(form, 40).getText());
        assertTrue(field(form, 40).focused && !field(form, 10).focused);
    }

    @Test
    void aTapOnAGridRowPastItsItemsSelectsNothing() {
        // one row of three cells in a grid three rows high, as the shop's grid of a short page
        GridScrollableList grid = new GridScrollableList((byte) 1, 0, 0, 96, 96, 32, 1, 3);
        grid.beginPress(10, 80);
        grid.releasePress(10, 80);
        assertEquals(-1, grid.hoverIndex);
    }

    @Test
    void aFieldTakingOneCharacterAFrameGetsTheRestLaterAndUntakenOnesAreDropped() {
        InputState input = new InputState();
        input.onChar('a');
        input.onChar('b');
        input.clearInput();
        input.update();
        assertEquals('b', input.pollChar());
        input.update();
        assertEquals(Integer.MIN_VALUE, input.pollChar());
    }
}
