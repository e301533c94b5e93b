/*
 * Wraps a list of segment names as a StringListProvider and returns the very list it was given,
 * without copying it.
 */
package com.dradario.custompromos.segments;

import com.dradario.custompromos.config.StringListProvider;

import java.util.List;

public class SegmentList implements StringListProvider {

    List<String> segments;

    public SegmentList(List<String> segments) {
        this.segments = segments;
    }

    @Override
    public List<String> getValues() {
        return this.segments;
    }
}
