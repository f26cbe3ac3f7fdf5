/*
 * A stateless one-argument Kotlin lambda, shared through INSTANCE, that maps a
 * ConstraintController to the simple name of its runtime class.
 */
package app.state;

import constraints.ConstraintController;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ClassNameMapper extends Lambda implements Function1 {
    public static final ClassNameMapper INSTANCE;

    static {
        INSTANCE = new ClassNameMapper(1);
    }

    public ClassNameMapper(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        ConstraintController controller = (ConstraintController) obj;
        // A null argument throws here through the Kotlin intrinsic; any other type has already
        // failed the cast above.
        Intrinsics.checkNotNullParameter(controller, "it");
        return controller.getClass().getSimpleName();
    }
}
