/*
 * Returns a new, randomly ordered list of the given words and leaves the input list unchanged; an
 * empty input gives an empty list.
 */
package com.pelbelor.qiaokao.aphone.learn.util;

import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ListShuffler {
    public static List<WordInfo> shuffle(List<WordInfo> unshuffled) {
        List<WordInfo> shuffled = new ArrayList<>();
        List<WordInfo> toBeShuff = new LinkedList<>(unshuffled);
        int unshuffledSize = toBeShuff.size();
        Random randomGenerator = new Random();
        int randomIndex;
        // Each pass removes a random element from the LinkedList copy, so picks are uniform over
        // what remains. For 3 words that means choices from 3, then 2, then 1, which gives every
        // order the same chance.
        for (int i = 0; i < unshuffledSize; ++i) {
            randomIndex = randomGenerator.nextInt(toBeShuff.size());
            shuffled.add(toBeShuff.remove(randomIndex));
        }
        return shuffled;
    }
}
