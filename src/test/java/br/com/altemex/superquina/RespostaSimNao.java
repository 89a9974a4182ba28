package br.com.altemex.superquina;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers the app's modal yes/no (Util.getYesNoWithExecutionStop), which spins Looper.loop() and
 * cannot return under Robolectric: stands for the person's tap on "Sim" or "Não".
 */
@Implements(value = br.com.jaltero.contavirtual.Util.Util.class, isInAndroidSdk = false)
public class RespostaSimNao {

    /**
     * The answer every question gets. It is static, so it holds for later tests in the same run
     * until one changes it.
     */
    public static boolean resposta = true;
    public static String ultimaPergunta;

    @Implementation
    public static boolean getYesNoWithExecutionStop(String title, String message, Context context) {
        // Kept so a test can check which question was asked.
        ultimaPergunta = title + ": " + message;
        return resposta;
    }
}
