// Stand-in rate server for tests: answers /<source>/<from>/<to> from a table of units per dollar.
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class RateServer(perDollar: Map<String, Double>, blue: Double) {
    val paths = mutableListOf<String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") {
            paths += it.requestURI.path
            val (from, to) = paths.last().uppercase().split("/").drop(2).map(perDollar::getValue)
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { out -> out.write("${to / from} ${blue / from}".toByteArray()) }
        }
        start()
    }

    val address = "http://127.0.0.1:${server.address.port}"
}
