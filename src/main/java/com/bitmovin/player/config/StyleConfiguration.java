/*
 * Holds UI settings: whether the UI is on, whether the first frame is hidden, and three strings of
 * UI CSS and script.
 */
package com.bitmovin.player.config;

public class StyleConfiguration extends Configuration {
    /**
     * The UI starts enabled and hideFirstFrame starts false.
     */
    private boolean uiEnabled = true;
    private boolean hideFirstFrame;
    /**
     * The three strings start empty rather than null, so they can be read without a null check
     * unless a setter stores null.
     */
    private String playerUiCss = "";
    private String supplementalPlayerUiCss = "";
    private String playerUiJs = "";

    public boolean isUiEnabled() {
        return uiEnabled;
    }

    public void setUiEnabled(boolean uiEnabled) {
        this.uiEnabled = uiEnabled;
    }

    public boolean isHideFirstFrame() {
        return hideFirstFrame;
    }

    public String getPlayerUiCss() {
        return playerUiCss;
    }

    public void setPlayerUiCss(String playerUiCss) {
        this.playerUiCss = playerUiCss;
    }

    public String getSupplementalPlayerUiCss() {
        return supplementalPlayerUiCss;
    }

    public String getPlayerUiJs() {
        return playerUiJs;
    }

    public void setPlayerUiJs(String playerUiJs) {
        this.playerUiJs = playerUiJs;
    }
}
