/*
 * Fully qualified names of activities that need a network connection, kept in a HashSet for quick
 * lookups.
 */
package com.talrinor.payments.base;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * 没有网络时不能启动的Activity。
 */
final class NetworkActivities {

    static final Collection<String> classNames = new HashSet<String>(Arrays.asList(
            "com.talrinor.payments.PayActivity"));

}
