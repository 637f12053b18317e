package com.honeywell.aero.godirectnetwork.database;

import android.content.Context;
import android.util.Log;

import androidx.room.i;
import androidx.room.j;
import androidx.room.s.a_2;

import b.o.a.b_2;

import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogDao;

public abstract class NetworkAppDatabase extends j {

    public abstract AppLogDao statusLogDao();

    public abstract ServerInfoDao tailDao();

    public abstract JXSpeedTestDao speedTestDao();

    private static final String TAG = NetworkAppDatabase.class.getSimpleName();

    private static final Object LOCK = new Object();

    private static NetworkAppDatabase INSTANCE;

    public static NetworkAppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    Log.d(TAG, "Creating new database instance");
                    j.a_2 builder =  i.a(
                                    context.getApplicationContext(),
                                    NetworkAppDatabase.class,
                                    "NetworkApp"
                            )
                            .a(MIGRATION_1_2);
                    builder.a(MIGRATION_1_3);
                    builder.a(MIGRATION_2_3);

                    INSTANCE = (NetworkAppDatabase) builder.b();
                }
            }
        }
        Log.d(TAG, "Getting the database instance");
        return INSTANCE;
    }

    private static final a_2 MIGRATION_1_2 = new a_2(1, 2) {
        @Override
        public void a(b_2 database) {
            database.a(
                    "ALTER TABLE " + "Tails " +
                            " ADD COLUMN routerPasskey TEXT"
            );
        }
    };

    private static final a_2 MIGRATION_2_3 = new a_2(2, 3) {
        @Override
        public void a(b_2 database) {
            recreateSpeedTestsTable(database);
        }
    };

    private static final a_2 MIGRATION_1_3 = new a_2(1, 3) {
        @Override
        public void a(b_2 database) {
            recreateSpeedTestsTable(database);

            database.a(
                    "ALTER TABLE " + "Tails " +
                            " ADD COLUMN routerPasskey TEXT"

            );
        }
    };

    private static void recreateSpeedTestsTable(b_2 database) {
        // 1) Create new table with the updated schema (id AUTOINCREMENT, FK, etc.)
        database.a(
                "CREATE TABLE IF NOT EXISTS `JXSpeedTests_New` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`date` INTEGER, " +
                        "`network` TEXT, " +
                        "`ping` REAL NOT NULL, " +
                        "`plan` TEXT, " +
                        "`server` TEXT, " +
                        "`service` TEXT, " +
                        "`type` TEXT, " +
                        "`wifi` TEXT, " +
                        "`movedToTrash` INTEGER NOT NULL, " +
                        "`tailNumber` TEXT NOT NULL, " +
                        "`downloadSpeed` REAL NOT NULL, " +
                        "`uploadSpeed` REAL NOT NULL, " +
                        "`cirDownloadQuality` REAL NOT NULL, " +
                        "`cirUploadQuality` REAL NOT NULL, " +
                        "`resultArrays` TEXT, " +
                        "FOREIGN KEY(`tailNumber`) REFERENCES `Tails`(`tailNumber`) " +
                        "ON UPDATE NO ACTION ON DELETE CASCADE )"
        );

        // 2) Drop old table
        database.a("DROP TABLE JXSpeedTests");

        // 3) Rename new table
        database.a("ALTER TABLE JXSpeedTests_New RENAME TO JXSpeedTests");

        // 4) Create index for tailNumber
        database.a("CREATE  INDEX `index_JXSpeedTests_tailNumber` ON `JXSpeedTests` (`tailNumber`)");
    }

}
