/*
 * A Room insertion adapter whose kind picks both the SQL and how an entity's fields are bound. The
 * kind fixed at construction must match the entity type passed in: kind 0 takes Dependency objects
 * and any other kind takes WorkPreference objects.
 */
package app.imagelist;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.Dependency;

/**
 * Inserts rows into one WorkManager table, chosen by kind: 0 the dependency table, any other kind
 * the preference table (WorkPreference rows).
 */
public final class EntityInserter extends EntityInsertionAdapter<Object> {
    public final int kind;

    public EntityInserter(WorkDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // An existing Dependency row is left alone on conflict, while a conflicting Preference row
        // is replaced by the new value.
        return kind == 0
                ? "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)"
                : "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        String first;
        if (kind == 0) {
            // An entity of the wrong type for this kind fails here with a ClassCastException.
            Dependency dependency = (Dependency) entity;
            first = dependency.getWorkSpecId();
            bindText(statement, 2, dependency.getPrerequisiteId());
        } else {
            WorkPreference preference = (WorkPreference) entity;
            first = preference.key;
            // A null Long is bound as SQL NULL rather than unboxed.
            if (preference.value == null) {
                statement.bindNull(2);
            } else {
                statement.bindLong(2, preference.value);
            }
        }
        // Column 1 is bound last for both kinds, after the kind-specific column 2.
        bindText(statement, 1, first);
    }

    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        // Null strings become SQL NULL, so a missing id is stored as NULL.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
