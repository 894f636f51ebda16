/*
 * Front for bookshelf operations that wraps a BookShelfServiceImpl created in the constructor and
 * forwards each call to it. For the two removal calls it asks the HandlerProvider for a Handler at
 * call time, so the service can post its completion message there. Without a provider, null is
 * passed and no completion message is sent.
 */
package com.qq.reader.cservice.onlineread;

import com.qq.reader.common.mark.Mark;

import java.util.List;

public class BookShelfController {

    private BookShelfService shelfService;
    private HandlerProvider handlerProvider;

    public BookShelfController(HandlerProvider handlerProvider) {
        shelfService = new BookShelfServiceImpl();
        this.handlerProvider = handlerProvider;
    }

    public void removeMark(Mark mark, boolean isDeleteFile) {
        if (handlerProvider != null) {
            // The Handler is fetched on every call rather than cached, so the provider may return
            // a different one each time.
            shelfService.removeMark(mark, isDeleteFile, handlerProvider.getHandler());
        } else {
            shelfService.removeMark(mark, isDeleteFile, null);
        }
    }

    public void removeMarks(List<Mark> marks, boolean isDeleteFile) {
        if (handlerProvider != null) {
            shelfService.removeMarks(marks, isDeleteFile, handlerProvider.getHandler());
        } else {
            shelfService.removeMarks(marks, isDeleteFile, null);
        }
    }

    public boolean isOnShelf(long bookId) {
        return shelfService.isOnShelf(bookId);
    }

    public String getBookListJson() {
        return shelfService.getBookListJson();
    }
}
