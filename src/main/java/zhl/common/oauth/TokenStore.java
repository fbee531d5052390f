/*
 * Keeps one process-wide TokenStore over the xUtils "oauth" database, where save replaces whatever
 * is stored, so load's first row is the latest token and clear leaves none.
 */
package zhl.common.oauth;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * Keeps the signed-in user's token in the "oauth" database: at most one row.
 */
public class TokenStore {
    private static TokenStore instance;
    private final DbUtils db;

    private TokenStore(Context context) {
        // The application context is kept, so the singleton never holds on to an Activity passed
        // in.
        db = DbUtils.create(context.getApplicationContext(), "oauth");
    }

    public static synchronized TokenStore getInstance(Context context) {
        if (instance == null) {
            instance = new TokenStore(context);
        }
        return instance;
    }

    /**
     * Deleting before saving keeps the table at one row; a DbException from either step reaches
     * the caller.
     */
    public void save(TokenEntity token) throws DbException {
        db.deleteAll(TokenEntity.class);
        db.save(token);
    }

    public TokenEntity load() throws DbException {
        return db.findFirst(TokenEntity.class);
    }

    public void clear() throws DbException {
        db.deleteAll(TokenEntity.class);
    }
}
