/*
 * Checks RegionList's hit testing on plain and turned rectangles, their edges and overlaps, and
 * the copy of a hit region's data into the caller's RegionInfo. hitTest gives 0 on a miss,
 * otherwise 1 for the first region added and 2 for the second.
 */
package com.ralnonex.peaceconference;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RegionListTest {

    private final RegionList regions = new RegionList();

    /**
     * Fills every field with a distinct value so a test can see that each one is copied.
     */
    private RegionList.RegionInfo info(int kind, int index) {
        RegionList.RegionInfo data = regions.new RegionInfo();
        data.m_kind = kind;
        data.m_slot = 1;
        data.m_chair = 2;
        data.m_zone = 3;
        data.m_level = 4;
        data.m_index = index;
        return data;
    }

    @Test
    public void aPlainRegionIsHitInsideAndOnItsEdgeAndCopiesItsDataOut() {
        regions.add(10, 10, 30, 20, info(4, 5));
        RegionList.RegionInfo tapped = regions.new RegionInfo();

        // (31, 15) lies one past the right edge at x = 30, while the corner (30, 20) still hits.
        assertEquals(0, regions.hitTest(31, 15, tapped));
        assertEquals(0, tapped.m_kind);
        assertEquals(1, regions.hitTest(30, 20, tapped));

        assertEquals(4, tapped.m_kind);
        assertEquals(1, tapped.m_slot);
        assertEquals(2, tapped.m_chair);
        assertEquals(3, tapped.m_zone);
        assertEquals(4, tapped.m_level);
        assertEquals(5, tapped.m_index);
    }

    @Test
    public void aTiltedRegionIsHitWhereItIsTurnedTo() {
        // 100 x 20 around (50, 10), turned upright: it spans x 40..60 and y -40..60
        regions.addRotated(0, 0, 100, 20, 90, info(4, 1));
        RegionList.RegionInfo tapped = regions.new RegionInfo();

        // (50, 55) lies in the turned span but not the original; (90, 10) the reverse.
        assertEquals(1, regions.hitTest(50, 55, tapped));
        assertEquals(0, regions.hitTest(90, 10, tapped));
    }

    @Test
    public void theEarlierRegionWinsOnOverlap() {
        regions.add(0, 0, 50, 50, info(1, 7));
        regions.add(25, 25, 75, 75, info(2, 8));
        RegionList.RegionInfo tapped = regions.new RegionInfo();

        // (40, 40) lies in both, and the first region added wins.
        assertEquals(1, regions.hitTest(40, 40, tapped));
        assertEquals(7, tapped.m_index);
        assertEquals(2, regions.hitTest(60, 60, tapped));
        assertEquals(8, tapped.m_index);
    }
}
