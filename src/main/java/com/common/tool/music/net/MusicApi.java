/*
 * Wraps a few HTTP requests, each built by chaining calls on com.f.a.a.a_2.d() and finished with a
 * callback object whose overrides forward to a ResultCallback. Three methods parse JSON through
 * JsonCallback into model classes. downloadFile passes a directory and file name and hands a File
 * to onSuccess. In every method, success, failure and finish go to onSuccess, onFail and onFinish.
 */
package com.common.tool.music.net;

import okhttp3.Call;

import com.common.tool.music.model.BingImage;
import com.common.tool.music.model.LyricsResult;
import com.common.tool.music.model.SongIdResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public class MusicApi {

    /**
     * Requests a fixed image-archive URL with no extra parameters and parses the reply into
     * BingImage. resultCallback must be non-null, since each override calls it directly.
     */
    public static void fetchDailyImage(final ResultCallback<BingImage> resultCallback) {
        com.f.a.a.a_2.d()
                .a("http://cn.bing.com/HPImageArchive.aspx?format=js&idx=0&n=1")
                .a().b(new JsonCallback<BingImage>(BingImage.class) {
            @Override
            public void a(BingImage data, int id) {
                resultCallback.onSuccess(data);
            }

            @Override
            public void a(Call call, Exception e, int id) {
                resultCallback.onFail(e);
            }

            @Override
            public void a(int finish) {
                resultCallback.onFinish();
            }
        });
    }

    /**
     * Unlike the other methods, this one accepts a null resultCallback. An exception thrown while
     * building the request is caught and logged, and the caller then gets no callback at all.
     */
    public static void downloadFile(String url, String dir, String filename, final ResultCallback<File> resultCallback) {
        try {
            com.f.a.a.a_2.d().a(url).a().b(new com.f.a.a.b.b_2(dir, filename) {
                // Progress updates are dropped; only completion, failure and finish reach
                // resultCallback.
                @Override
                public void a(float progress, long total, int id) {

                }

                @Override
                public void a(File response, int id) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(response);
                    }
                }

                @Override
                public void a(Call call, Exception e, int id) {
                    if (resultCallback != null) {
                        resultCallback.onFail(e);
                    }
                }

                @Override
                public void a(int finish) {
                    if (resultCallback != null) {
                        resultCallback.onFinish();
                    }
                }
            });
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * Sends songId and a fixed method name as query parameters to the shared endpoint;
     * resultCallback must be non-null.
     */
    public static void fetchLyrics(String songId, final ResultCallback<LyricsResult> resultCallback) {
        com.f.a.a.a_2.d()
                .a("http://tingapi.ting.baidu.com/v1/restserver/ting")
                .a("method", "baidu.ting.song.lry")
                .a("songid", songId)
                .a().b(new JsonCallback<LyricsResult>(LyricsResult.class) {
            @Override
            public void a(LyricsResult data, int id) {
                resultCallback.onSuccess(data);
            }

            @Override
            public void a(Call call, Exception e, int id) {
                resultCallback.onFail(e);
            }
            @Override
            public void a(int finish) {
                resultCallback.onFinish();
            }
        });
    }

    /**
     * Follows the same pattern as fetchLyrics, with a different method name and the search text
     * sent as the query parameter.
     */
    public static void searchSuggest(String query, final ResultCallback<SongIdResponse> resultCallback) {
        com.f.a.a.a_2.d()
                .a("http://tingapi.ting.baidu.com/v1/restserver/ting")
                .a("method", "baidu.ting.search.catalogSug")
                .a("query", query)
                .a().b(new JsonCallback<SongIdResponse>(SongIdResponse.class) {
            @Override
            public void a(SongIdResponse data, int id) {
                resultCallback.onSuccess(data);
            }

            @Override
            public void a(Call call, Exception e, int id) {
                resultCallback.onFail(e);
            }

            @Override
            public void a(int finish) {
                resultCallback.onFinish();
            }
        });
    }

}
