/*
 * Maps one entity class onto one SQLite table by reflection. The constructors find the entity
 * class from the subclass's generic type argument and name the table after its simple name.
 * reset() then creates the table, or drops and recreates it when a field has no matching column.
 * Every public operation follows the same sequence: take the class-wide lock, open the database
 * through Open(), run one statement, close the handle and release the lock. Open() uses the
 * explicit file when one was given, otherwise the source chosen by the app configuration.
 */
package Fast.SQLite;

import Fast.Config.AppConfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/***
 *
 * 数据库操作 
 *
 *
 * @param <T>
 */
public class DbModel<T>  {


    private static String TAG = "DbModel";


    /***
     * 数据库基操作 
     */
    private DbBase mDbBase;

    /***
     * 数据库实例
     */
    private SQLiteDatabase mDb ;

    /***
     * 锁
     */
    private static final ReentrantLock lock = new ReentrantLock();

    /***
     * 数据库文件 
     */
    private File mDbFile = null;

    /***
     * 对应Model实体的类型 
     */
    private Class<T> mType;

    /***
     * 关键字ID 
     */
    private String mKeyField = "";

    /***
     * 数据库表名称
     */
    private String mTableName = "";

    /**
     * Needed by DbBase.getInstance and AppConfig.get, so it must be set before reset() and every
     * Open() call.
     */
    private Context mContext;

    /***
     * 构造函数
     * @param c
     */
    public DbModel(final Context c )
    {
        // With no file given, reset() creates mDbBase and Open() chooses the database from the app
        // configuration.
        mContext =  c;
        mDbFile = null;
        // Must run before the next line, because getSimpleName needs mType; for a subclass
        // declared as extending DbModel<User>, the table is named "User".
        findTypeModel();
        mTableName = mType.getSimpleName() ;
        reset();
    }

    /***
     * 构造函数
     * @param c
     * @param dbFile
     */
    public DbModel(final Context c ,File dbFile )
    {
        mContext =  c;
        // A non-null file makes reset() skip DbBase, and every Open() call then opens this file
        // directly.
        mDbFile = dbFile;
        findTypeModel();
        mTableName = mType.getSimpleName() ;
        reset();
    }

    /***
     * 检测数据库结构 
     */
    private void reset()
    {
        //定义一个数据库操作基类对像 
        if (mDbFile == null)
        {  mDbBase = DbBase.getInstance(mContext); }

        //得到字段属性s
        String columnNames = "";
        // getDeclaredFields returns private fields but not inherited ones, so only fields declared
        // on the entity class itself become columns; fields id and name give the list "id,name,".
        Field[] fs = mType.getDeclaredFields();
        for (int i = 0; i < fs.length; i++) {
            //设置（保存）属性的作用域
            Field f = fs[i];
            f.setAccessible(true);
            // If several fields carry DbKEY, the last one in declaration order becomes the key.
            if (f.isAnnotationPresent(DbKEY.class)) mKeyField =  f.getName().toString();
            columnNames = columnNames + f.getName().toString() + ",";
        }
        // Without a key field the table is neither checked nor created, so later queries run
        // against whatever table already exists.
        if (mKeyField.length() == 0)
        {
            Log.d(TAG, "实体类[" + mTableName + "]缺少关键ID " );
        }
        else  //开始判断数据表是否存在
        {
            Log.d(TAG,"关键ID = "+mKeyField);
            Log.d(TAG,"表名= "+mTableName);

            // When the table is missing it is created; when a field lacks a column the table is
            // dropped and recreated.
            if(!TableIs()) //不存在表名
            {
                TableAdd();
                Log.d(TAG,"创建表 ="+mTableName);
            }
            else if(!TableColumnExist(columnNames))
            {
                // Dropping discards every stored row, and TableAdd must follow at once so the
                // table exists again before any query.
                TableDelete();
                TableAdd();
                Log.d(TAG,"升级表 ="+mTableName);
            }
        }
    }

    /***
     * 得到实体模型
     */
    @SuppressWarnings("unchecked")
    private void findTypeModel()
    {
        // Only a subclass that fixes the type argument, such as one extending DbModel<User>,
        // yields a ParameterizedType; a plain new DbModel<User>(c) leaves mType null and the
        // constructor then throws at getSimpleName.
        Type type = this.getClass().getGenericSuperclass();
        if(type instanceof ParameterizedType)
        {
            Type[] params = ((ParameterizedType)type).getActualTypeArguments();
            for ( int j = 0; j < params.length; j++)
            {
                Type para = params[j];
                if (para instanceof Class<?>)
                {
                    try
                    {
                        // A throwaway instance is built only to read its class, so the entity
                        // needs an accessible no-argument constructor; if that fails, mType stays
                        // unset.
                        mType = (Class<T>) ((Class<?>)para).newInstance().getClass() ;
                        Log.i(TAG, para.toString() + "->BaseType succ");
                    }
                    catch (Exception e)
                    {
                        Log.i(TAG, para.toString() + "->BaseType fail");
                    }
                    Log.i(TAG,para.toString() );
                    // Only the first argument that is a Class is used; the method returns after it
                    // whether creation succeeded or not.
                    return;
                }
            }
        }
    }


