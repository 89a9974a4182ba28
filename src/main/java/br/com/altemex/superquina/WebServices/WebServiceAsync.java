/*
 * Runs one HTTP request in the background and reports the result to the Activity that started it,
 * tagged with a task id the caller chooses. onPreExecute may show a progress dialog, and
 * doInBackground hands the first argument to callWebService. onPostExecute closes the dialog, then
 * calls either the success or the error callback. callWebService returns null when it catches an
 * IOException, including a status other than 200, so those failures reach onWebServiceReceiveErro
 * with a null body.
 */
package br.com.altemex.superquina.WebServices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.com.altemex.superquina.HttpApi.HttpCall;
import br.com.jaltero.contavirtual.HttpApi.HttpResponse;
import br.com.altemex.superquina.HttpApi.HttpTransferencia;

import java.io.IOException;
import java.net.HttpURLConnection;

public class WebServiceAsync extends AsyncTask<HttpTransferencia, Void, String> {

	public enum Method {
		GET,
		POST
	}
	
	public interface RetornoWebServiceListener {
		void onWebServiceReceiveSucesso(int taskId, String jsonResult);
		void onWebServiceReceiveErro(int taskId, String jsonResult);
	}

	Activity activity;
	ProgressDialog p_dialog;
	RetornoWebServiceListener retornoWebService;
	int taskId = 0;
	private String mensagemCustomizada;

	public WebServiceAsync(Activity activity, int taskId, String mensagemCustomizada) {
		// The Activity must implement RetornoWebServiceListener; otherwise this cast throws
		// ClassCastException when the task is built.
		this.retornoWebService = ((RetornoWebServiceListener)activity);
		this.mensagemCustomizada = mensagemCustomizada;
		this.activity = activity;
		this.taskId = taskId;
	}

	@Override
	protected void onPreExecute() {

        // A null message shows no dialog. The dialog the call builds can be cancelled by the user,
        // since its last argument is true.
        if( mensagemCustomizada != null )
        	p_dialog = ProgressDialog.show(activity, "Aguarde!", mensagemCustomizada, false, true);
	}

	@Override
	protected String doInBackground(HttpTransferencia... args) {
		// Only args[0] is used; any further arguments are ignored.
		String jsonResult = callWebService(args[0]);

		return jsonResult;
    }

	@Override
	protected void onPostExecute(String result) {

		if( p_dialog != null )
			p_dialog.dismiss();

		if( result != null )
			retornoWebService.onWebServiceReceiveSucesso(taskId, result);
		else
			retornoWebService.onWebServiceReceiveErro(taskId, result);
	}

	/** 
	 * Faz a chamada para o Web Service descrito em httpTransferencia
	 * 
	 * @param httpTransferencia Dados da chamada (endereco, metodo, parametros)
	 * 
	 * @return resposta, ou null em caso de erro
	 */
	private String callWebService(HttpTransferencia httpTransferencia) {

		HttpCall  httpcall;
		HttpResponse httpResponse = null;
		String resposta = null;

	    try {
			try {
				httpcall = new HttpCall();
				httpcall.setUrl( httpTransferencia.getUrlDestino() );
				httpcall.setTimeOutConnection(httpTransferencia.getTimeOutConnection());
				httpcall.setContentType(httpTransferencia.getContentType());
				httpcall.setUserAgent(httpTransferencia.getUserAgent());
				httpcall.setParams(httpTransferencia.getParametros());
				httpcall.setProperty(httpTransferencia.getProperty());

				httpResponse = httpcall.execute(httpTransferencia.getMethod());
				// The body is read before the status is checked. For a reply other than 200 it
				// becomes the IOException message, is printed with the stack trace, and is then
				// thrown away.
				resposta = httpResponse.extractDataAsString();

				int code = httpResponse.getResponseCode(); 

				if(code != HttpURLConnection.HTTP_OK){
					throw new IOException(resposta);
				}

			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			
		}finally{
			// httpResponse stays null if building or running the call throws, so close runs only
			// once a response exists. The finally block also runs on the early return null.
			if(httpResponse!=null)
				try {
					httpResponse.close();						
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return resposta;
	}
}
