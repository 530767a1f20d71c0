/*
 * Application subclass that builds the shared HTTP stack and initializes playback, image loading
 * and the assistant and Bluetooth agents at startup, then serves as a process-wide registry.
 * onCreate must run before getService, because it assigns the Retrofit instance that getService
 * uses to create and cache API interfaces. Every request passes through two interceptors in order:
 * one adds a bearer token from stored auth data, then one rewrites the URL through ServerUrl.of.
 * Activity lifecycle callbacks keep a creation-ordered list of live activities that getTopActivity
 * and finishAllActivities read.
 */
package com.iflytek.vassistant;

import app.auth.AssistantAgent;
import app.bluetooth.BluetoothAgent;
import app.bluetooth.MediaButtonHandler;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDex;

import com.iflytek.cyber.evs.sdk.auth.AuthDelegate;
import com.iflytek.cyber.evs.sdk.model.AuthResponse;
import com.kk.taurus.ijkplayer.IjkPlayer;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DecoderPlan;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.ServerUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VaApplication extends Application {
    /**
     * One Retrofit-generated implementation per interface class, filled lazily by getService.
     */
    public Map<Class, Object> _serviceCache = new HashMap<>();
    public Retrofit retrofit;
    /**
     * Ordered by creation; entries leave only when onActivityDestroyed fires.
     */
    public List<Activity> activities = new ArrayList<>();
    /**
     * Changed only through setForeground; the lifecycle callbacks never update it.
     */
    public boolean foreground = false;

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Returns the most recently created activity that is not yet destroyed, or null when none
     * exist; creation order, not resume order, decides which is on top.
     */
    public Activity getTopActivity() {
        if (activities.size() == 0) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * Only create and destroy are handled, which is all the activities list needs.
     */
    public Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        public void onActivityPaused(Activity activity) {

        }

        public void onActivityResumed(Activity activity) {

        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        public void onActivityStarted(Activity activity) {

        }

        public void onActivityStopped(Activity activity) {

        }
    };

    /**
     * The stored auth response is read on every request, so a new token takes effect on the next
     * call without rebuilding the client.
     */
    public final Interceptor createAuthInterceptor() {
        return chain -> {
            AuthResponse authResponse = AuthDelegate.INSTANCE.getAuthResponseFromPref(this);
            Request request;
            if (authResponse != null) {
                request = chain.request().newBuilder()
                        .header("Authorization", "Bearer " + authResponse.getAccessToken())
                        .build();
            } else {
                // Without stored auth data the request is sent unchanged, with no Authorization
                // header.
                request = chain.request();
            }

            return chain.proceed(request);
        };
    }

    /**
     * 初始化UniversalImageLoader图片加载框架
     */
    public final void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(0)
                .showImageOnFail(R.mipmap.mic_bg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        // An LruDiskCache of 50 MiB is tried first; if its constructor throws IOException, an
        // unlimited cache in the same directory is used instead.
        DiskCache diskCache;
        try {
            diskCache = new LruDiskCache(getCacheDir(), new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(getCacheDir());
        }
        // Memory limits are 2 MiB, since 2097152 equals 2 * 1024 * 1024, and the disk limit is
        // 52,428,800 bytes; thread priority is NORM_PRIORITY - 2, which is 3; the downloader times
        // out after 5000 ms to connect and 30000 ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(600, 600)
                .threadPoolSize(4)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(2097152))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(options)
                .diskCache(diskCache)
                .imageDownloader(new BaseImageDownloader(this, 5000, 30000))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }


    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onCreate() {
        // Installed before super.onCreate so that classes in secondary dex files are loadable
        // during the rest of startup.
        MultiDex.install(this);
        super.onCreate();

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.pingInterval(1, TimeUnit.SECONDS);

        builder.addInterceptor(createAuthInterceptor());
        // Runs after the auth interceptor; newBuilder keeps the headers already set, so the
        // Authorization header survives while the full URL string is replaced by whatever
        // ServerUrl.of returns for it.
        builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(ServerUrl.of(chain.request().url().toString())).build()));

        OkHttpClient okHttpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Relative paths in service interfaces resolve against this base before the URL-rewriting
        // interceptor sees them.
        retrofitBuilder.baseUrl("https://api.iflyos.cn/showcore/api/v1/");
        retrofitBuilder.client(okHttpClient);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        // Posting to a main-looper Handler makes Retrofit's asynchronous callbacks run on the UI
        // thread.
        retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);

        retrofit = retrofitBuilder.build();

        // Plan id 1 must match the id passed to setDefaultPlanId just below, or IjkPlayer would
        // not be the default decoder.
        PlayerConfig.addDecoderPlan(new DecoderPlan(1,
                IjkPlayer.class.getName(), "IjkPlayer"));

        PlayerConfig.setDefaultPlanId(1);
        PlayerConfig.setUseDefaultNetworkEventProducer(true);
        PlayerLibrary.init(this);
        initImageLoader();

        // These agents are created last, after HTTP, player and image loading are ready, and their
        // instances are not kept here.
        AssistantAgent.getInstance(this);

        BluetoothAgent.getInstance(this);
        MediaButtonHandler.init(this);
    }

    /**
     * 获取服务单例类
     *
     * @param serviceClass 服务类对应的Class
     * @return 服务类实例
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        // The first call for a class creates it through retrofit, which is null until onCreate
        // runs; later calls return the cached object.
        if (!_serviceCache.containsKey(serviceClass)) {
            Object instance = retrofit.create(serviceClass);
            _serviceCache.put(serviceClass, instance);
        }
        return (T) _serviceCache.get(serviceClass);
    }

    /**
     * Casting the application context works only because the manifest application class is this
     * one; any other class would throw ClassCastException.
     */
    public static VaApplication getApp(Context context) {
        return (VaApplication) context.getApplicationContext();
    }

    /**
     * Only asks each activity to finish; entries are removed later through onActivityDestroyed,
     * not by this loop.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
