/*
 * Maps each request code to a task. API codes get an ApiTask that holds a URL built by the shared
 * Protocol, a fresh response entity and a parser. Both image codes get an ImageTask. A task's
 * execute() GETs its URL through TudouHttpClient and builds a Response: a missing or malformed
 * URL, a non-200 status, an empty body, a network failure or an unreadable answer each become an
 * error. A good body goes to the subclass's read(), and the object it returns becomes the response
 * data. ApiTask parses the text as JSON into its entity, and ImageTask decodes the bytes into a
 * bitmap.
 */
package com.eltevel.doubao.model.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.api.Protocol;
import com.eltevel.doubao.model.api.Response;
import com.eltevel.doubao.model.entity.AlbumItemReqEntity;
import com.eltevel.doubao.model.entity.AlbumItemResEntity;
import com.eltevel.doubao.model.entity.GetPlaylistReqEntity;
import com.eltevel.doubao.model.entity.GetPlaylistResEntity;
import com.eltevel.doubao.model.entity.GetTsUrlReqEntity;
import com.eltevel.doubao.model.entity.GetTsUrlResEntity;
import com.eltevel.doubao.model.entity.GetVideoInfoReqEntity;
import com.eltevel.doubao.model.entity.GetVideoInfoResEntity;
import com.eltevel.doubao.model.entity.ImageReqEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.SearchAlbumReqEntity;
import com.eltevel.doubao.model.entity.SearchAlbumResEntity;
import com.eltevel.doubao.model.entity.SuperAlbumReqEntity;
import com.eltevel.doubao.model.task.parser.AlbumItemGetParser;
import com.eltevel.doubao.model.task.parser.GetItemInfoParser;
import com.eltevel.doubao.model.task.parser.GetPlaylistParser;
import com.eltevel.doubao.model.task.parser.GetTsUrlParser;
import com.eltevel.doubao.model.task.parser.PageParser;
import com.eltevel.doubao.model.task.parser.Parser;
import com.eltevel.doubao.model.task.parser.SearchAlbumsParser;
import com.eltevel.doubao.model.task.parser.SuperAlbumParser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * makes the task of each network request: it asks the video service's open API (or fetches a picture)
 * and parses the answer into the entity the pages read
 */
public class DBTaskFactory implements TaskFactory.ITaskFactory {
    /**
     * Also used by the nested tasks' logging, which reach this private static field from inside
     * the outer class.
     */
    private static final String TAG = DBTaskFactory.class.getSimpleName();

    /**
     * One Protocol builds every API URL for all tasks this factory creates.
     */
    private final Protocol mProtocol = new Protocol();

    public DBTaskFactory() {
    }

    @Override
    public TaskFactory.ITask createTask(IRequest request) {
        int code = request.getCode();
        // Each case casts the data to its own request entity type, so a request whose data is of
        // another type fails here with a ClassCastException.
        Object data = request.getData();

        switch (code) {
            case Protocol.CODE_SEARCH_ALBUM:
                // Search and super-album requests both fill a SearchAlbumResEntity; they differ
                // only in URL builder and inner parser, each wrapped by a PageParser.
                return new ApiTask(request, mProtocol.getSearchAlbumUrl((SearchAlbumReqEntity) data),
                        new SearchAlbumResEntity(), new PageParser(new SearchAlbumsParser(null)));

            case Protocol.CODE_GET_SUPER_ALBUM:
                return new ApiTask(request, mProtocol.getSuperAlbumUrl((SuperAlbumReqEntity) data),
                        new SearchAlbumResEntity(), new PageParser(new SuperAlbumParser(null)));

            case Protocol.CODE_GET_ALBUM_ITEMS:
            // Both codes share the URL builder, entity and parser, so any difference between them
            // must come from the request data.
            case Protocol.CODE_GET_ALBUM_NEWEST_ITEM:
                return new ApiTask(request, mProtocol.getAlbumItemUrl((AlbumItemReqEntity) data),
                        new AlbumItemResEntity(), new PageParser(new AlbumItemGetParser(null)));

            case Protocol.CODE_GET_PLAYLIST_ITEMS:
            case Protocol.CODE_GET_PLAYLIST_NEWEST_ITEM:
                return new ApiTask(request, mProtocol.getPlaylistUrl((GetPlaylistReqEntity) data),
                        new GetPlaylistResEntity(), new PageParser(new GetPlaylistParser(null)));

            case Protocol.CODE_GET_TS_URL:
            case Protocol.CODE_GET_SELF_PLAYER_URL:
                // Unlike the other builders, this one also takes the code, so the two codes share
                // one task shape but can get different URLs.
                return new ApiTask(request, mProtocol.getTsUrlUrl(code, (GetTsUrlReqEntity) data),
                        new GetTsUrlResEntity(), new GetTsUrlParser(null));

            case Protocol.CODE_GET_VIDEO_INFO:
                return new ApiTask(request, mProtocol.getVideoInfoUrl((GetVideoInfoReqEntity) data),
                        new GetVideoInfoResEntity(), new GetItemInfoParser(null));

            case Protocol.CODE_GET_IMAGE:
            case Protocol.CODE_GET_VIDEO_IMAGE:
                // The data must be an ImageReqEntity; whatever getUrls() returns is taken as the
                // single URL string the task GETs.
                return new ImageTask(request, ((ImageReqEntity) data).getUrls());

            default:
                // Codes not listed above have no task, so callers may submit only these codes.
                throw new IllegalArgumentException("no task for request code " + code);
        }
    }

