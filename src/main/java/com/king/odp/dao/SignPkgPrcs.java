/*
 * Downloads sign packages page by page from the server, mirrors them in the local cs_sign_pkg
 * table and reads them back in sp_index order. searchSignPkgList gives each downloaded package a
 * running index. addSignPkg replaces the stored rows from the first new index onward, and
 * syncSignPkg replaces a whole category and stamps its sync time in cs_sign_catg. Each database
 * method holds the lock inherited from BasePrcs while it opens, uses and closes its connection.
 * The read methods rebuild SignPkg objects from rows through getSignPkgList, and each row stores
 * up to ten signs in sp_sign1 to sp_sign10.
 */
package com.king.odp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.odp.db.DatabaseHelper;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.SignPkg;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignPkgPrcs extends BasePrcs {

    /**
     * Created once when the class loads; getInstants returns this same object on every call.
     */
    private static SignPkgPrcs instance = new SignPkgPrcs();
    private static int counter = 0;

    public static SignPkgPrcs getInstants() {
        return instance;
    }

    /**
     * 查询短信卡列表包
     */
    public List<SignPkg> searchSignPkgList(Context context, int categoryId, int currentPageId,
        int index) throws ClientException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("actionType", "SearchPackageList");
        // Category 0 leaves groupId out, so no group filter is sent.
        if (categoryId != 0) {
            parameters.put("groupId", categoryId);
        }
        // Pages hold 20 packages, sortby is fixed at "4", and currentPageId selects the page.
        parameters.put("pageSize", 20);
        parameters.put("currentPageId", currentPageId);
        parameters.put("sortby", "4");

        Map<String, Object> result = request(parameters, context, false);

        List<SignPkg> packages = new ArrayList<SignPkg>();
        // A response without packageList yields an empty list.
        if (result.containsKey("packageList")) {
            List<Map> signPkgMaps = (List<Map>) result.get("packageList");
            for (Map signPkgMap : signPkgMaps) {
                SignPkg signPkg = new SignPkg();
                signPkg.pkgId = (String) signPkgMap.get("id");
                signPkg.pkgName = (String) signPkgMap.get("name");
                // The index numbers packages continuously across pages. A caller passing 40 gets
                // packages numbered 40, 41 and so on. These numbers become sp_index in the
                // database and the offsets used by getScrollSignPkgList.
                signPkg.index = index++;
                signPkg.setCategoryid(categoryId);

                if (signPkgMap.containsKey("desc")) {
                    signPkg.pkgDesc = (String) signPkgMap.get("desc");
                }
                if (signPkgMap.containsKey("effectiveTime")) {
                    signPkg.effectiveTime = (String) signPkgMap.get("effectiveTime");
                }
                if (signPkgMap.containsKey("failureTime")) {
                    signPkg.failureTime = (String) signPkgMap.get("failureTime");
                }
                if (signPkgMap.containsKey("signList")) {
                    signPkg.signList = (List<String>) signPkgMap.get("signList");
                }
                packages.add(signPkg);
            }
        }

        return packages;
    }

    /**
     * 数据库相关处理
     */

    public void addSignPkg(DatabaseHelper dbHelper, List<SignPkg> packages, int categoryId)
        throws Exception {
        // Null or empty input returns before the database is opened, which also keeps
        // packages.get(0) below from running on an empty list.
        if (packages == null || packages.size() == 0) {
            return;
        }

        // Holding the lock keeps the other database methods here from running their statements in
        // the middle of this transaction.
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                // delete redundance data locally
                // 先删除本地数据,再重置包信息
                int index = packages.get(0).index;
                // Only rows at or after the first new package's index are removed, so earlier
                // pages stay. For example, adding a page that starts at index 20 deletes this
                // category's rows with sp_index 20 or above and then inserts the new ones.
                db.execSQL("delete from cs_sign_pkg where sp_categoryid = ? and sp_index >= ?",
                    new String[] {categoryId + "", index + ""});
                for (SignPkg pkg : packages) {
                    List<String> signList = pkg.signList;
                    // Seventeen slots match the seventeen placeholders: seven package fields, then
                    // ten sign columns. Unused sign slots stay null, so three signs fill values[7]
                    // to values[9] and leave sp_sign4 to sp_sign10 null.
                    String[] values = new String[17];
                    values[0] = pkg.pkgId;
                    values[1] = pkg.pkgName;
                    // The categoryId argument, not the category stored on each package, is written
                    // to sp_categoryid.
                    values[2] = categoryId + "";
                    values[3] = pkg.effectiveTime;
                    values[4] = pkg.failureTime;
                    values[5] = pkg.pkgDesc;
                    values[6] = pkg.index + "";
                    if (pkg.signList != null && pkg.signList.size() > 0) {
                        for (int i = 0; i < signList.size(); i++) {
                            values[i + 7] = signList.get(i);
                        }
                    }
                    db.execSQL(
                        "insert into cs_sign_pkg"
                            + "(pk_sp_id, sp_name, sp_categoryid, sp_effective_time, sp_failure_time, sp_desc, sp_index,"
                            + "sp_sign1, sp_sign2, sp_sign3, sp_sign4, sp_sign5, sp_sign6, sp_sign7, sp_sign8, sp_sign9, sp_sign10) "
                            + "values(?, ?, ?, ?, ?, ?, ?," + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        values);
                }

                // This line is reached only after every insert has run. If any statement throws,
                // the transaction is never marked successful, so the delete and the inserts are
                // not committed when it ends.
                db.setTransactionSuccessful();
            }
            finally {
                endTransactionAndClose(db);
            }
        }
    }

    /**
     * 同步数据
     */
    public void syncSignPkg(DatabaseHelper dbHelper, List<SignPkg> packages, int categoryId,
        String syncTime) throws Exception {

        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                // The sync time update, the delete and the inserts share one transaction, so the
                // category's timestamp changes only together with its packages.
                db.execSQL("update cs_sign_catg set sc_last_signpkg_sync_time=? where pk_sc_id=?",
                    new String[] {syncTime, categoryId + ""});

                // delete redundance data locally
                // 先删除本地数据,再重置包信息
                db.execSQL("delete from cs_sign_pkg where sp_categoryid = ?",
                    new String[] {categoryId + ""});
                // Every stored row of this category was just deleted, unlike in addSignPkg, so
                // afterwards the category holds only the packages passed in.
                for (SignPkg pkg : packages) {

                    List<String> signList = pkg.signList;
                    String[] values = new String[17];
                    values[0] = pkg.pkgId;
                    values[1] = pkg.pkgName;
                    values[2] = categoryId + "";
                    values[3] = pkg.effectiveTime;
                    values[4] = pkg.failureTime;
                    values[5] = pkg.pkgDesc;
                    values[6] = pkg.index + "";

                    // Signs fill the sign slots in list order, the first going to sp_sign1;
                    // missing ones stay null.
                    if (signList != null && signList.size() > 0) {
                        for (int i = 0; i < signList.size(); i++) {
                            values[i + 7] = signList.get(i);
                        }
                    }

                    db.execSQL(
                        "insert into cs_sign_pkg"
                            + "(pk_sp_id, sp_name, sp_categoryid, sp_effective_time, sp_failure_time, sp_desc, sp_index,"
                            + "sp_sign1, sp_sign2, sp_sign3, sp_sign4, sp_sign5, sp_sign6, sp_sign7, sp_sign8, sp_sign9, sp_sign10) "
                            + "values(?, ?, ?, ?, ?, ?, ?," + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        values);
                }

                db.setTransactionSuccessful();
            }
            finally {
                endTransactionAndClose(db);
            }
        }
    }

    /**
     * 删除分类下的信息包
     * 
     * @param categoryId 分类ID
     */
    public void delSignPkg(DatabaseHelper dbHelper, int categoryId) throws Exception {

        // This method uses no transaction: the single delete runs on its own, and closeDatabase
        // releases the connection.
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("delete from cs_sign_pkg where sp_categoryid = ?",
                    new String[] {categoryId + ""});
            }
            finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 删除多余的信息包
     * 
     * @param categoryIds 需保留的分类ID
     */
    public void DelRedundancySignPkg(DatabaseHelper dbHelper, List<Integer> categoryIds)
        throws Exception {

        // A null or empty list does nothing, so the not in clause below always has at least one
        // id.
        if (categoryIds != null && categoryIds.size() > 0) {
            StringBuffer idString = new StringBuffer();
            for (Integer categoryId : categoryIds) {
                idString.append(categoryId);
                idString.append(",");
            }

            // Removes the trailing comma, so ids 3 and 5 turn "3,5," into "3,5".
            idString.deleteCharAt(idString.length() - 1);

            synchronized (lock) {
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();
                    // delete redundance data locally
                    String sql = "delete from cs_sign_pkg where sp_categoryid not in ([0])";
                    // The ids are written into the SQL text rather than bound, so ids 3 and 5 give
                    // "not in (3,5)". Every category outside the list loses its packages.
                    sql = sql.replace("[0]", idString.toString());
                    db.execSQL(sql);
                }
                finally {
                    closeDatabase(db);
                }
            }
        }
    }

    /**
     * 获取所有信息包列表
     */
    public List<SignPkg> getAllSignPkgList(DatabaseHelper dbHelper, int categoryId)
        throws Exception {
        synchronized (lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                // Rows come back sorted by sp_index, the running number assigned in
                // searchSignPkgList.
                cursor = db.rawQuery("select * from cs_sign_pkg where sp_categoryid = ? order by sp_index asc",
                    new String[] {categoryId + ""});

                List<SignPkg> signPkgs = getSignPkgList(cursor);
                return signPkgs;
            }
            finally {
                closeQuietly(cursor, db);
            }
        }
    }

    /**
     * 获取列表 滚轮效果
     * 
     * @param categoryId 种类ID
     * @param index 记录索引
     * @param rows 行数
     */
    public List<SignPkg> getScrollSignPkgList(DatabaseHelper dbHelper, int categoryId, int index,
        int rows) throws Exception {
        synchronized (lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                // Uses SQLite's "limit offset, count" form. Index 20 and rows 10 skip the first 20
                // rows in sp_index order and return at most the next 10.
                cursor = db.rawQuery("select * from cs_sign_pkg where sp_categoryid = ? order by sp_index asc limit ?, ?",
                    new String[] {categoryId + "", index + "", rows + ""});

                List<SignPkg> signPkgList = getSignPkgList(cursor);
                return signPkgList;
            }
            finally {
                // The cursor is closed here, after getSignPkgList has read it to the end.
                closeQuietly(cursor, db);
            }
        }
    }

    /**
     * signPkgList 内容赋值
     */
    public List<SignPkg> getSignPkgList(Cursor cursor) {
        List<SignPkg> packageList = new ArrayList<SignPkg>();
        while (cursor.moveToNext()) {
            SignPkg signPkg = new SignPkg();

            // Only non-blank sign columns are added, in column order. A row with sp_sign1 and
            // sp_sign3 set and sp_sign2 empty yields a two-entry list.
            List<String> signList = new ArrayList<String>();
            signPkg.pkgId = cursor.getString(cursor.getColumnIndex("pk_sp_id"));
            signPkg.pkgName = cursor.getString(cursor.getColumnIndex("sp_name"));
            signPkg.categoryid = cursor.getInt(cursor.getColumnIndex("sp_categoryid"));
            signPkg.effectiveTime = cursor.getString(cursor.getColumnIndex("sp_effective_time"));
            signPkg.failureTime = cursor.getString(cursor.getColumnIndex("sp_failure_time"));
            signPkg.pkgDesc = cursor.getString(cursor.getColumnIndex("sp_desc"));
            signPkg.index = cursor.getInt(cursor.getColumnIndex("sp_index"));

            if (StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("sp_sign1")))) {
                signList.add(cursor.getString(cursor.getColumnIndex("sp_sign1")));
            }

            if (StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("sp_sign2")))) {
                signList.add(cursor.getString(cursor.getColumnIndex("sp_sign2")));
            }

            if (StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("sp_sign3")))) {
                signList.add(cursor.getString(cursor.getColumnIndex("sp_sign3")));
            }

            if (StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("sp_sign4")))) {
                signList.add(cursor.getString(cursor.getColumnIndex("sp_sign4")));
            }

            if (StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("sp_sign5")))) {
                signList.add(cursor.getString(cursor.getColumnIndex("sp_sign5")));
            }

            if (StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("sp_sign6")))) {
                signList.add(cursor.getString(cursor.getColumnIndex("sp_sign6")));
            }

            if (StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("sp_sign7")))) {
                signList.add(cursor.getString(cursor.getColumnIndex("sp_sign7")));
            }

            if (StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("sp_sign8")))) {
                signList.add(cursor.getString(cursor.getColumnIndex("sp_sign8")));
            }

            if (StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("sp_sign9")))) {
                signList.add(cursor.getString(cursor.getColumnIndex("sp_sign9")));
            }

            if (StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("sp_sign10")))) {
                signList.add(cursor.getString(cursor.getColumnIndex("sp_sign10")));
            }

            signPkg.signList = signList;
            packageList.add(signPkg);
        }
        // Logs how many packages were read from the cursor.
        Log.d("SignPkgPrcs|getSignPkgList", "get SignPkgList from database: size = "
            + packageList.size());
        return packageList;
    }
}
