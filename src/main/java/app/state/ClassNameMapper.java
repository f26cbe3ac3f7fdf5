package app.state;

import L1.l_2;

public final class ClassNameMapper extends M1.i_2 implements l_2 {
    public static final ClassNameMapper INSTANCE;

    static {
        ClassNameMapper classNameMapper = new ClassNameMapper(1);
        INSTANCE = classNameMapper;
    }

    public ClassNameMapper(int arity) {
        super(arity);
    }

    @Override
    public final Object g(Object obj) {
        r0.e_2 controller = (r0.e_2) obj;
        M1.h_2.e(controller, "it");
        return controller.getClass().getSimpleName();
    }
}
