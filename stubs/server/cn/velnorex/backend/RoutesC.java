/* Backend stand-in: the endpoints of area C (see BackendServer). */
package cn.velnorex.backend;

import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesC {

	static void register(BackendServer s) {
	}
}
