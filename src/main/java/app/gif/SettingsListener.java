/*
 * Callback interface that receives the changed settings object.
 */
package app.gif;

import app.prilatra.GalteZoParams;

public interface SettingsListener
{
	public void onSettingsChanged( GalteZoParams props );
}
