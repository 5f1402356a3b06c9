/* Backend stand-in: the endpoints of area GH (see BackendServer). */
package cn.velnorex.backend;

import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesGH {

	static void register(BackendServer s) {
	}
}
