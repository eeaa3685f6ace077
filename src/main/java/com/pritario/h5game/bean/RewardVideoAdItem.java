/*
 * A public, mutable holder for the settings of one reward video request. The constructor sets all
 * seven fields and checks none of them, so null strings or a zero rewardAmount pass through as
 * given.
 */
package com.pritario.h5game.bean;

public class RewardVideoAdItem {
    public String codeId;
    public String rewardName;
    public int rewardAmount;
    public String userID;
    public String mediaExtra;
    public int orientation;
    public boolean isPreLoad;

    public RewardVideoAdItem(String codeId, String rewardName, int rewardAmount, String userID, String mediaExtra, int orientation, boolean isPreLoad) {
        this.codeId = codeId;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.userID = userID;
        this.mediaExtra = mediaExtra;
        this.orientation = orientation;
        this.isPreLoad = isPreLoad;
    }
}
