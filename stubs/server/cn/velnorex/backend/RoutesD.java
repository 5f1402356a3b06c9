/* Backend stand-in: the endpoints of area D (see BackendServer). */
package cn.velnorex.backend;

import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesD {

	static void register(BackendServer s) {
	}
}
