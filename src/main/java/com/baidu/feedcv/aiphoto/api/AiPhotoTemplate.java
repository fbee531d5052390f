package com.baidu.feedcv.aiphoto.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * An album template, read from JSON:
 * <pre>
 *   {"type": "spring", "title": "...", "subtitle": "...", "start_date": "2019-03-01", "end_date": "2019-05-31"}
 * </pre>
 * type is required; without start_date the album looks back from the beginning, without end_date
 * up to now.
 */
public class AiPhotoTemplate {
    private String originalJson;
    private String type;
    private String title;
    private String subTitle;
    private Calendar startDate;
    private Calendar endDate;

    public static AiPhotoTemplate loadFromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            AiPhotoTemplate t = new AiPhotoTemplate();
            t.originalJson = json;
            // getString throws when type is missing, which becomes a CODE_TEMPLATE failure.
            t.type = o.getString("type");
            t.title = o.optString("title", "");
            t.subTitle = o.optString("subtitle", "");
            t.startDate = parseDate(o.optString("start_date", ""), false);
            t.endDate = parseDate(o.optString("end_date", ""), true);
            return t;
        } catch (JSONException | ParseException | NullPointerException e) {
            throw new AiPhotoException("bad template: " + json, e, AiPhotoException.CODE_TEMPLATE);
        }
    }

    /** A yyyy-MM-dd day: its first ms, or its last ms for an end date; empty means open. */
    private static Calendar parseDate(String s, boolean end) throws ParseException {
        // The default time zone applies, so day bounds are local days.
        Calendar c = Calendar.getInstance();
        if (s.isEmpty()) {
            if (!end) {
                // An open start is the epoch; an open end stays now.
                c.setTimeInMillis(0);
            }
            return c;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing: "2019-02-30" fails instead of rolling into March.
        f.setLenient(false);
        c.setTime(f.parse(s));
        if (end) {
            // Next day's start minus 1 ms: "2019-05-31" ends at 23:59:59.999 that day.
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MILLISECOND, -1);
        }
        return c;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }
}