    /***
     * 判断表格是否存在
     * @return
     */
    private boolean TableIs()
    {
        // Each operation holds the lock from Open to close; the lock is shared by all DbModel
        // instances because they share the database handle.
        lock.lock();
        try {
            Open(OpenType.Read);
            // sqlite_master holds one row per schema object, so a count above zero means a table
            // with this name exists.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"+mTableName+"';";
            boolean result = false;
            Cursor cursor = mDb.rawQuery(sql, null);
            if (cursor.moveToNext())        {
                int count = cursor.getInt(0);
                if(count>0) result = true;
            }
            mDb.close();
            return result;
        } finally {
            lock.unlock();
        }
    }

    /***
     * 创建表 
     */
    private void TableAdd()
    {
        lock.lock();
        try {
            Open(OpenType.Write);
            // DbValue builds the CREATE statement from the entity class and the table name.
            StringBuffer sqlString =DbValue.DbCreaet(mType,mTableName);
            mDb.execSQL(sqlString.toString());
            mDb.close();
        } finally {
            lock.unlock();
        }
    }

    /***
     * 删除表
     */
    private void TableDelete()
    {
        lock.lock();
        try {
            Open(OpenType.Write);
            // IF EXISTS keeps the drop from failing when the table is already gone.
            mDb.execSQL("DROP TABLE IF EXISTS "+mTableName);
            mDb.close();
        } finally {
            lock.unlock();
        }
    }

