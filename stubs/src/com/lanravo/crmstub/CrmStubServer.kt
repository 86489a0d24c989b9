// Stand-in for the LanraVo web CRM server (which cannot be had here): starts the REST API and the
// telephony WebSocket of CrmStubDispatcher on one loopback port.
package com.lanravo.crmstub

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.mockwebserver.MockWebServer

/**
 * The stand-in CRM seeded with the users in [usersFile] ("users": a list of name, email, password).
 */
class CrmStubServer(usersFile: File = File("stubs/users.json")) {

    val seedUsers = Gson().fromJson(
        JsonParser.parseString(usersFile.readText()).asJsonObject.get("users"), Array<CrmStubDispatcher.SeedUser>::class.java
    ).toList()
    val dispatcher = CrmStubDispatcher(seedUsers)
    private val server = MockWebServer().also { it.dispatcher = dispatcher }

    /**
     * Listens on 127.0.0.1 (port 0 picks a free one) and returns the base URL, e.g.
     * "http://127.0.0.1:41234".
     */
    fun start(port: Int = 0): String {
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return "http://127.0.0.1:${server.port}"
    }

    fun shutdown() = server.shutdown()
}

/**
 * Runs the stand-in until stopped, on the port in system property "crm.port" (else a free one).
 * Prints the URL, the seed users and a pairing QR payload for each.
 */
fun main() {
    Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
    val stub = CrmStubServer()
    val url = stub.start(System.getProperty("crm.port")?.toInt() ?: 0)
    println("Web CRM stand-in running at $url")
    for ((seed, user) in stub.seedUsers.zip(stub.dispatcher.users)) {
        val pairing = stub.dispatcher.issuePairing(user.get("id").asString, url)
        println("  ${seed.name}: sign in with ${seed.email} / ${seed.password}")
        println("    pairing QR payload: ${pairing.get("qrPayload").asString}")
    }
    Thread.currentThread().join()
}
