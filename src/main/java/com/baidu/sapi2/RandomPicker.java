/*
 * Hands out the configured domains in random order without repeats, counting successful picks so a
 * caller can stop once isExhausted reports that the limit has been reached.
 */
package com.baidu.sapi2;

import java.util.ArrayList;
import java.util.Random;

public class RandomPicker {

    private int pickCount = 0;

    private int maxPicks = 3;

    private Random random = new Random();

    private ArrayList<String> remaining = new ArrayList<String>();

    private ArrayList<String> domains = new ArrayList<String>();

    /**
     * Keeps a reference to the caller's list, and reset copies it into remaining, so later changes
     * to that list only take effect after the next reset.
     */
    RandomPicker(ArrayList<String> domains, int maxPicks) {
        this.domains = domains;
        this.maxPicks = maxPicks;
        reset();
    }

    public void reset() {
        pickCount = 0;
        remaining.clear();
        remaining.addAll(domains);
    }

    /**
     * Returns null once every domain has been drawn, and only a successful draw increments
     * pickCount.
     */
    String pickNext() {
        String next = null;
        if (!remaining.isEmpty()) {
            int size = remaining.size();
            int index = random.nextInt(size);
            next = remaining.remove(index);
            pickCount++;
        }
        return next;
    }

    /**
     * With three domains and maxPicks 3, this becomes true after the third pick, the same moment
     * remaining empties.
     */
    boolean isExhausted() {
        return pickCount >= maxPicks;
    }

}
