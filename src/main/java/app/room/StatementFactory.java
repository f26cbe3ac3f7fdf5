package app.room;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Compiles the shared statement the first time SharedStatement asks for it. Kind 0 is the only
 * kind that is built.
 */
public final class StatementFactory extends Lambda implements Function0 {
    public final SharedStatement owner;

    public StatementFactory(int kind, SharedStatement owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return this.owner.createNewStatement();
    }
}
