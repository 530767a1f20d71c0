/*
 * Stands in for the vendor speech SDK's ability settings (com.iflytek.cyber.evs.sdk.EvsAbilityConfig): the
 * code only passes one through to EvsClient, which needs none of its settings.
 */
package com.iflytek.cyber.evs.sdk;

public class EvsAbilityConfig {
}