    /**
     * the answer was not what the request asks for
     */
    private static class BadAnswerException extends Exception {
        private static final long serialVersionUID = 1L;

        /**
         * The message becomes the error text of the response (see the catch in execute).
         */
        BadAnswerException(String message) {
            super(message);
        }
    }

    /**
     * GETs a URL; a 200 answer is read into the response's data, anything else becomes its error
     */
    private static abstract class HttpTask implements TaskFactory.ITask {
        private final IRequest mRequest;
        private final String mUrl;

        HttpTask(IRequest request, String url) {
            mRequest = request;
            mUrl = url;
        }

        protected String getUrl() {
            return mUrl;
        }

        /**
         * Called only after a 200 status with a non-null body; the return value becomes the
         * response data, and a BadAnswerException turns into an ERROR_PARSE error.
         */
        protected abstract Object read(HttpEntity entity) throws IOException, BadAnswerException;

        @Override
        public IResponse execute() {
            Response response = new Response(mRequest);
            // A null or empty URL ends with an error before any network work.
            if (mUrl == null || mUrl.length() == 0) {
                response.setError(IResponse.IError.ERROR_IO_EXCETION, "no url");
                return response;
            }

            HttpGet get;
            try {
                // HttpGet rejects a string that is not a valid URI with IllegalArgumentException,
                // so a malformed URL becomes an error instead of escaping execute.
                get = new HttpGet(mUrl);
            } catch (IllegalArgumentException e) {
                TudouLog.e(TAG, "invalid url: " + mUrl, e);
                response.setError(IResponse.IError.ERROR_IO_EXCETION, "invalid url: " + mUrl);
                return response;
            }

            TudouLog.d(TAG, "url: " + mUrl);
            HttpEntity entity = null;
            try {
                HttpResponse res = TudouHttpClient.getHttpClient().execute(get);
                entity = res.getEntity();
                StatusLine status = res.getStatusLine();
                // On a non-200 status the body is never read; for example, a 404 with reason "Not
                // Found" gives "server error: 404 Not Found".
                if (status.getStatusCode() != HttpStatus.SC_OK) {
                    TudouLog.e(TAG, "status " + status.getStatusCode() + ": " + mUrl);
                    response.setError(IResponse.IError.ERROR_SERVER,
                            "server error: " + status.getStatusCode() + " " + status.getReasonPhrase());
                } else if (entity == null) {
                    response.setError(IResponse.IError.ERROR_PARSE, "empty answer");
                } else {
                    response.setData(read(entity));
                }
            } catch (IOException e) {
                TudouLog.e(TAG, "IOException: " + mUrl, e);
                response.setError(IResponse.IError.ERROR_IO_EXCETION, "network error: " + e);
            } catch (BadAnswerException e) {
                TudouLog.e(TAG, "bad answer: " + mUrl, e);
                response.setError(IResponse.IError.ERROR_PARSE, e.getMessage());
            } finally {
                // Runs after success and after each caught failure, so the body is drained even
                // when it went unread.
                EntityUtils.consumeQuietly(entity);
            }
            return response;
        }
    }

    /**
     * a request to the open API: its JSON answer is parsed into the response entity
     */
    private static class ApiTask extends HttpTask {
        private final ResponseEntity mEntity;
        private final Parser mParser;

        ApiTask(IRequest request, String url, ResponseEntity entity, Parser parser) {
            super(request, url);
            mEntity = entity;
            mParser = parser;
        }

        @Override
        protected Object read(HttpEntity entity) throws IOException, BadAnswerException {
            // UTF-8 is used when the answer declares no charset of its own.
            String answer = EntityUtils.toString(entity, "UTF-8");
            try {
                // The parser fills mEntity in place; the same object is then returned as the data.
                mParser.parser(mEntity, new JSONObject(answer.trim()));
            } catch (JSONException e) {
                throw new BadAnswerException("bad answer: " + e.getMessage());
            } catch (ClassCastException e) {
                // a node of the answer is not of the type the parser expects
                throw new BadAnswerException("bad answer: " + e.getMessage());
            }
            return mEntity;
        }
    }

    /**
     * a picture: decoded into an {@link ImageResEntity}
     */
    private static class ImageTask extends HttpTask {

        ImageTask(IRequest request, String url) {
            super(request, url);
        }

        @Override
        protected Object read(HttpEntity entity) throws IOException, BadAnswerException {
            byte[] data = EntityUtils.toByteArray(entity);
            // decodeByteArray returns null for bytes that are not a decodable picture, including
            // an empty body of length 0.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                throw new BadAnswerException("not a picture: " + getUrl());
            }
            // Pairs the requested URL with the bitmap.
            return new ImageResEntity(getUrl(), bitmap);
        }
    }
}
