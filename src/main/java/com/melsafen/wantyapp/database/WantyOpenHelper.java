/*
 * Manages the app's SQLite schema. The first open builds every table by running a raw SQL resource
 * line by line. Any version bump sets a shared-preferences flag, runs a drop script and then
 * rebuilds from the same create script. Foreign keys are switched on both while the connection is
 * configured and on every open, and the second step covers platforms below API 16, where
 * onConfigure is not called. The class also holds table and column names plus zero-based cursor
 * indexes, so other code can build queries and read rows without string literals.
 */
package com.melsafen.wantyapp.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melsafen.wantyapp.AppConstants;
import com.melsafen.wantyapp.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Clase para gestionar la base de datos
 */
public class WantyOpenHelper extends SQLiteOpenHelper {

    public static final String PROVINCES_TABLE = "provinces";

    public static final String EVENTS_VIP_COLUMN = "vip";
    /**
     * Zero-based positions for Cursor getters on an events query. They only hold while that query
     * selects its columns in exactly this order. For example, getInt(7) reads the eighth selected
     * column, which is taken as the opening hour.
     */
    public static final int INT_EVENTS_EVENT_ID_COLUMN = 0;
    public static final int INT_EVENTS_LOCAL_ID_COLUMN = 1;
    public static final int INT_EVENTS_TITLE_COLUMN = 2;
    public static final int INT_EVENTS_PHOTO_URL_COLUMN = 3;
    public static final int INT_EVENTS_LOCAL_NAME_COLUMN = 4;
    public static final int INT_EVENTS_LOCAL_PLAN_COLUMN = 5;
    public static final int INT_EVENTS_LOCAL_ZONE_NAME_COLUMN = 6;
    public static final int INT_EVENTS_SCHEDULE_OPEN_HOUR_COLUMN = 7;
    public static final int INT_EVENTS_SCHEDULE_FINAL_HOUR_COLUMN = 8;
    public static final int INT_EVENTS_SCHEDULE_OPEN_MINUTE_COLUMN = 9;
    public static final int INT_EVENTS_SCHEDULE_FINAL_MINUTE_COLUMN = 10;

    public static final String LOCAL_PROFILE_LOCAL_ID_COLUMN = "local_id";
    public static final String LOCAL_PROFILE_DESCRIPTION_COLUMN = "description";
    public static final String LOCAL_PROFILE_PHONE_COLUMN = "phone";
    public static final String LOCAL_PROFILE_EMAIL_COLUMN = "email";
    public static final String LOCAL_PROFILE_DIR_COLUMN = "dir";
    public static final String LOCAL_PROFILE_LATITUDE_COLUMN = "latitude";
    public static final String LOCAL_PROFILE_LONGITUDE_COLUMN = "longitude";

    /**
     * Local-profile cursor positions, which follow the same ordering rule. They are boxed
     * Integers, so they unbox when passed to Cursor getters.
     */
    public static final Integer INT_LOCAL_PROFILE_LOCAL_NAME_COLUMN = 0;
    public static final Integer INT_LOCAL_PROFILE_LOCAL_ID_COLUMN = 1;
    public static final Integer INT_LOCAL_PROFILE_DESCRIPTION_COLUMN = 2;
    public static final Integer INT_LOCAL_PROFILE_PHONE_COLUMN = 3;
    public static final Integer INT_LOCAL_PROFILE_EMAIL_COLUMN = 4;
    public static final Integer INT_LOCAL_PROFILE_DIR_COLUMN = 5;
    public static final Integer INT_LOCAL_PROFILE_LATITUDE_COLUMN = 6;
    public static final Integer INT_LOCAL_PROFILE_LONGITUDE_COLUMN = 7;
    /**
     * Kept from the constructor because onCreate and onUpgrade need it to open raw resources and
     * shared preferences.
     */
    Context c;