    /***
     * 检测列是否存在 
     * @param columnNames
     * @return
     */
    private boolean TableColumnExist(final String columnNames)
    {
        lock.lock();
        try {
            Open(OpenType.Read);
            boolean r = true;
            Cursor cursor = null;
            int d = 0;
            String[] arrayStrings = columnNames.split(",");
            try {
                // LIMIT 0 returns no rows, but the cursor still carries the table's column names
                // for getColumnIndex.
                cursor = mDb.rawQuery("SELECT * FROM " + mTableName + " LIMIT 0", null);
                try {
                    for (String es : arrayStrings) {
                        // getColumnIndex returns -1 for an absent column; d counts the field names
                        // that were found.
                        r = ((cursor != null) && (cursor.getColumnIndex(es) != -1)) ? true : false;
                        if (r) d++;
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, "TableColumnExist" + e.getMessage());
                }
            } catch (Exception e) {
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            mDb.close();
            // Fields id,name,age against columns id,name gives d=2 of 3, so false and the table is
            // rebuilt; extra table columns are never checked, so they still pass.
            return (d == arrayStrings.length) ? true : false;
        } finally {
            lock.unlock();
        }
    }

    /***
     * 新增一条数据
     * @param varModel
     */
    public void save(final T varModel) {
        lock.lock();
        try {
            Log.i(TAG, "save:" + mTableName );
            Open(OpenType.Write);
            ContentValues values =  DbValue.get(varModel);
            mDb.insert(mTableName, null, values);
            mDb.close();
        } finally {
            lock.unlock();
        }
    }

    /***
     * 批量新增数据
     * @param varModels
     */
    public void saveAll(final ArrayList<T> varModels)
    {
        lock.lock();
        try {
            Log.i(TAG, "save:" + mTableName );
            Open(OpenType.Write);
            ContentValues values;
            // The handle is opened once for the whole list rather than per row; an empty list just
            // opens and closes it.
            for (T varModel : varModels) {
                //创建并存入数据
                values =  DbValue.get(varModel);
                mDb.insert(mTableName, null, values);
            }
            mDb.close();
        } finally {
            lock.unlock();
        }
    }

    /***
     * 更新数据
     * @param varModel
     * @param id
     */
    public void update(final T varModel, final Object id) {
        lock.lock();
        try {
            Log.i(TAG, "update:" + mTableName );
            Open(OpenType.Write);
            ContentValues values =  DbValue.get(varModel);
            // The key column is matched against id.toString() as a bound argument, so an id of 5
            // binds "5"; a null id throws before the lock-protected work runs further.
            mDb.update(mTableName, values, mKeyField + "=?", new String[]{id.toString()});
            mDb.close();
        } finally {
            lock.unlock();
        }
    }

    /***
     * 根据KEY删除数据 
     * @param id
     */
    public void delete(final Object id) {
        lock.lock();
        try {
            Log.i(TAG, "delete:" + mTableName );
            Open(OpenType.Write);
            // Removes every row whose key column equals id.toString(); no match deletes nothing.
            mDb.delete(mTableName, mKeyField + "=?", new String[]{id.toString()});
            mDb.close();
        } finally {
            lock.unlock();
        }
    }

    /***
     * 根据条件指定删除数据  
     * @param where  //删除条件  
     */
    public void deleteWhere(final String where ) {
        lock.lock();
        try {
            Log.i(TAG, "delete:" + mTableName );
            Open(OpenType.Write);
            // The condition is passed with no bound arguments, so it must contain no '?'
            // placeholders.
            mDb.delete(mTableName,where,new String[] {});
            mDb.close();
        } finally {
            lock.unlock();
        }
    }

    /***
     * 查找指定记录 ,由关键ID查找
     * @param id
     * @return
     */
    public T find(final Object id) {
        Log.i(TAG, "find:" + mTableName );
        lock.lock();
        try {
            Open(OpenType.Read);
            // limit 0,1 means offset 0 and at most one row; with no match the list is empty and
            // null is returned.
            Cursor cursor = mDb.rawQuery("select * from "+mTableName+" where "+mKeyField+"=? order by "+mKeyField+" limit 0,1",new String[] {id.toString()});
            List<T> list =  DbValue.getCursor(mType, cursor);
            mDb.close();
            return list.size() > 0 ? list.get(0) : null;
        } finally {
            lock.unlock();
        }
    }

    /***
     * 查找指定记录 ,由条件查找
     * @return
     */
    public T findWhere(final String where) {
        Log.i(TAG, "findWhere:" + mTableName );
        lock.lock();
        try {
            Open(OpenType.Read);
            // The caller's condition is inserted as raw SQL, and ordering by the key picks the row
            // with the lowest key when several match.
            Cursor cursor = mDb.rawQuery("select * from "+mTableName+" where "+where+"  order by "+mKeyField+" limit 0,1",new String[] {} );
            List<T> list =  DbValue.getCursor(mType, cursor);
            mDb.close();
            return list.size() > 0 ? list.get(0) : null;
        } finally {
            lock.unlock();
        }
    }

    /***
     * 查找表的总记录数
     * @return
     */
    public long getCount() {
        lock.lock();
        try {
            Open(OpenType.Read);
            Cursor cursor = mDb.rawQuery("select count(*) from " + mTableName, null);
            // count(*) always yields exactly one row, so moveToFirst succeeds and an empty table
            // returns 0.
            cursor.moveToFirst();
            long cnt = cursor.getLong(0);
            mDb.close();
            return cnt;
        } finally {
            lock.unlock();
        }
    }

    /***
     * 按条件查询列表数据
     * @return
     */
    public ArrayList<T> where(String where) {
        // This empty list is replaced by the mapped result; it is not returned if the query
        // throws.
        ArrayList<T> list = new ArrayList<T>();
        lock.lock();
        try {
            Open(OpenType.Read);
            // The condition is appended as raw SQL text, so it must be a valid WHERE expression on
            // this table's columns.
            String sql =  "select * from " + mTableName+" where " + where ;
            Cursor cursor = mDb.rawQuery(sql, new String[]{});
            list = DbValue.getCursor(mType, cursor);
            Log.d(TAG,sql + ";total=" + String.valueOf(cursor.getCount()));
            mDb.close();
            return list;
        } finally {
            lock.unlock();
        }
    }



    /***
     * 执行SQL查询列表数据   
     * @return
     */
    public ArrayList<T> sql(final String sql ) {
        ArrayList<T> list = new ArrayList<T>();
        lock.lock();
        try {
            Open(OpenType.Read);
            // The caller supplies a complete statement; its rows are mapped onto the entity class,
            // so the selected columns should match its fields.
            Cursor cursor = mDb.rawQuery(sql,new String[] {} );
            list =  DbValue.getCursor(mType, cursor);
            Log.d(TAG,sql + ";total=" + String.valueOf(cursor.getCount()));
            mDb.close();
            return list;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Chooses between the helper's writable and readable handle; it is ignored when a file is
     * opened directly.
     */
    private enum OpenType {
        Write,Read
    }

    /*** 根据配置打开数据库
     *
     * @param openType
     */
    private void Open(OpenType openType) {
        if (mDbFile == null) {
            // Configuration value 0 uses the DbBase helper; value 1 opens the file path held in
            // the configuration.
            switch (AppConfig.get(mContext).getSqliteDbFrom()) {
                case 0:
                    switch (openType) {
                        case Write:
                            mDb = mDbBase.getWritableDatabase();
                            break;
                        case Read:
                            mDb = mDbBase.getReadableDatabase();
                            break;
                    }
                    break;
                case 1:
                    // Read and write requests are treated alike here; openOrCreateDatabase returns
                    // a read-write handle and creates the file if missing.
                    mDb = SQLiteDatabase.openOrCreateDatabase(AppConfig.get(mContext).getCurrDbFile(), null);
                    break;
            }
        }
        else
        {
            // A missing file is created, as with the configured file above.
            mDb = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
        }
    }

}
