/* Backend stand-in: the endpoints of area F (see BackendServer). */
package cn.velnorex.backend;

import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesF {

	static void register(BackendServer s) {
	}
}
