package com.sk.weichat.bean;

/**
 * A user's experience: the points owned, the level's name and the level's logo.
 */
public class ExperienceUserInfo {
    public long experiencePoints;
    public String levelName;
    public String levelLogoUrl;

    public long getExperiencePoints() {
        return experiencePoints;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelLogoUrl() {
        return levelLogoUrl;
    }
}
