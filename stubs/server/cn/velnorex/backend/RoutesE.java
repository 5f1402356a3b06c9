/* Backend stand-in: the endpoints of area E (see BackendServer). */
package cn.velnorex.backend;

import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesE {

	static void register(BackendServer s) {
	}
}