    public WantyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.c = context;
    }

    /* Se llama cada vez que se abre la base de datos y activa las claves foráneas mediante una
      sentencia SQL.
    */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs after onCreate or onUpgrade. On API 16 and later it repeats what onConfigure
        // already did. On older platforms it is the only place foreign keys are turned on, so the
        // create and drop scripts run there without them.
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    /* Activa las claves foráneas al configurar la conexión; sólo disponible a partir de API 16.
     */
    @Override
    @TargetApi(16)
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // The framework calls this before onCreate, onUpgrade and onOpen, so on these platforms
        // the constraints already apply while the create and drop scripts run.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    /* Se ejecuta automáticamente cuando se crea la base de datos por primera vez */
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database has no schema yet, and the whole
        // schema comes from the create_db_sqlite raw resource.
        ReadFile(c, R.raw.create_db_sqlite, db);
        // Logged after the script regardless of its outcome, because ReadFile swallows errors.
        Log.i("lalaentrolala", "entroprim");

    }

    /**
     * Each row pairs a table name with a last_change value.
     */
    public static final String TABLECHANGES_TABLE = "tablechanges";
    public static final String TABLECHANGES_NAME_OF_TABLE_COLUMN = "name_of_table";
    public static final String TABLECHANGES_LAST_CHANGE_COLUMN = "last_change";

    /**
     * The name_of_table and last_change strings match those of tablechanges, so either set of
     * constants yields the same column names in SQL.
     */
    public static final String MADE_DELETIONS_TABLE = "made_deletions";
    public static final String MADE_DELETIONS_NAME_OF_TABLE_COLUMN = "name_of_table";
    public static final String MADE_DELETIONS_ID_REGISTER_COLUMN = "id_register";
    public static final String MADE_DELETIONS_LAST_CHANGE_COLUMN = "last_change";

    public static final String ZONES_TABLE = "zones";

    /**
     * As in the other synced tables, each row carries its own last_change column next to its id.
     */
    public static final String ZONES_ID_COLUMN = "id";
    public static final String ZONES_LAST_CHANGE_COLUMN = "last_change";
    public static final String ZONES_NAME_COLUMN = "name";
    public static final String ZONES_CP_COLUMN = "cp";
    public static final String ZONES_ALIAS = "z";

    public static final String LOCALS_PROVINCES_TABLE = "locals_provinces";

    public static final String LOCALS_TABLE = "locals";

    public static final String LOCALS_ID_COLUMN = "id";
    public static final String LOCALS_LAST_CHANGE_COLUMN = "last_change";
    public static final String LOCALS_NAME_COLUMN = "name";
    public static final String LOCALS_URL_LOGO_COLUMN = "url_logo";
    public static final String LOCALS_TYPE_COLUMN = "type";
    /**
     * zone_id holds a zones id, and the same column name appears in users.
     */
    public static final String LOCALS_ZONE_ID_COLUMN = "zone_id";
    public static final String LOCALS_PLAN_COLUMN = "plan";
    public static final String LOCALS_STYLE_COLUMN = "style";
    public static final String LOCALS_URL_PHOTO_COLUMN = "url_photo";
    public static final String LOCALS_URL_FACEBOOK_COLUMN = "url_facebook";
    public static final String LOCALS_ALIAS = "l";

    public static final String EVENTS_TABLE = "events";

    public static final String EVENTS_ID_COLUMN = "id";
    public static final String EVENTS_LOCAL_ID_COLUMN = "local_id";
    public static final String EVENTS_TITLE_COLUMN = "title";
    public static final String EVENTS_PHOTO_URL_COLUMN = "photo_url";
    public static final String EVENTS_LAST_CHANGE_COLUMN = "last_change";
    public static final String EVENTS_ALIAS = "e";

    public static final String ATTENDEES_TABLE = "attendees";

    public static final String FACEBOOK_USER_PROFILE_TABLE = "facebook_user_profile";

    public static final String FACEBOOK_USER_PROFILE_USER_ID_COLUMN = "user_id";
    public static final String FACEBOOK_USER_PROFILE_AGE_COLUMN = "age";
    public static final String FACEBOOK_USER_PROFILE_FIRSTNAME_COLUMN = "firstname";
    public static final String FACEBOOK_USER_PROFILE_SECONDNAME_COLUMN = "secondname";
    public static final String FACEBOOK_USER_PROFILE_GENDER_COLUMN = "gender";
    public static final String FACEBOOK_USER_PROFILE_INTEREST_COLUMN = "interest";
    public static final String FACEBOOK_USER_PROFILE_PHOTO_URL_COLUMN = "photo_url";
    public static final String FACEBOOK_USER_PROFILE_PERSON_LINK_COLUMN = "person_link";

    public static final String DISCOUNTS_TABLE = "discounts";

    public static final String DISCOUNTS_ID_COLUMN = "id";
    public static final String DISCOUNTS_TITLE_COLUMN = "title";
    public static final String DISCOUNTS_DESCRIPTION_COLUMN = "description";
    public static final String DISCOUNTS_DISCOUNT_URL_COLUMN = "discount_url";
    public static final String DISCOUNTS_SP_DIFFERENCE_COLUMN = "sp_difference";
    public static final String DISCOUNTS_LIMITED_TO_USER_COLUMN = "limited_to_user";
    public static final String DISCOUNTS_LIMITED_TO_CLIENT_COLUMN = "limited_to_client";
    public static final String DISCOUNTS_CLIENT_LIMIT_NUM_COLUMN = "client_limit_num";
    public static final String DISCOUNTS_USER_LIMIT_NUM_COLUMN = "user_limit_num";
    /**
     * event_id holds an event id, while schedule rows point back to a discount through
     * discount_id.
     */
    public static final String DISCOUNTS_EVENT_ID_COLUMN = "event_id";
    public static final String DISCOUNTS_LAST_CHANGE_COLUMN = "last_change";

    public static final String DISCOUNTS_SCHEDULE_TABLE = "discounts_schedule";

    public static final String DISCOUNTS_SCHEDULE_DISCOUNT_ID_COLUMN = "discount_id";
    public static final String DISCOUNTS_SCHEDULE_DAY_COLUMN = "day";
    public static final String DISCOUNTS_SCHEDULE_OPEN_HOUR_COLUMN = "open_hour";
    public static final String DISCOUNTS_SCHEDULE_FINAL_HOUR_COLUMN = "final_hour";
    public static final String DISCOUNTS_SCHEDULE_OPEN_MINUTE_COLUMN = "open_minute";
    public static final String DISCOUNTS_SCHEDULE_FINAL_MINUTE_COLUMN = "final_minute";
    /**
     * Besides the requested open and final hour and minute, schedule rows carry the real_* and
     * system_open_hour columns. The events schedule below repeats this exact set of column names.
     */
    public static final String DISCOUNTS_SCHEDULE_REAL_OPEN_HOUR_COLUMN = "real_open_hour";
    public static final String DISCOUNTS_SCHEDULE_REAL_FINAL_HOUR_COLUMN = "real_final_hour";
    public static final String DISCOUNTS_SCHEDULE_SYSTEM_OPEN_HOUR = "system_open_hour";
    public static final String DISCOUNTS_SCHEDULE_LAST_CHANGE_COLUMN = "last_change";

    public static final String EVENTS_RANKING_TABLE = "events_ranking";

    public static final String EVENTS_SCHEDULE_TABLE = "events_schedule";

    public static final String EVENTS_SCHEDULE_EVENT_ID_COLUMN = "event_id";
    public static final String EVENTS_SCHEDULE_DAY_COLUMN = "day";
    public static final String EVENTS_SCHEDULE_OPEN_HOUR_COLUMN = "open_hour";
    public static final String EVENTS_SCHEDULE_FINAL_HOUR_COLUMN = "final_hour";
    public static final String EVENTS_SCHEDULE_OPEN_MINUTE_COLUMN = "open_minute";
    public static final String EVENTS_SCHEDULE_FINAL_MINUTE_COLUMN = "final_minute";
    public static final String EVENTS_SCHEDULE_REAL_OPEN_HOUR_COLUMN = "real_open_hour";
    public static final String EVENTS_SCHEDULE_REAL_FINAL_HOUR_COLUMN = "real_final_hour";
    public static final String EVENTS_SCHEDULE_SYSTEM_OPEN_HOUR = "system_open_hour";
    public static final String EVENTS_SCHEDULE_LAST_CHANGE_COLUMN = "last_change";

    public static final String EVENTS_SCHEDULES_ALIAS = "es";

    public static final String USERS_TABLE = "users";

    public static final String USERS_ID_COLUMN = "id";
    public static final String USERS_NOTIFICATION_ID_COLUMN = "notification_id";
    public static final String USERS_EMAIL_COLUMN = "email";
    public static final String USERS_DESCRIPTION_COLUMN = "description";
    public static final String USERS_ZONE_ID_COLUMN = "zone_id";
    public static final String USERS_CREATION_TIME_COLUMN = "creation_time";

    public static final String LOCAL_PROFILE_TABLE = "local_profile";

    public static final String LOCAL_PROFILE_LAST_CHANGE_COLUMN = "last_change";

    public static final String LOCAL_PROFILE_ALIAS = "lp";

    /**
     * Runs each line of the raw resource as one execSQL call, so every line must hold exactly one
     * complete statement, because execSQL does not accept several statements separated by
     * semicolons. The first failing line stops the loop and the error is only printed. Statements
     * already run stay in effect, so a bad script leaves a partial schema and the caller is not
     * told.
     */
    private void ReadFile(Context c, int raw, SQLiteDatabase db) {
        try {
            InputStream rawFile = c.getResources().openRawResource(raw);
            BufferedReader brIn = new BufferedReader(new InputStreamReader(rawFile));
            String line;
            while ((line = brIn.readLine()) != null) {
                db.execSQL(line);
            }
            rawFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Metodo que se ejecuta cuando la version de la base de datos aumenta
     *
     * @param db         Base de datos
     * @param oldVersion numero de versión anterior de la db
     * @param newVersion numero de versión nueva de la db
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version numbers are ignored, so any upgrade, whatever the jump, rebuilds every
        // table.
        SharedPreferences settings = c.getSharedPreferences(AppConstants.PREFS_NAME, AppConstants.PREFS_VERSION);
        // The flag is stored as the string "true", not a boolean, so readers must compare strings.
        // commit writes it synchronously before the scripts run, so it is set even if they fail.
        settings.edit().putString("versionChangedSendFirst", "true").commit();
        // The drop script empties the synced tables, then onCreate rebuilds them for the full
        // reload. Errors in either script are swallowed like those in onCreate.
        ReadFile(c, R.raw.drop_database, db);
        // Called directly, so it runs inside the same transaction SQLiteOpenHelper opened for the
        // upgrade, and the drop and the create are committed together.
        onCreate(db);
        Log.i("lalaentrolala", "entrosecond");
    }
}
