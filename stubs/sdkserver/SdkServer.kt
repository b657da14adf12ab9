// Stand-in for the analytics SDK's web server (a remote service, not rebuilt): a small HTTP server
// on this machine's loopback. GET <appId>/cloudbridge_settings answers the settings it was given;
// POST <appId>/instruments answers success and keeps each body it got.
package sdkserver

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class SdkServer(appId: String, private val bridgeSettings: JSONObject) {
    val received = CopyOnWriteArrayList<JSONObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/$appId/") { exchange ->
            val path = exchange.requestURI.path.substringAfterLast('/')
            val answer = when {
                exchange.requestMethod == "GET" && path == "cloudbridge_settings" -> bridgeSettings
                exchange.requestMethod == "POST" && path == "instruments" -> {
                    received.add(JSONObject(exchange.requestBody.bufferedReader().readText()))
                    JSONObject().put("success", true)
                }
                else -> null
            }
            val bytes = (answer ?: JSONObject().put("error", "not found")).toString().toByteArray()
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
