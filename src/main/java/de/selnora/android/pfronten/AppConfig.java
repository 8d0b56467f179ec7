/*
 * Supplies this app's fixed settings: a constant app id and file path.
 */
package de.selnora.android.pfronten;

import de.selnora.android.IAppConfig;

public class AppConfig implements IAppConfig {

	public String getAppId() {
		return "pfronten";
	}

	public String getFilePath() {
		return "/pfronten";
	}

}
