/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.ixvivex.payment;

public final class Manifest {
    public static final class permission {

        public static final String JPUSH_MESSAGE="com.ixvivex.payment.permission.JPUSH_MESSAGE";
    }

}
