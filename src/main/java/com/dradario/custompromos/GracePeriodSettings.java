package com.dradario.custompromos;

/**
 * The session count, as sessions are told apart by the grace period (the promotions' session
 * timeout): the number that the session store records each session under.
 */
public class GracePeriodSettings extends Counter {
    private final Counter sessions;

    public GracePeriodSettings(Counter sessions) {
        this.sessions = sessions;
    }

    @Override
    public int getValue() {
        return sessions.getValue();
    }

    @Override
    public void setValue(int value) {
        sessions.setValue(value);
    }
}
