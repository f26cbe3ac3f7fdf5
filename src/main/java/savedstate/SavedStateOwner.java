package savedstate;

import androidx.lifecycle.s_2;

/**
 * Supplies the registry whose flag StartStopObserver sets and clears.
 */
public interface SavedStateOwner extends s_2 {

	SavedStateRegistry getSavedStateRegistry();
}
