/*
 * Base for a reusable compiled SQLite statement on a WorkDatabase, plus abstract collection-style
 * hooks. acquire hands out one lazily created shared statement while the running flag is clear,
 * and compiles a fresh statement when another caller holds it. release clears the flag only when
 * given that shared statement. Each acquire of the shared statement therefore needs a matching
 * release, or every later acquire compiles a new one. setsEqual and copyToArray are helpers built
 * on size, containsAll and getValue.
 */
package app.room;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.WorkDatabase;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class SharedStatement {

    public Object database;

    public Object running;

    public Object statementProvider;

    public SharedStatement(WorkDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        this.database = database;
        this.running = new AtomicBoolean(false);
        StatementFactory provider = new StatementFactory(0, this);
        this.statementProvider = LazyKt.lazy(provider);
    }

    public abstract Map getBindings();

    public abstract String createQuery();

    /**
     * Returns the shared {@link SupportSQLiteStatement} when it is free, otherwise a new one.
     *
     * @return A {@link SupportSQLiteStatement} for the query.
     */
    public SupportSQLiteStatement acquire() {
        WorkDatabase db = (WorkDatabase) this.database;
        db.assertNotMainThread();
        AtomicBoolean flag = (AtomicBoolean) this.running;
        // compareAndSet lets only one caller at a time take the shared statement; the others each
        // get a newly compiled one.
        if (flag.compareAndSet(false, true)) {
            return (SupportSQLiteStatement) ((Lazy) this.statementProvider).getValue();
        } else {
            return createNewStatement();
        }
    }

    /**
     * Create a new {@link SupportSQLiteStatement} for the query.
     *
     * @return {@link SupportSQLiteStatement}.
     */

    public SupportSQLiteStatement createNewStatement() {
        String sql = createQuery();
        WorkDatabase db = (WorkDatabase) this.database;
        db.getClass();
        db.assertNotMainThread();
        db.assertNotSuspendingTransaction();
        return db.getOpenHelper().getWritableDatabase().compileStatement(sql);
    }

    public void release(SupportSQLiteStatement statement) {
        Intrinsics.checkNotNullParameter(statement, "statement");
        // Identity comparison: statements from createNewStatement never match, so releasing them
        // leaves the flag set.
        if (statement == ((SupportSQLiteStatement) ((Lazy) this.statementProvider).getValue())) {
            ((AtomicBoolean) this.running).set(false);
        }
    }

    public abstract void invalidate();

    public abstract void removeAt(int index);

    public abstract Object set2(int index, Object value);

    public abstract void setValue(Object key, Object value);

    public abstract int indexOf(Object item);

    public abstract int lastIndexOf(Object item);

    public static boolean setsEqual(Set set1, Object other) {
        boolean result = true;
        if (set1 == other) {
            return true;
        }
        else if (other instanceof Set) {
            Set set2 = (Set) other;
            // Equal sizes plus containsAll means equal sets, e.g. {a,b} against {b,a} gives true,
            // {a} against {a,b} false.
            try {
                int size1 = set1.size();
                int size2 = set2.size();
                if (size1 != size2 || !set1.containsAll(set2)) {
                    return false;
                }
                return result;
            } catch (NullPointerException e) {
            } catch (ClassCastException e) {
            }
        }

        // This is reached for a non-Set argument and when containsAll throws over null or foreign
        // element types; both count as unequal.
        return false;
    }

    public abstract int size();

    public Object[] copyToArray(Object[] array, int arg) {
        int sz = size();
        // As with Collection.toArray(T[]), a too-short array is replaced by a new one of the same
        // component type and length sz.
        if (array.length < sz) {
            Class compType = array.getClass().getComponentType();
            array = (Object[])Array.newInstance(compType, sz);
        }
        for (int i = 0; i < sz; ++i) {
            // arg is passed unchanged to getValue for every index.
            array[i] = getValue(i, arg);
        }
        // A longer array gets null just past the last element, e.g. length 5 with sz 3 sets index
        // 3 and leaves 4 alone.
        if (array.length > sz) {
            array[sz] = null;
        }
        return array;
    }

    public abstract Object getValue(int index, int flags);

    public SharedStatement() {}
}
