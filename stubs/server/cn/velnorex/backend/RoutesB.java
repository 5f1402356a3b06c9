/* Backend stand-in: the endpoints of area B (see BackendServer). */
package cn.velnorex.backend;

import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesB {

	static void register(BackendServer s) {
	}
}
