// Stand-in for the APICloud engine's WeChat module; the engine sets miniToApp for a listening page.
package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class UzWx {

	public static UZModuleContext miniToApp;
}
