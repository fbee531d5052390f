/*
 * Turns a score into a grade level for one of four modules, using per-module thresholds and an
 * oral-test ratio from a ScoreRatioEntity list cached in preferences. Each public method first
 * calls loadScoreAdjust. On the first call it builds one instance per ModuleType with default
 * thresholds and then overwrites them from the stored list. Later calls reuse the static map, so
 * the list is read only once per process.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.ScoreRatioEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.utils.LogUtil;

public class ScoreAdjuster {
    private static final String PASS_KEY = "pass";
    private static final String GOOD_KEY = "good";
    private static final String GREAT_KEY = "great";
    private static final String BAD_KEY = "bad";
    private static final String ORAL_TEST_RATIO_KEY = "oral_test_ratio";
    /**
     * Null until the first load; once it is non-null, loadScoreAdjust no longer reads preferences.
     */
    private static Map<ModuleType, ScoreAdjuster> scorers;

    private static float oralTestRatio = 1.0F;

    public enum ModuleType {
        Emigrated, PracticeSentence, PracticeWord, Recite
    }

    private float passScore = 60;
    private float goodScore = 75;
    private float greatScore = 85;

    private ScoreAdjuster() {
    }

    private static void loadScoreAdjust() {
        if (scorers == null) {
            scorers = new HashMap<>();

            long start = System.currentTimeMillis();

            List<ScoreRatioEntity> scoreRatioList =
                    (List<ScoreRatioEntity>) AppPrefs.readObject(
                            App.getOauthApplicationContext(), "KEY_SCORE_ADJUST");
            // All four modules get an instance before the list is read, so a missing or empty list
            // still leaves every ModuleType mapped with the 60/75/85 defaults.
            ScoreAdjuster scorer = new ScoreAdjuster();
            scorers.put(ModuleType.Emigrated, scorer);
            scorer = new ScoreAdjuster();
            scorers.put(ModuleType.PracticeSentence, scorer);
            scorer = new ScoreAdjuster();
            scorers.put(ModuleType.Recite, scorer);
            scorer = new ScoreAdjuster();
            scorers.put(ModuleType.PracticeWord, scorer);

            if (scoreRatioList != null) {
                for (ScoreRatioEntity ratioEntity : scoreRatioList) {
                    // The first entry with this key and a nonzero min_value wins, so 80 gives 0.8.
                    // A zero is skipped, and the ratio then stays 1.0.
                    if (ORAL_TEST_RATIO_KEY.equals(ratioEntity.key_name)
                            && ratioEntity.min_value != 0) {
                        oralTestRatio = ratioEntity.min_value / 100.0f;
                        break;
                    }
                }

                // Entries are applied in list order, so a later duplicate key for the same module
                // overrides an earlier one.
                for (ScoreRatioEntity ratioEntity : scoreRatioList) {

                    scorer = scorerForModule(ratioEntity.module_id);
                    if (scorer == null) {
                        continue;
                    }
                    // BAD key
                    if (BAD_KEY.equals(ratioEntity.key_name)) {
                        // not used for adjustment
                    } else if (PASS_KEY.equals(ratioEntity.key_name)) {
                        // Divided by 100, so min_value 6000 becomes 60.0.
                        scorer.passScore = ratioEntity.min_value / 100.0f;
                    } else if (GOOD_KEY.equals(ratioEntity.key_name)) {
                        scorer.goodScore = ratioEntity.min_value / 100.0f;
                    } else if (GREAT_KEY.equals(ratioEntity.key_name)) {
                        // great takes max_value, where pass and good take min_value.
                        scorer.greatScore = ratioEntity.max_value / 100.0f;
                    }
                }
            }

            LogUtil.e("k_u", "ScoreAdjustUtil init time = " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Only ids 1, 2, 3 and 5 map to a module; any other id returns null and its entry is skipped.
     */
    private static ScoreAdjuster scorerForModule(int moduleId) {
        ScoreAdjuster scorer = null;
        switch (moduleId) {
            case 1:
                scorer = scorers.get(ModuleType.Emigrated);
                break;
            case 2:
                scorer = scorers.get(ModuleType.PracticeSentence);
                break;
            case 3:
                scorer = scorers.get(ModuleType.Recite);
                break;
            case 5:
                scorer = scorers.get(ModuleType.PracticeWord);
                break;
        }
        return scorer;
    }

    public static int levelFor(float score, ModuleType module) {
        loadScoreAdjust();
        ScoreAdjuster scorer = scorers.get(module);
        return scorer.levelOf(score);
    }

    public static int legacyLevelFor(float score, ModuleType module) {
        loadScoreAdjust();
        return scorers.get(module).legacyLevelOf(score);
    }

    public static float getOralTestRatio() {
        loadScoreAdjust();
        return oralTestRatio;
    }

    /**
     * Checks from the top down. With the defaults, 80 gives 2, 85 gives 3 and 59.9 gives 0. If the
     * stored thresholds are not ascending, the highest level met still wins.
     */
    private int levelOf(float score) {
        if (score >= greatScore) {
            return 3;
        }
        if (score >= goodScore) {
            return 2;
        }
        if (score >= passScore) {
            return 1;
        }
        return 0;
    }

    /**
     * Legacy scale out of 10. If either threshold is 0 or 10 or more, 8 and 6 are used instead;
     * the module's own thresholds stay as they are for levelFor.
     */
    private int legacyLevelOf(float score) {
        float good = goodScore;
        float pass = passScore;
        // With the defaults both thresholds are at least 10, so 8 and 6 are used: 7.5 gives 1 and
        // 8 gives 2.
        if (good >= 10 || good == 0 || pass >= 10 || pass == 0) {
            good = 8;
            pass = 6;
        }
        if (score >= good) {
            return 2;
        }
        if (score >= pass) {
            return 1;
        }
        return 0;
    }


}
