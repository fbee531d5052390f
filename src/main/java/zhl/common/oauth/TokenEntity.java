package zhl.common.oauth;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The login token of the signed-in user, one row in the token store.
 */
@Table(name = "oauth_token")
public class TokenEntity implements Serializable {
    /**
     * The primary key, set by the caller and not by the database. An empty token has 0.
     */
    @Id
    @NoAutoIncrement
    public long user_id;
    public String access_token;
    public String refresh_token;
    public String token_type;
    /** Lifetime in seconds, counted from currentTimestamp. */
    public long expires_in;
    /** When the token was stored, in seconds. */
    public long currentTimestamp;
    /** 1 once the token has been used to log in. */
    public int accessLogin;
    public String account;
    public String token;
    public long last_show_time;
}
