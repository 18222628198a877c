package com.fenvaro.promotiongame.vo;

/**
 * A game the user picked on the game center page.
 */
public class Game {
    public final int appId;
    public final int type;
    public String title;
    public String iconUrl;

    public Game(int appId, int type) {
        this.appId = appId;
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
