package com.dradario.custompromos;

import java.util.Random;

/**
 * How a rotating promo picks the entry to show.
 */
public enum RotatorMode {
    /**
     * Any entry.
     */
    Random {
        @Override
        public int select(int current, int storedIndex, int count) {
            return count <= 1 ? 0 : RANDOM.nextInt(count);
        }
    },
    /**
     * The entries in turn: the first on the first show, then the one after the last shown.
     */
    Sequential {
        @Override
        public int select(int current, int storedIndex, int count) {
            if (count <= 0) return 0;
            return current == 0 ? 0 : (storedIndex + 1) % count;
        }
    };

    private static final java.util.Random RANDOM = new Random();

    /**
     * Random for a name that is no mode.
     */
    public static RotatorMode parse(String name) {
        for (RotatorMode mode : values()) {
            if (mode.name().equals(name)) return mode;
        }
        return Random;
    }

    /**
     * @param current     the promo's impression count so far
     * @param storedIndex the index chosen last time
     * @param count       the number of entries
     */
    public abstract int select(int current, int storedIndex, int count);
}
