/*
 * Builds a single Retrofit instance whose OkHttp client adds a bearer token to outgoing requests,
 * and hands out cached API proxies created from it. initRetrofit must run before createApi,
 * because retrofit is lateinit and reading it earlier throws UninitializedPropertyAccessException.
 * The token lambda is read again for every request, so a changed token applies to later calls
 * without rebuilding the client.
 */
package com.iflytek.home.sdk.client

import android.content.Context
import android.os.Handler
import android.os.Looper
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import stubs.ServerUrl

class RetrofitClient(
        val context: Context,
        val getToken: () -> String?
) : Client {
  private lateinit var retrofit: Retrofit
  private val apis: HashMap<Class<*>, Any> = HashMap()

  private fun getAuthorizationInterceptor(): Interceptor {
    return Interceptor {
      // getToken runs on the OkHttp call thread for each request; a null or empty result sends the
      // request without an Authorization header.
      val token = getToken();

      var request = it.request()

      if (!token.isNullOrEmpty()) {
        val builder = request.newBuilder()
        val authorization = StringBuilder()
                .append("Bearer ").append(token!!.trim()).toString()
        builder.addHeader("Authorization", authorization)
        request = builder.build()
      }

      it.proceed(request)
    }
  }

  override fun <T> createApi(clazz: Class<out T>): T {
    // Each interface class is created once, and later calls return the same proxy; the cast to T
    // is unchecked.
    if (!apis.containsKey(clazz)) {
      apis.put(clazz, retrofit.create(clazz))
    }

    return apis.get(clazz) as T
  }

  override fun initRetrofit() {
    val builder = OkHttpClient.Builder()
    builder.connectTimeout(15, TimeUnit.SECONDS)
    builder.readTimeout(20, TimeUnit.SECONDS)
    builder.writeTimeout(15, TimeUnit.SECONDS)
    // OkHttp sends pings only on HTTP/2 and WebSocket connections.
    builder.pingInterval(1, TimeUnit.SECONDS)

    // As an application interceptor it runs once per call, before any redirects are followed.
    builder.addInterceptor(getAuthorizationInterceptor())
    val client = builder.build()

    val retrofitBuilder = Retrofit.Builder()
    retrofitBuilder.baseUrl(ServerUrl.of("https://api.example"))
    val converterFactory: Converter.Factory = ScalarsConverterFactory.create()
    retrofitBuilder.addConverterFactory(converterFactory)
    retrofitBuilder.client(client)
    // Each Retrofit callback is posted to the main thread through a new Handler.
    retrofitBuilder.callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
    retrofit = retrofitBuilder.build()
  }
}
