/*
 * Keeps a fixed pool of touch regions and finds which one contains a point. Regions are added in
 * order after clear(), and each one copies its caller's RegionInfo. hitTest returns the first
 * match in that order, so earlier regions win where regions overlap. A rotated region is tested by
 * turning the touch point back by the region's angle around its center, then applying the plain
 * axis-aligned check.
 */
package com.ralnonex.peaceconference;

public class RegionList {

	/**
	 * All 53 Region objects are created once and reused; at most 53 may be added between clears,
	 * because add writes regions[count] without a bound check.
	 */
	Region [] regions = new Region[53];
	int count;

	public class RegionInfo {

		int m_kind;
		int m_slot;
		int m_chair;
		int m_zone;
		int m_level;
		int m_index;
	}

	public class Region {

		public float left;
		public float top;
		public float right;
		public float bottom;
		public boolean rotated;
		public float angle;
		public float centerX;
		public float centerY;
		public float cos;
		public float sin;
		public RegionInfo data;
		Region() {
			data = new RegionInfo();
		}
	}

	RegionList() {
		for(int ii=0; ii<regions.length; ii++) {
			regions[ii] = new Region();
		}
		count = 0;
	}

	int hitTest(float x, float y, RegionInfo data) {
		
		float testX;
		float testY;
		float offsetX;
		float offsetY;

		// Only the first count slots are live; stale slots past count are ignored.
		for(int i=0; i<count; i++) {
			// Example: a 0..10 square added with a 90-degree angle stores cos 0 and sin -1, so
			// touch (5, 8) maps to (8, 5), which lies inside.
			if(regions[i].rotated) {
				offsetX = (x - regions[i].centerX);
				offsetX *= regions[i].cos;
				offsetX -= (y - regions[i].centerY)*regions[i].sin;
				offsetY = (x - regions[i].centerX);
                offsetY *= regions[i].sin;
				offsetY += (y - regions[i].centerY)*regions[i].cos;
				testX = regions[i].centerX + offsetX;
				testY = regions[i].centerY + offsetY;
			}
			else {
				testX = x;
				testY = y;
			}
			if( testX >= regions[i].left && testX <= regions[i].right && testY >= regions[i].top && testY <= regions[i].bottom) {
				data.m_kind = regions[i].data.m_kind;
                data.m_slot = regions[i].data.m_slot;
                data.m_level = regions[i].data.m_level;
                data.m_chair = regions[i].data.m_chair;
                data.m_zone = regions[i].data.m_zone;
                data.m_index = regions[i].data.m_index;
				// The result is one-based so that 0 can mean no hit.
				return i+1;
			}
		}
		
		return 0;
	}

	void clear() {
		// Slots keep their old values; add overwrites every field when it reuses one.
		count = 0;
	}

	void add(float left, float top, float right, float bottom, RegionInfo data) {

		regions[count].left = left;
		regions[count].top = top;
		regions[count].right = right;
		regions[count].bottom = bottom;
		regions[count].rotated = false;
		regions[count].angle = 0.0f;
		regions[count].cos = 0.0f;
		regions[count].sin = 0.0f;
		regions[count].centerX = 0.5f*(right-left) + left;
		regions[count].centerY = 0.5f*(bottom-top) + top;
		regions[count].data.m_kind = data.m_kind;
		regions[count].data.m_slot = data.m_slot;
		regions[count].data.m_level = data.m_level;
		regions[count].data.m_chair = data.m_chair;
		regions[count].data.m_zone = data.m_zone;
		regions[count].data.m_index = data.m_index;
		count++;
	}

	void addRotated(float left, float top, float right, float bottom, float degreeAngle, RegionInfo data) {
		
		regions[count].left = left;
		regions[count].top = top;
		regions[count].right = right;
		regions[count].bottom = bottom;
		regions[count].rotated = true;
		// The angle is stored negated, so the touch point is rotated opposite to the way the
		// region was drawn.
		regions[count].angle = -(float)Math.toRadians(degreeAngle);
		regions[count].cos = (float)Math.cos(regions[count].angle);
		regions[count].sin = (float)Math.sin(regions[count].angle);
		regions[count].centerX = 0.5f*(right-left) + left;
		regions[count].centerY = 0.5f*(bottom-top) + top;
		regions[count].data.m_kind = data.m_kind;
		regions[count].data.m_slot = data.m_slot;
		regions[count].data.m_level = data.m_level;
		regions[count].data.m_chair = data.m_chair;
		regions[count].data.m_zone = data.m_zone;
		regions[count].data.m_index = data.m_index;
		count++;
	}
}
