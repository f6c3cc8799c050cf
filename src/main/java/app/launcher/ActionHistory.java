/*
 * Appends values in call order to a list that only grows, because nothing removes entries. The
 * no-argument form starts empty, so it has no current value until the first add.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Every value added, in order; the last one is the current.
 */
public final class ActionHistory<T> {
    public final List<T> entries = new ArrayList<>();

    public ActionHistory() {
    }

    public ActionHistory(T initial) {
        entries.add(initial);
    }

    public void add(T value) {
        entries.add(value);
    }
}
