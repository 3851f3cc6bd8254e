// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.util;

import java.util.ArrayList;
import java.util.Collections;

/** A percentile over the latest weighted samples, up to a total weight. */
public class SlidingPercentile {
    private static final class Sample {
        final int weight;
        final float value;
        final long index;

        Sample(long index, int weight, float value) {
            this.index = index;
            this.weight = weight;
            this.value = value;
        }
    }

    private final ArrayList<Sample> samples = new ArrayList<>();
    private int maxWeight;
    private int totalWeight;
    private long nextIndex;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    public void setMaxWeight(int maxWeight) {
        this.maxWeight = maxWeight;
        trim();
    }

    public void addSample(int weight, float value) {
        samples.add(new Sample(nextIndex++, weight, value));
        totalWeight += weight;
        trim();
    }

    public float getPercentile(float percentile) {
        ArrayList<Sample> byValue = new ArrayList<>(samples);
        Collections.sort(byValue, (a, b) -> Float.compare(a.value, b.value));
        float desiredWeight = percentile * totalWeight;
        int accumulatedWeight = 0;
        for (Sample sample : byValue) {
            accumulatedWeight += sample.weight;
            if (accumulatedWeight >= desiredWeight) {
                return sample.value;
            }
        }
        return byValue.isEmpty() ? Float.NaN : byValue.get(byValue.size() - 1).value;
    }

    private void trim() {
        Collections.sort(samples, (a, b) -> Long.compare(a.index, b.index));
        // Whole samples are dropped here: with cap 10 and weights 6 then 8, only the 8 is left;
        // ExoPlayer keeps the 6 cut to weight 2, so the total stays exactly 10.
        while (totalWeight > maxWeight && samples.size() > 1) {
            Sample oldest = samples.remove(0);
            totalWeight -= oldest.weight;
        }
    }
}
