/*
 * Immutable holder of one repository reference, fixed at construction. It has no behaviour of its
 * own.
 */
package app.launcher;

import b.WeatherManager;

/**
 * What the weather dialog's card shows: the weather of this repository.
 */
public final class WeatherCardHost {
    public final WeatherManager repository;

    public WeatherCardHost(WeatherManager repository) {
        this.repository = repository;
    }
}
