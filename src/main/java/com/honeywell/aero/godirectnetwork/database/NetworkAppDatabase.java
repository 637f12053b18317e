/*
 * A Room database singleton that gives access to the app-log, Tails and speed-test DAOs.
 * getInstance builds the database once, under a lock, from the application context, and registers
 * the schema migrations. Those migrations add a routerPasskey column to Tails and rebuild the
 * JXSpeedTests table with an autoincrement id, a foreign key to Tails and an index on tailNumber.
 */
package com.honeywell.aero.godirectnetwork.database;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogDao;

public abstract class NetworkAppDatabase extends RoomDatabase {

    public abstract AppLogDao statusLogDao();

    public abstract ServerInfoDao tailDao();

    public abstract JXSpeedTestDao speedTestDao();

    private static final String TAG = NetworkAppDatabase.class.getSimpleName();

    private static final Object LOCK = new Object();

    private static NetworkAppDatabase INSTANCE;

    /**
     * The null check is repeated inside the lock so that two threads arriving together do not both
     * build a database. The application context is used so no Activity is held by the singleton.
     */
    public static NetworkAppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    Log.d(TAG, "Creating new database instance");
                    RoomDatabase.Builder<NetworkAppDatabase> builder =  Room.databaseBuilder(
                                    context.getApplicationContext(),
                                    NetworkAppDatabase.class,
                                    "NetworkApp"
                            )
                            .addMigrations(MIGRATION_1_2);
                    // For a version 1 database opened at version 3, Room uses the direct 1→3
                    // migration instead of chaining 1→2 and 2→3.
                    builder.addMigrations(MIGRATION_1_3);
                    builder.addMigrations(MIGRATION_2_3);

                    INSTANCE = (NetworkAppDatabase) builder.build();
                }
            }
        }
        Log.d(TAG, "Getting the database instance");
        return INSTANCE;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The new column is nullable TEXT, so existing Tails rows get NULL.
            database.execSQL(
                    "ALTER TABLE " + "Tails " +
                            " ADD COLUMN routerPasskey TEXT"
            );
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            recreateSpeedTestsTable(database);
        }
    };

    /**
     * Applies both the 1→2 and the 2→3 changes in one step, giving the same schema as the chained
     * path.
     */
    private static final Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            recreateSpeedTestsTable(database);

            database.execSQL(
                    "ALTER TABLE " + "Tails " +
                            " ADD COLUMN routerPasskey TEXT"

            );
        }
    };

    /**
     * SQLite's ALTER TABLE cannot change a column's constraints or add a foreign key, so the table
     * is rebuilt. No rows are copied across, so JXSpeedTests is empty after this runs. The old
     * table must exist, because the DROP has no IF EXISTS.
     */
    private static void recreateSpeedTestsTable(SupportSQLiteDatabase database) {
        // 1) Create new table with the updated schema (id AUTOINCREMENT, FK, etc.)
        database.execSQL(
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
        database.execSQL("DROP TABLE JXSpeedTests");

        // 3) Rename new table
        database.execSQL("ALTER TABLE JXSpeedTests_New RENAME TO JXSpeedTests");

        // 4) Create index for tailNumber
        database.execSQL("CREATE  INDEX `index_JXSpeedTests_tailNumber` ON `JXSpeedTests` (`tailNumber`)");
    }

}
