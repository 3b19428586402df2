package com.valtaren.littledoctorb;

public final class Manifest {
    /**
     * Used as the broadcast permission in MainActivity.registerMessageReceiver.
     */
    public static final class permission {
         /*Protects your application from receiving messages from other applications.*/
        public static final String JPUSH_MESSAGE = "com.valtaren.littledoctorb.permission.JPUSH_MESSAGE";
    }
}
