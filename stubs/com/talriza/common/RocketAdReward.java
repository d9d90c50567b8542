// Stand-in for the ad SDK's reward of a finished rewarded video: a label and an amount.
package com.talriza.common;

public class RocketAdReward {
    private final String label;
    private final int amount;

    public RocketAdReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
