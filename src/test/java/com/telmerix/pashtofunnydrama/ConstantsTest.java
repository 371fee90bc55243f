/*
 * Tests removeDuplicates on ids a, b, a, c. The result must be a new list of three items in their
 * original order, keeping the first a (title "A", not "A again"), while the input keeps all four
 * items.
 */
package com.telmerix.pashtofunnydrama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.telmerix.model.VideoIndexItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ConstantsTest {

    @Test
    public void removeDuplicatesKeepsTheFirstOfEachIdInOrderInANewList() {
        ArrayList<VideoIndexItem> videos = new ArrayList<>(Arrays.asList(new VideoIndexItem("a", "A", ""),
                new VideoIndexItem("b", "B", ""), new VideoIndexItem("a", "A again", ""), new VideoIndexItem("c", "C", "")));
        ArrayList unique = Constants.removeDuplicates(videos);

        // A same-object check would catch the input being de-duplicated in place.
        assertNotSame(videos, unique);
        assertEquals(4, videos.size());
        assertEquals(3, unique.size());
        assertEquals("A", ((VideoIndexItem) unique.get(0)).title);
        assertEquals("b", ((VideoIndexItem) unique.get(1)).id);
        assertEquals("c", ((VideoIndexItem) unique.get(2)).id);
    }
}
