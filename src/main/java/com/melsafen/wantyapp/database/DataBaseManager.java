/*
 * Applies a JSON payload of table rows and deletion records to the app's SQLite database,
 * reporting progress as a whole percentage. The caller builds the manager with the payload,
 * registers a progress listener, then calls obtainJSONArrayAndFillInitTables. That method picks
 * the known arrays out of the payload and counts every row and deletion record to size the
 * progress total. It then applies the deletion records with foreign-key enforcement switched off,
 * and finally upserts rows table by table. Each row is written with a positional INSERT and, if
 * SQLite rejects it with a constraint error, written again as an UPDATE keyed on the table's
 * identifying columns. Errors inside a single row's write are printed and swallowed, so one bad
 * row does not stop the others.
 */
package com.melsafen.wantyapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.melsafen.wantyapp.MainActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An instance keeps counters for one run: neither fillDBProgress nor maxProgress is ever reset, so
 * a second run on the same instance starts from the totals left by the first.
 */
public class DataBaseManager {

    private Context c;
    /**
     * Whole sync payload; only keys equal to a Table constant name are read, and any other key is
     * ignored.
     */
    private JSONObject jsonObject;
    /**
     * Each per-table array is kept in its own field and also in tablesDic; of these fields only
     * madeDeletionsTable is read again after parsing, by makeDeletions and setMaxInitProgress.
     */
    private JSONArray zonesTable;
    private JSONArray localsTable;
    private JSONArray localProfileTable;
    private JSONArray eventsTable;
    private JSONArray eventsScheduleTable;
    private JSONArray discountsTable;
    private JSONArray discountsScheduleTable;
    private JSONArray madeDeletionsTable;
    private JSONArray tablechangesTable;
    private JSONArray eventsrankingTable;
    private JSONArray provincesTable;
    private JSONArray localsProvincesTable;
    /**
     * Database handle copied from MainActivity.wantyDB when the manager is built; every delete,
     * insert and update in this class goes through it.
     */
    private SQLiteDatabase sompartyDB;
    /**
     * Raw map from Table to that table's JSONArray of rows. It keeps insertion order, and that
     * order is the order fillInitTables writes tables in. made_deletions is never added here.
     */
    private LinkedHashMap tablesDic = new LinkedHashMap();
    /**
     * Rows and deletion records processed so far; the numerator of the percentage sent to the
     * listener.
     */
    private int fillDBProgress = 0;
    /**
     * Total work units: the lengths of all arrays in tablesDic plus the number of deletion
     * records, set by setMaxInitProgress before any progress is reported.
     */
    private int maxProgress = 0;
    /**
     * Called with an integer percentage after each processed row or deletion record, so it has to
     * be registered before a run starts.
     */
    private OnFillDBProgressChangedListener fillDBProgressChangedListener;

    /**
     * Each constant name equals both the payload key and the SQLite table name, and fillInitTables
     * switches on these constants to pick the row writer.
     */
    public enum Table{
        zones, locals, local_profile, events, events_schedule, discounts, discounts_schedule, made_deletions, tablechanges, events_ranking, provinces, locals_provinces
    }

    /**
     * The percentage is computed with integer division, so it only moves in whole steps and
     * reaches 100 once every counted unit is processed.
     */
    public interface OnFillDBProgressChangedListener{
        public void onFillDBProgressChanged(int progress);
    }

    /**
     * Only stores the payload; nothing is parsed or written until obtainJSONArrayAndFillInitTables
     * runs.
     */
    public DataBaseManager(Context c, JSONObject jsonObject){
        this.c = c;
        this.jsonObject = jsonObject;
        this.sompartyDB = MainActivity.wantyDB;
    }

