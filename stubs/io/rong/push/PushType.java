package io.rong.push;

/**
 * Stand-in for RongCloud push's PushType (io.rong.push, no registry serves it): the channel a push
 * message came through.
 */
public enum PushType {
    /**
     * Fewer channels than RongCloud's PushType, which names more vendors.
     */
    RONG, HUAWEI, XIAOMI
}
