package app.prilatra;

/** Marks the activity that hosts the viewer pages (GalteZoActivity). */
public interface FragmentHost {
}