    /**
     * Fixed order: collect arrays, size the progress total, apply deletions, then write rows.
     * Because deletions run first, a row that appears both in made_deletions and in a table array
     * is present after the run.
     */
    public void obtainJSONArrayAndFillInitTables(){
        try{
            // Set when the payload carries deletion records; it decides both whether they count
            // toward maxProgress and whether makeDeletions runs.
            boolean hiHaDeletes = false;
            // The order of these checks becomes the write order in tablesDic, so zones are written
            // before locals, and locals before local_profile and events, whose rows carry a
            // zone_id or local_id.
            if(jsonObject.has("zones")){
                zonesTable = jsonObject.getJSONArray("zones");
                tablesDic.put(Table.zones, zonesTable);
            }
            if(jsonObject.has("locals")){
                localsTable = jsonObject.getJSONArray("locals");
                tablesDic.put(Table.locals, localsTable);
            }
            if(jsonObject.has("local_profile")){
                localProfileTable = jsonObject.getJSONArray("local_profile");
                tablesDic.put(Table.local_profile, localProfileTable);
            }
            if(jsonObject.has("events")){
                eventsTable = jsonObject.getJSONArray("events");
                tablesDic.put(Table.events, eventsTable);
            }
            if(jsonObject.has("events_schedule")){
                eventsScheduleTable = jsonObject.getJSONArray("events_schedule");
                tablesDic.put(Table.events_schedule, eventsScheduleTable);
            }
            if(jsonObject.has("discounts")){
                discountsTable = jsonObject.getJSONArray("discounts");
                tablesDic.put(Table.discounts, discountsTable);
            }
            if(jsonObject.has("discounts_schedule")){
                discountsScheduleTable = jsonObject.getJSONArray("discounts_schedule");
                tablesDic.put(Table.discounts_schedule, discountsScheduleTable);
            }
            if(jsonObject.has("events_ranking")){
                eventsrankingTable = jsonObject.getJSONArray("events_ranking");
                tablesDic.put(Table.events_ranking, eventsrankingTable);
            }
            if(jsonObject.has("provinces")){
                provincesTable = jsonObject.getJSONArray("provinces");
                tablesDic.put(Table.provinces, provincesTable);
            }
            if(jsonObject.has("locals_provinces")){
                localsProvincesTable = jsonObject.getJSONArray("locals_provinces");
                tablesDic.put(Table.locals_provinces, localsProvincesTable);
            }
            // Added last, so tablechanges rows are written after every other table's rows.
            if(jsonObject.has("tablechanges")){
                tablechangesTable = jsonObject.getJSONArray("tablechanges");
                tablesDic.put(Table.tablechanges, tablechangesTable);
            }
            // Deletion records are kept out of tablesDic because they are applied by makeDeletions
            // rather than upserted.
            if(jsonObject.has("made_deletions")){
                madeDeletionsTable = jsonObject.getJSONArray("made_deletions");
                hiHaDeletes = true;
            }

            // Must run before any progress is reported, since every progress update divides by
            // maxProgress.
            setMaxInitProgress(tablesDic, hiHaDeletes);

            if(hiHaDeletes){
                makeDeletions();
            }

            fillInitTables(tablesDic);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dispatches each deletion record to a helper by its name_of_table; every helper catches its
     * own errors, so one failing record does not stop the loop.
     */
    private void makeDeletions(){
        try{
            try{
                sompartyDB.setForeignKeyConstraintsEnabled(false);
            }catch(Exception e){
                e.printStackTrace();
            }
            sompartyDB.execSQL("PRAGMA foreign_keys=OFF;");

            // Records whose name_of_table matches none of the branches, such as events_ranking or
            // tablechanges, delete nothing but still advance progress by one.
            for(int i=0; i<madeDeletionsTable.length(); i++){
                JSONObject madeDeletion = madeDeletionsTable.getJSONObject(i);
                if(madeDeletion.getString("name_of_table").equals("provinces")){
                    makeDeletionsProvinces(madeDeletion);
                }
                if(madeDeletion.getString("name_of_table").equals("locals_provinces")){
                    makeDeletionsLocalsProvinces(madeDeletion);
                }
                if(madeDeletion.getString("name_of_table").equals("discounts_schedule")){
                    makeDeletionsDiscountsSchedule(madeDeletion);
                }
                if(madeDeletion.getString("name_of_table").equals("discounts")){
                    makeDeletionsDiscounts(madeDeletion);
                }
                if(madeDeletion.getString("name_of_table").equals("events_schedule")){
                    makeDeletionsEventsSchedule(madeDeletion);
                }
                if(madeDeletion.getString("name_of_table").equals("events")){
                    makeDeletionsEvents(madeDeletion);
                }
                if(madeDeletion.getString("name_of_table").equals("local_profile")){
                    makeDeletionsLocalProfile(madeDeletion);
                }
                if(madeDeletion.getString("name_of_table").equals("locals")){
                    makeDeletionsLocals(madeDeletion);
                }
                if(madeDeletion.getString("name_of_table").equals("zones")){
                    makeDeletionsZones(madeDeletion);
                }
                // Example: with maxProgress 40, the third processed record reports 3*100/40 = 7
                // percent.
                this.fillDBProgress++;
                int finalProgress = this.fillDBProgress*100/this.maxProgress;
                this.fillDBProgressChangedListener.onFillDBProgressChanged(finalProgress);
            }

            // Enforcement is switched back on after the loop, so the inserts and updates in
            // fillInitTables run with foreign keys enforced again.
            try{
                sompartyDB.setForeignKeyConstraintsEnabled(true);
            }catch(Exception e){
                e.printStackTrace();
            }

            sompartyDB.execSQL("PRAGMA foreign_keys=ON;");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * id_register holds the composite key as discount id and day joined by ';'. For example,
     * "12;3" deletes the row with discount_id 12 and day 3. A value without ';' makes the index 1
     * access throw, which the catch prints before the record is skipped.
     */
    private void makeDeletionsDiscountsSchedule(JSONObject deletion) {
        try{
            String[] idRegisterString = deletion.getString("id_register").split(";");
            String discountId = idRegisterString[0];
            String day = idRegisterString[1];
            // The table name is taken from the record, but makeDeletions only calls this helper
            // when that name equals discounts_schedule.
            sompartyDB.execSQL("DELETE FROM "+deletion.getString("name_of_table")+" WHERE discount_id=? AND day=?;",
                    new Object[]{discountId, day});

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes the single discount whose id equals id_register, bound as a string parameter.
     */
    private void makeDeletionsDiscounts(JSONObject deletion) {
        try{
            sompartyDB.execSQL("DELETE FROM "+deletion.getString("name_of_table")+" WHERE id=?;", new Object[]{deletion.getString("id_register")});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A value without ';' in id_register throws on the index 1 access; the catch prints it, and
     * makeDeletions moves on to the next record.
     */
    private void makeDeletionsEventsSchedule(JSONObject deletion) {
        try{
            // Same "id;day" layout as discounts_schedule. Here the first part is the event_id.
            String[] idRegisterString = deletion.getString("id_register").split(";");
            String eventId = idRegisterString[0];
            String day = idRegisterString[1];
            sompartyDB.execSQL("DELETE FROM "+deletion.getString("name_of_table")+" WHERE event_id=? AND day=?;",
                    new Object[]{eventId, day});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes by id only; schedule and discount rows that refer to this event are removed only by
     * their own deletion records.
     */
    private void makeDeletionsEvents(JSONObject deletion) {
        try{
            sompartyDB.execSQL("DELETE FROM "+deletion.getString("name_of_table")+" WHERE id=?;", new Object[]{deletion.getString("id_register")});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * local_profile is keyed by local_id, so id_register here is the local's id.
     */
    private void makeDeletionsLocalProfile(JSONObject deletion) {
        try{
            sompartyDB.execSQL("DELETE FROM "+deletion.getString("name_of_table")+" WHERE local_id=?;", new Object[]{deletion.getString("id_register")});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes the local by id; its profile, events and province links need their own deletion
     * records.
     */
    private void makeDeletionsLocals(JSONObject deletion) {
        try{
            sompartyDB.execSQL("DELETE FROM "+deletion.getString("name_of_table")+" WHERE id=?;", new Object[]{deletion.getString("id_register")});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes the zone whose id equals id_register.
     */
    private void makeDeletionsZones(JSONObject deletion) {
        try{
            sompartyDB.execSQL("DELETE FROM "+deletion.getString("name_of_table")+" WHERE id=?;", new Object[]{deletion.getString("id_register")});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes the province whose id equals id_register.
     */
    private void makeDeletionsProvinces(JSONObject madeDeletion) {
        try{
            sompartyDB.execSQL("DELETE FROM "+madeDeletion.getString("name_of_table")+" WHERE id=?;", new Object[]{madeDeletion.getString("id_register")});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matches on local_id only, so every locals_provinces row for that local is removed, whatever
     * its province.
     */
    private void makeDeletionsLocalsProvinces(JSONObject madeDeletion) {
        try{
            sompartyDB.execSQL("DELETE FROM "+madeDeletion.getString("name_of_table")+" WHERE local_id=?;", new Object[]{madeDeletion.getString("id_register")});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes rows in the map's iteration order, one writer call per row, and advances progress
     * once per row whether the write succeeded or was swallowed inside the writer. When called
     * directly, setMaxInitProgress must already have counted these rows, because progress divides
     * by maxProgress.
     */
    public void fillInitTables(LinkedHashMap<Table, JSONArray> tablesDic){

        try{
            for (Map.Entry<Table, JSONArray> entry : tablesDic.entrySet()){
                JSONArray table = entry.getValue();
                Table tableEnum = entry.getKey();
                // An empty array writes nothing and makes no progress call.
                for(int i=0; i<table.length(); i++){
                    switch(tableEnum){
                        case zones:
                            fillZonesTable(table.getJSONObject(i));
                            break;
                        case locals:
                            fillLocalsTable(table.getJSONObject(i));
                            break;
                        case local_profile:
                            fillLocalProfileTable(table.getJSONObject(i));
                            break;
                        case events:
                            fillEventsTable(table.getJSONObject(i));
                            break;
                        case events_schedule:
                            fillEventsScheduleTable(table.getJSONObject(i));
                            break;
                        case discounts:
                            fillDiscountsTable(table.getJSONObject(i));
                            break;
                        case discounts_schedule:
                            fillDiscountsScheduleTable(table.getJSONObject(i));
                            break;
                        case events_ranking:
                            fillEventsRankingTable(table.getJSONObject(i));
                            break;
                        case provinces:
                            fillProvincesTable(table.getJSONObject(i));
                            break;
                        case locals_provinces:
                            fillLocalsProvincesTable(table.getJSONObject(i));
                            break;
                        case tablechanges:
                            fillTableChangesTable(table.getJSONObject(i));
                            break;
                    }
                    //Actualitza la barra de progrés
                    this.fillDBProgress++;
                    int finalProgress = this.fillDBProgress*100/this.maxProgress;
                    this.fillDBProgressChangedListener.onFillDBProgressChanged(finalProgress);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pattern shared by all writers below: a positional INSERT whose arguments must follow the
     * table's column order, then, on SQLiteConstraintException, an UPDATE of the same fields
     * matched on the key. For example, if event_id 7 is already stored and the insert is rejected,
     * ranking and last_change of that row are overwritten.
     */
    private void fillEventsRankingTable(JSONObject eventRanking) {
        try{
            sompartyDB.execSQL("INSERT INTO events_ranking VALUES(?, ?, ?);",
                    new Object[]{eventRanking.getString("event_id"), eventRanking.getInt("ranking"), eventRanking.getString("last_change")});

        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("event_id", eventRanking.getString("event_id"));
                values.put("ranking", eventRanking.getInt("ranking"));
                values.put("last_change", eventRanking.getString("last_change"));
                sompartyDB.update("events_ranking", values, "event_id = ?", new String[]{eventRanking.getString("event_id")});
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On conflict the zone is updated by id, and name, cp and last_change are overwritten.
     */
    private void fillZonesTable(JSONObject zone){
        try{
            sompartyDB.execSQL("INSERT INTO zones VALUES(?, ?, ?, ?);",
                    new Object[]{zone.getString("id"), zone.getString("name"), zone.getString("cp"), zone.getString("last_change")});
        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("id", zone.getString("id"));
                values.put("name", zone.getString("name"));
                values.put("cp", zone.getString("cp"));
                values.put("last_change", zone.getString("last_change"));
                sompartyDB.update("zones", values, "id = ?", new String[]{zone.getString("id")});
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Ten values in column order; on conflict every field, including zone_id, is overwritten for
     * the matching id.
     */
    private void fillLocalsTable(JSONObject local){
        try{
            sompartyDB.execSQL("INSERT INTO locals VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{local.getString("id"), local.getString("name"), local.getString("zone_id"), local.getString("type"),
                    local.getString("style"), local.getString("plan"), local.getString("url_photo"), local.getString("url_logo"),
                    local.getString("url_facebook"), local.getString("last_change")});
        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("id", local.getString("id"));
                values.put("name", local.getString("name"));
                values.put("zone_id", local.getString("zone_id"));
                values.put("type", local.getString("type"));
                values.put("style", local.getString("style"));
                values.put("plan", local.getString("plan"));
                values.put("url_photo", local.getString("url_photo"));
                values.put("url_logo", local.getString("url_logo"));
                values.put("url_facebook", local.getString("url_facebook"));
                values.put("last_change", local.getString("last_change"));
                sompartyDB.update("locals", values, "id = ?", new String[]{local.getString("id")});
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Latitude and longitude are read with getString, so numeric payload values are bound as text;
     * on conflict the row is matched on local_id.
     */
    private void fillLocalProfileTable(JSONObject localProfile){
        try{
            sompartyDB.execSQL("INSERT INTO local_profile VALUES(?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{localProfile.getString("local_id"), localProfile.getString("description"),
                    localProfile.getString("phone"), localProfile.getString("email"), localProfile.getString("dir"),
                    localProfile.getString("latitude"), localProfile.getString("longitude"), localProfile.getString("last_change")});
        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("local_id", localProfile.getString("local_id"));
                values.put("description", localProfile.getString("description"));
                values.put("phone", localProfile.getString("phone"));
                values.put("email", localProfile.getString("email"));
                values.put("dir", localProfile.getString("dir"));
                values.put("latitude", localProfile.getString("latitude"));
                values.put("longitude", localProfile.getString("longitude"));
                values.put("last_change", localProfile.getString("last_change"));
                sompartyDB.update("local_profile", values, "local_id = ?", new String[]{localProfile.getString("local_id")});
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * vip is read with getInt, so a value that is neither a number nor a numeric string throws
     * JSONException and the event is skipped.
     */
    private void fillEventsTable(JSONObject event){
        try{
            sompartyDB.execSQL("INSERT INTO events VALUES(?, ?, ?, ?, ?, ?);",
                    new Object[]{event.getString("id"), event.getString("local_id"), event.getString("title"),
                    event.getInt("vip"), event.getString("photo_url"), event.getString("last_change")});
        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("id", event.getString("id"));
                values.put("local_id", event.getString("local_id"));
                values.put("title", event.getString("title"));
                values.put("vip", event.getInt("vip"));
                values.put("photo_url", event.getString("photo_url"));
                values.put("last_change", event.getString("last_change"));
                sompartyDB.update("events", values, "id = ?", new String[]{event.getString("id")});
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On conflict the row is matched on the pair event_id and day, so each day of an event is
     * updated separately.
     */
    private void fillEventsScheduleTable(JSONObject eventSchedule){
        try{
            sompartyDB.execSQL("INSERT INTO events_schedule VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{eventSchedule.getString("event_id"), eventSchedule.getString("day"),
                    eventSchedule.getInt("open_hour"), eventSchedule.getInt("final_hour"), eventSchedule.getInt("open_minute"),
                    eventSchedule.getInt("final_minute"), eventSchedule.getString("system_open_hour"), eventSchedule.getString("real_open_hour"),
                    eventSchedule.getString("real_final_hour"), eventSchedule.getString("last_change")});
        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("event_id", eventSchedule.getString("event_id"));
                values.put("day", eventSchedule.getString("day"));
                values.put("open_hour", eventSchedule.getInt("open_hour"));
                values.put("final_hour", eventSchedule.getInt("final_hour"));
                values.put("open_minute", eventSchedule.getInt("open_minute"));
                values.put("final_minute", eventSchedule.getInt("final_minute"));
                values.put("system_open_hour", eventSchedule.getString("system_open_hour"));
                values.put("real_open_hour", eventSchedule.getString("real_open_hour"));
                values.put("real_final_hour", eventSchedule.getString("real_final_hour"));
                values.put("last_change", eventSchedule.getString("last_change"));
                sompartyDB.update("events_schedule", values, "event_id = ? AND day = ?", new String[]{eventSchedule.getString("event_id"), eventSchedule.getString("day")});
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * sp_difference is read as text, and the two limited_to flags and two limit counts are read as
     * integers; on conflict the discount is matched on id.
     */
    private void fillDiscountsTable(JSONObject discount){
        try{
            sompartyDB.execSQL("INSERT INTO discounts VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{discount.getString("id"), discount.getString("event_id"), discount.getString("title"),
                    discount.getString("description"), discount.getString("sp_difference"), discount.getInt("limited_to_user"), discount.getInt("user_limit_num"),
                    discount.getInt("limited_to_client"), discount.getInt("client_limit_num"), discount.getString("discount_url"), discount.getString("last_change")});
        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("id", discount.getString("id"));
                values.put("event_id", discount.getString("event_id"));
                values.put("title", discount.getString("title"));
                values.put("description", discount.getString("description"));
                values.put("sp_difference", discount.getString("sp_difference"));
                values.put("limited_to_user", discount.getInt("limited_to_user"));
                values.put("user_limit_num", discount.getInt("user_limit_num"));
                values.put("limited_to_client", discount.getInt("limited_to_client"));
                values.put("client_limit_num", discount.getInt("client_limit_num"));
                values.put("discount_url", discount.getString("discount_url"));
                values.put("last_change", discount.getString("last_change"));
                sompartyDB.update("discounts", values, "id = ?", new String[]{discount.getString("id")});

            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same layout as events_schedule, keyed on discount_id and day. For example, a repeated "12"
     * and "3" pair overwrites the hours and last_change of that one day.
     */
    private void fillDiscountsScheduleTable(JSONObject discountSchedule){
        try{
            sompartyDB.execSQL("INSERT INTO discounts_schedule VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{discountSchedule.getString("discount_id"), discountSchedule.getString("day"),
                    discountSchedule.getInt("open_hour"), discountSchedule.getInt("final_hour"), discountSchedule.getInt("open_minute"),
                    discountSchedule.getInt("final_minute"), discountSchedule.getString("system_open_hour"), discountSchedule.getString("real_open_hour"),
                    discountSchedule.getString("real_final_hour"), discountSchedule.getString("last_change")});
        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("discount_id", discountSchedule.getString("discount_id"));
                values.put("day", discountSchedule.getString("day"));
                values.put("open_hour", discountSchedule.getInt("open_hour"));
                values.put("final_hour", discountSchedule.getInt("final_hour"));
                values.put("open_minute", discountSchedule.getInt("open_minute"));
                values.put("final_minute", discountSchedule.getInt("final_minute"));
                values.put("system_open_hour", discountSchedule.getString("system_open_hour"));
                values.put("real_open_hour", discountSchedule.getString("real_open_hour"));
                values.put("real_final_hour", discountSchedule.getString("real_final_hour"));
                values.put("last_change", discountSchedule.getString("last_change"));
                sompartyDB.update("discounts_schedule", values, "discount_id = ? AND day = ?", new String[]{discountSchedule.getString("discount_id"), discountSchedule.getString("day")});

            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds one last_change value per table name; on conflict that name's stored last_change is
     * replaced.
     */
    private void fillTableChangesTable(JSONObject tableChanges) {
        try{
            sompartyDB.execSQL("INSERT INTO tablechanges VALUES(?, ?);", new Object[]{tableChanges.getString("name_of_table"), tableChanges.getString("last_change")});
        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("name_of_table", tableChanges.getString("name_of_table"));
                values.put("last_change", tableChanges.getString("last_change"));
                sompartyDB.update("tablechanges", values, "name_of_table = ?", new String[]{tableChanges.getString("name_of_table")});
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On conflict the province is matched on id, and name and last_change are overwritten.
     */
    private void fillProvincesTable(JSONObject province) {
        try{
            sompartyDB.execSQL("INSERT INTO provinces VALUES(?, ?, ?);", new Object[]{province.getString("id"), province.getString("name"), province.getString("last_change")});
        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("id", province.getString("id"));
                values.put("name", province.getString("name"));
                values.put("last_change", province.getString("last_change"));
                sompartyDB.update("provinces", values, "id = ?", new String[]{province.getString("id")});
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On conflict the UPDATE matches on local_id alone, so every stored row for that local gets
     * the new province_id and last_change.
     */
    private void fillLocalsProvincesTable(JSONObject localsprovinces) {
        try{
            sompartyDB.execSQL("INSERT INTO locals_provinces VALUES(?, ?, ?);", new Object[]{localsprovinces.getString("local_id"), localsprovinces.getString("province_id"), localsprovinces.getString("last_change")});
        }catch(SQLiteConstraintException e){
            try{
                ContentValues values = new ContentValues();
                values.put("local_id", localsprovinces.getString("local_id"));
                values.put("province_id", localsprovinces.getString("province_id"));
                values.put("last_change", localsprovinces.getString("last_change"));
                sompartyDB.update("locals_provinces", values, "local_id = ?", new String[]{localsprovinces.getString("local_id")});
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null argument is ignored, and any listener registered earlier stays in place.
     */
    public void setOnFillDBProgressChangedListener(OnFillDBProgressChangedListener listener){
        if(listener!=null){
            this.fillDBProgressChangedListener = listener;
        }
    }

    /**
     * Adds to the current maxProgress instead of replacing it. Example: zones with 5 rows, locals
     * with 10 and 3 deletion records give 18, and the last unit reports 18*100/18 = 100. A total
     * of 0 happens only when there are no rows and no deletion records, and then no progress call
     * is made.
     */
    private void setMaxInitProgress(HashMap<Table, JSONArray> taulesJSON, boolean hiHaDeletes){
        for(JSONArray taula : taulesJSON.values()){
            this.maxProgress+=taula.length();
        }
        this.maxProgress = hiHaDeletes ? this.maxProgress+madeDeletionsTable.length() : this.maxProgress;
    }
}
