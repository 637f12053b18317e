/*
 * Log categories with int codes stored in AppLog; fromCode maps 0 to FullLog and every other code
 * to Message.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d;

public enum LogType {
    FullLog(0),
    Message(1);

    public final int code;

    LogType(int code) {
        this.code = code;
    }

    public static LogType fromCode(int code) {
        if(code == 0 ) {
            return FullLog;
        }else {
            return Message;
        }
    }
}
