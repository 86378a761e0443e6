/*
 * The state is an int code that implementers move the sheet toward.
 */
package app.ui;

/**
 * Moves a sheet to a state.
 */
public interface SheetController {
    void settle(int state);
}
