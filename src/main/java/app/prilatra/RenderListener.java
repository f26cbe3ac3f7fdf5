package app.prilatra;

/** The host that GalteZoFragment reports page state to; callers cast it to GalteZoActivity. */
public interface RenderListener extends FragmentHost {
}
