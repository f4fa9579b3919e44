/*
 * Empty, stateless implementation of the spinner's marker listener interface, shared as one
 * instance.
 */
package app.garnoria.ui;

public final class NoOpSelectionListener implements CutTypeSpinnerAdapter.SelectionListener {
    public static final NoOpSelectionListener INSTANCE = new NoOpSelectionListener();
}
