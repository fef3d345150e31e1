/*
 * Fetches app content and configuration and hands parsed results to an ApiCallback. Each method
 * chains on com.f.a.a.a_2.d() with an address, most read from JniUtils, and passes an anonymous
 * JsonCallback for one bean class or a ListCallback for a generic list type; its overrides forward
 * the parsed value to onSuccess, the exception-carrying overload to onFail and the int-only
 * overload to onFinish. The entertainment, video, live wallpaper, music, UHD, ring and
 * notification methods answer an exception with local JSON from JniUtils instead, reaching onFail
 * only when that local copy cannot be parsed. Values held in the static fields are read once, at
 * class initialization.
 */
package midevia.com.shipin.network;

import okhttp3.Call;

import com.common.tool.music.model.MusicCategory;
import com.common.tool.weather.bean.CurrentWeather;
import com.common.tool.weather.bean.ForcastBean;
import com.google.gson.reflect.TypeToken;
import com.fenvilin.encrypt.jnitest.JniUtils;

import midevia.com.shipin.bean.Categorys;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.bean.EntertainmentData;
import midevia.com.shipin.bean.InitBean;
import midevia.com.shipin.bean.LiveWallpaper;
import midevia.com.shipin.bean.SplashList;
import midevia.com.shipin.bean.WeatherBean;

