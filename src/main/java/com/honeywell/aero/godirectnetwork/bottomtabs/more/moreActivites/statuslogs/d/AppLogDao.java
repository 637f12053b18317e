/*
 * Storage operations for status log rows: query and bulk delete by tail number, plus single-row
 * delete and insert.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d;

import java.util.List;

public interface AppLogDao {

    List<AppLog> findByTailNumber(String tailNumber);

    void deleteLog(AppLog appLog);

    void deleteByTailNumbers(String[] tails);

    void insertLog(AppLog appLog);

}
