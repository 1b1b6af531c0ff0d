/*
 * Holds permission-name strings as constants in the nested permission class, so code can refer to
 * these custom permissions through fields instead of repeating the literal names.
 */
package com.evsavex.bell;

public final class Manifest {
    /**
     * Each field's value is the full permission name, used as a plain string.
     */
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.evsavex.bell.permission.JPUSH_MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "com.evsavex.bell.permission.MIPUSH_RECEIVE";
        public static final java.lang.String PROCESS_PUSH_MSG = "com.evsavex.bell.permission.PROCESS_PUSH_MSG";
        public static final java.lang.String PUSH_PROVIDER = "com.evsavex.bell.permission.PUSH_PROVIDER";
        public static final java.lang.String PUSH_WRITE_PROVIDER = "com.evsavex.bell.permission.PUSH_WRITE_PROVIDER";
        public static final java.lang.String TT_PANGOLIN = "com.evsavex.bell.openadsdk.permission.TT_PANGOLIN";
    }
}
