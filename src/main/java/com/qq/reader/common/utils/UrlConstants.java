package com.qq.reader.common.utils;

/**
 * Server addresses. Each host defaults to its name under reader.example; the system property
 * {@link #SERVER_PROPERTY} (for example "http://127.0.0.1:8080") points every host at one server,
 * each under its own first path segment. Read once, when this class is initialised.
 */
public class UrlConstants {

    public static final String SERVER_PROPERTY = "reader.server";

    private static final String SERVER = System.getProperty(SERVER_PROPERTY);

    private static String host(String name) {
        if (SERVER != null && SERVER.length() > 0) {
            return (SERVER.endsWith("/") ? SERVER : SERVER + "/") + name + "/";
        }
        return "https://" + name + ".reader.example/";
    }

    // App servers: requests to these get the client headers (HeaderInterceptor).
    public static final String BASE_SERVER_URL = host("android");
    public static final String BOOK_SERVER_URL = host("book");
    public static final String PAY_SERVER_URL = host("pay");
    public static final String USER_SERVER_URL = host("user");
    public static final String COMMENT_SERVER_URL = host("comment");
    public static final String ACTIVITY_SERVER_URL = host("activity");

    // Chapter content of an online book (BookFileUtils appends "bookId=...&scids=<chapter ids>"),
    // and of a text book (with text_type=2).
    public static final String BOOK_URL = BOOK_SERVER_URL + "chapter/content?";
    public static final String TEXT_BOOK_URL = BOOK_SERVER_URL + "text/content?";
    // Reports of bookmarks on chapters that are no longer in the book (ChapterUserFeedBackTask).
    public static final String CHAPTER_FEEDBACK_URL = BOOK_SERVER_URL + "chapter/feedback";

    // Main API root (bookstore, book follow ...).
    public static final String SERVER_URL = BASE_SERVER_URL;

    // Category page of the stack tab: recommend header and category tiles.
    public static final String STACK_PAGE_URL = SERVER_URL + "nativepage/category/index";

    // Native bookstore pages: the classic books' columns and hall of fame (nativepage/...), the
    // books of a column (listDispatch?action=column&actionId=...) and of a category
    // (category/books/get?actionId=...).
    public static final String CLASSIC_SERVER_URL = SERVER_URL;
    public static final String LIST_DISPATCH_SERVER_URL = SERVER_URL;
    public static final String CLASSIFY_BASE_URL = SERVER_URL;
    /** The editors' recommendations (common/oneeditorrec). */
    public static final String EDITOR_BASE_URL = SERVER_URL;
    // The hot books of a category (the category id follows the URL) and the comment lists
    // (nativepage/comment/list?...).
    public static final String CATEGORY_HOT_BOOKS_URL = SERVER_URL + "category/hotbooks?actionId=";
    public static final String COMMENT_LIST_SERVER_URL = COMMENT_SERVER_URL;

    // Rank board (NewRankAction): the ranks of a board (rank?rankPrefer=1|2|3), the books of a rank
    // (rank/book?groupId=&columnId=&pageNo=&pageSize=) and the ten-year rank (rank/tenYears?).
    public static final String NEW_RANK_URL = SERVER_URL;

    // Web page of the profile tab's nearby shops entry.
    public static final String CONTENTS_WEB_URL = ACTIVITY_SERVER_URL + "contents.html";
    // The token tree: GET TREE_PROGRESS_URL gives the fruit's state (TreeBean).
    public static final String TREE_PROGRESS_URL = USER_SERVER_URL + "tree/progress";
    // Votes: GET VOTE_TICKET_URL?uid= gives the tickets left; GET VOTE_URL?uid=&type=&bid=&cid=&count= casts.
    public static final String VOTE_TICKET_URL = USER_SERVER_URL + "vote/tickets";
    public static final String VOTE_URL = USER_SERVER_URL + "vote";

    /**
     * The token tree's web page: the full page (page true) or the small panel of TreeDialog.
     */
    public static String getTreeUrl(boolean page) {
        return ACTIVITY_SERVER_URL + "tree.html?mode=" + (page ? "page" : "panel");
    }

    // External ad server: POST ADV_SERVER_URL + "external/get" with the AdvertiseRequest as JSON.
    public static final String ADV_SERVER_URL = host("adv");

    // Offline H5 resource packages.
    public static final String resServerUrl = host("res");

    // An online book's intro (QueryBookIntroTask appends "bid=..."); its downloadInfo names the
    // book file to fetch.
    public static final String BOOK_INTRO_URL = BOOK_SERVER_URL + "intro?";

    // A book's detail page (POST, {"sex": ...}; the book id follows the path).
    public static final String BOOK_DETAIL_SERVER = BOOK_SERVER_URL;
    public static final String BOOK_DETAIL_PATH = "detail/";

    // An online book's chapter list (GET, "bid=..."): each chapter's id, name, uuid, free and price.
    public static final String BOOK_CHAPTER_LIST_URL = BOOK_SERVER_URL + "chapters";

    // The offers shown on a chapter's pay page (GET, "bid=..."), as PayPageAdv parses them.
    public static final String payPageAdvUrl = PAY_SERVER_URL + "page/adv";

    // Cloud shelf: POST CLOUD_SERVER_URL + "book/add" with a CloudAction's JSON.
    public static final String CLOUD_SERVER_URL = host("cloud");

    // An audio book's chapters (GET, "mediaBookId=..."), each with the url its audio plays from.
    public static final String AUDIO_CHAPTER_LIST_URL = SERVER_URL + "audio/chapters";

    // Reading gene: every tag a user can pick (GET, "version=<cached list version>"), and the
    // signed-in user's own gene (GET, "uid=...").
    public static final String READ_GENE_LIST_URL = USER_SERVER_URL + "gene/list?";
    public static final String USER_READ_GENE_URL = USER_SERVER_URL + "gene/user?";
}
