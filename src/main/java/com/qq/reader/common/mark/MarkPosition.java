/*
 * A reading position with two modes: mode 0 holds a raw long position, and mode 1 holds a chapter
 * index plus a time, switched on by setIndexAndTime. equals and hashCode look only at the fields
 * of the current mode, so they agree with each other. compareWith decides by the receiver's mode
 * alone, so compare positions of the same mode.
 */
package com.qq.reader.common.mark;

import java.util.List;

public class MarkPosition implements Comparable {
	private int mode = 0;// 0 offset 1 chapterindex

	private long position;

	private long time;

	private int index;
	
	private boolean flag;

	public int getMode() {
		return mode;
	}

	/**
	 * Splits position into fields; for example, 0x0000000A00123456 gives high 0xA, middle 0x1234
	 * (bits 8 to 31) and low 0x56.
	 */
	public int getHighBits() {
		return (int) ((position >> 32) & 0xffffffffL);
	}

	public int getMiddleBits() {
		return (int) ((position >> 8) & 0x0000ffffffL);
	}

	public int getLowBits() {
		return (int) (position & 0x000000ffL);
	}

	/**
	 * The mode is left unchanged, so this does not switch a mode-1 position back to mode 0.
	 */
	public void setPosition(long offset) {
		position = offset;

	}

	public void setIndexAndTime(int chapterIndex, long modifyTime) {
		index = chapterIndex;
		time = modifyTime;
		mode = 1;
	}

	public long getPosition() {
		return position;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Expects catalog offsets in ascending order and returns k where entry k's offset is at most
	 * offset and entry k+1's is greater; with offsets [0,100,250], 120 gives 1, 300 gives 2, and
	 * offset 0 gives 0 without scanning.
	 */
	public int findIndex(List<Mark> catalog, long offset) {
		int idx = 0;
		if (offset != 0) {

			for (int k = 0; k < catalog.size() - 1; k++) {
				if (catalog.get(k).getOffset() <= offset && offset < catalog.get(k + 1).getOffset()) {
					idx = k;
					return idx;
				}
			}
			idx = catalog.size() - 1;
		}
		return idx;
	}

	public long getTime() {
		return time;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mode;
		if (mode == 1) {
			result = prime * result + (int) (time ^ (time >>> 32));
			result = prime * result + index;
		} else {
			result = prime * result + (int) (position ^ (position >>> 32));
		}
		return result;
	}

	/**
	 * Copies every field except flag.
	 */
	public void copyFrom(MarkPosition mstartPosition) {
		index = mstartPosition.getIndex();
		time = mstartPosition.getTime();
		position = mstartPosition.getPosition();
		mode = mstartPosition.getMode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MarkPosition))
			return false;
		MarkPosition other = (MarkPosition) obj;
		if (mode != other.mode) {
			return false;
		}

		if (mode == 1) {

			if (other.index != index)
				return false;
			if (other.time != time)
				return false;
		} else {
			if (other.position != position) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int compareTo(Object another) {

		return compareWith((MarkPosition) another);
	}

	/**
	 * In mode 1 the index difference decides, with time breaking ties; in mode 0 only the sign of
	 * the long difference is returned, so the result never overflows an int.
	 */
	public int compareWith(MarkPosition b) {
		if (mode == 1) {
			int k = index - b.getIndex();
			if (k == 0) {
				long t = time - b.getTime();
				if (t > 0) {
					return 1;

				} else if (t == 0) {
					return 0;
				} else {
					return -1;
				}
			} else {
				return k;
			}
		} else {
			long k = position - b.getPosition();
			if (k > 0) {
				return 1;
			} else if (k == 0) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * The flag takes no part in equals, hashCode or comparison.
	 */
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
