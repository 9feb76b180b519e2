// Stand-in for the GroMore ad SDK's reward: whether it was earned, and the slot's reward name and
// amount.
package com.bytedance.msdk.api.reward;

public class RewardItem {
    private final boolean verify;
    private final String rewardName;
    private final int amount;

    public RewardItem(boolean verify, String rewardName, int amount) {
        this.verify = verify;
        this.rewardName = rewardName;
        this.amount = amount;
    }

    public boolean rewardVerify() {
        return verify;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getAmount() {
        return amount;
    }
}
