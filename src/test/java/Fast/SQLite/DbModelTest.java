/*
 * Tests DbModel through a model class with a @DbKEY id. The tests cover saving, finding, counting
 * and deleting rows, replacing a table that lacks one of the model's columns, and opening a
 * database file that does not exist yet. App makes the test application use the DbBase database.
 */
package Fast.SQLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Fast.Activity.BaseApplication;
import Fast.User.UserVerifyDAL;
import Fast.User.UserVerifyModel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
@Config(application = DbModelTest.App.class)
public class DbModelTest {
	public static class App extends BaseApplication {
		@Override
		protected void _OnInit() {
			setSqliteDbFrom(0); // through DbBase
		}
	}

	public static class Song implements Serializable {
		private static final long serialVersionUID = 1L;
		@DbKEY
		public int id = 0;
		public String name = "";
		public double length;
	}

	public static class SongDAL extends DbModel<Song> {
		public SongDAL(Context c) {
			super(c);
		}

		public SongDAL(Context c, File dbFile) {
			super(c, dbFile);
		}
	}

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void savesQueriesAndDeletes() {
		UserVerifyDAL dal = new UserVerifyDAL(ctx);
		for (String name : new String[] { "a", "b" }) {
			UserVerifyModel m = new UserVerifyModel();
			m.username = name;
			dal.save(m);
		}
		assertEquals(2, dal.getCount());
		UserVerifyModel b = dal.findWhere("username='b'");
		// A separate DAL finds the row by the id that save gave it.
		assertEquals("b", new UserVerifyDAL(ctx).find(b.id).username);
		dal.delete(b.id);
		assertNull(dal.find(b.id));
		// 1=1 matches every row, so only a remains.
		assertEquals("a", dal.where("1=1").get(0).username);
	}

	@Test
	public void tableLackingAColumnIsRecreatedOnce() {
		SQLiteDatabase db = DbBase.getInstance(ctx).getWritableDatabase();
		// This table has no length column, which the Song model has.
		db.execSQL("CREATE TABLE Song (id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("INSERT INTO Song (id, name) VALUES (7, 'old')");
		db.close();
		Song s = new Song();
		s.name = "new";
		s.length = 2.5;
		new SongDAL(ctx).save(s);
		// a second model object must find the table complete (static field included) and keep the row
		SongDAL dal = new SongDAL(ctx);
		// Row 7 being gone shows the table was rebuilt, not altered; a count of 1 shows the second
		// DAL did not rebuild it again.
		assertNull(dal.find(7));
		assertEquals(1, dal.getCount());
		// A delta of 0 asks for the exact stored double.
		assertEquals(2.5, dal.findWhere("name='new'").length, 0);
	}

	@Test
	public void aDatabaseFileNotYetThereIsCreated() {
		// The file is not created beforehand; the first save has to make it.
		File file = new File(ctx.getFilesDir(), "songs.db");
		Song s = new Song();
		s.name = "new";
		new SongDAL(ctx, file).save(s);
		assertEquals("new", new SongDAL(ctx, file).findWhere("name='new'").name);
	}
}
