/*
 * Orders reading positions by chapter, then paragraph, then element, and bases equality and
 * hashing on the same three numbers.
 */
package com.qq.reader.readengine.kernel;

public abstract class ReadPosition implements Comparable<Object> {

    public abstract int getChapter();

    public abstract int getParagraph();

    public abstract int getElement();

    /*
     * (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object pO) {
        // An argument that is not a ReadPosition makes the cast throw ClassCastException.
        return compareWith((ReadPosition) pO);
    }

    public boolean isSamePosition(ReadPosition target) {
        return (getChapter() == target.getChapter())
                && (getParagraph() == target.getParagraph())
                && (getElement() == target.getElement());
    }

    /**
     * Returns the first nonzero difference, so only its sign orders positions; e.g. (2,5,0)
     * against (2,3,9) gives 2, since paragraph decides before element.
     */
    public int compareWith(ReadPosition target) {
        int diff = getChapter() - target.getChapter();
        if (diff == 0) {
            diff = getParagraph() - target.getParagraph();
            if (diff == 0) {
                diff = getElement() - target.getElement();
            }
        }
        return diff;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Equal positions always give equal hashes; e.g. (1,2,3) hashes to 65536 + 512 + 3 =
        // 66051.
        return (getChapter() << 16) + (getParagraph() << 8) + getElement();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object pO) {
        if (pO == this) return true;

        if (!(pO instanceof ReadPosition)) {
            return false;
        } else {
            ReadPosition rp = (ReadPosition) pO;
            return (getChapter() == rp.getChapter())
                    && (getParagraph() == rp.getParagraph())
                    && (getElement() == rp.getElement());
        }
    }
}
