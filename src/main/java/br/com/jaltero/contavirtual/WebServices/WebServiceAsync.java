/*
 * Runs one HTTP request on a background thread and hands the response body back to the Activity
 * that started it. The constructor requires the activity to also be a RetornoWebServiceListener.
 * onPreExecute may show a progress dialog, and doInBackground configures an HttpCall from the
 * first HttpTransferencia. onPostExecute closes the dialog and calls either the success or the
 * error callback, tagged with taskId.
 */
package br.com.jaltero.contavirtual.WebServices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.com.jaltero.contavirtual.HttpApi.HttpCall;
import br.com.jaltero.contavirtual.HttpApi.HttpResponse;
import br.com.jaltero.contavirtual.HttpApi.HttpTransferencia;

import java.io.IOException;
import java.net.HttpURLConnection;

public class WebServiceAsync extends AsyncTask<HttpTransferencia, Void, String> {

    public enum Method {
        GET, POST
    }

    Activity activity;
    private String mensagemCustomizada;
    RetornoWebServiceListener retornoWebService;
    ProgressDialog p_dialog;
    /**
     * Echoed back in both callbacks so one activity can tell apart several tasks it started.
     */
    int taskId = 0;


    public WebServiceAsync(Activity activity, int _taskId, String _mensagemCustomizada) {
        this.activity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // the listener.
        retornoWebService = (RetornoWebServiceListener) activity;
        mensagemCustomizada = _mensagemCustomizada;
        taskId = _taskId;
    }

    @Override
    protected void onPreExecute() {
        // A null message means no dialog is shown, so p_dialog stays null and onPostExecute skips
        // the dismiss.
        if (mensagemCustomizada != null) {
            p_dialog = ProgressDialog.show(activity, "Aguarde!", mensagemCustomizada, false, true);
        }
    }

    @Override
    protected String doInBackground(HttpTransferencia... params) {
        // Only the first transfer is executed; any further arguments are ignored.
        return callWebService(params[0]);
    }


    @Override
    protected void onPostExecute(String result) {


        if (p_dialog != null) {
            p_dialog.dismiss();
        }
        //implementa a interface RetornoWebServiceListener do activity onde o metodo foi chamado
        // obs : a activity deverá conter o metodo onWebServiceReceiveSucesso e o onWebServiceReceiveErro
        //      e implementar a interface  RetornoWebServiceListener
        if (result != null) {
            retornoWebService.onWebServiceReceiveSucesso(taskId, result);
        } else {
            // Here result is always null, so the error callback receives no body or error text.
            retornoWebService.onWebServiceReceiveErro(taskId, result);
        }

    }


    public interface RetornoWebServiceListener {
        void onWebServiceReceiveErro(int taskId, String result);

        void onWebServiceReceiveSucesso(int taskId, String result);
    }

    // Efetua a requisição ao webService com o método informado; retorna null em caso de erro
    private String callWebService(HttpTransferencia httpTransferencia) {
        HttpResponse response = null;
        StringBuilder finalResult = new StringBuilder();
        HttpCall httpConnection;
        try {
            httpConnection = new HttpCall();

            //atribui url da requisição
            httpConnection.setUrl(httpTransferencia.getUrlDestino());

            //atribui tempo de timeOut
            httpConnection.setTimeOutConnection(httpTransferencia.getTimeOutConnection());

            //atribui o tipo de contentType utilizado na requisição
            httpConnection.setContentType(httpTransferencia.getContentType());

            //atribui o userAgent ao Header
            httpConnection.setUserAgent(httpTransferencia.getUserAgent());

            //monta os parametros
            httpConnection.setParams(httpTransferencia.getParametros());


            //monta propriedades
            httpConnection.setProperty(httpTransferencia.getProperty());

            response = httpConnection.execute(httpTransferencia.getMethod());

            // The body is read before the status is checked, so a non-200 body becomes the
            // IOException message that the catch below swallows.
            finalResult.append(response.extractDataAsString());
            int responseCode = response.getResponseCode();
            // Only 200 counts as success; for example a 201 or 204 response takes the error path.
            if (HttpURLConnection.HTTP_OK != responseCode) {
                throw new IOException(finalResult.toString());
            }

        } catch (IOException e) {
            e.printStackTrace();
            // This null is what makes onPostExecute choose the error callback.
            return null;

        } finally {
            // response is still null if execute threw, so there is nothing to close.
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return finalResult.toString();
    }


}
