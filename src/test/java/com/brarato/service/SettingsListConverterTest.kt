/*
 * Logs in over plain OkHttp to get an access token, then builds a Retrofit SettingsService whose
 * client adds that token as a header to every call and whose converter factory wraps
 * GsonResponseBodyConverterSettingsList. One settings call asks for three dictionaries. The checks
 * show that both arrays and maps turn into lists in the order the backend sends them, and that
 * keys not asked for become empty lists. The backend is started and given one account before each
 * test, and stopped after it.
 */
package com.brarato.service

import backend.BackendStandIn
import com.brarato.service.api.SettingsService
import com.brarato.service.converter.GsonResponseBodyConverterSettingsList
import com.brarato.service.converter.MyGsononverterFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The session's dictionaries: the settings list mixes arrays of {id, name} with id-to-name maps,
 * and the app's own converter turns both into lists.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsListConverterTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own backend
     * and its own account store.
     */
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
        // The login request below must post exactly this mobile and password, or the response
        // carries no access_token.
        backend.addAccount("13800000001", "secret")
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun arraysAndMapsBecomeLists() {
        // This is sent as a form post with type "1" outside Retrofit, so the token exists before
        // the service and its header interceptor are built.
        val login = Request.Builder().url(backend.baseUrl() + "sys/login")
            .post(FormBody.Builder().add("mobile", "13800000001").add("password", "secret").add("type", "1").build())
            .build()
        // If access_token is missing, get() returns null and asString throws, so the test fails
        // here rather than on an unauthorised settings call.
        val token = JsonParser.parseString(OkHttpClient().newCall(login).execute().body()!!.string())
            .asJsonObject.get("access_token").asString
        // Built like UserManager builds it: the settings converter in front of Retrofit.
        val service = Retrofit.Builder()
            .baseUrl(backend.baseUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MyGsononverterFactory.create(GsonResponseBodyConverterSettingsList<Any>()))
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("XXX-BRARATO-TOKEN", token).build())
            }.build())
            .build()
            .create(SettingsService::class.java)

        // blockingFirst waits for the first emission of the RxJava stream and rethrows any error
        // from the call or the converter.
        val settings = service.getSettingsList(listOf("citylist", "idcardtypes", "livingcosttypelist")).blockingFirst()

        // The expected order is the order the backend sends, so the converter must keep insertion
        // order for both array and map input.
        assertEquals(listOf("310100", "110100"), settings.citylist.map { it.id })
        assertEquals(listOf("身份证", "护照"), settings.idcardTypeList.map { it.name })
        // The livingcosttypelist key fills livingCostTypeBeans, so request key names and bean
        // field names differ.
        assertEquals(listOf("1", "2"), settings.livingCostTypeBeans.map { it.id })
        // Keys that were not asked for come back as empty lists.
        assertEquals(0, settings.banklist.size)
    }
}
