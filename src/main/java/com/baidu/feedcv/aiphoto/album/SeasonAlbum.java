/*
 * Template album kind whose title and season both come from the template type, with only the
 * object model loaded. Any type other than spring, summer or fall counts as winter.
 */
package com.baidu.feedcv.aiphoto.album;

import java.util.Calendar;

/**
 * Good shots taken in the template's season (spring: March to May, summer: June to August, fall:
 * September to November, winter: December to February).
 */
final class SeasonAlbum extends TemplateAlbum {

    @Override
    String defaultTitle() {
        switch (template.getType()) {
            case "spring":
                return "春天";
            case "summer":
                return "夏天";
            case "fall":
                return "秋天";
            default:
                return "冬天";
        }
    }

    @Override
    boolean usesPersons() {
        return false;
    }

    @Override
    boolean usesObjects() {
        return true;
    }

    @Override
    boolean accept(PhotoInfo photo) {
        // The month is read in the device's default time zone.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(photo.dateTaken);
        // Calendar.MONTH is zero-based, so January becomes 1 and December 12.
        int month = c.get(Calendar.MONTH) + 1;
        boolean inSeason;
        switch (template.getType()) {
            case "spring":
                inSeason = month >= 3 && month <= 5;
                break;
            case "summer":
                inSeason = month >= 6 && month <= 8;
                break;
            case "fall":
                inSeason = month >= 9 && month <= 11;
                break;
            default:
                // Winter wraps the year end: months 12, 1 and 2 pass.
                inSeason = month == 12 || month <= 2;
                break;
        }
        return inSeason && goodShot(photo);
    }
}