import java.lang.reflect.Type;
import java.util.List;

 public class DataApi {
    /**
     * Readable by other classes; the UHD, live wallpaper, ring and notification fetches parse
     * these on error.
     */
    public static final String uhdLocal = JniUtils.getUhdLocal();
    public static final String liveWallpaperLocal = JniUtils.getLiveWallpaperLocal();
    public static final String ringLocal = JniUtils.getRingLocal();
    public static final String notificationLocal = JniUtils.getNotificationLocal();
    /**
     * Remote addresses resolved once from JniUtils; fetchEntertainment and fetchMusic instead ask
     * JniUtils on every call.
     */
    private static final String videoUrl = JniUtils.getVideoURL();
    private static final String liveWallpaperUrl = JniUtils.getLiveWallpaperURL();
    private static final String countryServersUrl = JniUtils.getCountryServersURL();
    private static final String uhdUrl = JniUtils.getUhdURL();
    private static final String ringUrl = JniUtils.getRingURL();
    private static final String notificationUrl = JniUtils.getNotificationURL();
    private static final String splashUrl = JniUtils.getSplashUrl();
    private static final String suggestUrl = JniUtils.getSuggestUrl();
    private static final String initUrl = JniUtils.getInitUrl();

    public static void fetchEntertainment(ApiCallback<List<EntertainmentData>> callback) {
        com.f.a.a.a_2.d()
                .a(JniUtils.getEntertainmentXML())
                .a()
                .b(new ListCallback<List<EntertainmentData>>() {
                    @Override
                    Type getListType() {
                        // The anonymous TypeToken subclass keeps the full List<EntertainmentData>
                        // type at runtime; with only a raw List, Gson would build maps instead of
                        // EntertainmentData objects.
                        return new TypeToken<List<EntertainmentData>>() {
                        }.getType();
                    }
                    @Override
                    public void a(List<EntertainmentData> list, int i) {
                        callback.onSuccess(list);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        // The passed exception is dropped, and onSuccess receives the bundled list
                        // exactly as it would a fetched one.
                        try {
                            //get the local json if exception
                            String local = JniUtils.getEntertainmentLocal();
                            // gson is the public field inherited from ListCallback.
                            callback.onSuccess(gson.fromJson(local, getListType()));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // Only a failure to parse the local copy reaches onFail, carrying that
                            // parse exception rather than the original one.
                            callback.onFail(e1);
                        }
                    }

                    @Override
                    public void a(int i) {
                        // The int-only overload forwards to onFinish in every method, separately
                        // from the success and error overloads.
                        callback.onFinish();
                    }

                });
    }

    /**
     * The address comes from the caller and errors go straight to onFail with no local fallback;
     * fetchForecast follows the same pattern for ForcastBean.
     */
    public static void fetchCurrentWeather(String url, ApiCallback<CurrentWeather> callback){
        com.f.a.a.a_2.d()
                .a(url)
                .a()
                .b(new JsonCallback<CurrentWeather>(CurrentWeather.class) {
                    @Override
                    public void a(CurrentWeather currentWeather, int i) {
                        callback.onSuccess(currentWeather);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        callback.onFail(e);
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });
    }

    public static void fetchForecast(String url, ApiCallback<ForcastBean> callback){
        com.f.a.a.a_2.d()
                .a(url)
                .a()
                .b(new JsonCallback<ForcastBean>(ForcastBean.class) {
                    @Override
                    public void a(ForcastBean res, int i) {
                        callback.onSuccess(res);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        callback.onFail(e);
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });
    }

    /**
     * Unlike the other methods, the address is a fixed literal rather than a JniUtils value; there
     * is no fallback.
     */
    public static void fetchWeatherKey(ApiCallback<WeatherBean> callback){
        com.f.a.a.a_2.d()
                .a("https://storage.example/weatherkey.json")
                .a()
                .b(new JsonCallback<WeatherBean>(WeatherBean.class) {
                    @Override
                    public void a(WeatherBean res, int i) {
                        callback.onSuccess(res);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        callback.onFail(e);
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });
    }

    /**
     * The init bean has no local copy, so an error reaches onFail.
     */
    public static void fetchInit(ApiCallback<InitBean> callback){
        com.f.a.a.a_2.d()
                .a(initUrl)
                .a()
                .b(new JsonCallback<InitBean>(InitBean.class) {
                    @Override
                    public void a(InitBean res, int i) {
                        callback.onSuccess(res);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        callback.onFail(e);
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });
    }

    /**
     * Videos fall back to JniUtils.getCategory(), parsed into the same Categorys class as the
     * remote response, so both paths give callers the same type.
     */
    public static void fetchVideos(ApiCallback<Categorys> callback) {
        com.f.a.a.a_2.d()
                .a(videoUrl)
                .a()
                .b(new JsonCallback<Categorys>(Categorys.class) {
                    @Override
                    public void a(Categorys res, int i) {
                        callback.onSuccess(res);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        try {
                            //get the local json if exception
                            String category = JniUtils.getCategory();
                            // A plain class argument is enough here because Categorys is not
                            // generic.
                            callback.onSuccess(gson.fromJson(category, Categorys.class));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            callback.onFail(e1);
                        }
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });
    }

    /**
     * The fallback is the liveWallpaperLocal field captured at class initialization.
     */
    public static void fetchLiveWallpapers(ApiCallback<List<LiveWallpaper>> callback) {

        com.f.a.a.a_2.d()
                .a(liveWallpaperUrl)
                .a()
                .b(new ListCallback<List<LiveWallpaper>>() {
                    @Override
                    Type getListType() {
                        return new TypeToken<List<LiveWallpaper>>() {
                        }.getType();
                    }

                    @Override
                    public void a(List<LiveWallpaper> list, int i) {
                        callback.onSuccess(list);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        try {
                            //get the local json if exception
                            String local = liveWallpaperLocal;
                            callback.onSuccess(gson.fromJson(local, getListType()));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            callback.onFail(e1);
                        }
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });

    }

    /**
     * Both the remote address and the fallback list come from JniUtils at call time rather than
     * from fields.
     */
    public static void fetchMusic(ApiCallback<List<MusicCategory>> callback) {

        com.f.a.a.a_2.d()
                .a(JniUtils.getMusicURL())
                .a()
                .b(new ListCallback<List<MusicCategory>>() {
                    @Override
                    Type getListType() {
                        return new TypeToken<List<MusicCategory>>() {
                        }.getType();
                    }

                    @Override
                    public void a(List<MusicCategory> list, int i) {
                        callback.onSuccess(list);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        try {
                            //get the local json if exception
                            String local = JniUtils.getMusicLocal();
                            // A parse exception skips onSuccess and is reported through onFail.
                            List<MusicCategory> music = gson.fromJson(local, getListType());
                            callback.onSuccess(music);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            callback.onFail(e1);
                        }
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });

    }

    /**
     * fetchSuggest and fetchSplash parse the same SplashList type from different addresses, and
     * neither has a fallback.
     */
    public static void fetchSuggest(ApiCallback<SplashList> callback){
        com.f.a.a.a_2.d()
                .a(suggestUrl)
                .a()
                .b(new JsonCallback<SplashList>(SplashList.class) {
                    @Override
                    public void a(SplashList splashList, int i) {
                        callback.onSuccess(splashList);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        callback.onFail(e);
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });
    }

    public static void fetchSplash(ApiCallback<SplashList> callback){
        com.f.a.a.a_2.d()
                .a(splashUrl)
                .a()
                .b(new JsonCallback<SplashList>(SplashList.class) {
                    @Override
                    public void a(SplashList splashList, int i) {
                        callback.onSuccess(splashList);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        callback.onFail(e);
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });
    }

    /**
     * Country servers have no local copy; an error reaches onFail.
     */
    public static void fetchCountryServers(ApiCallback<CountryServers> callback) {

        com.f.a.a.a_2.d()
                .a(countryServersUrl)
                .a()
                .b(new JsonCallback<CountryServers>(CountryServers.class) {
                    @Override
                    public void a(CountryServers countryServers, int i) {
                        callback.onSuccess(countryServers);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        callback.onFail(e);
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });

    }

    /**
     * UHD, ring and notification categories share one shape: Categorys from a JniUtils address,
     * falling back to uhdLocal, ringLocal and notificationLocal respectively.
     */
    public static void fetchUhdCategories(ApiCallback<Categorys> callback) {
        com.f.a.a.a_2.d()
                .a(uhdUrl)
                .a()
                .b(new JsonCallback<Categorys>(Categorys.class) {
                    @Override
                    public void a(Categorys res, int i) {
                        callback.onSuccess(res);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        try {
                            //get the local json if exception
                            String local = uhdLocal;
                            callback.onSuccess(gson.fromJson(local, Categorys.class));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            callback.onFail(e1);
                        }
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });
    }

    public static void fetchRingCategories(ApiCallback<Categorys> callback) {
        com.f.a.a.a_2.d()
                .a(ringUrl)
                .a()
                .b(new JsonCallback<Categorys>(Categorys.class) {
                    @Override
                    public void a(Categorys res, int i) {
                        callback.onSuccess(res);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        try {
                            //get the local json if exception
                            String local = ringLocal;
                            callback.onSuccess(gson.fromJson(local, Categorys.class));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            callback.onFail(e1);
                        }
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });
    }

    public static void fetchNotificationCategories(ApiCallback<Categorys> callback) {
        com.f.a.a.a_2.d()
                .a(notificationUrl)
                .a()
                .b(new JsonCallback<Categorys>(Categorys.class) {
                    @Override
                    public void a(Categorys res, int i) {
                        callback.onSuccess(res);
                    }

                    @Override
                    public void a(Call c, Exception e, int i) {
                        try {
                            //get the local json if exception
                            String local = notificationLocal;
                            callback.onSuccess(gson.fromJson(local, Categorys.class));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            callback.onFail(e1);
                        }
                    }

                    @Override
                    public void a(int i) {
                        callback.onFinish();
                    }

                });
    }

}
