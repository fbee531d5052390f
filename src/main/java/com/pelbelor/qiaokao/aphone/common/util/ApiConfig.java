package com.pelbelor.qiaokao.aphone.common.util;

import android.content.Context;
import android.net.Uri;

import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;

/**
 * H5 pages opened in the web view. The live pages end with the live_id key: the caller appends the id
 * and the other parameters (see LiveRouter).
 */
public class ApiConfig {

    /** A live room's page: the live that ended or that the teacher left. */
    public static final String LIVE_URL = AppConfig.resolveFromRoot("views/pages/liveRoom.html?live_id=");

    /** A live's details with its teacher. */
    public static final String LIVE_DETAIL_URL = AppConfig.resolveFromRoot("views/pages/liveDetail.html?live_id=");

    /** A live that has not started yet. */
    public static final String COMING_SOON_URL = AppConfig.resolveFromRoot("views/pages/liveComingSoon.html?live_id=");

    /** The replay of a live that has ended. */
    public static final String REPLAY_URL = AppConfig.resolveFromRoot("views/pages/liveReplay.html?live_id=");

    /** Opens the e-book of a book in the web view, titled with the book's name. */
    public static void openEbook(Context context, int bookId, String bookName) {
        String url = AppConfig.resolveFromRoot("views/pages/ebook.html?book_id=" + bookId
                + "&book_name=" + Uri.encode(bookName == null ? "" : bookName));
        ProgressWebViewActivity.start(context, url, true, bookName);
    }
}
