/*
 * Two Robolectric tests that need none of AppTestBase's setup. One pins resource id values, and
 * their equality, across the R classes the app and its libraries generate. The other opens the DIY
 * database through DataBaseHelper, checks that the six tables its DAOs use exist, and writes and
 * reads back a cart row.
 */
package com.ixvetro.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /** MineFragment's @OnClick names its views by number: the resource table must keep those values. */
    @Test
    public void pinnedIdsKeepTheirValuesInEveryRPackage() {
        assertEquals(2131231147, com.ixvetro.app.activity.R.id.mine_about);
        assertEquals(2131231238, com.ixvetro.app.R.id.order_wait_receive);
        assertEquals(2131231193, com.ixvetro.R.id.order_complete);
        // Ids from different R packages must be equal, so a click bound through one package's id
        // still matches the view inflated with another's.
        assertEquals(com.ixvetro.R.id.mine_setting, com.cjj.R.id.mine_setting);
        assertEquals(com.ixvetro.R.id.mine_out, com.chad.library.R.id.mine_out);
    }

    /** The local DIY cart, works, templates, login and settings of the earliest screens live in these tables. */
    @Test
    public void openingTheDatabaseCreatesTheTablesTheDaosUse() {
        // getWritableDatabase opens the database and, on first open, has the helper create its
        // schema.
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication(), "sjkydiy.db", 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every schema object; filtering on type "table" leaves only table
        // names.
        Cursor c = db.rawQuery("select name from sqlite_master where type = ?", new String[]{"table"});
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        for (String t : new String[]{"diy_cart", "diy_work", "diy_template", "diy_user", "diy_setting", "diy_pic"}) {
            // Passing t as the message names the missing table when the check fails.
            assertTrue(t, tables.contains(t));
        }
        // Bound arguments fill the five columns in order; the row is then read back by dgid 7.
        db.execSQL("insert into diy_cart (dgid, num, goodsname, price, maketime) values (?, ?, ?, ?, ?)",
                new Object[]{7L, 2, "photo book", 39.9, "2026-12-16"});
        Cursor row = db.rawQuery("select num, price from diy_cart where dgid = ?", new String[]{"7"});
        assertTrue(row.moveToFirst());
        assertEquals(2, row.getInt(0));
        // The price is a floating-point column, so it is compared within 0.001.
        assertEquals(39.9, row.getDouble(1), 0.001);
        row.close();
    }
}
