package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * STAND-IN server part: the upload server. A multipart request (access_token, userId, validTime
 * and files) stores each file in memory and serves it back at the address it answers with, in
 * the shape of the app's UploadFileResult: total, success, data.images / data.videos / data.others,
 * each with its originalUrl (the kind by the file name's extension).
 */
class UploadApi {
    /** One part of a multipart request: a form field (no file name) or a file. */
    static class Part {
        String name;
        String fileName;
        String contentType = "application/octet-stream";
        byte[] bytes;
    }

    static void register(StandInServer server) {
        List<Part> stored = new ArrayList<>();
        server.route("upload/UploadServlet", call -> {
            if (call.files.isEmpty()) {
                throw new StandInServer.Refused("没有文件");
            }
            JSONObject data = new JSONObject();
            data.put("images", new JSONArray());
            data.put("videos", new JSONArray());
            data.put("others", new JSONArray());
            for (Part file : call.files) {
                stored.add(file);
                JSONObject source = new JSONObject();
                source.put("originalUrl", server.base() + "upload/file/" + (stored.size() - 1) + "/" + file.fileName);
                data.getJSONArray(kind(file.fileName)).add(source);
                System.out.println("[server] stored upload " + source.getString("originalUrl") + " (" + file.bytes.length + " bytes)");
            }
            JSONObject answer = new JSONObject();
            answer.put("resultCode", 1);
            answer.put("total", call.files.size());
            answer.put("success", call.files.size());
            answer.put("failure", 0);
            answer.put("data", data);
            return new StandInServer.Raw("application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
        server.openRoute("upload/file/", call -> {
            int index = Integer.parseInt(call.tail.substring(0, call.tail.indexOf('/')));
            if (index >= stored.size()) {
                throw new StandInServer.Refused("文件不存在");
            }
            return new StandInServer.Raw(stored.get(index).contentType, stored.get(index).bytes);
        });
    }

    private static String kind(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return extension.matches("jpe?g|png|gif|webp|bmp") ? "images" : extension.matches("mp4|3gp|mov|mkv|webm|avi") ? "videos" : "others";
    }

    /** Reads a multipart/form-data body: fields into the call's params, files into its files. */
    static void parseParts(StandInServer.Call call) {
        String boundary = "--" + call.contentType.substring(call.contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps each byte as one char, so the files' bytes come back unchanged.
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String section : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = section.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Part part = new Part();
            for (String header : section.substring(0, split).trim().split("\r\n")) {
                String lower = header.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = header.substring(header.indexOf(':') + 1).trim();
                }
            }
            String content = section.substring(split + 4, section.length() - 2);
            part.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (part.fileName != null) {
                call.files.add(part);
            } else if (part.name != null) {
                call.params.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String header, String name) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return matcher.find() ? matcher.group(1) : null;
    }
}
