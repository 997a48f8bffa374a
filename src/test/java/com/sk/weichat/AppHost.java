package com.sk.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.bean.User;
import com.sk.weichat.preferences.UserPreferences;
import com.sk.weichat.ui.base.Config;
import com.sk.weichat.util.PasswordEncoder;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import server.StandInServer;

/**
 * Runs the app in its host, Robolectric (the README's start command): opens the launcher or the
 * screen named by -Dscreen (with -Dextras "key=value,key:long=1"), performs -Dactions ("idName=text"
 * types, "click=idName or shown text", "wait=ms", "back", "link=address" follows a link in the web
 * page, "pick=path" the gallery hands the screen a picture, "media=path" puts a video on the device,
 * separated by ";") and prints what each screen shows; a closed screen's result goes back to its opener.
 * Each screen runs its lifecycle as on a device: the one below a new screen is paused and stopped, a
 * closed one is paused, stopped and destroyed, and the one it uncovers restarts and resumes. The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private Activity current;
    private ActivityController<?> controller;
    /** The controllers of the screens that opened the ones on top, with the intents they opened them by. */
    private final java.util.Deque<Object[]> callers = new java.util.ArrayDeque<>();
    private static final Set<View> pagesLoading = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Starts a server stand-in with fresh state, points the app's setting at it and signs in as
     * its seeded user, leaving the session as a sign-in would.
     */
    public static StandInServer signIn() throws IOException {
        StandInServer server = StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE).edit().putString(Config.API_BASE, server.base()).commit();
        Request login = new Request.Builder().url(server.base() + "user/login").post(new FormBody.Builder()
                .add("telephone", "13800000001").add("password", PasswordEncoder.encode("123456")).build()).build();
        try (Response response = HttpRequestBuilder.client().newCall(login).execute()) {
            JSONObject data = JSON.parseObject(response.body().string()).getJSONObject("data");
            UserPreferences.getInstance(app).save(data.getObject("user", User.class), data.getString("access_token"));
        }
        return server;
    }

    @Test
    public void start() throws Exception {
        signIn();
        if (!System.getProperty("qualifiers", "").isEmpty()) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        String screen = System.getProperty("screen", "");
        Intent intent = new Intent();
        intent.setClassName("com.sk.weichat", screen.isEmpty() ? MainActivity.class.getName()
                : screen.contains(".") ? screen : find(screen));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) putExtra(intent, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        open(intent, null);
        for (String action : System.getProperty("actions", "").split(";")) {
            if (action.trim().isEmpty()) continue;
            System.out.println("> " + action.trim());
            perform(action.trim());
            frames();
            followStarted();
            print();
        }
    }

    private static String find(String simpleName) {
        for (Class<?> c : MainActivity.SCREENS) if (c.getSimpleName().equals(simpleName)) return c.getName();
        throw new IllegalArgumentException("no such screen on the launcher: " + simpleName);
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (key.endsWith(":long")) intent.putExtra(key.replace(":long", ""), Long.parseLong(value));
        else if (key.endsWith(":int")) intent.putExtra(key.replace(":int", ""), Integer.parseInt(value));
        else if (key.endsWith(":bool")) intent.putExtra(key.replace(":bool", ""), Boolean.parseBoolean(value));
        else intent.putExtra(key, value);
    }

    /** Shows the screen the intent names; the screen below it, paused before, is stopped once it shows (and destroyed if it finished). */
    private void open(Intent intent, ActivityController<?> below) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        if (below != null) below.stop();
        if (below != null && below.get().isFinishing()) below.destroy();
        settle();
        frames();
        loadPages(root());
        print();
    }

    private void perform(String action) throws IOException {
        String key = action.contains("=") ? action.substring(0, action.indexOf('=')) : action;
        String value = action.contains("=") ? action.substring(action.indexOf('=') + 1) : "";
        if (key.equals("click")) click(view(value));
        else if (key.equals("wait")) ShadowLooper.idleMainLooper(Long.parseLong(value), java.util.concurrent.TimeUnit.MILLISECONDS);
        else if (key.equals("back")) current.onBackPressed();
        else if (key.equals("swipe")) swipe(root(), value.equals("up") ? -1 : 1);
        else if (key.equals("link")) followLink(root(), value);
        else if (key.equals("pick")) shadowOf(current).receiveResult(shadowOf(current).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new java.io.File(value))));
        else if (key.equals("media")) addVideo(new java.io.File(value));
        else ((TextView) view(key)).setText(value);
        settle();
    }

    private View view(String name) {
        View root = root();
        int id = current.getResources().getIdentifier(name, "id", "com.sk.weichat");
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) view = withText(root, name);
        if (view == null) throw new IllegalArgumentException("nothing shows " + name);
        return view;
    }

    private View root() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A field's error shows in a popup of its own; the screen stays reachable under it.
        if (popup != null && popup.isShowing() && !popup.getClass().getName().equals("android.widget.Editor$ErrorPopup")) return popup.getContentView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /** Drags a finger two thirds of the view's height up (-1) or down (1) from around its middle, then lets go. */
    public static void swipe(View root, int direction) {
        float x = root.getWidth() / 2f, y = root.getHeight() * (1 - direction / 3f) / 2f, step = direction * root.getHeight() / 15f;
        long start = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 1000, android.view.MotionEvent.ACTION_MOVE, x, y + 10 * step, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 1010, android.view.MotionEvent.ACTION_UP, x, y + 10 * step, 0));
    }

    /** Clicks a view, or the list row that holds it (a disabled view that takes no clicks passes the tap on, as on a device). */
    public static void click(View view) {
        if (!view.isEnabled() && view.isClickable()) {
            System.out.println("  (" + (view instanceof TextView ? ((TextView) view).getText() : "it") + " can't be clicked now)");
            return;
        }
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        // A view that takes touches and no clicks (a player's touch layer) gets a finger's tap.
        if (!view.performClick()) {
            long now = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    private void followStarted() throws ClassNotFoundException {
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("-> opens " + next.getComponent().getShortClassName());
            callers.push(new Object[]{controller, next});
            controller.pause();
            open(next, controller);
            return;
        }
        while (current.isFinishing()) {
            System.out.println("-> " + current.getClass().getSimpleName() + " closes");
            // A screen that finished as it opened another was destroyed then; it only hands on to the one below.
            ActivityController<?> closed = controller;
            Activity closing = current;
            if (!closing.isDestroyed()) closed.pause();
            if (!callers.isEmpty()) {
                controller = (ActivityController<?>) callers.peek()[0];
                current = controller.get();
                Intent opened = (Intent) callers.pop()[1];
                if (!current.isFinishing()) {
                    controller.restart();
                    if (shadowOf(closing).getResultIntent() != null) {
                        shadowOf(current).receiveResult(opened, shadowOf(closing).getResultCode(), shadowOf(closing).getResultIntent());
                    }
                    controller.resume();
                }
            }
            if (!closing.isDestroyed()) closed.stop().destroy();
            settle();
            if (closing == current) return;
        }
    }

    /**
     * Lets the time of a person's next step pass (0.64 s) as frames on a device: each frame moves
     * the views' scrolls on (a pager's smooth scroll to a tapped tab), so they run to their end.
     */
    private void frames() {
        for (int frame = 0; frame < 40; frame++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            computeScrolls(current.getWindow().getDecorView());
        }
        settle();
    }

    private static void computeScrolls(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) computeScrolls(((ViewGroup) view).getChildAt(i));
    }

    /**
     * Puts a copy of a video file on the device: its media store lists it, the app may read it,
     * and its frames decode to a plain picture. Gives the copy's path.
     */
    public static String addVideo(java.io.File video) throws IOException {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        values.put(android.provider.MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(android.provider.MediaStore.Video.Media.SIZE, video.length());
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String path;
        try (android.database.Cursor stored = resolver.query(resolver.insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{android.provider.MediaStore.Video.Media.DATA}, null, null, null)) {
            stored.moveToFirst();
            path = stored.getString(0);
        }
        new java.io.File(path).getParentFile().mkdirs();
        java.nio.file.Files.copy(video.toPath(), java.nio.file.Paths.get(path));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "32");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(path, 0, android.graphics.Bitmap.createBitmap(64, 32, android.graphics.Bitmap.Config.ARGB_8888));
        return path;
    }

    private void print() {
        System.out.println("== " + current.getClass().getSimpleName() + " ==");
        List<String> shown = new ArrayList<>();
        collect(root(), shown, true);
        for (String text : shown) System.out.println("  " + text);
        if (ShadowToast.getLatestToast() != null) System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /**
     * Robolectric's web views load nothing: this lets each web view below root finish its page as
     * on a device (the page enters the history, the clients hear it loaded), now and from then on.
     */
    public static void loadPages(View root) {
        finishPages(root);
        settle();
    }

    private static void finishPages(View root) {
        if (root instanceof WebView && pagesLoading.add(root)) {
            WebView web = (WebView) root;
            ShadowWebView shadow = shadowOf(web);
            shadow.performSuccessfulPageLoadClientCallbacks();
            ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
            if (shadow.getLastLoadedUrl() != null) {
                shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
                web.loadUrl(shadow.getLastLoadedUrl());
            } else if (data != null) {
                web.loadDataWithBaseURL(data.baseUrl, data.data, data.mimeType, data.encoding, data.historyUrl);
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) finishPages(((ViewGroup) root).getChildAt(i));
    }

    /** A tap on a link in the first web page below root: the page's client may take it, else the page loads it. */
    public static void followLink(View root, String url) {
        WebView web = (WebView) first(root, WebView.class);
        WebResourceRequest tap = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap)) {
            shadowOf(web).pushEntryToHistory(url);
            web.loadUrl(url);
        }
        settle();
    }

    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) found = first(((ViewGroup) view).getChildAt(i), type);
        return found;
    }

    /** Runs the main looper until the server stand-in's answers have arrived. */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = runningCalls() == 0 && !workerBusy() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether one of the app's own worker threads (a plain Thread, an AsyncTask) is still at work. */
    private static boolean workerBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if ((thread.getName().startsWith("Thread-") || thread.getName().startsWith("AsyncTask"))
                    && state != Thread.State.WAITING && state != Thread.State.TERMINATED) {
                return true;
            }
        }
        return false;
    }

    /** Requests of the app's HTTP helper whose answers have not been handed to the main thread yet. */
    private static int runningCalls() {
        return HttpRequestBuilder.client().dispatcher().runningCallsCount();
    }

    /** The texts a person sees below a view. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, false);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean onScreen) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // A page beside the shown one (a ViewPager keeps its neighbours) is not on the screen; a
        // view that the host lays out at 0×0 (a web view from a layout) on it is.
        if (!view.isShown() || onScreen && (at[0] >= view.getResources().getDisplayMetrics().widthPixels || at[0] + Math.max(view.getWidth(), 1) <= 0)) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof TextView && ((TextView) view).getError() != null) texts.add("[error] " + ((TextView) view).getError());
        if (view instanceof WebView) texts.add("[web] " + page((WebView) view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts, onScreen);
        }
    }

    /** The web view's address, or the text of the HTML it was handed. */
    private static String page(WebView web) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        if (web.getUrl() != null || data == null) return web.getUrl() == null ? "(no page)" : web.getUrl();
        return data.data.replaceAll("(?s)<head>.*?</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
