package com.ixvetro.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import com.ixvetro.app.base.AppContext;
import com.ixvetro.app.db.manager.LiteOrmHelper;
import com.ixvetro.app.utils.ToastUtils;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

/** Base of the app's tests: Robolectric, with ButterKnife's click gate open. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** ButterKnife drops a click that comes before the main looper ran since the last one: tests open it again. */
    @Before
    public void openClickGate() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Under NATIVE graphics the first bitmap is made here, on the main thread: a first one made on a worker thread
     *  (a download, an upload) once aborted the JVM. */
    @Before
    public void firstBitmapOnTheMainThread() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /** ToastUtils keeps its first toast: each test gets its own. */
    @Before
    public void freshToast() {
        ToastUtils.reset();
    }

    /** LiteOrmHelper, a singleton, keeps the database it opened first, in the folder of the test that opened it,
     *  which Robolectric deletes after that test: the tests share one in target/ instead, as one process would. */
    private static LiteOrm liteOrm;

    @Before
    public void keepLiteOrmDatabase() throws ReflectiveOperationException {
        LiteOrmHelper helper = LiteOrmHelper.getInstance();
        if (liteOrm == null) {
            DataBaseConfig config = new DataBaseConfig(AppContext.getInstance());
            File dir = new File("target/liteorm-" + ProcessHandle.current().pid());
            dir.mkdirs();
            config.dbName = new File(dir, "36588liteorm.db").getAbsolutePath();
            config.dbVersion = 2;
            config.onUpdateListener = helper;
            liteOrm = LiteOrm.newCascadeInstance(config);
        }
        Field field = LiteOrmHelper.class.getDeclaredField("mLiteOrm");
        field.setAccessible(true);
        field.set(helper, liteOrm);
    }

    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
