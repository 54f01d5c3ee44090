/*
 * Stores purchase receipts in a single SQLite table with seven text columns and an autoincrement
 * id. Every public call goes through db, which opens a fresh helper, runs one block on its
 * writable database and closes it afterwards. Only isRestoreCTAShouldEnabled builds on another
 * method here: it reads the full receipt list.
 */
package com.tv.playnowmedia.common.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.tv.playnowmedia.network.models.daoEntity.ReceiptData

/** Purchase receipts kept on the device in SQLite, so a purchase can be restored later. */
object DatabaseUtils {
    private const val TABLE = "receipts"
    /**
     * The order of this array matters. The CREATE statement, the INSERT column list and the cursor
     * indices 0 to 6 in getAllReceiptsFromDatabase all follow it.
     */
    private val COLUMNS = arrayOf("contentId", "receiptId", "userId", "productId", "sku", "type", "platform")

    private class Helper(context: Context) : SQLiteOpenHelper(context, "receipts.db", null, 1) {
        // joinToString(" TEXT, ") plus the trailing " TEXT" gives every column the TEXT type, as
        // in contentId TEXT, receiptId TEXT, …, platform TEXT.
        override fun onCreate(db: SQLiteDatabase) =
            db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, ${COLUMNS.joinToString(" TEXT, ")} TEXT)")
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    @Synchronized
    private fun <T> db(context: Context, block: (SQLiteDatabase) -> T): T =
        Helper(context).run { try { block(writableDatabase) } finally { close() } }

    fun insertReceiptInDatabase(context: Context, receiptData: ReceiptData) = db(context) {
        with(receiptData) {
            // Deleting any row with the same receiptId first means that inserting a receipt again
            // replaces it rather than adding a duplicate.
            it.delete(TABLE, "receiptId = ?", arrayOf(receiptId))
            it.execSQL("INSERT INTO $TABLE (${COLUMNS.joinToString()}) VALUES (?, ?, ?, ?, ?, ?, ?)",
                arrayOf(contentId, receiptId, userId, productId, sku, type, platform))
        }
    }

    fun getAllReceiptsFromDatabase(context: Context): List<ReceiptData> = db(context) {
        // Rows come back ordered by id, which is insertion order. The sequence ends at the first
        // false moveToNext, and use closes the cursor afterwards.
        it.query(TABLE, COLUMNS, null, null, null, null, "id").use { c ->
            generateSequence { if (c.moveToNext()) ReceiptData(c.getString(0), c.getString(1), c.getString(2),
                c.getString(3), c.getString(4), c.getString(5), c.getString(6)) else null }.toList()
        }
    }

    fun deleteAllReceiptDatabase(context: Context) { db(context) { it.delete(TABLE, null, null) } }

    /**
     * Removes only rows whose type is exactly "SVOD" and keeps every other receipt.
     */
    fun deleteAllSVODDatabase(context: Context) { db(context) { it.delete(TABLE, "type = ?", arrayOf("SVOD")) } }

    /**
     * True as soon as at least one receipt row exists, whatever its type.
     */
    fun isRestoreCTAShouldEnabled(context: Context) = getAllReceiptsFromDatabase(context).isNotEmpty()
}
