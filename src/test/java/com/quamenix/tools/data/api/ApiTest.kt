/*
 * Drives real Retrofit services against the shared TestSupport server and unwraps every reply the
 * way the app does, through BaseRepository. Each reply passes through handleResult and then
 * checkResponse, which returns the envelope's payload or throws ApiException. The request log then
 * shows that every service reached its own method and path. A call made without a token shows that
 * a refusal can arrive inside a successful HTTP reply.
 */
package com.quamenix.tools.data.api

import com.quamenix.tools.TestSupport
import com.quamenix.tools.common.base.BaseRepository
import com.quamenix.tools.data.api.config.RetrofitConfig
import com.quamenix.tools.data.exception.ApiException
import com.quamenix.tools.data.repository.SceneRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private val server = TestSupport.server
    private val repo = BaseRepository()
    /**
     * handleResult gets the whole Response first. Only its body then reaches checkResponse,
     * together with the HTTP code and message, so an envelope-level refusal turns into an
     * exception here.
     */
    private fun <T> data(r: retrofit2.Response<com.quamenix.tools.common.base.BaseResponse<T>>): T =
        repo.checkResponse(r.code(), r.message(), repo.handleResult(r).body())

    @Test
    fun servicesReachTheirPathsAndRefusalsBecomeApiException() = runBlocking {
        val coin = data(RetrofitConfig.createService(CoinApiService::class.java).packages())
        assertEquals(60L, coin.first { it.id == 101L }.coin)
        val configs = data(RetrofitConfig.createService(SystemApiService::class.java).unlockConfigGetAll())
        assertEquals(2, configs.first { it.code == "ROLE_RELATION" }.adCount)
        val content = RetrofitConfig.createService(ContentApiService::class.java)
        assertTrue(data(content.aiScriptList()).any { it.sceneType == "greeting" && it.template!!.contains("{{角色名}}") })
        // Goes through SceneRepository rather than a raw service, so the repository's own
        // unwrapping is exercised, using the arguments shown.
        val scenes = SceneRepository().aiSceneList(1, 10, "", 0).records
        assertTrue(scenes.isNotEmpty() && scenes.all { !it.title.isNullOrEmpty() && !it.chats.isNullOrEmpty() })
        // Each log entry is the method plus the path, so containsAll proves every route was hit in
        // any order.
        assertTrue(server.requests.containsAll(listOf("GET /v5/coin/packages", "POST /content/unlock/config/getAll",
            "POST /content/aiScript/list", "POST /content/aiScene/list")))

        // No token: the server refuses in the envelope (HTTP 200, code 401).
        val refused = content.identityGet(CharacterDetailRequest("1"))
        // The Retrofit call itself succeeded, so the refusal only surfaces when data() checks the
        // envelope.
        val e = assertThrows(ApiException::class.java) { data(refused) }
        assertEquals(401, e.code)
        assertEquals("登录已失效，请重新登录", e.msg)
    }
}
