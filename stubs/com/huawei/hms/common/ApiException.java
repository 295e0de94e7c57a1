package com.huawei.hms.common;

/**
 * Stand-in for Huawei HMS's ApiException (com.huawei.hms.common, no registry serves it): the
 * checked failure an HMS call declares.
 */
public class ApiException extends Exception {
}
