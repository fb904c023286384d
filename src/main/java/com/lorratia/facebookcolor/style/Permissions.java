/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a string constant.
 */
package com.lorratia.facebookcolor.style;

public final class Permissions {

    public static final class MessagePermission {
        public static final String C2D_MESSAGE =
                "com.lorratia.facebookcolor.style.permission.C2D_MESSAGE";
    }
}
