/*
 * Runs the main screen of a draw-based game app. onCreate stores the device id and app version,
 * opens the login screen at once and binds the drawer and countdown views; it issues no request
 * itself, so data loads through refresh, which onRestart and a swipe both call. refresh sends two
 * asynchronous GETs whose replies come back through onWebServiceReceiveSucesso, keyed by the
 * request ids: INIT supplies draw dates for the countdown and the shared application state, and
 * ULTIMO_CONCURSO fills the latest-result card. The result card's idConcurso TextView carries the
 * shown ResumoConcurso as its tag, which previous/next navigation and printing read back.
 */
package br.com.altemex.superquina.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.jaltero.contavirtual.DTO.LoginPayWalletDTO;
import br.com.altemex.superquina.HttpApi.ConnectivityUtils;
import br.com.altemex.superquina.HttpApi.HttpCall;
import br.com.altemex.superquina.HttpApi.HttpTransferencia;
import br.com.altemex.superquina.Modelo.Init;
import br.com.altemex.superquina.Modelo.Modalidade;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.Modelo.PrinterData;
import br.com.altemex.superquina.Modelo.ResumoConcurso;
import br.com.altemex.superquina.PrinterDatecs.DeviceListActivity;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.DataUtils;
import br.com.jaltero.contavirtual.Util.MensagemAlerta;
import br.com.altemex.superquina.Util.RepositorioImpressao;
import br.com.altemex.superquina.Util.Util;
import br.com.altemex.superquina.WebServices.WebServiceAsync;
import br.com.jaltero.contavirtual.Activity.PayWalletActivity;
import br.com.jaltero.contavirtual.DTO.CadastroPayWalletDTO;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class MainActivity extends AppCompatActivity
        implements WebServiceAsync.RetornoWebServiceListener, NavigationView.OnNavigationItemSelectedListener {
	private TextView txtApelido;
	private TextView txtSaldoCarteira;
	private ImageView imageView;
	private ImageView imgDeslogar;
	private AlertDialog dialoginputvalor;
	/**
	 * Request identifiers handed to each WebServiceAsync and passed back to
	 * onWebServiceReceiveSucesso and onWebServiceReceiveErro, which branch on them to know which
	 * reply arrived.
	 */
	private final int INIT = 1000;
	private final int ULTIMO_CONCURSO = 2000;
	private final int PESQUISA_CONCURSO = 3000;
	private final int SALDO_PAYWALLET = 4000;
	/**
	 * Draw date-times in epoch milliseconds, taken from the INIT reply; retornarConcursoCorrente
	 * scans them, so they must be loaded before it runs.
	 */
	private List<Long> concursos;
	private List<Modalidade> modalidades;
	private Button action_volante;
	/**
	 * Most recent draw, from the ULTIMO_CONCURSO reply; it is the upper bound for "next"
	 * navigation and is not replaced by looked-up draws.
	 */
	private ResumoConcurso ultimoConcurso;
	public static MainActivity instance = null;
	/**
	 * Wallet registration read from stored JSON on each refresh; it may be null when nothing is
	 * stored.
	 */
	private CadastroPayWalletDTO cadastroPayWalletDTO;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Preferencias must be initialised before any setter or getter below is used; the commit
		// persists the version name and ANDROID_ID together.
		Preferencias.init(MainActivity.this);
		try {
			String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			Preferencias.setVersaoApp(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			Preferencias.setAndroidIdUnique(androidId);
			Preferencias.commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		View headerView = navigationView.getHeaderView(0);
		txtApelido = headerView.findViewById(R.id.apelido);
		imageView = headerView.findViewById(R.id.imageView);
		imgDeslogar = headerView.findViewById(R.id.imgDeslogar);

		// Login extras stay null when the activity was started without extras, and they are
		// forwarded as they are.
		String tipoLogin = null;
		String loginReturn = null;
		if(getIntent().getExtras() != null) {
			tipoLogin = getIntent().getExtras().getString("tipoLogin");
			loginReturn = getIntent().getExtras().getString("loginReturn");
		}

		// The login screen opens on top of this one at every creation; initComponents still runs
		// so the views are bound when this screen comes back.
		Intent intent = new Intent(getApplicationContext(), LoginUsuarioActivity.class);
		intent.putExtra("tipoLogin", tipoLogin);
		intent.putExtra("loginReturn", loginReturn);
		startActivity(intent);
		initComponents();
	}

	private LinearLayout cronometroDia;
	private LinearLayout cronometroHora;
	private LinearLayout cronometroMinuto;

	@SuppressLint("DefaultLocale")
	private void initComponents() {
		cronometroDia = findViewById(R.id.cronometroDia);
		cronometroHora = findViewById(R.id.cronometroHora);
		cronometroMinuto = findViewById(R.id.cronometroMinuto);
		cronometroSegundo = findViewById(R.id.cronometroSegundo);
		myprogressBarSecond = findViewById(R.id.progressBarSecond);
		myprogressBarMinute = findViewById(R.id.progressBarMinute);
		myprogressBarHour = findViewById(R.id.progressBarHour);
		myprogressBarDay = findViewById(R.id.progressBarDay);
		progressingTextViewSecond = findViewById(R.id.progress_circle_text_second);
		progressingTextViewMinute = findViewById(R.id.progress_circle_text_minute);
		progressingTextViewHour = findViewById(R.id.progress_circle_text_hour);
		progressingTextViewDay = findViewById(R.id.progress_circle_text_day);
		action_volante = findViewById(R.id.action_volante);
		txtSaldoCarteira = findViewById(R.id.saldoCarteira);

		swipeContainer = findViewById(R.id.swiper);
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe reloads both the draw schedule and the latest result;
				// onWebServiceReceiveSucesso turns the spinner off.
				refresh(null);
			}
		});
		swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	private CountDownTimer countDownTimer;

	/**
	 * Starts a countdown from now to the given epoch-millisecond draw time, ticking once a second;
	 * any running timer is cancelled first so two timers never update the same views.
	 */
	private void startCronometro(long dataHoraProximoConcurso) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		DateTime dateTime = new DateTime(dataHoraProximoConcurso);
		// Remaining time is the target minus the current clock; a target already in the past
		// yields a non-positive duration.
		DateTime tempoRestante = dateTime.minus(new Date().getTime());

		countDownTimer = new CountDownTimer(tempoRestante.getMillis(), 1000) {
			@SuppressLint("DefaultLocale")
			public void onTick(long millisUntilFinished) {
				// Splits the remaining milliseconds into units, e.g. 90061000 ms gives 1 day, 1
				// hour (25 % 24), 1 minute (1501 % 60) and 1 second (90061 % 60).
				segundos = millisUntilFinished / 1000 % 60;
				minutos = millisUntilFinished / 60000L % 60;
				horas = millisUntilFinished / 3600000L % 24;
				dias = millisUntilFinished / 86400000L;

				// Under ten minutes with no hours or days left, the second and minute digits turn
				// red; they turn white again only in the branch that re-shows the seconds panel.
				if (minutos < 10 && dias + horas == 0) {
					progressingTextViewSecond.setTextColor(Color.RED);
					progressingTextViewMinute.setTextColor(Color.RED);
				}

				// Each larger unit's panel hides once it and every unit above it reach zero, and
				// reappears if it was hidden and time there is no longer zero.
				if (dias == 0) {
					cronometroDia.setVisibility(View.GONE);
				} else if (cronometroDia.getVisibility() == View.GONE) {
					cronometroDia.setVisibility(View.VISIBLE);
				}

				if (dias + horas == 0) {
					cronometroHora.setVisibility(View.GONE);
				} else if (cronometroHora.getVisibility() == View.GONE) {
					cronometroHora.setVisibility(View.VISIBLE);
				}

				if (dias + horas + minutos == 0) {
					cronometroMinuto.setVisibility(View.GONE);
				} else if (cronometroMinuto.getVisibility() == View.GONE) {
					cronometroMinuto.setVisibility(View.VISIBLE);
				}

				// When every unit is zero, the seconds panel and the bet button are hidden and the
				// timer is cancelled, which also clears countDownTimer.
				if (dias + horas + minutos + segundos == 0) {
					cronometroSegundo.setVisibility(View.GONE);
					action_volante.setVisibility(View.GONE);
					cancelarCronometro();
				} else if (cronometroSegundo.getVisibility() == View.GONE) {
					progressingTextViewSecond.setTextColor(Color.WHITE);
					progressingTextViewMinute.setTextColor(Color.WHITE);
					cronometroSegundo.setVisibility(View.VISIBLE);
					action_volante.setVisibility(View.VISIBLE);
					if (countDownTimer == null)
						refresh(null);

				}

				// The progress bars and labels receive the same unit values, so each bar's maximum
				// in the layout decides how full it looks.
				myprogressBarSecond.setProgress((int) segundos);
				progressingTextViewSecond.setText(segundos + "");

				myprogressBarMinute.setProgress((int) minutos);
				progressingTextViewMinute.setText(minutos + "");

				myprogressBarHour.setProgress((int) horas);
				progressingTextViewHour.setText(horas + "");

				myprogressBarDay.setProgress((int) dias);
				progressingTextViewDay.setText(dias + "");
			}

			public void onFinish() {
				// Only stops the timer; hiding the panels depends on the tick that reaches zero.
				cancelarCronometro();
			}
		}.start();
	}

	/**
	 * Safe to call repeatedly: the null check makes a second call do nothing.
	 */
	private void cancelarCronometro() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Runs each time this screen returns to the foreground, including after the login screen
	 * opened in onCreate, so it performs the data load.
	 */
	protected void onRestart() {
		super.onRestart();
		// Reloads what other screens stored meanwhile (the wallet stores its account through JA's Preferencias)
		Preferencias.init(this);
		refresh(null);
		// The payment-guide menu item is shown only for a logged-in seller whose credit-sale flag
		// is set; with no login the item keeps its previous visibility.
		if (((ClasseGlobal) getApplicationContext()).getLogin() != null) {
			if (((ClasseGlobal) getApplicationContext()).getLogin().getCambista().isVendaCredito()) {
				NavigationView navigationView = findViewById(R.id.nav_view);
				MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_guia_pagamento);
				menuItem.setVisible(true);
			} else {
				NavigationView navigationView = findViewById(R.id.nav_view);
				MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_guia_pagamento);
				menuItem.setVisible(false);
			}
		}
	}

	/**
	 * Countdown units from the latest tick, shared between onTick calls.
	 */
	private long horas;
	private long segundos;
	private long minutos;
	private long dias;
	private ProgressBar myprogressBarSecond;
	private ProgressBar myprogressBarMinute;
	private ProgressBar myprogressBarHour;
	private ProgressBar myprogressBarDay;
	private TextView progressingTextViewSecond;
	private TextView progressingTextViewMinute;
	private TextView progressingTextViewHour;
	private TextView progressingTextViewDay;
	private LinearLayout cronometroSegundo;
	ProgressBar progressBar;

	/**
	 * Reloads the stored wallet registration and, when online, fires the INIT and ULTIMO_CONCURSO
	 * requests back to back; their replies may arrive in either order.
	 */
	public void refresh(View view) {
		Type tipo = new TypeToken<CadastroPayWalletDTO>() {
		}.getType();
		cadastroPayWalletDTO = Util.getObjectFromStringJson(Preferencias.getCadastroPayWallet(),tipo);

		if (ConnectivityUtils.isConnected(this)) {
			HttpTransferencia httpTransferencia = new HttpTransferencia();
			httpTransferencia.setMethod(HttpCall.Method.GET);
			httpTransferencia.setContentType(HttpCall.ContentType.JSON);
			httpTransferencia.setTimeOutConnection(5000);
			httpTransferencia
					.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao() + "/rest/init");
			WebServiceAsync ws = new WebServiceAsync(this, INIT, "Efetuando consulta na nossa base de dados...");
			ws.execute(httpTransferencia);

			HttpTransferencia httpTransferenciaUltimoConurso = new HttpTransferencia();
			httpTransferenciaUltimoConurso.setMethod(HttpCall.Method.GET);
			httpTransferenciaUltimoConurso.setContentType(HttpCall.ContentType.JSON);
			httpTransferenciaUltimoConurso.setTimeOutConnection(5000);
			httpTransferenciaUltimoConurso
					.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao() + "/rest/concursos/ultimo");
			ws = new WebServiceAsync(this, ULTIMO_CONCURSO, "Efetuando consulta na nossa base de dados...");
			ws.execute(httpTransferenciaUltimoConurso);

		} else {
			// Offline, nothing is requested, so the swipe spinner started by the gesture is not
			// turned off here.
			MensagemAlerta.show(this, R.drawable.ic_info, "Sem conexão com a internet","Por favor, verifique sua conexão com a internet.");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// Opens the wallet screen, passing the stored messaging key and token id as extras.
		if (id == R.id.carteiraVirtual) {
			Intent intent = new Intent(this, PayWalletActivity.class);
			intent.putExtra("chaveFirebaseMessaging", Preferencias.getChaveFirebaseMessaging());
			intent.putExtra("tokenId", Preferencias.getTokenId());
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	private void verificarSaldoCarteiraVirtual() {
		if (cadastroPayWalletDTO != null) {
			HttpTransferencia httpTransferencia = new HttpTransferencia();
			httpTransferencia.setMethod(HttpCall.Method.POST);
			httpTransferencia.setContentType(HttpCall.ContentType.JSON);
			httpTransferencia.setTimeOutConnection(5000);
			httpTransferencia.setUrlDestino(Preferencias.getUrlWS() + "/webservice-jaltero/rest/cadastro/buscar");
			httpTransferencia.addParametro("login",
					Util.convertObjectToJSon(new LoginPayWalletDTO(cadastroPayWalletDTO.getLogin(), cadastroPayWalletDTO.getSenha())));
			WebServiceAsync ws = new WebServiceAsync(this, SALDO_PAYWALLET,"Efetuando consulta na nossa base de dados...");
			ws.execute(httpTransferencia);
		} else {
			Util.ToastMensagem(MainActivity.this, "Você precisa estar logado para acessar essa opção!");
		}
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		// Each branch only launches a screen or dialog; the drawer is closed and true returned for
		// every item, handled or not.
		if (id == R.id.nav_perfil) {
			Intent intent = new Intent(this, PerfilActivity.class);
			startActivity(intent);

		} else if (id == R.id.nav_resumo_vendas) {
			Intent intent = new Intent(this, MeusJogosActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_guia_pagamento) {
			Intent intent = new Intent(this, GuiaDePagamentoActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_config) {
			((ClasseGlobal) this.getApplication()).setInitLogin(true);
			Intent intent = new Intent(this, ConfiguracoesActivity.class);
			startActivityForResult(intent, 102);
		} else if (id == R.id.configuracaoimpressora) {
			Intent openPrintSet = new Intent(getApplicationContext(), DeviceListActivity.class);
			Bundle bundleprinter = new Bundle();
			// An empty device address is passed to the printer device list.
			bundleprinter.putSerializable("device_address", "");
			openPrintSet.putExtras(bundleprinter);
			startActivity(openPrintSet);
		} else if (id == R.id.nav_pay_wallet) {
			Intent intent = new Intent(this, PayWalletActivity.class);
			intent.putExtra("chaveFirebaseMessaging", Preferencias.getChaveFirebaseMessaging());
			intent.putExtra("tokenId", Preferencias.getTokenId());
			startActivity(intent);
		} else if (id == R.id.notificacoes) {
			Intent intent = new Intent(this, MensagemActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_compartilhar) {
			dialogShowCompartilhamento();
		} else if (id == R.id.regras) {
			// The game rules go to the print preview as PrinterData built from the print
			// repository text.
			PrinterData printerData = new PrinterData();
			printerData.setDados(RepositorioImpressao.imprimirRegraDoJogo());
			Intent intent = new Intent(getApplicationContext(), PreviewPrintActivity.class);
			Bundle bundleprinter = new Bundle();
			bundleprinter.putSerializable("printerData", printerData);
			intent.putExtras(bundleprinter);
			startActivity(intent);
		}

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	private void dialogShowCompartilhamento() {
		// Builds a QR code of the app's store link and shows it in a dialog greeting with the
		// logged-in user's name.
		Bitmap imagemQRCode = Util.retornaQRCode("market://details?id=br.com.altemex.superquina");
		String titulo = "Olá, o seu amigo " + ((ClasseGlobal) getApplicationContext()).getLogin().getNome()
				+ ", quer compartilhar uma experiência com você!";
		String subtitulo = "Aponte a sua câmera no QRCode e será direcionado para o aplicativo Super Quina na loja da PlayStore";

		Util.dialogShowImage(this, imagemQRCode, titulo, subtitulo).show();
	}

	/**
	 * Opens the number picker screen.
	 */
	public void escolherNumero(View view) {
		Intent intent = new Intent(getApplicationContext(), EscolherNumerosActivity.class);
		startActivity(intent);
	}

	@SuppressLint("SetTextI18n")
	private void setarUltimoConcurso(ResumoConcurso resumoConcurso) {
		((TextView) findViewById(R.id.dataOutroConcurso)).setText(DataUtils.retornaDataExtenso(resumoConcurso.getDataConcurso()));
		((TextView) findViewById(R.id.idConcurso)).setText(String.valueOf(resumoConcurso.getIdReferencia()));
		((TextView) findViewById(R.id.idConcurso)).setTag(resumoConcurso);
		((TextView) findViewById(R.id.bola1)).setText(String.valueOf(resumoConcurso.getNumeros().get(0)));
		((TextView) findViewById(R.id.bola2)).setText(String.valueOf(resumoConcurso.getNumeros().get(1)));
		((TextView) findViewById(R.id.bola3)).setText(String.valueOf(resumoConcurso.getNumeros().get(2)));
		((TextView) findViewById(R.id.bola4)).setText(String.valueOf(resumoConcurso.getNumeros().get(3)));
		((TextView) findViewById(R.id.bola5)).setText(String.valueOf(resumoConcurso.getNumeros().get(4)));
		// Without an official result the prize text is "0,00", with no currency prefix.
		if (resumoConcurso.getResultadoOficial() != null) {
			((TextView) findViewById(R.id.totalPremio)).setText("R$ " + Util.decimalFormat(resumoConcurso.getResultadoOficial().getValorPremioPago()));
		} else {
			((TextView) findViewById(R.id.totalPremio)).setText("0,00");
		}
	}

	/**
	 * Returns the first entry, in list order, that is later than the current time, or 0 when none
	 * is; with 0 the countdown and date are built from the epoch.
	 */
	private long retornarConcursoCorrente() {
		for (long dataHoraConcurso : this.concursos) {
			if (dataHoraConcurso > new Date().getTime()) {
				return dataHoraConcurso;
			}
		}
		return 0;
	}

	SwipeRefreshLayout swipeContainer;

	@SuppressLint("SetTextI18n")
	@Override
	public void onWebServiceReceiveSucesso(int identificadorTask, String response) {
		// Every successful reply stops the swipe spinner and updates the drawer header before the
		// task-specific handling.
		if (swipeContainer != null) {
			swipeContainer.setRefreshing(false);
		}

		if (getApplicationContext() != null) {
			// With no login in the application state, the screen closes itself; the code below
			// still runs for this reply.
			if (((ClasseGlobal) getApplicationContext()).getLogin() != null) {
				txtApelido.setText("Olá, "
						+ ((ClasseGlobal) getApplicationContext()).getLogin().getCambista().getNome());
				File arquivo = Util.recuperarArquivoDispositivo(this,
						((ClasseGlobal) getApplication()).getCaminhoCompletoFotoPerfil());
				if (arquivo != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(arquivo.getAbsolutePath());
					imageView.setImageBitmap(bitmap);
				}
			} else {
				finish();
			}
		}

		if (identificadorTask == INIT) {
			try {
				Type tipo = new TypeToken<Init>() {
				}.getType();
				Init init = new Gson().fromJson(response, tipo);
				// A null parse result, as with an empty body, is treated like malformed JSON so
				// both cases reach the same error path.
				if (init == null) throw new JsonParseException("Resposta vazia");

				this.concursos = init.getDias();
				this.modalidades = init.getModalidades();
				// The next draw time sets both the date label and the countdown, and the dates,
				// modalities and maximum prize are copied into the application state for other
				// screens.
				DateTime dateTime = new DateTime(retornarConcursoCorrente());
				((TextView) findViewById(R.id.proximoConcurso))
						.setText(DataUtils.retornaDataExtenso(dateTime.getMillis()));
				startCronometro(dateTime.getMillis());
				((ClasseGlobal) getApplicationContext()).setConcursos(concursos);
				((ClasseGlobal) getApplicationContext()).setModalidades(modalidades);
				((ClasseGlobal) getApplicationContext()).setPremioMaximo(init.getPremioMaximo());
			} catch (JsonParseException exception) {
				exception.printStackTrace();
				// Reports the parse failure through the error callback, which for INIT only hides
				// the result progress bar.
				this.onWebServiceReceiveErro(identificadorTask, "Ocorreu um erro inesperado, favor verificar seu resumo de vendas.");
			}
		} else if (identificadorTask == ULTIMO_CONCURSO) {
			((CardView) findViewById(R.id.cardUltimosConcursos)).setVisibility(View.VISIBLE);
			((ProgressBar) findViewById(R.id.progressUltimoConcurso)).setVisibility(View.INVISIBLE);
			try {
				Type tipo = new TypeToken<ResumoConcurso>() {
				}.getType();
				this.ultimoConcurso = new Gson().fromJson(response, tipo);
				// The next draw number is the latest id plus one, e.g. latest 6000 shows "PRÓXIMO
				// CONCURSO: 6001"; the forecast prize is set only when an official result exists.
				if (ultimoConcurso != null) {
					((TextView) findViewById(R.id.numeroProximoConcurso))
							.setText("PRÓXIMO CONCURSO: " + (this.ultimoConcurso.getIdReferencia() + 1));
					if (this.ultimoConcurso.getResultadoOficial() != null) {
						((TextView) findViewById(R.id.totalPremioPrevisto)).setText(
										"R$ " + Util.decimalFormat(
												this.ultimoConcurso.getResultadoOficial().getValorEstimadoProximoConcurso()));
					}
					setarUltimoConcurso(ultimoConcurso);
				}
			} catch (JsonParseException exception) {
				exception.printStackTrace();
			}
		} else if (identificadorTask == PESQUISA_CONCURSO) {
			((CardView) findViewById(R.id.cardUltimosConcursos)).setVisibility(View.VISIBLE);
			((ProgressBar) findViewById(R.id.progressUltimoConcurso)).setVisibility(View.INVISIBLE);
			try {
				Type tipo = new TypeToken<ResumoConcurso>() {
				}.getType();
				// A looked-up draw only refills the card; ultimoConcurso keeps the latest draw so
				// the "next" limit is unchanged.
				ResumoConcurso concursoPesquisado = new Gson().fromJson(response, tipo);
				if (concursoPesquisado != null) {
					setarUltimoConcurso(concursoPesquisado);
				}
			} catch (JsonParseException exception) {
				exception.printStackTrace();
			}
		} else if (identificadorTask == SALDO_PAYWALLET) {
			cadastroPayWalletDTO = Util.getObjectFromStringJson(response,
					new TypeToken<CadastroPayWalletDTO>() {}.getType());
		}
	}

	@Override
	public void onWebServiceReceiveErro(int identificadorTask, String response) {
		((ProgressBar) findViewById(R.id.progressUltimoConcurso)).setVisibility(View.INVISIBLE);
		if (identificadorTask == ULTIMO_CONCURSO) {
			((CardView) findViewById(R.id.cardUltimosConcursos)).setVisibility(View.INVISIBLE);
			if (((ClasseGlobal) getApplicationContext()).getLogin() == null) {
				finish();
			}
		}
	}

	/**
	 * Steps back one draw from the one held in the card tag; no lower bound is checked here.
	 */
	public void acaoBuscarConcursoByIdAnterior(View view) {
		try {
			ResumoConcurso resumoConcurso = (ResumoConcurso) ((TextView) findViewById(R.id.idConcurso)).getTag();
			acaoBuscarConcursoById(resumoConcurso.getIdReferencia() - 1);
		} catch (ClassCastException exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Steps forward only while the result stays at or below the latest draw, e.g. showing 5999
	 * with latest 6000 fetches 6000, while showing 6000 does nothing.
	 */
	public void acaoBuscarConcursoByIdProximo(View view) {
		try {
			ResumoConcurso resumoConcurso = (ResumoConcurso) ((TextView) findViewById(R.id.idConcurso)).getTag();
			if ((resumoConcurso.getIdReferencia() + 1) <= ultimoConcurso.getIdReferencia()) {
				acaoBuscarConcursoById(resumoConcurso.getIdReferencia() + 1);
			}
		} catch (ClassCastException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Fetches one draw by id with no progress message; the reply arrives as PESQUISA_CONCURSO and
	 * replaces the card contents.
	 */
	public void acaoBuscarConcursoById(int idConcurso) {
		if (ConnectivityUtils.isConnected(this)) {
			((ProgressBar) findViewById(R.id.progressUltimoConcurso)).setVisibility(View.VISIBLE);
			HttpTransferencia httpTransferencia = new HttpTransferencia();
			httpTransferencia.setMethod(HttpCall.Method.GET);
			httpTransferencia.setContentType(HttpCall.ContentType.JSON);
			httpTransferencia.setTimeOutConnection(5000);
			httpTransferencia
					.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao() + "/rest/concursos/" + idConcurso);
			WebServiceAsync webServiceAsync = new WebServiceAsync(this, PESQUISA_CONCURSO, null);
			webServiceAsync.execute(httpTransferencia);
		} else {
			MensagemAlerta.show(this, R.drawable.ic_info, "Sem conexão com a internet","Por favor, verifique sua conexão com a internet.");
		}
	}

	/**
	 * Asks for a draw number in a numeric dialog and looks it up on confirmation.
	 */
	public void dialogConcurso(final View v) {
		LayoutInflater factory = getLayoutInflater();
		View view = factory.inflate(R.layout.dialoginputvalor, null);
		final EditText valorView = view.findViewById(R.id.valor);
		valorView.setInputType(InputType.TYPE_CLASS_NUMBER);
		showKeyboard();
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Número do Concurso");
		builder.setIcon(R.drawable.ic_carteira);
		builder.setMessage("Por favor, informe o número do concurso a pesquisar:");
		builder.setCancelable(false);
		builder.setView(view);
		builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				closeKeyboard();
				try {
					// Input is cleaned with the Util helper and then parsed; anything that still
					// does not parse as an int, such as a value beyond the int range, ends in a
					// toast and no request.
					int valor = Integer.valueOf(Util.removeCaracteresInvalidosDoValor(valorView.getText().toString()));
					acaoBuscarConcursoById(valor);
				} catch (NumberFormatException ex) {
					Toast.makeText(MainActivity.this, "Concurso informado é inválido!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast.makeText(getApplicationContext(), "Operação cancelada pelo usuário!", Toast.LENGTH_SHORT).show();
				closeKeyboard();
			}
		});

		dialoginputvalor = builder.create();
		dialoginputvalor.show();
	}

	public void showKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling forces the keyboard open for the dialog; closeKeyboard toggles it back.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void closeKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
	}

	/**
	 * Prints the draw currently held in the card tag; with no tag set nothing happens.
	 */
	public void imprimirUltimoConcurso(View view) {
		ResumoConcurso resumoConcurso = (ResumoConcurso) ((TextView) findViewById(R.id.idConcurso)).getTag();
		if (resumoConcurso != null) {
			PrinterData printerData = new PrinterData();
			printerData.setDados(RepositorioImpressao.retornaPrintUltimoConcurso(resumoConcurso));
			// The barcode content is the string form of the draw's number list.
			printerData.setCodigoBarras(resumoConcurso.getNumeros().toString());
			printerData.setRodape("{center}{s}{b}Nao perca o seu comprovante!\n");
			Intent intent = new Intent(this, PreviewPrintActivity.class);
			Bundle bundleprinter = new Bundle();
			bundleprinter.putSerializable("printerData", printerData);
			intent.putExtras(bundleprinter);
			startActivity(intent);
		}
	}

	/**
	 * Clears the remembered login and password, saves them and closes this screen; the application
	 * state's login is not touched here.
	 */
	public void logoff(View view) {
		Preferencias.setLembrarLogin("");
		Preferencias.setLembrarSenha("");
		Preferencias.commit();
		this.finish();
	}

	/**
	 * Each time the screen leaves view, the global initLogin flag is set.
	 */
	protected void onStop() {
		super.onStop();
		((ClasseGlobal) this.getApplication()).setInitLogin(true);
	}
}
