/*
 * Describes one step of user progress, keyed by a first level and extended through chaining
 * setters that each return this. No setter rejects input: a value that fails validation or falls
 * out of range is still stored, and only a debug log line marks it.
 */
package com.ironsource.analyticssdk.appProgress;

import android.util.Log;

import com.ironsource.analyticssdk.validator.InitValidator;

public class ISAnalyticsUserProgress {

    private ISAnalyticsProgressState state;
    private String level1;
    private String level2;
    private String level3;
    /**
     * Boxed Integer fields stay null until their setter runs, so getters can tell "not set" apart
     * from zero.
     */
    private Integer score;
    private Integer attempt;

    public ISAnalyticsUserProgress(String level1) {
        this.level1 = level1;
        logInvalidLevelParam(level1, "level1");
    }

    public ISAnalyticsUserProgress state(ISAnalyticsProgressState state) {
        this.state = state;
        return this;
    }

    public ISAnalyticsUserProgress level2(String level2) {
        this.level2 = level2;
        logInvalidLevelParam(level2, "level2");
        return this;
    }

    public ISAnalyticsUserProgress level3(String level3) {
        this.level3 = level3;
        logInvalidLevelParam(level3, "level3");
        return this;
    }

    public ISAnalyticsUserProgress score(int score) {
        this.score = score;
        // Accepts 0 through 999999; score(1000000) or score(-1) writes a log line but the value is
        // already kept.
        if (score < 0 || score >= 1000000)
            Log.d("IronSourceAnalytics", "score value should be between 0 to 1000000" );

        return this;
    }

    public ISAnalyticsUserProgress attempt(int attempt) {
        this.attempt = attempt;
        // Uses the same bounds as score: attempt(999999) passes silently, attempt(1000000) logs.
        if (attempt < 0 || attempt >= 1000000)
            Log.d("IronSourceAnalytics", "attempts value should be between 0 to 1000000");

        return this;
    }

    public ISAnalyticsProgressState getState() { return state; }
    public String getLevel1() { return level1;  }
    public String getLevel2() { return level2; }
    public String getLevel3() { return level3; }
    public Integer getScore() { return score;  }
    public Integer getAttempt() { return attempt; }

    /**
     * The level argument is only the label placed in the log text, such as "level2".
     */
    private void logInvalidLevelParam(String levelParam, String level){
        boolean isValidValue = new InitValidator().isValidAnalyticsString(levelParam);
        if (!isValidValue) Log.d("IronSourceAnalytics", level+ " value is invalid");
    }
}
