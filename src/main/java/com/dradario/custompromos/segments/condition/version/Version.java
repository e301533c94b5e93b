package com.dradario.custompromos.segments.condition.version;

import java.util.Arrays;

/**
 * An app version such as "2.10.1", ordered by its dotted numeric parts: 2.10 is after 2.9, and a
 * missing part counts as 0, so 2.1 equals 2.1.0. A part that is not a number counts as 0.
 */
public class Version implements Comparable<Version> {
    private final String name;
    private final int[] parts;

    public Version(String name) {
        this.name = name;
        String[] split = name.trim().split("\\.");
        int length = split.length;
        while (length > 1 && parse(split[length - 1]) == 0) length--;
        parts = new int[length];
        for (int i = 0; i < length; i++) parts[i] = parse(split[i]);
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) return Integer.compare(a, b);
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Version && Arrays.equals(parts, ((Version) other).parts);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(parts);
    }

    @Override
    public String toString() {
        return name;
    }
}
