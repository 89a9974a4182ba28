/*
 * Tests the app's HttpCall against a real HTTP server started on localhost for each test. The
 * server's single handler writes a one-line summary of every request into recebido. It then
 * replies with a small JSON body, and each test checks that summary after calling execute.
 * Requests whose summary contains "falha" get status 500, so the error path can be reached through
 * the same handler. The two POST tests repeat their request with the wallet's HttpCall, so both
 * clients must produce the same request.
 */
package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import br.com.altemex.superquina.HttpApi.HttpCall;
import br.com.jaltero.contavirtual.HttpApi.HttpResponse;

@RunWith(RobolectricTestRunner.class)
public class HttpCallTest {

    /**
     * Created in subir and stopped in descer, so each test gets a fresh server on a new port.
     */
    private HttpServer server;
    /**
     * Written by the server's handler; holds the summary of the most recent request only.
     */
    private String recebido;
    private String url;

    @Before
    public void subir() throws IOException {
        // Port 0 makes the system pick a free port, so the real port must be read back after
        // binding.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/eco", troca -> {
            // Method, raw query, content-type header and body are joined by single spaces; an
            // absent query or header is concatenated as the text "null".
            recebido = troca.getRequestMethod() + " " + troca.getRequestURI().getRawQuery() + " "
                    + troca.getRequestHeaders().getFirst("content-type") + " "
                    + new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The reply reports the summary's length, so the test can compare the body it reads
            // with one it builds from recebido.
            byte[] corpo = ("{\"ok\":" + recebido.length() + "}").getBytes(StandardCharsets.UTF_8);
            // The status depends on the request summary, not on the path, so any parameter value
            // containing "falha" yields 500.
            troca.sendResponseHeaders(recebido.contains("falha") ? 500 : 200, corpo.length);
            try (OutputStream os = troca.getResponseBody()) {
                os.write(corpo);
            }
        });
        server.start();
        // Built from the port actually bound, which is only known once the server exists.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/eco";
    }

    @After
    public void descer() {
        server.stop(0);
    }

    @Test
    public void postJsonEnviaSoOValorEmUtf8ELeResposta() throws IOException {
        HttpCall call = new HttpCall();
        call.setUrl(url);
        call.setContentType(HttpCall.ContentType.JSON);
        call.addParam("dados", "{\"nome\":\"João\"}");
        HttpResponse resposta = call.execute(HttpCall.Method.POST);
        assertEquals(200, resposta.getResponseCode());
        // The JSON POST sends the parameter's value alone as the body, without its key "dados".
        assertEquals("POST null application/json {\"nome\":\"João\"}", recebido);
        // The response body read back must equal what the handler built from that same summary.
        assertEquals("{\"ok\":" + recebido.length() + "}", resposta.extractDataAsString());
        resposta.close();

        postarPelaCarteira("JSON", "dados", "{\"nome\":\"João\"}");
        assertEquals("POST null application/json {\"nome\":\"João\"}", recebido);
    }

    @Test
    public void postFormularioDizQueEUrlEncoded() throws IOException {
        HttpCall call = new HttpCall();
        call.setUrl(url);
        call.setContentType(HttpCall.ContentType.FORM);
        call.addParam("nome", "José Silva");
        call.execute(HttpCall.Method.POST).close();
        // Form encoding writes é as its UTF-8 bytes %C3%A9 and the space as a plus sign.
        assertEquals("POST null application/x-www-form-urlencoded nome=Jos%C3%A9+Silva", recebido);

        postarPelaCarteira("FORM", "nome", "José Silva");
        assertEquals("POST null application/x-www-form-urlencoded nome=Jos%C3%A9+Silva", recebido);
    }

    @Test
    public void getLevaParametrosNaUrl() throws IOException {
        HttpCall call = new HttpCall();
        call.setUrl(url);
        call.addParam("ticket", "12 34");
        call.execute(HttpCall.Method.GET).close();
        // GET puts the parameters in the query string and sends no content type and an empty body,
        // which leaves a trailing space in the summary.
        assertEquals("GET ticket=12+34 null ", recebido);
    }

    @Test
    public void respostaDeErroLancaExcecao() {
        HttpCall call = new HttpCall();
        call.setUrl(url);
        call.setContentType(HttpCall.ContentType.JSON);
        call.addParam("dados", "falha");
        try {
            // The value contains "falha", so the server answers 500 and execute must throw instead
            // of returning a response.
            call.execute(HttpCall.Method.POST);
            fail("um status 500 não pode ser lido como resposta");
        } catch (IOException esperado) {
            // only 200 is a reply
        }
    }

    /** The wallet's own HttpCall posts one parameter with the given content type. */
    private void postarPelaCarteira(String tipo, String chave, String valor) throws IOException {
        br.com.jaltero.contavirtual.HttpApi.HttpCall carteira = new br.com.jaltero.contavirtual.HttpApi.HttpCall();
        carteira.setUrl(url);
        // valueOf requires tipo to match one of the wallet enum's constant names exactly,
        // otherwise it throws IllegalArgumentException.
        carteira.setContentType(br.com.jaltero.contavirtual.HttpApi.HttpCall.ContentType.valueOf(tipo));
        carteira.addParam(chave, valor);
        carteira.execute(br.com.jaltero.contavirtual.HttpApi.HttpCall.Method.POST).close();
    }
}
