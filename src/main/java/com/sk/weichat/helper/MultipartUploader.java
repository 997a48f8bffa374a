/*
 * Builds one multipart/form-data POST, with the text fields first and then one part named "file"
 * per path, and runs it synchronously on the client from HttpRequestBuilder, so callers must be
 * off the main thread. It returns the body text, or null on a non-success status or an
 * IOException.
 */
package com.sk.weichat.helper;

import android.webkit.MimeTypeMap;

import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends files with form fields in one multipart request, waiting for the answer (not on the main thread).
 */
public class MultipartUploader {
    /** The server's answer as text, or null when the request failed. */
    public String upload(String url, Map<String, String> params, List<String> filePaths) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (String path : filePaths) {
            File file = new File(path);
            // Lowercasing lets "PHOTO.JPG" match as "jpg" and map to image/jpeg; an extension with
            // no known type gives null, and the part is then sent as application/octet-stream.
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            body.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // execute() blocks until the answer arrives, and the response is closed on return.
        try (Response response = HttpRequestBuilder.client().newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
