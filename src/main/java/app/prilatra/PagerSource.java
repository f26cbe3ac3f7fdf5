package app.prilatra;

/** The ViewPager2 around a TouchInterceptFrame (common.EventBus kind 18 holds it as target). */
public interface PagerSource {
}
