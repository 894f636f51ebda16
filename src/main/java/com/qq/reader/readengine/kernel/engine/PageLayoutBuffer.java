/*
 * Keeps an ordered list of laid-out pages with a current-page index and a layout-done flag, adding
 * or removing pages at either end. Every page added through addPage or insertPageFirst goes
 * through layoutChars first, which, when the page's layout info asks for it, rebuilds one element
 * area and one mark position per character with byte offsets in the shared encoding.
 */
package com.qq.reader.readengine.kernel.engine;

import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.readengine.kernel.PageCollection;
import format.epub.view.TextElement;
import format.epub.view.TextElementArea;
import format.epub.view.TextWord;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class PageLayoutBuffer extends PageCollection {
	/**
	 * Static, so every instance uses it; setEncoding ignores null.
	 */
	private static String encoding = "utf-8";
	private int currentPage;
	private int initialSize = 1;
	private boolean layoutDone = false;
	private ArrayList<LayoutPage> pages = new ArrayList<>();

	public float startX = 0.0F;
	
	public float startY = 0.0F;

	public static void setEncoding(String textEncoding) {
		if (textEncoding != null)
			encoding = new String(textEncoding);
	}

	public boolean hasPages() {
		return this.pages.size() > 0;
	}

	public void addPage(LayoutPage pg) {
		layoutChars(pg);
		this.pages.add(pg);
	}
	
	// Builds one element area per character; the coordinate array holds an x/y pair for each character.
	public void layoutChars(LayoutPage page) {
		if (page.getLayoutInfo().needsCharLayout()) {
			List<TextElementArea> list = page.getElementAreas();
			list.clear();
			long offset=0;
			// charCoords holds x/y pairs, so the character count is half its length; with length
			// 6, i runs 0, 2, 4 for characters 0, 1, 2.
			MarkPosition[] markPos = new MarkPosition[page.charCoords.length/2];
			for(int i=0; i< page.charCoords.length; i=i+2) {
				String selChar = page.getText().substring(i/2, i/2+1);
				TextElement charElt;
				if (!selChar.equals(" ")) {
					charElt = new TextWord(selChar.toCharArray(), 0, 1, 0);
				} else {
					charElt = TextElement.SPACE;
				}				
				// charOffsets[0] seeds the running offset and each later entry is overwritten with
				// it: with charOffsets[0] = 100 and text "a中" in utf-8, 'a' gets 100 and '中' gets
				// 101.
				if(i/2 != 0)
					page.charOffsets[i/2] = offset;
				else
					offset = page.charOffsets[0];
				MarkPosition pos = new MarkPosition();
				// A positive chapter index yields a chapter-plus-offset position; otherwise a
				// plain offset.
				if(page.chapterIndex> 0) {
					pos.setIndexAndTime(page.chapterIndex, offset);
				} else
					pos.setPosition(offset);
				list.add(new TextElementArea(
			        pos, 
					0,
			        false, 
			        false, 
			        null, 
					charElt,
			        0, 
			        0, 
			        0, 
			        0,
					offset));				
				markPos[i/2] = pos;
				// Offsets advance by byte length in the current encoding, so a multi-byte
				// character moves the offset by more than one.
				offset +=EncodingUtils.getBytes(selChar, encoding).length;
			}	
			page.setCharPositions(markPos);
		}
		
	}
	
	public void insertPageFirst(LayoutPage pg) {
		layoutChars(pg);
		this.pages.add(0, pg);
	}

	public void removeLastPage() {
		// On an empty list this throws IndexOutOfBoundsException, as does removeFirstPage.
		this.pages.remove(getPageCount() - 1);
	}

	public void removeFirstPage() {
		this.pages.remove(0);
	}

	public void clearPages() {
		this.pages.clear();
	}

	public int getPageCount() {
		return this.pages.size();
	}

	public float[] getPageOffsets(int index) {
		LayoutPage p = this.pages.get(index);
		return p.charCoords;
	}

	public LayoutPage getPage(int index) {
		return this.pages.get(index);
	}

	public boolean isLayoutDone() {
		return layoutDone;
	}

	public void setLayoutDone(boolean layoutDone) {
		this.layoutDone = layoutDone;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public void setCurrentPage(int page) {
		this.currentPage = page;
	}
}
