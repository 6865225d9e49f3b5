/*
 * Resource names for ResUtil lookups, each value equal to its name.
 */
package com.pritatix.sdk.channel.pritatix.constant;

/**
 * Names of the resources that the account centre looks up at run time.
 */
public class ResId {

    public static class id {
        public static final String lt_tv_destroy_time = "lt_tv_destroy_time";
    }
}
