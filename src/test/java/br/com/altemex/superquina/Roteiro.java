package br.com.altemex.superquina;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import java.util.concurrent.ThreadPoolExecutor;

import br.com.altemex.superquina.Activity.LoginUsuarioActivity;
import br.com.altemex.superquina.Activity.MainActivity;
import standin.StandInServer;

/**
 * Drives the app under Robolectric the way a person does: starts the stand-in server, opens the
 * screens the app starts, waits for its background calls, and reads what a screen shows.
 */
public class Roteiro {

    /**
     * Each test class calls this before opening any screen that talks to the server.
     */
    public static void servidor() {
        StandInServer.start();
    }

    /** Runs the main looper and waits for the app's AsyncTasks until nothing is left to do. */
    public static void esperar() {
        // The app's background calls go to this pool. Its active and queued counts tell when they
        // have all ended.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quietas = 0;
        // Up to 600 rounds of 20 ms, about 12 s plus the looper's own time. It stops after 5 quiet
        // rounds in a row, about 100 ms, because a single quiet check can fall between a task
        // ending and its result being posted to the main looper.
        for (int i = 0; i < 600 && quietas < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean ocupado = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quietas = ocupado ? 0 : quietas + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever the last finished task posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T abrir(Class<T> classe, Intent intent) {
        // setup() takes the screen through create, start and resume, so its first requests are
        // already under way.
        ActivityController<T> controller = Robolectric.buildActivity(classe, intent).setup();
        esperar();
        return controller.get();
    }

    /** Opens the next screen that the given one started, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity seguir(Activity origem) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        // An implicit intent, such as a chooser, has no component, and neither case yields a
        // screen to open.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return abrir(classe, intent);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Opens the next screen of the given class that the app started (passing over permission requests and others). */
    public static Activity seguir(Class<? extends Activity> classe) {
        return abrir(classe, iniciada(classe.getName()));
    }

    /** The next intent the app started for the named activity class. */
    public static Intent iniciada(String classe) {
        Application app = RuntimeEnvironment.getApplication();
        // Every intent read here is consumed, including the ones passed over. A later call only
        // sees what the app starts after this one.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && classe.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("nao abriu " + classe);
    }

    /** Hands the result a finished screen set back to the screen that started it for result. */
    public static void devolver(Activity origem, Activity destino) {
        Intent pedido = destino.getIntent();
        // The screen's own intent stands for the request, so the result reaches the screen that
        // started it.
        shadowOf(origem).receiveResult(pedido, shadowOf(destino).getResultCode(), shadowOf(destino).getResultIntent());
        esperar();
    }

    /** The activity's name and the texts of its visible views, one per line. */
    public static String textos(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        juntar(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void juntar(View view, StringBuilder sb) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence texto = ((TextView) view).getText();
            // An empty field reports its hint, as a person would read it.
            if ((texto == null || texto.length() == 0) && view instanceof EditText) {
                texto = ((EditText) view).getHint();
            }
            if (texto != null && texto.toString().trim().length() > 0) {
                // Newlines inside a text become spaces, so each view keeps to one line.
                sb.append("  ").append(texto.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                juntar(grupo.getChildAt(i), sb);
            }
        }
    }

    /**
     * The person allows storage, and the public Pictures folder lies inside the external storage
     * that the app's FileProvider shares, as on a phone (Robolectric keeps them apart, and
     * FileProvider caches its folders in a static map that outlives each test's folders).
     */
    public static void permitirCompartilharImagem() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Puts the public Pictures folder under the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        try {
            // Reads a private field by name. If FileProvider stops having it, this throws instead
            // of going on with stale folders.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The seed seller (21987654321, PIN 1234) opens the app on a new install: MainActivity opens the
     * login, the login the activation (which asks INCICIAL by itself); back to the login, phone and
     * PIN, and the main screen comes back to the front.
     */
    public static ActivityController<MainActivity> entrar() {
        servidor();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        esperar();
        LoginUsuarioActivity login = (LoginUsuarioActivity) seguir(main.get());
        // The login is now in front, so the main screen goes through pause and stop as it would on
        // a phone.
        main.pause().stop();
        Activity ativacao = seguir(login);
        // Leaving the activation returns to the login, which gets its result.
        ativacao.onBackPressed();
        devolver(login, ativacao);
        logar(login);
        // Brings the main screen back to the front once the login has closed.
        main.restart().resume();
        esperar();
        return main;
    }

    /** The seed seller types phone and PIN in the login screen, which closes. */
    public static void logar(LoginUsuarioActivity login) {
        ((EditText) login.findViewById(R.id.telefone)).setText("21987654321");
        ((EditText) login.findViewById(R.id.senha)).setText("1234");
        // A null view stands in for the tapped button.
        login.entrar(null);
        esperar();
        // The login closes only when the server accepts the phone and PIN.
        if (!login.isFinishing()) {
            throw new AssertionError("login refused: " + textos(login));
        }
    }
}
