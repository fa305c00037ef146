package bravitra.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: following the app from one screen to the next, its folders, the server. */
public class TestSupport {

    /** The sample library that the start command serves. */
    public static final File LIBRARY = new File("stubs/library");

    /** The app's books folder on external storage. */
    public static File books() {
        return new File(Environment.getExternalStorageDirectory(), "المكتبة المدرسية السورية/الكتب");
    }

    /** Starts the activity that from asked for last, as the system would, and checks its class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper, and lets background work finish, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts that a view and the shown views inside it show, in their order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Presses a button of the dialog shown last. */
    public static void answerDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a book of the sample library on external storage as a download leaves it. */
    public static File installBook(String sample, String year, String title) throws IOException {
        File book = new File(books(), year + "/" + title);
        File pages = new File(book, "pages");
        pages.mkdirs();
        new File(book, "notes").mkdirs();
        new File(book, "edit pages").mkdirs();
        for (File f : new File(LIBRARY, "classes/" + sample).listFiles())
            if (!f.getName().equals("cover.png"))
                Files.copy(f.toPath(), new File(pages, f.getName()).toPath());
        return book;
    }

    /** The stand-in library server from stubs/, started on a free port, reached as the app's proxy. */
    public static class Server implements AutoCloseable {
        private final Process process;

        public Server(File library) throws Exception {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LibraryServer.java",
                    String.valueOf(port), library.getPath()).redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            if (line == null || !line.startsWith("library server"))
                throw new IllegalStateException("server did not start: " + line);
            new Thread(() -> {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (IOException e) {
                }
            }).start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }

        @Override
        public void close() {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            process.destroy();
        }
    }
}
