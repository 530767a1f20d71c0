// Stand-in for playerbase's PlayerConfig (com.kk.taurus.playerbase.config): the registered decoder plans
// and which of them AVPlayer uses. No network events are produced here, so the network-producer flag is
// only kept.
package com.kk.taurus.playerbase.config;

import android.util.SparseArray;

import com.kk.taurus.playerbase.entity.DecoderPlan;

public class PlayerConfig {
    private static final SparseArray<DecoderPlan> plans = new SparseArray<>();
    private static int defaultPlanId;
    private static boolean useDefaultNetworkEventProducer;

    public static void addDecoderPlan(DecoderPlan plan) {
        plans.put(plan.getId(), plan);
    }

    public static void setDefaultPlanId(int planId) {
        defaultPlanId = planId;
    }

    public static DecoderPlan getDefaultPlan() {
        return plans.get(defaultPlanId);
    }

    public static void setUseDefaultNetworkEventProducer(boolean use) {
        useDefaultNetworkEventProducer = use;
    }
}
